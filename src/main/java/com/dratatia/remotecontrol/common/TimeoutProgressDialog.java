/*
 * Progress dialog that closes itself 20 seconds after being shown, through a DialogTimeoutTimer.
 */
package com.dratatia.remotecontrol.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.CountDownTimer;

public final class TimeoutProgressDialog extends ProgressDialog {

    private CountDownTimer timeoutTimer;

    public TimeoutProgressDialog(Context context) {

        super(context);
        timeoutTimer = new DialogTimeoutTimer(this);

    }


    @Override
    public final void dismiss() {
        // Every dismiss, the timer's own included, cancels the countdown, so the next show starts
        // a full 20 seconds.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();

        }
        super.dismiss();
    }


    @Override
    public final void show() {
        // A show while already showing is ignored, so the timeout isn't restarted.
        if (!isShowing()) {
            super.show();
            timeoutTimer.start();
        }
    }
}
