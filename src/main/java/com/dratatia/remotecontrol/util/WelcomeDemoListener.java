/*
 * Welcome dialog's demo button: hides the welcome dialog, records DEMO as the setup state and
 * shows the demo dialog.
 */
package com.dratatia.remotecontrol.util;

import android.content.DialogInterface;

final class WelcomeDemoListener implements
		android.content.DialogInterface.OnClickListener {
	final SetupDialogs dialogs;

	WelcomeDemoListener(SetupDialogs dialogs) {
		this.dialogs = dialogs;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogs.welcomeDialog.dismiss();
		dialogs.state = SetupState.DEMO;
		dialogs.demoDialog.show();

	}
}
