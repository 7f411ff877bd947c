/*
 * Shared base for confirms: it records a start time on construction and the beacon that confirmed
 * the change, which subclasses set through setBeacon from their beacon test. Both controller paths
 * replay that stored beacon through processEvent, or report ChangeResult(false, false) when none
 * is stored.
 */
package com.dratatia.hearingaid.confirm;

import com.dratatia.beacon.Beacon;
import com.dratatia.beacon.BeaconInfo;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.ChangeResult;
import com.dratatia.btb.HearingAidEar;
import com.dratatia.remotecontrol.util.LogTag;

public abstract class BaseConfirm implements Confirm {
    private InitiationSource initiation;
    private long startTime;
    private static String TAG = LogTag.tagFor(BaseConfirm.class);
    protected HearingAidEar ear;
    protected Beacon beacon;

    /**
     * @param earHint can be null
     * @param beaconHint can be null
     */
    public BaseConfirm(HearingAidEar earHint, Beacon beaconHint, InitiationSource source) {
        this.ear = earHint;
        this.beacon = beaconHint;
        initiation = source;
        startTime = System.currentTimeMillis();
    }

    @Override
    public ChangeResult isConfirmedBy(BtbController controller) {
        if (beacon != null) {
            return controller.processEvent(beacon);
        } else {
            return new ChangeResult(false, false);
        }
    }

    @Override
    public final boolean isExpired() {
        // Expired only once elapsed time strictly exceeds the source timeout; for APP_INITIATED,
        // 5000 ms elapsed is not yet expired, while 5001 ms is.
        return System.currentTimeMillis() - startTime > initiation.getTimeout();
    }

    protected final boolean matchesSide(BeaconInfo event) {
        // Dereferences ear, so callers need a non-null ear here.
        return event.getSide() == ear.getSide();
    }

    @Override
    public ChangeResult resolveUndo(BtbController hearingAid) {
        if (beacon != null) {
            return hearingAid.processEvent(beacon);
        } else {
            return new ChangeResult(false, false);
        }
    }

    protected final void setBeacon(Beacon e) {
        beacon = e;
    }
}
