/*
 * One-second ping from ConnectionManager for non-demo controllers. It hands the controller a
 * DefaultBtbCommand heartbeat, then calls resumeKeepAlive once the bind has set connectorService.
 */
package com.dratatia.remotecontrol.common;

import java.util.TimerTask;

final class ServicePingTask extends TimerTask {
    final ConnectionManager owner;

    ServicePingTask(ConnectionManager connectionManager) {
        super();
        owner = connectionManager;
    }


    @Override
    public final void run() {

        DefaultBtbCommand command = new DefaultBtbCommand();
        owner.appContext.getBtbController().onMessage(command);

        if (owner.connectorService != null) {
            owner.connectorService.resumeKeepAlive();
        }
    }
}
