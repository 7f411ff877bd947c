/*
 * Turns a 32-byte buffer into raw byte fields and derives the device state from them, mostly by
 * shifting and masking bit fields packed into the status byte. equals and hashCode let a repeated
 * beacon be recognised. BeaconFilter writes the used flag and deviceName later through markUsed
 * and setDeviceName. ConfiguredBeacon fills the same fields directly and overrides several
 * queries, and because equals checks getClass, the two kinds are never equal.
 */
package com.dratatia.beacon;

import com.dratatia.btb.HearingAidModel;
import com.dratatia.btb.HearingAidSide;
import com.dratatia.btb.Pairing;
import com.dratatia.remotecontrol.util.LogTag;

public class Beacon implements BeaconInfo  {
	
	private static String TAG = LogTag.tagFor(Beacon.class);

    private boolean used; //true once the filter has seen this beacon as a repeat
    private String deviceName;  //will be filled in by filter

    // side: 2 = right, anything else = left
    protected byte side;
    protected byte pendingCommand;
    protected byte count;
    protected byte time;
    protected byte currentProgram;
    protected byte maxProgram;
    protected byte maxVolume;
    protected byte minVolume;
    protected byte primaryVolume;
    /**
     * Bits read by the decoders below: bits 1-2 are the mode, bits 3-4 the status bits, bits 5-6
     * the device type and bit 7 the mute flag; bit 0 is never read.
     */
    protected byte status;
    protected byte lastCommand;
    protected byte length;
    protected byte sasIndex;
    /**
     * Bits 0, 1 and 2 are tested by hasSasMarkBit1, hasSasMarkBit2 and hasSasMarkBit4; equals and
     * matchesBeacon compare the whole byte.
     */
    protected byte sasMark;
    protected byte colorHighByte;
    protected byte colorLowByte;
    protected byte reserve1;
    protected byte nameIndex;
    protected byte name00High;
    protected byte name00Low;
    protected byte name01High;
    protected byte name01Low;
    protected byte name02High;
    protected byte name02Low;
    protected byte name03High;
    protected byte name03Low;
    protected byte name04High;
    protected byte name04Low;
    protected byte secondaryVolume;
    protected byte reserve3;
    /**
     * Read from buf[1] even though it is declared last; getPairingInformation maps 2 to RIGHT, 3
     * to BOTH and every other value to LEFT.
     */
    protected byte pairing;
    
    /**
     * Leaves every field at zero so a subclass can assign them itself, as ConfiguredBeacon does.
     */
    public Beacon() {
		
	}

    /**
     * Parses a beacon from a 32-byte buffer.
     */
    public Beacon(byte[] buf) {
        // Both checks throw before any field is assigned. buf[0] is never read, and after pairing
        // the bytes fill the fields in their declared order.
        if (null == buf) {
            throw new RuntimeException("Buffer is not initialized");
        }

        if (buf.length != 32) {
            throw new RuntimeException("Buffer length is invalid size :" + buf.length);
        }
        this.pairing = buf[1];
        this.side = buf[2];
        this.pendingCommand = buf[3];
        this.count = buf[4];
        this.time = buf[5];
        this.currentProgram = buf[6];
        this.maxProgram = buf[7];
        this.maxVolume = buf[8];
        this.minVolume = buf[9];
        this.primaryVolume = buf[10];
        this.status = buf[11];
        this.lastCommand = buf[12];
        this.length = buf[13];
        this.sasIndex = buf[14];
        this.sasMark = buf[15];
        this.colorHighByte = buf[16];
        this.colorLowByte = buf[17];
        this.reserve1 = buf[18];
        this.nameIndex = buf[19];
        this.name00High = buf[20];
        this.name00Low = buf[21];
        this.name01High = buf[22];
        this.name01Low = buf[23];
        this.name02High = buf[24];
        this.name02Low = buf[25];
        this.name03High = buf[26];
        this.name03Low = buf[27];
        this.name04High = buf[28];
        this.name04Low = buf[29];
        this.secondaryVolume = buf[30];
        this.reserve3 = buf[31];
    }
    
    /**
     * True if every bit of mask is set in number.
     */
    private static boolean hasAllBits(int number, int mask) {
        // With number 6 (binary 110) and mask 4, 6 & 4 is 4, so the result is true. Byte arguments
        // are sign-extended to int, which leaves the low bits tested here unchanged.
        return (number & mask) == mask;
    }

    private int getModeBits() {
        // For status 0x4A (decimal 74), (74 >> 1) & 3 is 1, which isSasMode reads as SAS mode. The
        // mask also removes the sign extension of a negative status byte.
        return (status >> 1) & Integer.parseInt("11", 2);
    }

    private int getDeviceTypeBits() {
        // For status 74, (74 >> 5) & 3 is 2, which isTeleCoilMode accepts.
        return (status >> 5) & Integer.parseInt("11", 2);
    }

    public final boolean hasSasMarkBit2() {
        return hasAllBits(sasMark, 2);
    }

    public final boolean hasSasMarkBit4() {
        return hasAllBits(sasMark, 4);
    }

    public final byte getSasMarkByte() {
        return sasMark;
    }

    public final boolean isDualPalpatineMode() {
        // Here getDeviceType is PALPATINE3 whenever the device-type bits are nonzero, so this
        // holds for mode bits 01 or 10 together with any nonzero device type. ConfiguredBeacon
        // uses its stored model instead.
        return (HearingAidModel.PALPATINE3 == getDeviceType() && (this.isSasMode() || this.isBtbMode()));
    }

    @Override
    public boolean isInvalid() {
        // A program byte of -1 is always invalid. With mode bits 00, any program above 3 is
        // invalid too: status 0 with program 4 is rejected, while the same program in SAS mode
        // passes. Other negative programs pass.
        return currentProgram == -1
                || (this.getModeBits() == Integer.parseInt("00", 2) && currentProgram > 3);
    }

    public final String getDeviceName() {
        return deviceName;
    }

	@Override
	public final boolean isValid() {
		// Reports only whether markUsed has run, while isInvalid checks the decoded content, so a
		// beacon can be neither invalid nor valid.
		return !used;
	}

    @Override
    public HearingAidSide getSide() {
        // Any side byte other than 2, including 0, counts as LEFT, so this method never yields the
        // UNDEFINED side that BeaconFilter drops.
        return (this.side == 2 ? HearingAidSide.RIGHT
                : HearingAidSide.LEFT);
    }

    @Override
    public final void setDeviceName(String name) {
        this.deviceName = name;
    }
    
    public final boolean matchesBeacon(Beacon beacon) {
        // Ignores volumes, side, pairing and name bytes. ChannelState.updateBeacon joins the two
        // name parts only when this returns true.
        return currentProgram == beacon.currentProgram && sasIndex == beacon.sasIndex  &&
                sasMark == beacon.sasMark && isSasMode() == beacon.isSasMode() &&
                isBtbMode() == beacon.isBtbMode() && isAutoPhoneMode() == beacon.isAutoPhoneMode() &&
                isTeleCoilMode() == beacon.isTeleCoilMode() && isDaiMode() == beacon.isDaiMode();
    }

    @Override
    public final byte getCurrentProgram() {
        return currentProgram;
    }

    @Override
    public final byte getNameIndex() {
        return nameIndex;
    }

    public final byte[] getNameBytes() {
        // Returns a new 10-byte array on each call, with the high byte before the low byte in each
        // pair; ChannelState.joinName decodes it as UTF-16.
        return new byte[] { name00High, name00Low, name01High, name01Low, name02High,
                name02Low, name03High, name03Low, name04High, name04Low };
    }

    public final byte getPrimaryVolume() {
        return primaryVolume;
    }

    @Override
    public boolean equals(Object o) {
        // Every decoded value of status bits 1-7 has a flag compared below, so only bit 0 of
        // status escapes comparison. pendingCommand, count, time, lastCommand, length, the colour
        // bytes, nameIndex and the name bytes are ignored, so beacons carrying different name
        // parts can still be equal.
        boolean eq = false;
        
        if (this == o) {
            eq = true;
        } else if (null == o || getClass() != o.getClass()) {
            eq = false;
        } else {
            final Beacon e = (Beacon) o;

            if (side != e.side) {
                eq = false;
            } else if (getDeviceType() != e.getDeviceType()) {
                eq = false;
            } else if (currentProgram != e.currentProgram) {
                eq = false;
            } else if (maxProgram != e.maxProgram) {
                eq = false;
            } else if (maxVolume != e.maxVolume) {
                eq = false;
            } else if (minVolume != e.minVolume) {
                eq = false;
            } else if (pairing != e.pairing) {
                eq = false;
            } else if (sasIndex != e.sasIndex) {
                eq = false;
            } else if (sasMark != e.sasMark) {
                eq = false;
            } else if (primaryVolume != e.primaryVolume) {
                eq = false;
            } else if (getDeviceType() == HearingAidModel.PALPATINE3 
                    && secondaryVolume != e.secondaryVolume) {
                eq = false;
            } else if (isMuted() != e.isMuted()) {
                eq = false;
            } else if (isSasMode() != e.isSasMode()) {
                eq = false;
            } else if (isBtbMode() != e.isBtbMode()) {
                eq = false;
            } else if (isAutoPhoneMode() != e.isAutoPhoneMode()) {
                eq = false;
            } else if (isSasFoundAndStreamingAudio() != e.isSasFoundAndStreamingAudio()) {
                eq = false;
            } else if (isStatusBitThree() != e.isStatusBitThree()) {
                eq = false;
            } else if (isStatusBitTwo() != e.isStatusBitTwo()) {
                eq = false;
            } else if (isTeleCoilMode() != e.isTeleCoilMode()) {
                eq = false;
            } else if (isDaiMode() != e.isDaiMode()) {
                eq = false;
            } else {
                eq = true;
            }
            
        }
        return eq;
    }

    public final byte getSecondaryVolume() {
        return secondaryVolume;
    }

    @Override
    public Pairing getPairingInformation() {
        final Pairing result;
        switch (pairing) {
            case 2:
                result = Pairing.RIGHT;
                break;
            case 3:
                result = Pairing.BOTH;
                break;
            default:
                result = Pairing.LEFT;
                break;
        }
        return result;
    }

    public final byte getSasIndex() {
        return sasIndex;
    }

    /**
     * Only fields that equals always compares, so equal beacons have equal hash codes.
     */
    @Override
    public int hashCode() {
        // Each byte is sign-extended before use, and int overflow wraps silently. With every field
        // zero except side 2, the result is 2.
        return (((((((currentProgram * 31 + maxProgram) * 31 + minVolume) * 31 + maxVolume) * 31
                + primaryVolume) * 31 + sasIndex)
                * 31 + sasMark) * 31 + pairing) * 31 + side;
    }

    public final byte getReserve1() {
        return reserve1;
    }

    public final byte getMaxProgram() {
        return maxProgram;
    }

    public byte getMinVolume() {
        return minVolume;
    }

    public byte getMaxVolume() {
        return maxVolume;
    }

    public final int getStatusBits() {
        // For status 74, (74 >> 3) & 3 is 1, a value that none of the predicates below names.
        return (status >> 3) & Integer.parseInt("11", 2);
    }

    public final boolean isSasMode() {
        return getModeBits() == Integer.parseInt("01", 2);
    }

    public final boolean isBtbMode() {
        return getModeBits() == Integer.parseInt("10", 2);
    }

    public final boolean isAutoPhoneMode() {
        return getModeBits() == Integer.parseInt("11", 2);
    }

    public final boolean isSasFoundAndStreamingAudio() {
        return getStatusBits() == Integer.parseInt("00", 2);
    }

    public final boolean isStatusBitTwo() {
        return getStatusBits() == Integer.parseInt("10", 2);
    }

    public final boolean isStatusBitThree() {
        return getStatusBits() == Integer.parseInt("11", 2);
    }

    public HearingAidModel getDeviceType() {
        // Only a device-type field of 0 gives PALPATINE2; the values 1, 2 and 3 all give
        // PALPATINE3, so tele-coil and DAI beacons are PALPATINE3 here.
        return getDeviceTypeBits() == 0 ? HearingAidModel.PALPATINE2 : HearingAidModel.PALPATINE3;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("Beacon{");
        builder.append("currentRunningProgram=");
        builder.append(currentProgram);
        builder.append(", hiSide=");
        // A zero side prints as an empty string. The name bytes below are cast straight to char,
        // so a negative byte prints as a char between 0xFF80 and 0xFFFF.
        builder.append(side != 0 ? HearingAidSide.fromCode(side) : "");
        builder.append(", primaryVolume=");
        builder.append(primaryVolume);
        builder.append(", secondaryVolume=");
        builder.append(secondaryVolume);
        builder.append(", maxProgram=");
        builder.append(maxProgram);
        builder.append(", isSASMode=");
        builder.append(this.isSasMode());
        builder.append(", minVolume=");
        builder.append(minVolume);
        builder.append(", maxVolume=");
        builder.append(maxVolume);
        builder.append(", status=");
        builder.append(status);
        builder.append(", lastCommand=");
        builder.append(lastCommand);
        builder.append(", length=");
        builder.append(length);
        builder.append(", sasIndex=");
        builder.append(sasIndex);
        builder.append(", sasMark=");
        builder.append(sasMark);
        builder.append(", colorHighByte=");
        builder.append(colorHighByte);
        builder.append(", colorLowByte=");
        builder.append(colorLowByte);
        builder.append(", nameIndex=" + nameIndex);
        builder.append(", name_00_high=" + (char) name00High);
        builder.append(", name_00_low=" + (char) name00Low);
        builder.append(", name_01_high=" + (char) name01High);
        builder.append(", name_01_low=" + (char) name01Low);
        builder.append(", name_02_high=" + (char) name02High);
        builder.append(", name_02_low=" + (char) name02Low);
        builder.append(", name_03_high=" + (char) name03High);
        builder.append(", name_03_low=" + (char) name03Low);
        builder.append(", name_04_high=" + (char) name04High);
        builder.append(", name_04_low=" + (char) name04Low);
        builder.append(", pairingInformation=");
        builder.append(getPairingInformation());
        builder.append(", pendingCommand=");
        builder.append(pendingCommand);
        builder.append(", count=");
        builder.append(count);
        builder.append(", time=");
        builder.append(time);
        builder.append(", reserve1=");
        builder.append(reserve1);
        builder.append(", reserve3=");
        builder.append(reserve3);
        builder.append(", deviceType=");
        builder.append(getDeviceType());
        builder.append(", isMuted=");
        builder.append(isMuted());
        builder.append(", isBTBMode=");
        builder.append(isBtbMode());
        builder.append(", isAutoPhoneMode=");
        builder.append(isAutoPhoneMode());
        builder.append(", isDAIMode=");
        builder.append(this.isDaiMode());
        builder.append(", isTeleCoilMode=");
        builder.append(this.isTeleCoilMode());
        builder.append(", isSasFoundAndStreamingAudio=");
        builder.append(isSasFoundAndStreamingAudio());
        builder.append('}');
        return builder.toString();
    }

    public final boolean isTeleCoilMode() {
        return getDeviceTypeBits() == Integer.parseInt("10", 2);
    }

    public final boolean isDaiMode() {
        return getDeviceTypeBits() == Integer.parseInt("11", 2);
    }

    public boolean supportsAudioRouting() {
        // Tele-coil and DAI need a nonzero device-type field, so in this class they already pass
        // the PALPATINE2 check. ConfiguredBeacon replaces the whole test with sasIndex != 0.
        return (isSasMode() || isBtbMode() || isTeleCoilMode() || isDaiMode()) && 
                HearingAidModel.PALPATINE2 != getDeviceType();
    }

    @Override
    public final void markUsed() {
        this.used = true;
    }

    public final boolean isMuted() {
        // For a negative status the shift fills with ones, but masking with 1 keeps just bit 7.
        return ((status >> 7) & Integer.parseInt("1", 2)) == 1;
    }

    public final boolean hasSasMarkBit1() {
        return hasAllBits(sasMark, 1);
    }

}
