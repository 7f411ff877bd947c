package com.dratatia.remotecontrol.activity;

import android.content.Intent;

/**
 * Handles one event on the UI thread: queued while the activity is busy, applied otherwise.
 */
final class VolumeIntentTask implements Runnable {
    final VolumeReceiver receiver;
    final Intent intent;

    @Override
    public final void run() {
        try {
            // While the activity is busy, intents are queued instead of processed
            if (receiver.activity.isBusy()) {
                this.receiver.activity.pendingIntents.add(this.intent);
                return;
            }

            VolumeActivity.processModelChangeIntent(receiver.activity, this.intent);
        } catch (Exception e) {
            // Failures while updating the views are ignored
        }
    }

    VolumeIntentTask(VolumeReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }
}
