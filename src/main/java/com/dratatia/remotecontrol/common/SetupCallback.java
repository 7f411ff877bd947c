/*
 * Callbacks an activity implements to follow the device search, each Sas connection state, the
 * dialogs for no or several paired devices, and a failed connection.
 */
package com.dratatia.remotecontrol.common;

/**
 * What an activity is told while it connects to the hearing aid and runs the setup wizard.
 */
public interface SetupCallback {

	void startSearch();

	void stopSearch();

	void onSasDisconnected();

	void onSasConnecting();

	void onSasConnected();

	void onSasUpdate();

	void onSasReady();

	void showZeroPairedDialog();

	void showMultiplePairedDialog();

	void onConnectionFailed();
}
