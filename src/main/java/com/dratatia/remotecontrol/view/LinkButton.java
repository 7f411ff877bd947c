/*
 * A button whose background selector switches to a warning variant while its warning flag is on.
 * Each constructor applies the background for the current flag, and setWarningsign applies it
 * again only when the flag changes.
 */
package com.dratatia.remotecontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.cochlear.smartremote.R;

/**
 * A link button that can show a warning sign
 */
public class LinkButton extends Button {
	
	/**
	 * This starts false, so a new button gets the plain selector.
	 */
	private boolean warningSign = false;

	public LinkButton(Context context) {
		super(context);
		setupDrawable();
	}

	public LinkButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupDrawable();
	}

	public LinkButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupDrawable();
	}
	
	public final boolean getWarningSign() {
		return warningSign;
	}

	public void setWarningsign(boolean warningSign) {
		// Skips reloading the drawable when the value is unchanged.
		if(warningSign != this.warningSign) {
			this.warningSign = warningSign;
			setupDrawable();
		}
	}

	public void setupDrawable() {
		if (warningSign) {
			this.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.tablink_warningsign_selector));
		}
		else {
			this.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.tablink_selector));
		}		
	}
}
