/*
 * Works out how many bars and steps a volume indicator shows from a HearingAidEar's volume range.
 * setSource must run before any getter, because each getter reads the stored ear.
 */
package com.dratatia.remotecontrol.view;

import com.dratatia.btb.HearingAidEar;

public final class VolumeBarLayout
{

    public VolumeBarLayout()
    {
        barCount = 0;
        stepMultiplier = 1;
    }

    public final int getCurrentVolume()
    {
        return source.getVolume();
    }

    public final int getDefaultVolume()
    {
        return source.getVolumeOffset();
    }

    public final int getMaxVolume()
    {
        return source.getMaxVolume();
    }

    public final int getMinVolume()
    {
        return source.getMinVolume();
    }

    // Fewer volume steps get a larger multiplier so the bars still fill the indicator
    public final void setSource(HearingAidEar hearingAidEar)
    {
        source = hearingAidEar;
        // The range is inclusive: min 0 and max 5 give 6 bars and a multiplier of 2, so
        // getTotalSteps returns 12; 3 bars give 3 times 3, which is 9.
        int bars = hearingAidEar.getMaxVolume() - hearingAidEar.getMinVolume() + 1;
        if(bars < 9)
            switch(bars)
            {
            // A zero or negative bar count lands here and keeps the previous multiplier, which is
            // 1 at first.
            default:
                break;

            case 1:
                stepMultiplier = 10;
                break;

            case 2:
                stepMultiplier = 5;
                break;

            case 3:
            case 4:
                stepMultiplier = 3;
                break;

            case 5:
            case 6:
            case 7:
            case 8:
                stepMultiplier = 2;
                break;
            }
        else
            stepMultiplier = 1;
        barCount = bars;
    }

    public final int getStepMultiplier()
    {
        return stepMultiplier;
    }

    public final int getTotalSteps()
    {
        return stepMultiplier * barCount;
    }

    private int barCount;
    private int stepMultiplier;
    private HearingAidEar source;
}
