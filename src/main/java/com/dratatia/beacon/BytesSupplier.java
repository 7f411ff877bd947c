package com.dratatia.beacon;

/**
 * Message2.toBytes calls getBytes twice, so both calls must return the same length.
 */
public interface BytesSupplier {

    byte[] getBytes();

}
