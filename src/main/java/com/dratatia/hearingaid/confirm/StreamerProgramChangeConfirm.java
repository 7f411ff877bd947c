/*
 * Confirms a program change that also needs the beacon's sasIndex to match, on top of the ear's
 * side and the expected program. The matching beacon is stored for replay by BaseConfirm.
 */
package com.dratatia.hearingaid.confirm;

import com.dratatia.beacon.Beacon;
import com.dratatia.btb.HearingAidEar;
import com.dratatia.remotecontrol.util.LogTag;

public class StreamerProgramChangeConfirm extends ProgramChangeConfirm implements Confirm {

    private static final String TAG = LogTag.tagFor(StreamerProgramChangeConfirm.class);

    private byte expectedSasIndex;

    public StreamerProgramChangeConfirm(HearingAidEar ear, byte expectedProgram, byte expectedSasIndex) {
        // App-initiated with no beacon hint, so the controller paths report ChangeResult(false,
        // false) until a beacon matches.
        this(ear, null, expectedProgram, expectedSasIndex, InitiationSource.APP_INITIATED);
    }

    public StreamerProgramChangeConfirm(HearingAidEar earHint, Beacon beaconHint, byte expectedProgram, byte expectedSasIndex, InitiationSource source) {
        super(earHint, beaconHint, expectedProgram, source);
        this.expectedSasIndex = expectedSasIndex;
    }

    @Override
    public final boolean isConfirmedBy(final Beacon beacon) {

        // Repeats the program check rather than calling the parent test, so all three conditions
        // are evaluated here.
        boolean programEqual = expectedProgram == beacon.getCurrentProgram();
        boolean sasIndexEqual = expectedSasIndex == beacon.getSasIndex();
        boolean confirmed = matchesSide(beacon) && programEqual && sasIndexEqual;
        if(confirmed) {
            setBeacon(beacon);
        }
        return confirmed;
    }

    @Override
    public String toString() {
        return "StreamerProgramChangeConfirm{" +
                "Expected programIndex=" + expectedProgram +
                "Expected sasIndex=" + expectedSasIndex +
                '}';
    }
}
