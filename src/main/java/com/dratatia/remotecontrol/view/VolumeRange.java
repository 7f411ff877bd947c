package com.dratatia.remotecontrol.view;

final class VolumeRange
{

    VolumeRange(VolumeRangeMap volumerangemap, int i, int j)
    {
        owner = volumerangemap;
        min = i;
        max = j;
    }

    final int max;
    final int min;
    final VolumeRangeMap owner;
}
