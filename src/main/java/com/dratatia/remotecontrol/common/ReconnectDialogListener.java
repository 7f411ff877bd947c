/*
 * Click listener for both buttons of ConnectionManager's reconnect dialog. The positive button
 * pings the bound service through sendPing, and any other button does nothing here.
 */
package com.dratatia.remotecontrol.common;

import android.content.DialogInterface;

final class ReconnectDialogListener implements android.content.DialogInterface.OnClickListener {
    final ConnectionManager owner;

    ReconnectDialogListener(ConnectionManager connectionManager) {
        super();
        owner = connectionManager;
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            default:
                break;

            case DialogInterface.BUTTON_POSITIVE: // -1
                owner.sendPing();
                break;
        }
    }
}
