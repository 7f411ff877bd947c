/*
 * Robolectric tests for the app's Bluetooth broadcast handling. The events helper sends each given
 * broadcast to the application for one device and runs the main looper so the receivers handle it.
 * It then returns the event codes of the state-changed broadcasts they sent back. The first test
 * checks the codes for bond, ACL and headset profile changes, and the stored markers that bonding,
 * boot and shutdown leave. The second checks that a headset profile connect starts LaunchService,
 * which registers a client, and that a disconnect stops it.
 */
package com.cylarex.jabraservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dratatia.remotecontrol.AppStart;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BroadcastsTest {

    /**
     * The single device address used by every broadcast; every state-changed reply must name it.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    private Application app;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
    }

    private List<Integer> events(Intent... broadcasts) {
        // Broadcasts recorded so far are skipped, so only those caused by this call are counted.
        int seen = shadowOf(app).getBroadcastIntents().size();
        for (Intent broadcast : broadcasts) {
            // Every broadcast carries the same test device as its EXTRA_DEVICE.
            app.sendBroadcast(broadcast.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            // Idling after each broadcast lets its receivers run, and their replies get recorded,
            // before the next one is sent, which keeps the codes in order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        List<Integer> events = new ArrayList<>();
        for (Intent intent : sent.subList(seen, sent.size())) {
            if (JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED.equals(intent.getAction())) {
                assertEquals(ADDRESS, intent.getStringExtra(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_DEVICE));
                // Codes come back in send order; an event without the extra reads as 0.
                events.add(intent.getIntExtra(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_EVENT, 0));
            }
        }
        return events;
    }

    private static Intent bond(int state) {
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_BOND_STATE, state);
    }

    private static Intent profile(int state) {
        return new Intent(BootBroadcastReceiver.BROADCAST_HEADSET_PROFILE_ACTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, state);
    }

    @Test
    public void bluetoothBroadcastsBecomeEvents() {
        // An ACL that comes up while bonding waits for the bond: 6 (bonded), then 3.
        assertEquals(List.of(5), events(bond(BluetoothDevice.BOND_BONDING)));
        // The ACL connect that arrives while bonding sends nothing yet.
        assertEquals(List.of(), events(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)));
        assertEquals(List.of(6, 3), events(bond(BluetoothDevice.BOND_BONDED)));
        // With the bond in place, a disconnect and a connect each send one code at once.
        assertEquals(List.of(1, 2), events(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED),
                new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)));
        assertEquals(List.of(8, 7), events(profile(BluetoothProfile.STATE_CONNECTED),
                profile(BluetoothProfile.STATE_DISCONNECTED)));
        // A profile that is only connecting sends no event.
        assertEquals(List.of(), events(profile(BluetoothProfile.STATE_CONNECTING)));

        // Unbonded while its ACL is up and pending: the per-address marker that boot clears.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The returned events are ignored; these calls only set up an ACL connect that is pending
        // during bonding.
        events(bond(BluetoothDevice.BOND_BONDING), new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        assertEquals(List.of(4), events(bond(BluetoothDevice.BOND_NONE)));
        // The pending marker is the ACL action string, stored under the device's address as key.
        assertEquals(BluetoothDevice.ACTION_ACL_CONNECTED, prefs.getString(ADDRESS, ""));
        // commit writes synchronously, so the boot receiver sees the stored device.
        prefs.edit().putString(Preferences.JABRA_DEVICE_PREF, "Headset " + ADDRESS).commit();
        events(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(prefs.contains(ADDRESS));
        events(new Intent(Intent.ACTION_SHUTDOWN));
        // After shutdown the list key is still present and holds an empty string, not null.
        assertEquals("", prefs.getString(BootBroadcastReceiver.DEVICES_ACL_CONNECTED, null));
    }

    @Test
    public void headsetConnectStartsLaunchServiceAndDisconnectStopsIt() throws Exception {
        // The device name is built from LaunchBroadcastReceiver's private HEADSET_NAME, read by
        // reflection, plus a suffix.
        Field name = LaunchBroadcastReceiver.class.getDeclaredField("HEADSET_NAME");
        name.setAccessible(true);
        shadowOf(device).setName(name.get(null) + " 2");
        // The headset service is bound before any broadcast is sent and destroyed at the end of
        // the test.
        JabraService service = AppStart.bind(JabraService.class, JabraServiceConstants.HS_SERVICE);

        events(profile(BluetoothProfile.STATE_CONNECTED));
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(LaunchService.class.getName(), start.getComponent().getClassName());
        // The captured intent starts a LaunchService created by Robolectric, and the looper then
        // runs so the service's pending work finishes.
        LaunchService launch = Robolectric.buildService(LaunchService.class, start).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The client found through the service's messenger must hold the connected device's
        // address.
        BoundClientHandler.BoundClient client = BoundClientHandler.clientFromReplyTo(launch.mMessenger);
        assertNotNull(client);
        assertNotNull(client.unSolicitedMessenger);
        assertEquals(ADDRESS, client.btPeer.mHeadset.bluetoothAddress);

        events(profile(BluetoothProfile.STATE_DISCONNECTED));
        assertTrue(shadowOf(launch).isStoppedBySelf());
        // After the disconnect, the service's client entry is gone.
        assertEquals(null, BoundClientHandler.clientFromReplyTo(launch.mMessenger));

        // A disconnect that comes after the headset service went away stops the service too.
        LaunchService early = Robolectric.buildService(LaunchService.class, start).create().startCommand(0, 1).get();
        // The service loses its connection first; the disconnect event is then handed straight to
        // MyBroadcastReceiver rather than broadcast, so no looper run is needed.
        early.mConnection.onServiceDisconnected(null);
        new MyBroadcastReceiver(early).onReceive(app, new Intent(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED)
                .putExtra(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_DEVICE, ADDRESS)
                .putExtra(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_EVENT, JabraServiceConstants.HS_PROF_DISCONNECTED));
        assertTrue(shadowOf(early).isStoppedBySelf());
        // Destroys the JabraService bound at the start of this test.
        service.onDestroy();
    }
}
