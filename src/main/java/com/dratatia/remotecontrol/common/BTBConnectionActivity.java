/*
 * Gives subclasses a common connection lifecycle: onCreate builds a ConnectionManager and four
 * dialogs, onResume starts the connection, onPause shuts it down, onStop hides every dialog and
 * unbinds the service, and onDestroy cancels discovery. The SetupCallback methods turn connection
 * events into showing or hiding those dialogs through the manager. The dialog and controller
 * fields stay null until onCreate has run, so none of the show, hide or callback methods may be
 * called before it. A failed connection, including the user picking demo mode in either
 * paired-device dialog, switches the app to demo mode and asks the manager to reconnect.
 */
package com.dratatia.remotecontrol.common;

import android.app.AlertDialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.cochlear.smartremote.R;
import com.dratatia.settings.AppPreferences;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.HearingAidEar;
import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.remotecontrol.util.AnalyticsTracker;
import com.dratatia.remotecontrol.util.BrandStrings;

import java.util.Locale;

/**
 * Base class for all activities which want to use the SetupCallback to get updates on when a connection begins and ends.
 */
public abstract class BTBConnectionActivity extends SherlockActivity implements SetupCallback {

	/**
	 * Created in onCreate with this activity as both context and callback, so the SetupCallback
	 * methods below are called back by this same manager.
	 */
	private ConnectionManager controller;

	private TimeoutProgressDialog changingProgramDialog;
	protected TimeoutProgressDialog searchingDialog;
	private AlertDialog zeroPairedDialog;
	private AlertDialog multiplePairedDialog;

	public final void showChangingProgress() {
		changingProgramDialog.show();
	}

	/**
	 * RateLimitedToast shows this message at most once every four seconds, but the ear is marked
	 * dirty on every call, even when the toast is suppressed.
	 */
	public final void showSasOutOfRange( HearingAidEar ear ) {
		RateLimitedToast.show( this, R.string.sasoutofrange );
		ear.markDirty();
	}

	public final void showSasNotFound(HearingAidEar hearingAidEar) {
	    RateLimitedToast.show(this, R.string.sasnotfound);
	    hearingAidEar.markDirty();
	}

	@Override
	public final void startSearch() {
		controller.showProgressDialog();
	}

	@Override
	public final void stopSearch() {
		controller.showConnectingTitle();
	}

	@Override
	public void onSasDisconnected() {
	}

	@Override
	public final void onSasConnecting() {
		controller.hideProgressDialog();
	}

	@Override
	public final void onSasConnected() {
		controller.hideDialogs();
		hideChangingProgress();
	}

	@Override
	public final void showZeroPairedDialog() {
		zeroPairedDialog.show();
	}

	@Override
	public final void showMultiplePairedDialog() {
		multiplePairedDialog.show();
	}

	@Override
	public final void onSasReady() {
	}

	/**
	 * The negative "demo mode" button of both paired-device dialogs also ends up here, so choosing
	 * demo mode runs exactly the same path as a real failure.
	 */
	@Override
	public final void onConnectionFailed() {
		AppPreferences.enableDemoMode(this);
		controller.reconnectHeadset();

		// The subclass hook runs last, after demo mode is already enabled and the reconnect has
		// been requested.
		onConnectionLost();
	}

	protected void onConnectionLost() {
	}

	public final void resetController() {
		controller.resetConnection();
	}

	public final void showSearchingDialog() {
		searchingDialog.show();
	}

	public final void hideChangingProgress() {
		if (changingProgramDialog.isShowing()) {
			changingProgramDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Logs the default locale's three-letter ISO country code as the startup event on every
		// creation of any subclass.
		AnalyticsTracker.trackEvent(
				(GNApplicationContext) getApplicationContext(),
				"AppStartupLanguage", Locale.getDefault().getISO3Country(), 0L,
				false);

		// The casts in this class require the application object to be a GNApplicationContext; any
		// other application class throws ClassCastException.
		controller = new ConnectionManager((GNApplicationContext) getApplicationContext(), this, this);

		// Each alert dialog gets one listener for both buttons: positive opens the system
		// Bluetooth settings and negative enters demo mode.
		MultiplePairedClickListener multiplePairedClickListener = new MultiplePairedClickListener(this);
		String multiplePairedMessage = BrandStrings.getBrandedString(getResources(), R.string.multiple_bluetooth_paired);
		AlertDialog.Builder multiplePairedBuilder = new AlertDialog.Builder(this);
		multiplePairedBuilder.setMessage(multiplePairedMessage)
				.setPositiveButton(R.string.goto_bluetooth_settings, multiplePairedClickListener)
				.setNegativeButton(R.string.demomode, multiplePairedClickListener);
		multiplePairedDialog = multiplePairedBuilder.create();

		ZeroPairedClickListener zeroPairedClickListener = new ZeroPairedClickListener(this);
		String zeroPairedMessage = BrandStrings.getBrandedString(getResources(), R.string.zero_paired_devices);
		AlertDialog.Builder zeroPairedBuilder = new AlertDialog.Builder(this);
		zeroPairedBuilder.setMessage(zeroPairedMessage)
				.setPositiveButton(R.string.goto_bluetooth_settings, zeroPairedClickListener)
				.setNegativeButton(R.string.demomode, zeroPairedClickListener);
		zeroPairedDialog = zeroPairedBuilder.create();

		// Both progress dialogs are indeterminate and not cancelable, so only code calling dismiss
		// can close them.
		changingProgramDialog = new TimeoutProgressDialog(this);
		changingProgramDialog.setTitle(R.string.changingprogram);
		changingProgramDialog.setMessage(getResources().getString(R.string.pleasewait));
		changingProgramDialog.setIndeterminate(true);
		changingProgramDialog.setCancelable(false);

		searchingDialog = new TimeoutProgressDialog(this);
		searchingDialog.setTitle(R.string.searching_sas);
		searchingDialog.setMessage(getResources().getString(R.string.pleasewait));
		searchingDialog.setIndeterminate(true);
		searchingDialog.setCancelable(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		controller.cancelDiscovery();
	}

	@Override
	protected void onPause() {
		super.onPause();

		controller.shutdown();
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.startConnection();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Dismisses every dialog before the activity is hidden, so none stays attached to a
		// stopped window; calling dismiss on a dialog that is not showing has no effect.
		controller.hideDialogs();
		zeroPairedDialog.dismiss();
		multiplePairedDialog.dismiss();
		changingProgramDialog.dismiss();
		searchingDialog.dismiss();
		controller.unbindService();
	}

	public final void hideSearchingDialog() {
		if (searchingDialog.isShowing()) {
			searchingDialog.dismiss();
		}
	}

	protected final ConnectionManager getController() {
		return controller;
	}

	protected final boolean hasSas() {
		return getSasDevice().isBusy();
	}

	public final BtbController getSasDevice() {
		return ((GNApplicationContext) getApplicationContext())
				.getBtbController().getBtb();
	}

	/**
	 * Only the two progress dialogs count here; an open zero-paired or multiple-paired alert makes
	 * this return false.
	 */
	public final boolean isDialogShowing() {
		return changingProgramDialog.isShowing()
				|| searchingDialog.isShowing();
	}
}
