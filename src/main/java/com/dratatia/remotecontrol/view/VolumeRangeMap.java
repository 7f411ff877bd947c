/*
 * Maps integer keys to inclusive volume ranges and looks up which key covers a given value.
 */
package com.dratatia.remotecontrol.view;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class VolumeRangeMap
{

    VolumeRangeMap(VolumeIndicatorView volumeIndicatorView)
    {
        indicatorView = volumeIndicatorView;
        ranges = new HashMap<>();
    }


    // Returns the key of the first range containing the value, or null if none does
    public final Integer findKey(float value)
    {
        // HashMap iteration order is unspecified, so when ranges overlap, insertion order does not
        // decide which key is returned.
        Iterator<Map.Entry<Integer, VolumeRange>> iterator = ranges.entrySet().iterator();
        Map.Entry<Integer, VolumeRange> entry;
        do
        {
            if(!iterator.hasNext())
                break;
            entry = iterator.next();
            VolumeRange volumeRange = entry.getValue();
            // Both ends are inclusive and compared as floats: with ranges [0,10] and [11,20], the
            // value 10.5 matches neither and the method returns null.
            if(value >= volumeRange.min && value <= volumeRange.max)
            {
                return entry.getKey();
            }
        } while(true);
        return null;
    }

    public final void addRange(int key, int min, int max)
    {
        // Adding a key that already exists replaces its earlier range.
        ranges.put(key, new VolumeRange(this, min, max));
    }

    final VolumeIndicatorView indicatorView;
    private Map<Integer, VolumeRange> ranges;

}
