package com.dratatia.remotecontrol.activity;

import android.content.Intent;
import android.preference.Preference;

/**
 * Launches the tutorial screen from the settings activity when its preference is tapped, and
 * returns true to mark the click as handled.
 */
final class TutorialClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent i = new Intent(activity, TutorialActivity.class);
		activity.startActivity(i);
		return true;
	}

	TutorialClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
