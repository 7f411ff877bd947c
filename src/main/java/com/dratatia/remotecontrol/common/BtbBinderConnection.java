package com.dratatia.remotecontrol.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class BtbBinderConnection implements ServiceConnection {
    final ConnectionManager owner;

    BtbBinderConnection(ConnectionManager connectionmanager) {
        super();
        owner = connectionmanager;
    }


    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // Works only with the in-process LocalBinder. Until this runs, sendPing and unbindService
        // do nothing.
        BtbConnectorService btbconnectorservice = ((LocalBinder) ibinder).service;
        owner.connectorService = btbconnectorservice;
        owner.bound = true;
    }

    /**
     * Leaves bound and connectorService as they were.
     */
    @Override
    public final void onServiceDisconnected(ComponentName componentname) {

    }
}
