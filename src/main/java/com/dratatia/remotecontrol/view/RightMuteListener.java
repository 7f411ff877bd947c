package com.dratatia.remotecontrol.view;

import android.widget.CompoundButton;

import com.dratatia.btb.HearingAidSide;

final class RightMuteListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    RightMuteListener(RCMuteButton rcmutebutton)
    {
        muteButton = rcmutebutton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Forwards the toggle to RCMuteButton.access$2900 for the right side only; the compound
        // button argument is not used.
        RCMuteButton.access$2900(muteButton, HearingAidSide.RIGHT, flag);
    }

    final RCMuteButton muteButton;
}
