/*
 * Text preference tied to SettingsActivity: updates in the activity are switched off while the
 * edit dialog is open and switched back on when it closes. Saved text is also shown as the title.
 * For one brand, getView also restyles the title and summary.
 */
package com.dratatia.remotecontrol.common;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cochlear.smartremote.R;
import com.dratatia.remotecontrol.activity.SettingsActivity;
import com.dratatia.remotecontrol.util.Brand;
import com.dratatia.remotecontrol.util.BrandStrings;

public class GNEditTextPreference extends EditTextPreference {
	private SettingsActivity activity;

	/**
	 * Only a SettingsActivity is accepted, so the preference cannot be inflated from XML the way
	 * the other preferences here can.
	 */
	public GNEditTextPreference(SettingsActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void showDialog( Bundle state ) {
		// Updates are paused before the dialog opens so the activity cannot change values while
		// the user is editing.
		activity.setUpdatesEnabled( false );

		super.showDialog( state );
	}

	@Override
	protected void onDialogClosed( boolean positiveResult ) {
		// Updates are switched back on whether the dialog was confirmed or cancelled.
		super.onDialogClosed( positiveResult );

		activity.setUpdatesEnabled( true );
	}

	@Override
	public void setText( String text ) {
		super.setText( text );
		// The title mirrors the stored text, so it changes whenever the value is set.
		setTitle( text );
	}

	@Override
	public View getView( View convertView, ViewGroup parent ) {
		View view = super.getView( convertView, parent );

		if (Brand.BELTONE.equals( BrandStrings.getBrand( getContext() ) )) {
			TextView tv1 = (TextView) view.findViewById( android.R.id.title );
			tv1.setTextAppearance( getContext(), R.style.Preference );

			TextView tv2 = (TextView) view.findViewById( android.R.id.summary );
			tv2.setTextAppearance( getContext(), R.style.PreferenceSummary );
		}

		return view;
	}
}
