/*
 * Copies bytes 0 to 3 of a buffer, exposing only the first and last. A buffer shorter than four
 * bytes throws ArrayIndexOutOfBoundsException.
 */
package com.dratatia.beacon;

public final class Header {

    private final byte firstByte;
    private final byte secondByte;
    private final byte thirdByte;
    private final byte lastByte;

    public Header(byte[] bytes) {
        firstByte = bytes[0];
        secondByte = bytes[1];
        thirdByte = bytes[2];
        lastByte = bytes[3];
    }

    public final byte getLastByte() {
        return lastByte;
    }

    public final byte getFirstByte() {
        return firstByte;
    }

}
