/*
 * OK on the demo dialog: tells the setup callback the connection failed, resets the state to
 * WELCOME and marks the entry flow completed, so shouldShowSetup then returns false.
 */
package com.dratatia.remotecontrol.util;

import android.content.DialogInterface;

import com.dratatia.settings.AppPreferences;

final class DemoConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final SetupDialogs dialogs;

	DemoConfirmListener(SetupDialogs dialogs) {
		this.dialogs = dialogs;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogs.callback.onConnectionFailed();
		dialogs.state = SetupState.WELCOME;
		AppPreferences.setEntryFlowCompleted(dialogs.activity);

	}
}
