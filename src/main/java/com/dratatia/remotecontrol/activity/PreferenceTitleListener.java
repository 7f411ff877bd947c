package com.dratatia.remotecontrol.activity;

import android.preference.Preference;

/**
 * Shows a renamed preference's new value as its title. Returning true lets the preference store
 * the value as well; the cast requires the value to be a String.
 */
final class PreferenceTitleListener implements Preference.OnPreferenceChangeListener {
    final SettingsActivity activity;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newName) {
        preference.setTitle((String) newName);
        return true;
    }

    PreferenceTitleListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
