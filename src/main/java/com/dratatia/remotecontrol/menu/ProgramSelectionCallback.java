/*
 * A single callback for a program choice that has to be sent to the hearing aids.
 */
package com.dratatia.remotecontrol.menu;

/**
 * Told when the user picks a program that has to be sent to the hearing aids.
 */
public interface ProgramSelectionCallback {

	void onSelectionChanged();
}
