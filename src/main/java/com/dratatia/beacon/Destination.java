/*
 * Message destinations, each tied to a fixed byte from 0 to 5 that getValue returns.
 */
package com.dratatia.beacon;

/**
 * Destination byte, written first by HeadsetMessage.toBytes.
 */
public enum Destination {

	SA((byte) 0), 
	BTU((byte) 1), 
	MCU((byte) 2), 
	SPU((byte) 3), 
	HI((byte) 4), 
	EVENT_SA((byte) 5);

	private byte value;

	private Destination(byte value) {
		this.value = value;
	}

    public final byte getValue() {
		return value;
	}

}
