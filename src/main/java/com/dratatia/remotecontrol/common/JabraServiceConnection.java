package com.dratatia.remotecontrol.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.cylarex.jabraservice.JabraServiceConstants;

final class JabraServiceConnection implements ServiceConnection {
    final BtbConnectorService service;

    JabraServiceConnection(BtbConnectorService btbConnectorService) {
        service = btbConnectorService;
    }

    /**
     * Call returned from bindService. We send the address of the headset to
     * connect to as part of this call. We need to set up the sender/receiever
     * pair
     */
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        // Both messengers must exist before the first service message, which carries the headset
        // address. The connect request and the registrations follow it.
        service.connected = true;
        service.replyMessenger = new Messenger(new JabraMessageHandler(service));
        service.clientMessenger = new Messenger(binder);

        service.sendServiceMessage(JabraServiceConstants.KEY_HEADSET_ADDRESS, service.deviceAddress);
        service.connectHeadset();

        service.sendStartMessages();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // nothing to do here
    }
}
