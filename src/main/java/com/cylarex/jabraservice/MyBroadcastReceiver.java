/*
 * Runs inside LaunchService and listens for Jabra state changes. It shuts the service down when
 * the headset it selected loses its headset profile.
 */
package com.cylarex.jabraservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class MyBroadcastReceiver extends BroadcastReceiver
{
	final LaunchService launchService;


    MyBroadcastReceiver(LaunchService service) {
		this.launchService = service;
    }


    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();

        if(bundle != null) {

            // Event type (see Jabra Service Constants for values)

            Integer event = bundle
                    .getInt(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_EVENT);

            if (event == null)
                LaunchService
                        .appendLog("MyBroadcastReceiver - null event. " + intent);

            // A missing event key reads as 0, so only an explicit HS_PROF_DISCONNECTED (7) reaches
            // this block.
            if (event == JabraServiceConstants.HS_PROF_DISCONNECTED)
            {
                String address = bundle
                        .getString(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_DEVICE);

                // Only the device LaunchService was started for, stored in mAddress by
                // onStartCommand, ends the service; disconnects of other devices are ignored.
                if (address.equals(this.launchService.mAddress)) {

                    LaunchService.appendLog(this.launchService.mAddress + " has disconnected");

                    // Make sure that the service is unregistered if it disconnects

                    this.launchService.sendServiceMessage(JabraServiceConstants.MSG_DEREGISTER_UNSOLICITED);

					// The deregister message goes out first, while the binding behind mService is
					// still held. Unbinding and stopSelf then end LaunchService, whose onDestroy
					// unregisters this receiver.
					this.launchService.unbindService(this.launchService.mConnection);

                    LaunchService.appendLog("stopping service");
                    this.launchService.stopSelf();
                }
            }
        }
    }
}
