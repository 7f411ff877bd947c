/*
 * Builds the settings screen entirely in code and rebuilds it whenever the mode or the demo
 * pairing changes. onCreate prepares the terms and clear-settings dialogs, then calls
 * refreshSettings. refreshSettings replaces the whole preference screen from the app's current
 * controller. Changing demo mode or the demo pairing stores the value, resets the app's controller
 * and rebuilds the screen, so the listed program names belong to the controller that is current.
 * setUpdatesEnabled holds rebuilds off while it is false.
 */
package com.dratatia.remotecontrol.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.InputFilter;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.cochlear.smartremote.R;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.Program;
import com.dratatia.remotecontrol.BtbClientController;
import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.remotecontrol.common.ActionBarHelper;
import com.dratatia.remotecontrol.common.GNCheckBoxPreference;
import com.dratatia.remotecontrol.common.GNEditTextPreference;
import com.dratatia.remotecontrol.common.GNPreference;
import com.dratatia.remotecontrol.common.PreferenceCategory;
import com.dratatia.settings.AppPreferences;

/**
 * The settings screen: demo mode and its pairing, the names of programs 1 to 7 in the current
 * mode, clearing those names, and the tutorial, pairing guide and About screens.
 */
public class SettingsActivity extends SherlockPreferenceActivity {

	/**
	 * Both dialogs are built once in onCreate and kept; their negative buttons have no listener,
	 * so they only close the dialog.
	 */
	AlertDialog termsDialog;
	AlertDialog clearSettingsDialog;
	/**
	 * While false, refreshSettings returns at once and the current screen, with any edit open in
	 * it, stays in place.
	 */
	private boolean updatesEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarHelper.applyStyle(this);
		termsDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.terms_of_use_title)
				.setMessage(R.string.terms_of_use)
				.setPositiveButton(R.string.terms_of_use_accept, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getAppVersionName is evaluated before saveTermsAccepted runs. When the
						// package lookup throws, nothing is saved, demo mode stays as it is, and
						// only the package error is shown.
						try {
							AppPreferences.saveTermsAccepted(SettingsActivity.this,
									AppPreferences.getAppVersionName(SettingsActivity.this));
							onTermsAccepted(SettingsActivity.this);
						} catch (PackageManager.NameNotFoundException e) {
							AppPreferences.showPackageError(SettingsActivity.this);
						}
					}
				})
				.setNegativeButton(R.string.terms_of_use_do_not_accept, null)
				.create();
		clearSettingsDialog = new AlertDialog.Builder(this)
				.setMessage(R.string.clear_settings_question)
				.setPositiveButton(R.string.ok, new ClearSettingsListener(this))
				.setNegativeButton(R.string.cancel, null)
				.create();
		refreshSettings();
	}

	/**
	 * Builds the screen anew from the current mode, unless a name is being edited.
	 */
	final void refreshSettings() {
		if (!updatesEnabled) {
			return;
		}
		// A fresh screen replaces the old one, so each call drops all previous preferences and
		// their listeners instead of adding duplicates.
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(screen);

		GNCheckBoxPreference demoMode = new GNCheckBoxPreference(this);
		demoMode.setKey("demomode");
		demoMode.setTitle(R.string.demomode);
		demoMode.setOnPreferenceChangeListener(new DemoModeChangeListener(this));
		screen.addPreference(demoMode);

		ListPreference demoPairing = new ListPreference(this);
		demoPairing.setKey("demomode_pairing");
		demoPairing.setTitle(R.string.demomode_pairing);
		demoPairing.setDialogTitle(R.string.demomode_pairing);
		demoPairing.setEntries(R.array.demomode_pairing_entries);
		demoPairing.setEntryValues(R.array.demomode_pairing_values);
		// The choice is stored under demomode_pairing, with "0" as its default.
		demoPairing.setDefaultValue("0");
		demoPairing.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object pairing) {
				// Stored first, as the rebuilt controller reads it.
				((ListPreference) preference).setValue((String) pairing);
				rebuildController(SettingsActivity.this);
				// Returning true accepts the change; the value is already stored, so the list's
				// own save writes the same string again.
				return true;
			}
		});
		screen.addPreference(demoPairing);

		PreferenceCategory names = new PreferenceCategory(this);
		names.setTitle(R.string.program_names);
		screen.addPreference(names);
		// Read after any rebuild, so the names below come from the controller that is current now.
		BtbController btb = ((GNApplicationContext) getApplicationContext()).getBtbController().getBtb();
		// One filter array is shared by all seven name fields; input is trimmed first and then
		// capitalized.
		InputFilter[] filters = new InputFilter[] {new TrimFilter(), new CapitalizeFilter()};
		for (int number = 1; number <= 7; number++) {
			// Program number n sits at index n - 1 of the channel list, so number 1 reads index 0
			// and number 7 reads index 6; the list must hold at least seven entries.
			Program program = btb.getChannels().get(number - 1);
			GNEditTextPreference name = new GNEditTextPreference(this);
			// The key comes from AppPreferences for this controller and number, so an edited name
			// is stored wherever that helper places it for the current controller.
			name.setKey(AppPreferences.programNameFromPhone(btb, number));
			// The title shows the program's current name as read from the controller;
			// PreferenceTitleListener gets the activity to handle edits.
			name.setTitle(program.getName(btb));
			name.getEditText().setFilters(filters);
			name.setOnPreferenceChangeListener(new PreferenceTitleListener(this));
			names.addPreference(name);
		}

		addItem(screen, R.string.clear_settings, new ShowDialogClickListener(this));
		addItem(screen, R.string.tutorial, new TutorialClickListener(this));
		addItem(screen, R.string.pairing_guide_title, new PairingGuideClickListener(this));
		addItem(screen, R.string.about, new AboutClickListener(this));
	}

	/**
	 * Adds a plain clickable item with the given title resource; the listener alone decides what a
	 * click does.
	 */
	private void addItem(PreferenceScreen screen, int title, Preference.OnPreferenceClickListener listener) {
		GNPreference item = new GNPreference(this);
		item.setTitle(title);
		item.setOnPreferenceClickListener(listener);
		screen.addPreference(item);
	}

	public final void setUpdatesEnabled(boolean enabled) {
		updatesEnabled = enabled;
	}

	/**
	 * Demo mode ends: stored as off, and the app's controller is rebuilt for real hearing aids.
	 */
	static void onTermsAccepted(SettingsActivity activity) {
		// Reached from the terms dialog only after the terms were saved as accepted for this app
		// version.
		switchMode(activity, false);
	}

	static void onDemoModeEnabled(SettingsActivity activity) {
		switchMode(activity, true);
	}

	/**
	 * The mode is stored before the rebuild, because rebuildController creates the controller from
	 * what is stored.
	 */
	private static void switchMode(SettingsActivity activity, boolean demo) {
		AppPreferences.setDemoMode(activity, demo);
		rebuildController(activity);
	}

	/**
	 * The app's controller is rebuilt from the stored mode and demo pairing.
	 */
	private static void rebuildController(SettingsActivity activity) {
		BtbClientController controller = ((GNApplicationContext) activity.getApplicationContext()).getBtbController();
		// The old controller is dropped before getBtb is called, and the screen is rebuilt last,
		// so its program names come from the controller that getBtb returns now.
		controller.resetBtb();
		controller.getBtb();
		activity.refreshSettings();
	}
}
