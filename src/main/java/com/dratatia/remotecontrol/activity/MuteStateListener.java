package com.dratatia.remotecontrol.activity;

import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.remotecontrol.util.AnalyticsTracker;
import com.dratatia.remotecontrol.view.Callback;

/**
 * Callback for the mute button. When the button's state changes, it logs an analytics event and
 * pushes the current device state into the volume pager adapter so the pages redraw.
 */
final class MuteStateListener implements Callback {
    final VolumeActivity activity;

    @Override
    public final void onUpdate() {
        AnalyticsTracker.trackEvent((GNApplicationContext) activity.getApplicationContext(), "muteStateChanged", "state changed", 0L, false);
        activity.volumeAdapter.updateDevice(activity.getSasDevice());
    }

    MuteStateListener(VolumeActivity activity) {
        this.activity = activity;
    }
}
