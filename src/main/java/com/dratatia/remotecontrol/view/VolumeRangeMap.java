package com.dratatia.remotecontrol.view;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class VolumeRangeMap
{

    VolumeRangeMap(VolumeIndicatorView volumeindicatorview)
    {
        indicatorView = volumeindicatorview;
        ranges = new HashMap();
    }


    // Returns the key of the first range containing the value, or null if none does
    public final Integer findKey(float f)
    {
        Integer integer;
        // HashMap iteration order is not fixed, so if ranges overlap, which of their keys is
        // returned is not fixed either; an empty map returns null.
        Iterator iterator = ranges.entrySet().iterator();
        java.util.Map.Entry entry;
        do
        {
            if(!iterator.hasNext())
                break;
            entry = (java.util.Map.Entry)iterator.next();
            VolumeRange volumerange = (VolumeRange)entry.getValue();
            // Both bounds are inclusive.
            if(f >= volumerange.min && f <= volumerange.max)
            {
                integer = (Integer)entry.getKey();
                return integer;
            }
        } while(true);
        integer = null;
        return integer;
    }

    /**
     * The key is i and the inclusive bounds are j to k; adding an existing key replaces its
     * earlier range.
     */
    public final void addRange(int i, int j, int k)
    {
        ranges.put(Integer.valueOf(i), new VolumeRange(this, j, k));
    }

    final VolumeIndicatorView indicatorView;
    private Map ranges;

}
