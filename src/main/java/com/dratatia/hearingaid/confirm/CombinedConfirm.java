/*
 * Joins a left and a right confirm into one. Each side's beacon result is latched, so the two
 * sides may be confirmed by different beacons in either order. Controller and undo results from
 * both sides are merged.
 */
package com.dratatia.hearingaid.confirm;

import com.dratatia.beacon.Beacon;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.ChangeResult;

/**
 * Confirms when all event occurred.
 *
 */
public final class CombinedConfirm implements Confirm {
    private final Confirm leftConfirm;
    private final Confirm rightConfirm;
    boolean rightConfirmed = false;
    /**
     * Defaults to false like rightConfirmed. Once true, that side is not asked again, so its
     * stored beacon stays the first match.
     */
    boolean leftConfirmed;

    public CombinedConfirm(Confirm left, Confirm right) {
        leftConfirm = left;
        rightConfirm = right;
    }

    @Override
    public final ChangeResult isConfirmedBy(BtbController controller) {
        return leftConfirm.isConfirmedBy(controller).merge( rightConfirm.isConfirmedBy(controller));
    }

    @Override
    public final boolean isExpired() {
        // Expires only when both sides have expired; one side timing out alone does not.
        return leftConfirm.isExpired() && rightConfirm.isExpired();
    }

    @Override
    public final boolean isConfirmedBy(Beacon beacon) {
        if (!leftConfirmed) {
            leftConfirmed = leftConfirm.isConfirmedBy(beacon);
        }
        if (!rightConfirmed) {
            rightConfirmed = rightConfirm.isConfirmedBy(beacon);
        }

        return leftConfirmed && rightConfirmed;
    }

    @Override
    public final ChangeResult resolveUndo(BtbController controller) {
        return leftConfirm.resolveUndo(controller).merge(rightConfirm.resolveUndo(controller));
    }

    @Override
    public final String toString() {
        return "CombinedConfirm{" +
                ", leftIsConfirmed=" + leftConfirmed + ", rightIsConfirmed=" + rightConfirmed +
                ", ConfirmLeftContent=" + leftConfirm +
                ", ConfirmRightContent=" + rightConfirm +
                '}';
    }

}
