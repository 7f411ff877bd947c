/*
 * Forwards each status broadcast to ConnectionManager.onHeadsetStatus with the Headset stored
 * under KEY_HEADSET. The manager registers it in startConnection and unregisters it in shutdown.
 */
package com.dratatia.remotecontrol.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylarex.jabraservice.Headset;
import com.cylarex.jabraservice.JabraServiceConstants;

final class HeadsetStatusReceiver extends BroadcastReceiver {
    final ConnectionManager owner;

    HeadsetStatusReceiver(ConnectionManager connectionManager) {
        super();
        owner = connectionManager;
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra passes null on to onHeadsetStatus.
        owner.onHeadsetStatus((Headset) intent.getSerializableExtra(JabraServiceConstants.KEY_HEADSET));
    }
}
