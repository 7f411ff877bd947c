/*
 * Opens the preference screen with two bonded devices and checks that the device list shows each
 * one as name and address. It also checks that picking a row in the list dialog stores that row's
 * text and shows it as the summary.
 */
package com.cylarex.jabraservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.preference.ListPreference;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private static BluetoothDevice device(String address, String name) {
        // A bare device with the given address; only its name is set.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void listsBondedDevicesAndStoresTheChoice() {
        // LinkedHashSet keeps insertion order, and the entry order checked below relies on it.
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(device("00:11:22:33:44:55", "Headset A"));
        bonded.add(device("66:77:88:99:AA:BB", "Headset B"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);

        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
        ListPreference list = (ListPreference) screen.findPreference(Preferences.JABRA_DEVICE_PREF);
        // Each entry reads name, one space, then address.
        assertEquals(2, list.getEntries().length);
        assertEquals("Headset A 00:11:22:33:44:55", list.getEntries()[0].toString());
        assertEquals("Headset B 66:77:88:99:AA:BB", list.getEntries()[1].toString());

        ListView rows = screen.getListView();
        // Clicking the first row of the screen opens the list dialog of the device preference.
        rows.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 picks Headset B.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The whole entry text is stored, not the address alone.
        assertEquals("Headset B 66:77:88:99:AA:BB", PreferenceManager.getDefaultSharedPreferences(screen)
                .getString(Preferences.JABRA_DEVICE_PREF, null));
        assertEquals("Headset B 66:77:88:99:AA:BB", list.getSummary());
    }
}
