/*
 * A LinkButton for the settings tab; setupDrawable shows or hides the warning sign from the
 * controller's hasWarning and must be called again when that changes.
 */
package com.dratatia.remotecontrol.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dratatia.btb.BtbController;

/**
 * The settings tab of the volume screen; it shows the warning sign while the controller has a
 * warning.
 */
public class SettingsButton extends LinkButton {

	public SettingsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setupDrawable(BtbController btb) {
		setWarningsign(btb.hasWarning());
	}
}
