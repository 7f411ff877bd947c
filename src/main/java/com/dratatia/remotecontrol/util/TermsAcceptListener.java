/*
 * Accepting the terms hides them and checks two system sound settings: if either is on, the
 * disable-sounds step is shown, otherwise the setup skips straight to READY.
 */
package com.dratatia.remotecontrol.util;

import android.content.ContentResolver;
import android.content.DialogInterface;

final class TermsAcceptListener implements
		android.content.DialogInterface.OnClickListener {
	final SetupDialogs dialogs;

	TermsAcceptListener(SetupDialogs dialogs) {
		this.dialogs = dialogs;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialogs.termsDialog.dismiss();
		dialogs.state = SetupState.DISABLE_SOUNDS;
		ContentResolver resolver = dialogs.activity.getContentResolver();
		// A missing setting defaults to 1 and counts as on; for example, tones 0 and effects 1
		// still show the disable-sounds dialog.
		boolean dtmfEnabled = android.provider.Settings.System.getInt(
				resolver, android.provider.Settings.System.DTMF_TONE_WHEN_DIALING, 1) != 0;
		boolean effectsEnabled = android.provider.Settings.System.getInt(
				resolver, android.provider.Settings.System.SOUND_EFFECTS_ENABLED, 1) != 0;

		if (dtmfEnabled || effectsEnabled) {
			dialogs.disableSoundsDialog.show();
		} else {
			dialogs.state = SetupState.READY;
			dialogs.readyDialog.show();
		}

	}
}
