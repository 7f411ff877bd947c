package com.dratatia.remotecontrol.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cochlear.smartremote.R;
import com.dratatia.settings.AppPreferences;
import com.dratatia.remotecontrol.GNApplicationContext;

/**
 * Dialog button handler that wipes the stored program names for the current mode and shows a short
 * confirmation toast. It then has the settings activity reload its preferences so the cleared
 * names appear.
 */
final class ClearSettingsListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences.clearProgramNamesForMode((GNApplicationContext) this.activity.getApplicationContext());
        Toast.makeText(this.activity, R.string.settings_cleared, Toast.LENGTH_SHORT).show();
        activity.refreshSettings();
    }

    ClearSettingsListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
