package com.dratatia.remotecontrol.activity;

import android.view.View;

/**
 * Click handler for one tutorial page. A tap moves the pager to the next page with animation, and
 * a tap on the last page also finishes the hosting activity.
 */
final class TutorialPageClickListener implements View.OnClickListener {
    final TutorialPagerAdapter adapter;
    final int position;

    @Override
    public final void onClick(View view) {
        if (this.position == this.adapter.getCount() - 1) {
            this.adapter.activity.finish();
        }
        this.adapter.pager.setCurrentItem(this.position + 1, true);
    }

    TutorialPageClickListener(TutorialPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
