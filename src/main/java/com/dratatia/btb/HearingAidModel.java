/*
 * The two device models that the volume offsets and beacon handling branch on.
 */
package com.dratatia.btb;

public enum HearingAidModel
{
	PALPATINE2, PALPATINE3
}
