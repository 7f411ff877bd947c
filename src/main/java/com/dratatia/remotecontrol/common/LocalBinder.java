/*
 * Binder returned to in-process clients so BtbBinderConnection can reach the BtbConnectorService
 * object directly.
 */
package com.dratatia.remotecontrol.common;

import android.os.Binder;

public final class LocalBinder extends Binder {
    final BtbConnectorService service;

    public LocalBinder(BtbConnectorService btbConnectorService) {
        super();
        service = btbConnectorService;
    }
}
