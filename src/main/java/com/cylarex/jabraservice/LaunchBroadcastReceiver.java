/*
 * Receives Jabra state-change broadcasts. When a headset profile connects on a device whose
 * Bluetooth name contains the headset name, it starts LaunchService and hands it the broadcast's
 * extras.
 */
package com.cylarex.jabraservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LaunchBroadcastReceiver extends BroadcastReceiver {

    private static final String HEADSET_NAME = "Jabra REVO";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        if(bundle != null) {

            // Event type (see Jabra Service Constants for values)

            Integer event = bundle
                    .getInt(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_EVENT);

            // Bundle.getInt returns 0 for a missing key and the result is boxed, so a missing
            // event arrives as 0 and matches no event code below.
            if (event == null) {
                LaunchService
                        .appendLog("LaunchBroadcastReceiver - null event. " + intent);
            }

            if (event == JabraServiceConstants.HS_PROF_CONNECTED) {
                String address = bundle
                        .getString(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_DEVICE);

                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

                String headsetName = device.getName();

                // getName can return null when the adapter has no name for the device, so the null
                // check runs before contains.
                if (headsetName != null && headsetName.contains(HEADSET_NAME)) {

                    Intent serviceIntent = new Intent(context, LaunchService.class);
                    // Copying the whole bundle passes on the event and device-address keys that
                    // LaunchService.onStartCommand reads.
                    serviceIntent.putExtras(bundle);

                    LaunchService
                            .appendLog("LaunchBroadcastReceiver - start service");

                    context.startService(serviceIntent);
                }
            }
        }
    }
}
