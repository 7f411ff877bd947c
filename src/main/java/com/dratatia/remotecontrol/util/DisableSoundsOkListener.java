/*
 * OK on the disable-sounds step: writes 0 to the dial-pad tone and sound-effects system settings
 * and shows a long toast with the step's title. It then hides the step and moves the setup to
 * READY with the ready dialog shown.
 */
package com.dratatia.remotecontrol.util;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cochlear.smartremote.R;

final class DisableSoundsOkListener implements
		android.content.DialogInterface.OnClickListener {
	final SetupDialogs dialogs;

	DisableSoundsOkListener(SetupDialogs dialogs) {
		this.dialogs = dialogs;
	}

	public void onClick(DialogInterface dialog,
			int which) {
		final ContentResolver resolver = dialogs.activity.getContentResolver();
		// Writing Settings.System values needs the WRITE_SETTINGS permission.
		android.provider.Settings.System.putInt(resolver,
						android.provider.Settings.System.DTMF_TONE_WHEN_DIALING, 0);
		android.provider.Settings.System.putInt(resolver,
						android.provider.Settings.System.SOUND_EFFECTS_ENABLED, 0);

		Toast.makeText(
				dialogs.activity,
				dialogs.activity.getString(
						R.string.ef_recommend_disable_sounds_title),
				Toast.LENGTH_LONG).show();
		dialogs.disableSoundsDialog.dismiss();
		dialogs.state = SetupState.READY;
		dialogs.readyDialog.show();

	}
}
