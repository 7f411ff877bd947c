/*
 * Builds the About screen in code as one padded TextView holding the long app name and, below it,
 * the version name read through AppPreferences.
 */
package com.dratatia.remotecontrol.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.cochlear.smartremote.R;
import com.dratatia.settings.AppPreferences;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		// If the version lookup throws, no text is set, the package error is shown and the empty
		// view still becomes the content.
		try {
			text.setText(getString(R.string.app_name_long) + "\n" + getString(R.string.version,
					AppPreferences.getAppVersionName(this)));
		} catch (PackageManager.NameNotFoundException e) {
			AppPreferences.showPackageError(this);
		}
		setContentView(text);
	}
}
