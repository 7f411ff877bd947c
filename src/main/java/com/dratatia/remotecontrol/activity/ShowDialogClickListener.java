package com.dratatia.remotecontrol.activity;

import android.preference.Preference;

/**
 * Opens the settings activity's clear-settings confirmation dialog when the preference is tapped;
 * the dialog's own buttons decide whether anything is cleared.
 */
final class ShowDialogClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        this.activity.clearSettingsDialog.show();
        return true;
    }

    ShowDialogClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
