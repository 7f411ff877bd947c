/*
 * Reads fixed slices of a reply buffer: bytes 4-13 and 18-27 become two 10-byte identities, and
 * bytes 14-17 and 28-31 become the left and right 4-byte addresses. Bytes 0-3 are not read, and
 * data shorter than 32 bytes throws ArrayIndexOutOfBoundsException. Pairing is derived from which
 * address holds a nonzero byte, and the reply always reports itself valid.
 */
package com.dratatia.beacon;

import com.dratatia.btb.Pairing;

public final class PairingReply implements BeaconStatus {

    private byte[] identityA = new byte[10];
    private byte[] leftAddress = new byte[4];
    private byte[] identityB = new byte[10];
    private byte[] rightAddress = new byte[4];

    /**
     * Reads a pairing reply from the provided data.
     */
    public PairingReply(byte[] data) {
        identityA[0] = data[4];
        identityA[1] = data[5];
        identityA[2] = data[6];
        identityA[3] = data[7];
        identityA[4] = data[8];
        identityA[5] = data[9];
        identityA[6] = data[10];
        identityA[7] = data[11];
        identityA[8] = data[12];
        identityA[9] = data[13];

        leftAddress[0] = data[14];
        leftAddress[1] = data[15];
        leftAddress[2] = data[16];
        leftAddress[3] = data[17];

        identityB[0] = data[18];
        identityB[1] = data[19];
        identityB[2] = data[20];
        identityB[3] = data[21];
        identityB[4] = data[22];
        identityB[5] = data[23];
        identityB[6] = data[24];
        identityB[7] = data[25];
        identityB[8] = data[26];
        identityB[9] = data[27];

        rightAddress[0] = data[28];
        rightAddress[1] = data[29];
        rightAddress[2] = data[30];
        rightAddress[3] = data[31];
    }

    private boolean hasLeftAddress() {
        boolean hasLeftAddress = false;
        for (int i = 0; i < 4; i++) {
            // The 0xff mask makes a negative byte count as nonzero: 0x80 becomes 128 rather than
            // -128, so it passes the > 0 test.
            if ((leftAddress[i] & 0xff) > 0) {
                hasLeftAddress = true;
                break;
            }
        }
        return hasLeftAddress;
    }

    private boolean hasRightAddress() {
        boolean hasRightAddress = false;
        for (int i = 0; i < 4; i++) {
            if ((rightAddress[i] & 0xff) > 0) {
                hasRightAddress = true;
                break;
            }
        }
        return hasRightAddress;
    }

    /**
     * Writes each byte as an unsigned decimal followed by a colon, trailing one included: {10, 0,
     * 0, 255} gives "10:0:0:255:".
     */
    private String formatRightAddress() {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            str.append(rightAddress[i] & 0xff);
            str.append(":");
        }
        return str.toString();
    }

    private String formatLeftAddress() {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            str.append(leftAddress[i] & 0xff);
            str.append(":");
        }
        return str.toString();
    }

    @Override
    public final boolean isInvalid() {
        return false;
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final Pairing getPairingInformation() {
        // A left address of {0, 0, 0, 1} with an all-zero right address gives LEFT; when both are
        // all zero the result is NONE.
        return hasLeftAddress() && hasRightAddress() ? Pairing.BOTH
                : hasLeftAddress() ? Pairing.LEFT
                        : hasRightAddress() ? Pairing.RIGHT : Pairing.NONE;
    }

    @Override
    public final String toString() {
        return "Pairing Reply - Left:[" + formatLeftAddress() + "]:RIGHT:[" + formatRightAddress()
                + "]";
    }

}
