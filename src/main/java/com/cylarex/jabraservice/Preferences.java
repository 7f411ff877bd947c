package com.cylarex.jabraservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.util.Set;

public class Preferences extends PreferenceActivity {
	

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		// When no adapter exists or nothing is paired, the list keeps this one blank item as both
		// entry and value.
		String[] values = new String[] {""};
		String[] entries = new String[] {""};
		if (btAdapter != null)	{
			Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
			// If there are paired devices
			if (pairedDevices.size() > 0) {
			    values = new String[pairedDevices.size()];
			    entries = new String[pairedDevices.size()];
			    // Loop through paired devices
			    int index=0;
			    for (BluetoothDevice device : pairedDevices) {
			        // Use the name and address of the device as both entry and value
			    	entries[index] = device.getName() + " " + device.getAddress();
			        // The stored value is the same "name address" text that is shown, so the
			        // summary can display the value directly.
			        values[index] = device.getName() + " " + device.getAddress();
			        index++;
			    }
			}	
		}
		// Must run before findPreference, because the ListPreference for JABRA_DEVICE_PREF only
		// exists once settings is loaded; the cast assumes that key is a ListPreference there.
		addPreferencesFromResource(R.xml.settings); 

        final ListPreference listPreference = (ListPreference) findPreference(JABRA_DEVICE_PREF);
 
        // Set the list entry values (used internally).
        listPreference.setEntryValues(values);
 
        // Set the list entries (displayed in the ListPreference dialog).
        listPreference.setEntries(entries);
 
        // Set the summary of this ListPreference to be that of the selected item.
        listPreference.setSummary(listPreference.getValue());
 
        // Set a change listener on the ListPreference so that the code below is executed when
        // the user makes a selection.
        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                listPreference.setSummary((String) newValue);
                // Returning true lets the new value be saved.
                return true;
            }
        });

	} 
    /**
	 * Key for Intellitone Jabra headset preference.
	 */
	public static final String JABRA_INTELLITONE_PREF = "jabraintellitonepreference";
	/**
	 * Key for Soundmode Jabra headset preference.
	 */
	public static final String JABRA_SOUNDMODE_PREF = "jabrasoundmodepreference";
	/**
	 * Key for Mute Tone Jabra headset preference.
	 */
	public static final String JABRA_MUTETONE_PREF = "jabramutetonereminder";
      /**
       * Key for Show Caller Id in notification title Jabra headset preference.
       */
      public static final String JABRA_SHOW_NUMBER_NOTIFY = "shownumberinnotification";
      /**
       * Its stored value is the "name address" string of the chosen paired device.
       */
      public static final String JABRA_DEVICE_PREF = "jabraDevicePref";
      
}
