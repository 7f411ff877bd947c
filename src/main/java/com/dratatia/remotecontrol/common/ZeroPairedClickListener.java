/*
 * Handles both buttons of the dialog that says no device is paired, in the same way as
 * MultiplePairedClickListener: positive opens the system Bluetooth settings and negative treats
 * the choice as a connection failure.
 */
package com.dratatia.remotecontrol.common;

import android.content.DialogInterface;
import android.content.Intent;

final class ZeroPairedClickListener implements DialogInterface.OnClickListener {

	final BTBConnectionActivity activity;

	ZeroPairedClickListener(BTBConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which ) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				final Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
	        	intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET );
				activity.startActivity( intent );
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// Choosing demo mode runs the full failure path, so the app switches to demo mode
				// and a reconnect is requested.
				activity.onConnectionFailed();
				break;
		}
    }
}
