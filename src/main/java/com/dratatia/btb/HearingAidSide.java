/*
 * Maps each side to its one-byte wire code. fromCode reverses the mapping by linear search and
 * throws IllegalArgumentException for an unknown code such as 4.
 */
package com.dratatia.btb;

public enum HearingAidSide
{
	LEFT((byte) 0x01),
	
	RIGHT((byte) 0x02),
	
	BOTH((byte) 0x03),

	UNDEFINED((byte) 0xFF);

	public static HearingAidSide fromCode(final byte code)
	{
		for (final HearingAidSide side : values())
		{
			if (side.code == code) return side;
		}

		throw new IllegalArgumentException("Illegal HI side value: "
						+ (int) code);
	}

	private HearingAidSide(final byte code)
	{
		this.code = code;
	}

	private byte code;

	public final byte getCode()
	{
		return code;
	}

}
