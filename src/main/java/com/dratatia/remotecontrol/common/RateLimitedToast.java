/*
 * Shows a styled toast at most once every four seconds per message id, using one static map shared
 * by every caller.
 */
package com.dratatia.remotecontrol.common;

import android.content.Context;

import com.dratatia.remotecontrol.view.StyledToast;

import java.util.HashMap;
import java.util.Map;

public final class RateLimitedToast {

	private final static Map<Integer, Long> lastShownTimes = new HashMap<>();

	public static synchronized void show( Context c, int messageId ) {
		Integer key = messageId;
		Long last = lastShownTimes.get( key );

		boolean shouldShow;
		if (last == null) {
			shouldShow = true;
		} else {
			long now = System.currentTimeMillis();
			// Strict comparison: a toast shown at t=1000 is blocked at t=5000 and shown again at
			// t=5001. Blocked calls leave the stored time unchanged.
			shouldShow = last + 4 * 1000 < now;
		}

		if (!shouldShow) {
			return;
		}

		StyledToast.makeText( c, messageId ).show();
		// Entries are never removed, so the map holds one timestamp per distinct message id.
		lastShownTimes.put( messageId, System.currentTimeMillis() );
	}
}
