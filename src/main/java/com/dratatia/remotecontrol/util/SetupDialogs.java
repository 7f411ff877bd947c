/*
 * Drives the first-run setup wizard as six lazily built, non-cancelable dialogs whose button
 * listeners share this object's package-private fields. Each listener updates state before showing
 * the next dialog, so showCurrentDialog can reopen the current step after an interruption. The
 * main path is WELCOME, IMPORTANT_NOTICE, TERMS, then DISABLE_SOUNDS if either sound setting is
 * on, then READY. Choosing demo at the welcome or declining the terms leads to DEMO, and both
 * READY and the DEMO confirm mark the entry flow completed.
 */
package com.dratatia.remotecontrol.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.cochlear.smartremote.R;
import com.dratatia.settings.AppPreferences;
import com.dratatia.remotecontrol.common.SetupCallback;

public class SetupDialogs {

	private static String TAG = LogTag.tagFor(SetupDialogs.class);

	/**
	 * Null until createDialogs runs; the listeners reach these fields directly to hide or show the
	 * next step.
	 */
	AlertDialog welcomeDialog, demoDialog, importantNoticeDialog,
			termsDialog, disableSoundsDialog, readyDialog;
	/**
	 * A SetupState constant naming the current step; the listeners change it and showCurrentDialog
	 * reads it.
	 */
	int state = SetupState.WELCOME;
	
	Activity activity;
	SetupCallback callback;

	public SetupDialogs(Activity activity, SetupCallback callback) {
		super();
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * No null check, so callers run createDialogs first; skipping a dialog that is already showing
	 * keeps repeated showCurrentDialog calls from re-showing it.
	 */
	private static void showDialog(AlertDialog dialog) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Null-tolerant because dismissAll may run before createDialogs has built anything.
	 */
	private void dismissDialog(AlertDialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Each dialog is built only when its field is null, so repeated calls keep the same instances
	 * and listeners; setCancelable(false) leaves the buttons as the only way forward.
	 */
	private void createDialogs() {
		if (welcomeDialog == null) {
			welcomeDialog = new AlertDialog.Builder(activity)
					.setTitle(
							BrandStrings.getBrandedString(
									activity.getResources(),
									R.string.ef_welcome_title))
					.setCancelable(false)
					.setPositiveButton(R.string.ef_welcome_option_connect,
							new ConnectListener(this))
					.setNegativeButton(R.string.ef_welcome_option_demo,
							new WelcomeDemoListener(this)).create();
		}

		if (demoDialog == null) {
			demoDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.ef_welcome_option_demo)
					.setCancelable(false)
					.setMessage(R.string.ef_message_will_run_demo)
					.setPositiveButton(R.string.ok,
							new DemoConfirmListener(this)).create();
		}

		if (importantNoticeDialog == null) {
			importantNoticeDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.ef_important_notice_title)
					.setMessage(
							BrandStrings.getBrandedString(
									activity.getResources(),
									R.string.ef_important_notice_message))
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new NoticeAcceptListener(this)).create();
		}

		if (termsDialog == null) {
			termsDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.terms_of_use_title)
					.setMessage(R.string.terms_of_use)
					.setCancelable(false)
					.setPositiveButton(R.string.terms_of_use_accept,
							new TermsAcceptListener(this))
					.setNegativeButton(R.string.terms_of_use_do_not_accept,
							new TermsDeclineListener(this)).create();
		}

		if (disableSoundsDialog == null) {
			disableSoundsDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.ef_recommend_disable_sounds_title)
					.setCancelable(false)
					.setMessage(R.string.ef_recommend_disable_sounds_message)
					.setPositiveButton(R.string.ok,
							new DisableSoundsOkListener(this)).create();
		}

		if (readyDialog == null) {
			readyDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.ef_you_are_ready_title)
					.setCancelable(false)
					.setMessage(
							BrandStrings.getBrandedString(
									activity.getResources(),
									R.string.ef_you_are_ready_message))
					.setPositiveButton(R.string.ok, new ReadyListener(this))
					.create();
		}

	}

	// show setup dialog/wizard if app is not already setup
	public final boolean shouldShowSetup() {
		return !AppPreferences.isEntryFlowCompleted(activity);
	}

	// We can be in the middle of the dialog/wizard flow, so the current
	// dialog is shown after calling createDialogs if it doesn't already exist
	public final void showCurrentDialog() {
		// All six dialogs are built together because each listener shows a different dialog than
		// its own.
		createDialogs();
		// A state value matching no step shows nothing.
		if (state == SetupState.WELCOME) {
			showDialog(welcomeDialog);
		} else if (state == SetupState.DEMO) {
			showDialog(demoDialog);
		} else if (state == SetupState.IMPORTANT_NOTICE) {
			showDialog(importantNoticeDialog);
		} else if (state == SetupState.TERMS) {
			showDialog(termsDialog);
		} else if (state == SetupState.DISABLE_SOUNDS) {
			showDialog(disableSoundsDialog);
		} else if (state == SetupState.READY) {
			showDialog(readyDialog);
		}

	}

	/**
	 * Shows the notice without changing state or checking whether it is already showing.
	 */
	public final void showImportantNotice() {
		createDialogs();
		importantNoticeDialog.show();
	}

	// Dismisses any visible dialogs
	public final void dismissAll() {
		// State is left unchanged, so a later showCurrentDialog reopens the same step.
		dismissDialog(welcomeDialog);
		dismissDialog(demoDialog);
		dismissDialog(importantNoticeDialog);
		dismissDialog(termsDialog);
		dismissDialog(disableSoundsDialog);
		dismissDialog(readyDialog);
	}

}
