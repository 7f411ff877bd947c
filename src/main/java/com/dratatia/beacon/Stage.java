/*
 * One constant, FIRST, whose getValue returns the byte -2.
 */
package com.dratatia.beacon;

public enum Stage {
	
    FIRST;

	private byte value = -2;

    public final byte getValue() {
		return value;
	}

}
