/*
 * Builds a beacon from explicit arguments instead of a buffer. It answers side, pairing, device
 * type and audio routing from those arguments rather than from the decoded bytes, and it never
 * reports itself invalid. The inherited equals and hashCode still read the byte fields.
 */
package com.dratatia.beacon;

import com.dratatia.btb.HearingAidModel;
import com.dratatia.btb.HearingAidSide;
import com.dratatia.btb.Pairing;

public final class ConfiguredBeacon extends Beacon {

    private final Pairing pairingSide;
    private HearingAidModel deviceType;

    public ConfiguredBeacon(
            HearingAidSide hearingSide,
            Pairing pairing,
            HearingAidModel deviceType,
            byte currentRunningProgram,
            byte minVolume,
            byte maxVolume,
            byte availableAudioRouting,
            byte availableSettings,
            byte primaryVolume,
            byte secondaryVolume) {
        // Stored as the side code, so the inherited equals, hashCode and toString use it; getSide
        // below decodes it through fromCode and can return UNDEFINED.
        this.side = hearingSide.getCode();
        this.pairingSide = pairing;
        this.deviceType = deviceType;
        this.secondaryVolume = secondaryVolume;
        this.currentProgram = currentRunningProgram;
        this.nameIndex = 0;
        // nameIndex is 0, so ChannelState.updateBeacon treats this beacon as the first name part.
        this.maxProgram = 3;
        this.minVolume = minVolume;
        this.maxVolume = maxVolume;
        this.sasIndex = availableAudioRouting;
        // The mode and mute flags decode from this byte, and isTeleCoilMode and isDaiMode still
        // read its bits 5-6 even though getDeviceType is overridden.
        this.status = availableSettings;
        // Value 7 sets all three bits tested by hasSasMarkBit1, hasSasMarkBit2 and hasSasMarkBit4.
        this.sasMark = 7;
        this.primaryVolume = primaryVolume;
    }

    @Override
    public final boolean isInvalid() {
        return false;
    }

    @Override
    public final HearingAidSide getSide() {
        return HearingAidSide.fromCode(side);
    }

    @Override
    public final Pairing getPairingInformation() {
        return this.pairingSide;
    }

    @Override
    public final byte getMinVolume() {
        return this.minVolume;
    }

    @Override
    public final byte getMaxVolume() {
        return this.maxVolume;
    }

    @Override
    public final HearingAidModel getDeviceType() {
        return deviceType;
    }

    @Override
    public final boolean supportsAudioRouting() {
        return sasIndex != 0;
    }

}
