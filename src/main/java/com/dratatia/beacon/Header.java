package com.dratatia.beacon;

public final class Header {

    private final byte fourth;
    private final byte first;
    private final byte third;
    private final byte second;

    /**
     * Reads bytes 0-3; needs at least four. getFirstByte returns bytes[0] and getLastByte returns
     * bytes[3].
     */
    public Header(byte[] bytes) {
        fourth = bytes[0];
        first = bytes[1];
        third = bytes[2];
        second = bytes[3];
    }

    public final byte getLastByte() {
        return second;
    }

    public final byte getFirstByte() {
        return fourth;
    }

}
