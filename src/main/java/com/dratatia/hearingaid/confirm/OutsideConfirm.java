package com.dratatia.hearingaid.confirm;

import com.dratatia.beacon.Beacon;

/**
 * A confirm that is used for changes made on the outside
 */
public final class OutsideConfirm extends BaseConfirm implements Confirm {

    /**
     * No ear is passed, so matchesSide must not be used here. The given beacon is replayed when
     * confirming or undoing.
     */
    public OutsideConfirm(final Beacon mutedEvent) {
        super(null, mutedEvent, InitiationSource.OUTSIDE_INITIATED);
    }

    @Override
    public final boolean isConfirmedBy(Beacon beacon) {
        return true; // Change was performed on the outside, so we will trigger - no matter what.
    }
}
