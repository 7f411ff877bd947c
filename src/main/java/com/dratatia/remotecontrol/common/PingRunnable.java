/*
 * Step that ServiceMonitorTask posts to its handler's thread. When the headset is connected and
 * the app is fully connected, the app is marked busy, and the current headset status is
 * rebroadcast either way.
 */
package com.dratatia.remotecontrol.common;

import com.dratatia.remotecontrol.GNApplicationContext;

final class PingRunnable implements Runnable {
    final ServiceMonitorTask task;

    PingRunnable(ServiceMonitorTask serviceMonitorTask) {
        super();
        task = serviceMonitorTask;
    }


    @Override
    public final void run() {
        if (task.service.isHeadsetConnected() && ((GNApplicationContext)task.service.getApplicationContext()).isFullyConnected()) {
            ((GNApplicationContext)task.service.getApplicationContext()).setBusy(true);
        }
        task.service.broadcastStatus(task.service.headset);
    }
}
