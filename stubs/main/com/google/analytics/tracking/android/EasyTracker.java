/*
 * Stand-in for the analytics library's app-wide tracker (the analytics service is not rebuilt):
 * one per process; activity start and stop are noted nowhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Unlike the library, activityStart and activityStop here track nothing.
 */
public class EasyTracker extends Tracker {

    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop() {
    }
}
