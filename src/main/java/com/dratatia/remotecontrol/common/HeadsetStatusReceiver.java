package com.dratatia.remotecontrol.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylarex.jabraservice.Headset;

final class HeadsetStatusReceiver extends BroadcastReceiver {
    final ConnectionManager owner;

    HeadsetStatusReceiver(ConnectionManager connectionmanager) {
        super();
        owner = connectionmanager;
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the headset extra passes null on to onHeadsetStatus.
        owner.onHeadsetStatus((Headset) intent.getSerializableExtra("com.cylarex.jabraservice.headset"));
    }
}
