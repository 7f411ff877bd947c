/*
 * Last setup step: stores the app version name as the accepted terms version, turns demo mode off,
 * marks the entry flow completed and asks the callback to start searching.
 */
package com.dratatia.remotecontrol.util;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.dratatia.settings.AppPreferences;

final class ReadyListener implements
		android.content.DialogInterface.OnClickListener {
	final SetupDialogs dialogs;

	ReadyListener(SetupDialogs dialogs) {
		this.dialogs = dialogs;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			AppPreferences.saveTermsAccepted(dialogs.activity, AppPreferences
					.getAppVersionName(dialogs.activity));
			AppPreferences.setDemoMode(dialogs.activity, false);
			AppPreferences.setEntryFlowCompleted(dialogs.activity);
			dialogs.callback.startSearch();
		} catch (PackageManager.NameNotFoundException e) {
			// Reached when the version name cannot be read; since it is read before anything is
			// saved, none of the later steps run.
			AppPreferences.showPackageError(dialogs.activity);
		}
	}
}
