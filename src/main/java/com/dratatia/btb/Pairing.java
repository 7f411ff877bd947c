/*
 * Pairing choices; DemoHearingAid.create matches them by ordinal, so reordering the constants
 * changes its mapping.
 */
package com.dratatia.btb;

public enum Pairing
{
	BOTH((byte) 0x03), RIGHT((byte) 0x02), LEFT((byte) 0x01), NONE((byte) 0x00);

	private final byte value;

	private Pairing(final byte value)
	{
		this.value = value;
	}

}
