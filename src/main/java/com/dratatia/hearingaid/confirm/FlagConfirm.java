/*
 * Confirms a mute change: a beacon confirms when it comes from the ear's side and reports the
 * wanted muted state, and that beacon is kept for replay.
 */
package com.dratatia.hearingaid.confirm;

import com.dratatia.beacon.Beacon;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.ChangeResult;
import com.dratatia.btb.HearingAidEar;
import com.dratatia.remotecontrol.util.LogTag;

public class FlagConfirm extends BaseConfirm {
    private static String TAG = LogTag.tagFor(FlagConfirm.class);
    private boolean wantedMuted;

    public FlagConfirm(HearingAidEar ear, boolean wantedMuted) {
        // App-initiated with no beacon hint, so until a beacon matches, the controller paths
        // return ChangeResult(false, false).
        this(ear, null, wantedMuted, InitiationSource.APP_INITIATED);
    }

    public FlagConfirm(HearingAidEar earHint, Beacon beaconHint, boolean wantedMuted, InitiationSource source) {
        super(earHint, beaconHint, source);
        this.wantedMuted = wantedMuted;
    }

    @Override
    public final ChangeResult isConfirmedBy(BtbController controller) {
        final ChangeResult result = super.isConfirmedBy(controller);
        // Clears the controller's pending change after replaying the stored beacon; resolveUndo
        // does the same, in the same order.
        controller.clearPendingChange();
        return result;
    }

    @Override
    public final boolean isConfirmedBy(final Beacon e){
        final boolean confirmed = matchesSide(e) && wantedMuted == e.isMuted();
        if (confirmed) {
            setBeacon(e);
        }
        return confirmed;
    }

    @Override
    public final ChangeResult resolveUndo(BtbController controller) {
        ChangeResult result = super.resolveUndo(controller);
        controller.clearPendingChange();
        return result;

    }
}
