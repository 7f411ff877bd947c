/*
 * Int constants for how a volume panel control looks: shown and usable, shown but disabled, or
 * hidden.
 */
package com.dratatia.remotecontrol.activity;

/**
 * How a control of the volume panel is shown.
 */
public final class ControlState {

	public static final int ENABLED = 0;
	public static final int DISABLED = 1;
	public static final int HIDDEN = 2;
}
