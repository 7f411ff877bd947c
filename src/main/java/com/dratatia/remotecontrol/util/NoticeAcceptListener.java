/*
 * OK on the important notice: hides it, records TERMS as the setup state and shows the terms
 * dialog.
 */
package com.dratatia.remotecontrol.util;

import android.content.DialogInterface;

final class NoticeAcceptListener implements
		android.content.DialogInterface.OnClickListener {
	final SetupDialogs dialogs;

	NoticeAcceptListener(SetupDialogs dialogs) {
		this.dialogs = dialogs;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogs.importantNoticeDialog.dismiss();
		dialogs.state = SetupState.TERMS;
		dialogs.termsDialog.show();
	}
}
