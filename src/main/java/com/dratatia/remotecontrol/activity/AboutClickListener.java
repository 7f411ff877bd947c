/*
 * Opens the about screen when its preference is tapped: it starts AboutActivity from the settings
 * activity it was built with and reports the click as handled.
 */
package com.dratatia.remotecontrol.activity;

import android.content.Intent;
import android.preference.Preference;

final class AboutClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent i = new Intent(activity, AboutActivity.class);
		activity.startActivity(i);
		
		return true;
	}

	AboutClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
