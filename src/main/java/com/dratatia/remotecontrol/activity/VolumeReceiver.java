package com.dratatia.remotecontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each received event broadcast to the volume activity's UI thread as a VolumeIntentTask,
 * which either queues the event or applies it.
 */
final class VolumeReceiver extends BroadcastReceiver {
    final VolumeActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.runOnUiThread(new VolumeIntentTask(this, intent));
    }

    VolumeReceiver(VolumeActivity activity) {
        this.activity = activity;
    }
}
