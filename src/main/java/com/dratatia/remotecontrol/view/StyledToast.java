/*
 * Makes a long-duration toast for a string resource; the caller still has to call show.
 */
package com.dratatia.remotecontrol.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast for a message resource.
 */
public final class StyledToast {

	public static Toast makeText(Context context, int messageId) {
		return Toast.makeText(context, messageId, Toast.LENGTH_LONG);
	}
}
