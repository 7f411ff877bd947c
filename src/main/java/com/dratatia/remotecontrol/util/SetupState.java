/*
 * Int constants for the setup wizard's steps, numbered 0 to 5 in the order they appear.
 */
package com.dratatia.remotecontrol.util;

/**
 * The steps of the setup wizard, in the order SetupDialogs shows them.
 */
public final class SetupState {

	public static final int WELCOME = 0;
	public static final int DEMO = 1;
	public static final int IMPORTANT_NOTICE = 2;
	public static final int TERMS = 3;
	public static final int DISABLE_SOUNDS = 4;
	public static final int READY = 5;
}
