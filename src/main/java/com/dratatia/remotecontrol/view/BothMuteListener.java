package com.dratatia.remotecontrol.view;

import android.widget.CompoundButton;

import com.dratatia.btb.HearingAidSide;

final class BothMuteListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    BothMuteListener(RCMuteButton rcmutebutton)
    {
        muteButton = rcmutebutton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Forwards the toggle to RCMuteButton.access$2900 for both sides; the compound button
        // argument is not used.
        RCMuteButton.access$2900(muteButton, HearingAidSide.BOTH, flag);
    }

    final RCMuteButton muteButton;
}
