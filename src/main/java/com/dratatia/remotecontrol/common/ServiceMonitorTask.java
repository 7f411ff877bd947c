/*
 * Periodic check for the connector service. While keep-alive is active it posts a PingRunnable and
 * requests an MCU beacon; otherwise it stops keep-alive and stops the service. Each run ends by
 * calling scheduleNextPing.
 */
package com.dratatia.remotecontrol.common;

import android.os.Handler;

import java.util.TimerTask;

final class ServiceMonitorTask extends TimerTask {
    final BtbConnectorService service;
    Handler handler;

    ServiceMonitorTask(BtbConnectorService btbConnectorService) {
        super();
        // The Handler takes the looper of the thread that constructs this task, so PingRunnable
        // runs there.
        handler = new Handler();
        service = btbConnectorService;
    }


    @Override
    public final void run() {


        if (!service.keepAliveActive) {
            service.stopKeepAlive();
            service.stopSelf();
        } else {
            synchronized (service.lock) {
                handler.post(new PingRunnable(this));
            }
            service.sendMcuBeaconRequest();
        }
        BtbConnectorService.scheduleNextPing(service);
    }
}
