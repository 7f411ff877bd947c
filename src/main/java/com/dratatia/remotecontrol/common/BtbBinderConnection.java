/*
 * Completes ConnectionManager's bind to the connector service. The binder is unwrapped to its
 * service and stored on the manager, and bound is set so that sendPing and unbindService act on
 * it.
 */
package com.dratatia.remotecontrol.common;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class BtbBinderConnection implements ServiceConnection {
    final ConnectionManager owner;

    BtbBinderConnection(ConnectionManager connectionManager) {
        super();
        owner = connectionManager;
    }


    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        // The cast needs the bound service to return a LocalBinder.
        BtbConnectorService btbConnectorService = ((LocalBinder) binder).service;
        owner.connectorService = btbConnectorService;
        owner.bound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {

    }
}
