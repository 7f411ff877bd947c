package com.dratatia.remotecontrol.activity;

import android.support.v4.view.ViewPager;

import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.remotecontrol.util.AnalyticsTracker;

/**
 * Keeps the tutorial screen in step with its pager: each page selection updates the page counter
 * label and the activity's page state, and logs an analytics event.
 */
final class TutorialPageListener implements ViewPager.OnPageChangeListener {
    final TutorialActivity activity;

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Positions are zero-based but the label is one-based, so position 2 of 5 pages shows "3 /
        // 5"; the analytics event name uses the same number.
        this.activity.pageText.setText((position + 1) + " / " + this.activity.adapter.getCount());
        TutorialActivity.updatePage(this.activity, position);
        AnalyticsTracker.trackEvent((GNApplicationContext) this.activity.getApplicationContext(), "Tutorial page " + (position + 1), "Tutorial", 0L, false);
    }

    TutorialPageListener(TutorialActivity activity) {
        this.activity = activity;
    }
}
