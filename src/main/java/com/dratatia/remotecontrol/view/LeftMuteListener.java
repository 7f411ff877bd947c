package com.dratatia.remotecontrol.view;

import android.widget.CompoundButton;

import com.dratatia.btb.HearingAidSide;

final class LeftMuteListener
    implements CompoundButton.OnCheckedChangeListener
{

    LeftMuteListener(RCMuteButton muteButton)
    {
        this.muteButton = muteButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Forwards the toggle to RCMuteButton.setMuted for the left side only; the compound
        // button argument is not used.
        RCMuteButton.setMuted(muteButton, HearingAidSide.LEFT, isChecked);
    }

    final RCMuteButton muteButton;
}
