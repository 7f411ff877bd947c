package com.dratatia.hearingaid.confirm;

import com.dratatia.beacon.Beacon;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.ChangeResult;

/**
 * Confirms that state of the hearing aid has changed.
 *
 */
public interface Confirm {
    /**
     * @return true if the beacon received confirms that the change has happened.
     */
    boolean isConfirmedBy(Beacon beacon);

    /**
     * Called after the beacon check has returned true; its result is recorded as confirmed.
     */
    ChangeResult isConfirmedBy(BtbController controller);

    /**
     * Called once the confirm has expired; its result is recorded as expired.
     */
    ChangeResult resolveUndo(BtbController controller);

    boolean isExpired();
}
