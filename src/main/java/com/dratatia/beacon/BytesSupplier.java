package com.dratatia.beacon;

/**
 * HeadsetMessage.toBytes calls getBytes twice, so both calls must return the same length.
 */
public interface BytesSupplier {

    byte[] getBytes();

}
