package com.dratatia.remotecontrol.view;

import android.widget.CompoundButton;

import com.dratatia.btb.HearingAidSide;

final class BothMuteListener
    implements CompoundButton.OnCheckedChangeListener
{

    BothMuteListener(RCMuteButton muteButton)
    {
        this.muteButton = muteButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Forwards the toggle to RCMuteButton.setMuted for both sides; the compound button
        // argument is not used.
        RCMuteButton.setMuted(muteButton, HearingAidSide.BOTH, isChecked);
    }

    final RCMuteButton muteButton;
}
