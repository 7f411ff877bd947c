/*
 * Confirms a volume change by comparing a beacon's primary and optional secondary volume with the
 * requested values, keeping the matching beacon for replay.
 */
package com.dratatia.hearingaid.confirm;

import com.dratatia.beacon.Beacon;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.ChangeResult;
import com.dratatia.btb.HearingAidEar;

public class VolumeConfirm extends BaseConfirm {

    private byte primaryVolume;
    private byte secondaryVolume;

    public VolumeConfirm(HearingAidEar ear, byte volume, byte secondaryVolume) {
        this(ear, null, volume, secondaryVolume, InitiationSource.APP_INITIATED);
    }

    public VolumeConfirm(HearingAidEar earHint, Beacon beaconHint, byte volume, byte secondaryVolume, InitiationSource source) {
        super(earHint, beaconHint, source);
        primaryVolume = volume;
        this.secondaryVolume = secondaryVolume;
    }

    /**
     * Only delegates to the base replay; because it is final, subclasses cannot change it.
     */
    @Override
    public final ChangeResult isConfirmedBy(BtbController controller) {
        return super.isConfirmedBy(controller);
    }

    /**
     * The beacon must come from the ear's side and match the primary volume. Because ear is
     * read here, an ear is required.
     */
    @Override
    public final boolean isConfirmedBy(Beacon e) {
        boolean primaryVolumeEqual = e.getPrimaryVolume() == primaryVolume;
        // Byte.MIN_VALUE means the secondary volume is not checked
        boolean secondaryVolumeEqual = (secondaryVolume == Byte.MIN_VALUE) || e.getSecondaryVolume() == secondaryVolume;
        // Example: requested primary 3 with secondary Byte.MIN_VALUE confirms on a same-side
        // beacon with primary 3, whatever its secondary. With secondary 2, a beacon reporting 3
        // and 1 does not confirm.
        boolean confirmed = matchesSide(e) && primaryVolumeEqual && secondaryVolumeEqual;
        if (confirmed) {
            setBeacon(e);
        }
        return confirmed;
    }

    @Override
    public String toString() {
        return "VolumeConfirm{" +
                "primaryVolume=" + primaryVolume + ", secondaryVolume=" + secondaryVolume +
                '}';
    }
}
