package com.dratatia.remotecontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards each received broadcast to the link activity's UI thread as a LinkIntentTask, which
 * performs the actual update.
 */
final class LinkReceiver extends BroadcastReceiver {
    final LinkActivity activity;

    LinkReceiver(LinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.runOnUiThread(new LinkIntentTask(this, intent));
    }
}
