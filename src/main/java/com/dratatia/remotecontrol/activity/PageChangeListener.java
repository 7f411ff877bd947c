package com.dratatia.remotecontrol.activity;

import android.content.Intent;
import android.support.v4.view.bo;

import com.dratatia.btb.BtbController;

/**
 * Page change listener of the volume pager: applies the selected page to the
 * controller and handles queued intents when the activity is not busy.
 */
final class PageChangeListener implements bo {
    final VolumeActivity activity;

    PageChangeListener(VolumeActivity activity) {
        this.activity = activity;
    }

    /**
     * Applies the page at the new position to both the mute button and the level, so both always
     * refer to the same page.
     */
    @Override
    public void a(int position) {
        BtbController controller = activity.getController();
        activity.muteButton.setBtb(controller, activity.volumeAdapter.getPage(position));
        activity.applyLevel(controller, activity.volumeAdapter.getPage(position));
    }

    @Override
    public void a(int position, float positionOffset) {
        // No need to implement
    }

    @Override
    public void b(int state) {
        // The state is stored as-is; queued intents are replayed in queue order, until the queue
        // is empty, only once isBusy() reports false.
        activity.busyDepth = state;
        if (!activity.isBusy()){
            while( !activity.pendingIntents.isEmpty()){
                activity.handleIntent((Intent) activity.pendingIntents.poll());
            }
        }
    }
}
