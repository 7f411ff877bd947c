package com.dratatia.remotecontrol.activity;

import android.support.v4.view.bo;

import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.remotecontrol.util.AnalyticsTracker;

final class TutorialPageListener implements bo {
    final TutorialActivity activity;

    @Override
    public final void b(int state) {
    }

    @Override
    public final void a(int position, float positionOffset) {
    }

    @Override
    public final void a(int position) {
        // Positions are shown starting from 1, so index 2 of 5 pages reads "3 / 5"; each page view
        // is also tracked.
        this.activity.pageText.setText((position + 1) + " / " + this.activity.adapter.getCount());
        TutorialActivity.updatePage(this.activity, position);
        AnalyticsTracker.trackEvent((GNApplicationContext) this.activity.getApplicationContext(), "Tutorial page " + (position + 1), "Tutorial", 0, false);
    }

    TutorialPageListener(TutorialActivity activity) {
        this.activity = activity;
    }
}
