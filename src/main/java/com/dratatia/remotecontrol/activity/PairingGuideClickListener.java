package com.dratatia.remotecontrol.activity;

import android.content.Intent;
import android.preference.Preference;

/**
 * Starts the pairing guide screen from the settings activity when its preference is tapped, and
 * returns true so the click counts as handled.
 */
final class PairingGuideClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(this.activity, PairingGuideActivity.class));
		return true;
	}

	PairingGuideClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
