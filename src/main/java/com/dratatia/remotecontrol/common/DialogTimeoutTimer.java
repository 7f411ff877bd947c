/*
 * Countdown that dismisses its TimeoutProgressDialog 20000 ms after start.
 */
package com.dratatia.remotecontrol.common;

import android.os.CountDownTimer;

final class DialogTimeoutTimer extends CountDownTimer {
    final TimeoutProgressDialog progressDialog;


    DialogTimeoutTimer(TimeoutProgressDialog timeoutProgressDialog) {
        // The interval equals the total, so the empty onTick adds nothing before onFinish.
        super(20000L, 20000L);
        progressDialog = timeoutProgressDialog;
    }


    @Override
    public final void onFinish() {
        progressDialog.dismiss();
    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }
}
