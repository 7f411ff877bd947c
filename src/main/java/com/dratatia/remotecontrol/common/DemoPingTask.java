/*
 * Timer task for demo controllers. Each run refreshes both sides' timestamps, has the demo send
 * both sides through the app context, and then passes a DefaultBtbCommand heartbeat to the
 * controller.
 */
package com.dratatia.remotecontrol.common;

import com.dratatia.btb.DemoHearingAid;

import java.util.TimerTask;

final class DemoPingTask extends TimerTask {
    final ConnectionManager owner;
    final DemoHearingAid demoController;


    DemoPingTask(ConnectionManager connectionManager, DemoHearingAid controller) {
        super();
        owner = connectionManager;
        demoController = controller;
    }


    @Override
    public final void run() {
        demoController.getLeft().updateTimestamp();
        demoController.getRight().updateTimestamp();
        demoController.sendBothSides(owner.appContext);
        owner.appContext.getBtbController().onMessage(new DefaultBtbCommand());
    }
}
