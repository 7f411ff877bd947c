/*
 * Dialog button handler that cancels the dialog it is attached to; unlike dismiss, cancel also
 * runs the dialog's cancel listener if one is set.
 */
package com.dratatia.remotecontrol.activity;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final VolumeActivity activity;

    CancelClickListener(VolumeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
