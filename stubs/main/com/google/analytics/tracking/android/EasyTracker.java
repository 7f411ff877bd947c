/*
 * Stand-in for the analytics library's app-wide tracker (the analytics service is not rebuilt):
 * one per process; activity start and stop are noted nowhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class p extends Tracker {

    private static p instance;

    public static synchronized p a(Context context) {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    public void a(Activity activity) {
    }

    public void a() {
    }
}
