/*
 * Pairs a Program with a display name and an enabled flag; toString returns the name, so any list
 * showing these items displays the name.
 */
package com.dratatia.btb;

public final class ProgramItem
{
	private final Program program;

	private final String name;

	private boolean enabled;

	public ProgramItem(final Program program,
			final String name,
			final boolean enabled)
	{
		this.program = program;
		this.name = name;
		this.enabled = enabled;
	}

	public final Program getProgram()
	{
		return program;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public final String toString()
	{
		return name;
	}
}
