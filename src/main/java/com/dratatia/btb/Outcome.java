/*
 * Holds one flag that markModeChanged sets and reset clears; hasChanged and isComplete both report
 * it, so a result counts as complete once the program changed.
 */
package com.dratatia.btb;

/**
 * What applying a beacon did to an ear: marked once the ear's program changed.
 */
public class Outcome
{
	private boolean modeChanged;

	public final void reset()
	{
		modeChanged = false;
	}

	public final void markModeChanged()
	{
		modeChanged = true;
	}

	public final boolean hasChanged()
	{
		return modeChanged;
	}

	public final boolean isComplete()
	{
		return modeChanged;
	}
}
