/*
 * Relays broadcast commands to the connector service, which builds the headset message and sends
 * it.
 */
package com.dratatia.remotecontrol.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratatia.beacon.HeadsetMessage;

final class CommandReceiver extends BroadcastReceiver {

    final BtbConnectorService service;

    CommandReceiver(BtbConnectorService btbConnectorService) {
        super();
        service = btbConnectorService;
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing "command" extra reads as 0, and the service decides what that builds.
        byte command = intent.getByteExtra("command", (byte) 0);
        HeadsetMessage message = service.buildMessage(intent, command);
        // A null result means nothing is sent for this broadcast.
        if (message != null) {
            service.sendHeadsetMessage(message);
        }
    }
}
