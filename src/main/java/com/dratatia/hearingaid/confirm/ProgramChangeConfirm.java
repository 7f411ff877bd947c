/*
 * Confirms a program change when a beacon from the ear's side reports the expected current
 * program, storing that beacon for the inherited controller replay.
 */
package com.dratatia.hearingaid.confirm;

import com.dratatia.beacon.Beacon;
import com.dratatia.btb.HearingAidEar;
import com.dratatia.remotecontrol.util.LogTag;

public class ProgramChangeConfirm extends BaseConfirm implements Confirm {

    private static final String TAG = LogTag.tagFor(ProgramChangeConfirm.class);

    /**
     * Protected so StreamerProgramChangeConfirm can compare it too.
     */
    protected byte expectedProgram;

    /**
     * An app-initiated confirm with no beacon hint.
     */
    public ProgramChangeConfirm(HearingAidEar ear, byte expectedProgram) {
        this(ear, null, expectedProgram, InitiationSource.APP_INITIATED);
    }

    public ProgramChangeConfirm(HearingAidEar earHint, Beacon beaconHint, byte expectedProgram, InitiationSource source) {
        super(earHint, beaconHint, source);
        this.expectedProgram = expectedProgram;
    }

    @Override
    public boolean isConfirmedBy(Beacon e) {
        boolean programEqual = expectedProgram == e.getCurrentProgram();

        // A beacon with the right program but from the other side does not confirm, and its beacon
        // is not stored.
        boolean confirmed = (matchesSide(e) && programEqual);
        if (confirmed) {
            setBeacon(e);
        }
        return confirmed;
    }

    @Override
    public String toString() {
        return "ProgramChangeConfirm{" +
                "Expected programIndex=" + expectedProgram +
                '}';
    }

}
