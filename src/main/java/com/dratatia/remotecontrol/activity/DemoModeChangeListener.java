package com.dratatia.remotecontrol.activity;

import android.content.pm.PackageManager;
import android.preference.Preference;

import com.dratatia.settings.AppPreferences;
import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.remotecontrol.util.AnalyticsTracker;

/**
 * Reacts to the demo-mode switch. Turning it off first requires the terms for the current app
 * version to be accepted. Turning it on logs an analytics event. Every change that is let through
 * refreshes the settings screen.
 */
final class DemoModeChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity activity;

	@Override
	public final boolean onPreferenceChange(Preference preference, Object isDemoModeEnabled) {
		// The new value arrives as a boxed Boolean, and false means demo mode is being switched
		// off.
		if (!((Boolean) isDemoModeEnabled).booleanValue()) {
			try {
				String appVersionName = AppPreferences.getAppVersionName(this.activity);
				if (!AppPreferences.isTermsAccepted(this.activity, appVersionName)) {
					this.activity.termsDialog.show();
					// Returning false rejects the change, so the switch stays on until the terms
					// dialog has been accepted.
					return false;
				}
				SettingsActivity.onTermsAccepted(this.activity);
			} catch (PackageManager.NameNotFoundException e) {
				AppPreferences.showPackageError(this.activity);
			}
		} else {
			AnalyticsTracker.trackEvent(
					(GNApplicationContext) activity.getApplicationContext(),
					"setupDemoModeSetting", "mode changed", 0L, false);

			SettingsActivity.onDemoModeEnabled(activity);
		}
		activity.refreshSettings();
		return true;
	}
	
	DemoModeChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}
}
