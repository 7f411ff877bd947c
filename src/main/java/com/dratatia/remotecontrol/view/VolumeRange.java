/*
 * Fixed min and max pair with inclusive bounds, stored in a VolumeRangeMap under an integer key.
 */
package com.dratatia.remotecontrol.view;

final class VolumeRange
{

    VolumeRange(VolumeRangeMap volumeRangeMap, int min, int max)
    {
        owner = volumeRangeMap;
        this.min = min;
        this.max = max;
    }

    final int max;
    final int min;
    final VolumeRangeMap owner;
}
