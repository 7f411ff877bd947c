/*
 * Builds the pairing guide screen in code as one padded TextView holding the pairing_guide text,
 * as BrandStrings returns it for these resources.
 */
package com.dratatia.remotecontrol.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.cochlear.smartremote.R;
import com.dratatia.remotecontrol.util.BrandStrings;

/**
 * Tells how to pair the phone clip with the phone.
 */
public class PairingGuideActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(BrandStrings.getBrandedString(getResources(), R.string.pairing_guide));
		setContentView(text);
	}
}
