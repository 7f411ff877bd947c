/*
 * Wraps the given byte array as a BytesSupplier, storing and returning that same array.
 */
package com.dratatia.beacon;

public final class BytesPayload implements BytesSupplier {

    private final byte bytes[];

    public BytesPayload(byte ... bytes) {
        this.bytes = bytes;
    }

    @Override
    public final byte[] getBytes() {
        return this.bytes;
    }

}
