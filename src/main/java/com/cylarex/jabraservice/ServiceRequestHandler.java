/*
 * Receives replies sent to LaunchService's Messenger; every message falls into the empty default
 * case and is ignored.
 */
package com.cylarex.jabraservice;

import android.os.Handler;
import android.os.Message;

class ServiceRequestHandler extends Handler
{
	final LaunchService launchService;


    ServiceRequestHandler(LaunchService service) {
		this.launchService = service;
    }


	@Override
    public void handleMessage(Message msg) {
		switch (msg.what) {

			default:
				break;
		}
	}
}
