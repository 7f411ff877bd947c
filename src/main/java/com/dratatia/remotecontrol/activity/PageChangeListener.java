package com.dratatia.remotecontrol.activity;

import android.support.v4.view.ViewPager;

import com.dratatia.btb.BtbController;

/**
 * Page change listener of the volume pager: applies the selected page to the
 * controller and handles queued intents when the activity is not busy.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final VolumeActivity activity;

    PageChangeListener(VolumeActivity activity) {
        this.activity = activity;
    }

    /**
     * Applies the page at the new position to both the mute button and the level, so both always
     * refer to the same page.
     */
    @Override
    public void onPageSelected(int position) {
        BtbController controller = activity.getSasDevice();
        activity.muteButton.setBtb(controller, activity.volumeAdapter.getPositionAt(position));
        activity.applyLevel(controller, activity.volumeAdapter.getPositionAt(position));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // No need to implement
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The state is stored as-is; queued intents are replayed in queue order, until the queue
        // is empty, only once isBusy() reports false.
        activity.scrollState = state;
        if (!activity.isBusy()){
            while( !activity.pendingIntents.isEmpty()){
                VolumeActivity.processModelChangeIntent(activity, activity.pendingIntents.poll());
            }
        }
    }
}
