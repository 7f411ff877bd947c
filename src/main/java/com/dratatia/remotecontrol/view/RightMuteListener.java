package com.dratatia.remotecontrol.view;

import android.widget.CompoundButton;

import com.dratatia.btb.HearingAidSide;

final class RightMuteListener
    implements CompoundButton.OnCheckedChangeListener
{

    RightMuteListener(RCMuteButton muteButton)
    {
        this.muteButton = muteButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Forwards the toggle to RCMuteButton.setMuted for the right side only; the compound
        // button argument is not used.
        RCMuteButton.setMuted(muteButton, HearingAidSide.RIGHT, isChecked);
    }

    final RCMuteButton muteButton;
}
