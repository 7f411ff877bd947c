package com.dratatia.remotecontrol.activity;

import android.content.Intent;

import com.dratatia.btb.HearingAidSide;

/**
 * Runs on the UI thread for one broadcast. It reads the "side" byte from the intent, using
 * undefined when the extra is absent, passes that side to the link activity and redraws the
 * activity.
 */
final class LinkIntentTask implements Runnable {
    final LinkReceiver receiver;
    final Intent intent;

    LinkIntentTask(LinkReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public final void run() {
        HearingAidSide side = HearingAidSide.fromCode(intent.getByteExtra("side", HearingAidSide.UNDEFINED.getCode()));
        LinkActivity.updateSide(this.receiver.activity, side);
        this.receiver.activity.refresh();
    }
}
