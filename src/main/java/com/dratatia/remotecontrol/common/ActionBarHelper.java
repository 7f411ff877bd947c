/*
 * Applies one shared action bar look to plain and preference activities alike. Each public
 * overload fetches its activity's support action bar and hands it to the private method, which
 * hides the home icon, sets the background drawable and enables a custom view.
 */
package com.dratatia.remotecontrol.common;

import android.app.Activity;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.cochlear.smartremote.R;

public final class ActionBarHelper {

	private static void applyStyle(Activity activity, ActionBar actionBar) {
		actionBar.setDisplayShowHomeEnabled(false);

		actionBar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.actionbar_background));

		actionBar.setDisplayShowCustomEnabled( true );
	}

	public static void applyStyle( SherlockActivity activity ) {
		applyStyle( activity, activity.getSupportActionBar() );
	}

	public static void applyStyle( SherlockPreferenceActivity activity ) {
		applyStyle( activity, activity.getSupportActionBar() );
	}
}
