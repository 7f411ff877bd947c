/*
 * Exposes a single byte through getValue.
 */
package com.dratatia.beacon;

public interface ByteValue {

    byte getValue();

}
