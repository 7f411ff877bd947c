/*
 * Fixed volume range of -8 to 4, with no setters.
 */
package com.dratatia.btb;

final class ProgramVolumeRange
{
	private byte minVolume = -8;

	private byte maxVolume = 4;

	public final byte getMinVolume()
	{
		return minVolume;
	}

	public final byte getMaxVolume()
	{
		return maxVolume;
	}

}
