/*
 * Binds one side of a program to a controller so that a beacon's device name can be stored as that
 * side's program name.
 */
package com.dratatia.btb;

import com.dratatia.beacon.Beacon;
import com.dratatia.remotecontrol.util.LogTag;

public class SideName {
    private HearingAidSide side;
    private Program program;
    private BtbController hearingAid;

    public static final String TAG = LogTag.tagFor(SideName.class);

    public SideName(BtbController hearingAid, final HearingAidSide side, Program program) {
        this.hearingAid = hearingAid;
        this.program = program;
        this.side = side;
    }

    /**
     * Skips the write when the stored name already equals the beacon name; otherwise saveName
     * trims and stores it, or removes the key if blank.
     */
    public final void applyName(final Beacon beacon) {
        final String name = beacon.getDeviceName();
        if (program.hasStoredName(hearingAid, side)) {
            if(!name.equals(program.lookupName(hearingAid, side))) {
                program.saveName(hearingAid, name, side);
            }
        } else {
            program.saveName(hearingAid, name, side);
        }
    }
}
