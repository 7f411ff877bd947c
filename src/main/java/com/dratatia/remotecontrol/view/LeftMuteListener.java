package com.dratatia.remotecontrol.view;

import android.widget.CompoundButton;

import com.dratatia.btb.HearingAidSide;

final class LeftMuteListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    LeftMuteListener(RCMuteButton rcmutebutton)
    {
        muteButton = rcmutebutton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Forwards the toggle to RCMuteButton.access$2900 for the left side only; the compound
        // button argument is not used.
        RCMuteButton.access$2900(muteButton, HearingAidSide.LEFT, flag);
    }

    final RCMuteButton muteButton;
}
