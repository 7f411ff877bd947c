/*
 * Binding callbacks for LaunchService. On connect it wraps the binder in a Messenger, stores it in
 * mService, registers for unsolicited events and selects the headset at mAddress. On disconnect it
 * clears mService, so later sends are dropped.
 */
package com.cylarex.jabraservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class LaunchServiceConnection implements ServiceConnection
{
	final LaunchService launchService;


    LaunchServiceConnection(LaunchService service) {
		this.launchService = service;
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder boundService) {

        LaunchService.appendLog("onServiceConnected");

        this.launchService.mService = new Messenger(boundService);

		// These sends must follow the mService assignment, because sendServiceMessage drops any
		// message while mService is null.
		this.launchService.sendServiceMessage(JabraServiceConstants.MSG_REGISTER_UNSOLICITED);
		this.launchService.sendServiceMessage(JabraServiceConstants.MSG_SELECT_HEADSET, JabraServiceConstants.KEY_HEADSET_ADDRESS,
				this.launchService.mAddress);
    }


    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        LaunchService.appendLog("onServiceDisconnected");

        this.launchService.mService = null;
    }
}
