/*
 * Dialog button handler that turns off the dial-pad touch tones and the UI sound effects by
 * writing 0 to both system settings, then confirms with a long toast showing the disable-sounds
 * title string.
 */
package com.dratatia.remotecontrol.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cochlear.smartremote.R;

final class DisableSoundsClickListener implements android.content.DialogInterface.OnClickListener {
    final VolumeActivity activity;
    final ContentResolver resolver;

    DisableSoundsClickListener(VolumeActivity activity, ContentResolver resolver) {
        this.activity = activity;
        this.resolver = resolver;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Writes to Settings.System need the WRITE_SETTINGS permission; 0 means off for both keys.
        android.provider.Settings.System.putInt(resolver, android.provider.Settings.System.DTMF_TONE_WHEN_DIALING, 0);
        android.provider.Settings.System.putInt(resolver, android.provider.Settings.System.SOUND_EFFECTS_ENABLED, 0);
        Toast.makeText(activity, this.activity.getString(R.string.ef_recommend_disable_sounds_title), Toast.LENGTH_LONG).show();
    }
}
