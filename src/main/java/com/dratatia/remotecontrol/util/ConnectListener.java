/*
 * Welcome dialog's connect button: hides the welcome dialog, records IMPORTANT_NOTICE as the setup
 * state and shows the notice dialog.
 */
package com.dratatia.remotecontrol.util;

import android.content.DialogInterface;

final class ConnectListener implements
		android.content.DialogInterface.OnClickListener {
	final SetupDialogs dialogs;

	ConnectListener(SetupDialogs dialogs) {
		this.dialogs = dialogs;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogs.welcomeDialog.dismiss();
		dialogs.state = SetupState.IMPORTANT_NOTICE;
		dialogs.importantNoticeDialog.show();
	}
}
