package com.dratatia.remotecontrol.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class JabraServiceConnection implements ServiceConnection {
    final BtbConnectorService service;

    JabraServiceConnection(BtbConnectorService btbconnectorservice) {
        service = btbconnectorservice;
    }

    /**
     * The byte argument is ignored.
     */
    JabraServiceConnection(BtbConnectorService btbconnectorservice, byte ignored) {
        this(btbconnectorservice);
    }


    /**
     * Call returned from bindService. We send the address of the headset to
     * connect to as part of this call. We need to set up the sender/receiever
     * pair
     */
    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // Both messengers must exist before the first service message, which carries the headset
        // address. The beacon request and keep-alive start only after that.
        service.connected = true;
        service.replyMessenger = new Messenger(new JabraMessageHandler(service));
        service.clientMessenger = new Messenger(ibinder);

        service.sendServiceMessage("com.cylarex.jabraservice.headsetaddress", service.deviceAddress);
        service.requestBeacon();

        service.sendStartMessages();


    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // nothing to do here
    }
}
