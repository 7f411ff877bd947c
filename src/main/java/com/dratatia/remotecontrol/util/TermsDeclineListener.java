/*
 * Declining the terms records DEMO as the setup state and shows the demo dialog.
 */
package com.dratatia.remotecontrol.util;

import android.content.DialogInterface;

final class TermsDeclineListener implements
		android.content.DialogInterface.OnClickListener {
	final SetupDialogs dialogs;

	TermsDeclineListener(SetupDialogs dialogs) {
		this.dialogs = dialogs;
	}

	public void onClick(DialogInterface dialog, int which) {
		// fall back to the demo dialog
		dialogs.state = SetupState.DEMO;
		dialogs.demoDialog.show();
	}
}
