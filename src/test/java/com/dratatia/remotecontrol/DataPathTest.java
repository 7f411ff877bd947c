/*
 * Drives the connection layer end to end under Robolectric. Each test builds a ConnectionManager
 * on a blank Activity with a proxy SetupCallback that records calls, and waits until the
 * controller from btb() reports both sides ready. It then sends mute, program and volume commands.
 * Each result is checked two ways: against the event broadcasts gathered by events(), and against
 * what the HearingAidBridge tied to the bonded device recorded. Every step snapshots the event
 * count first, so awaitConfirmed judges only the broadcasts that followed that command.
 */
package com.dratatia.remotecontrol;

import static com.dratatia.remotecontrol.AppStart.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.dratatia.beacon.Beacon;
import com.dratatia.beacon.Command;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.HearingAidSide;
import com.dratatia.btb.Pairing;
import com.dratatia.btb.Program;
import com.dratatia.remotecontrol.common.ConnectionManager;
import com.dratatia.remotecontrol.common.SetupCallback;
import com.dratatia.settings.AppPreferences;
import com.dratatia.settings.LastKnownStatus;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HeadsetDevice;
import standin.HearingAidBridge;

@RunWith(RobolectricTestRunner.class)
public class DataPathTest {

    /**
     * The bonded shadow device and HeadsetDevice.of must use this same address, or the bridge set
     * as its tunnel is never reached.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * The cast requires the test application to be a GNApplicationContext; otherwise each test
     * fails on construction with a ClassCastException.
     */
    private final GNApplicationContext app = (GNApplicationContext) RuntimeEnvironment.getApplication();
    /**
     * Names of the SetupCallback methods invoked, in call order, appended by the proxy built in
     * start().
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Set only by start(); tearDown calls shutdown on it, so a test that never calls start() fails
     * in tearDown with a NullPointerException.
     */
    private ConnectionManager connection;

    private void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler returns the Boolean from add, which Proxy discards for void callback
        // methods.
        SetupCallback callback = (SetupCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SetupCallback.class}, (proxy, method, args) -> calls.add(method.getName()));
        connection = new ConnectionManager(app, activity, callback);
        // Demo mode, the adapter and the bonded devices are set by each test before start(), since
        // the connection begins here.
        connection.startConnection();
    }

    @After
    public void tearDown() throws Exception {
        connection.shutdown();
        // Idling three times lets work posted by shutdown, and work that work posts in turn, run
        // before the next test starts.
        for (int i = 0; i < 3; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** The com.dratatia.event broadcasts so far: side, command and sub command of each. */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        // The loop runs over a copy, so a broadcast sent while it runs does not disturb the
        // iteration.
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            // Broadcasts without a command extra are skipped; a label reads like "CONFIRM_COMMAND
            // EXPIRED", with the sub command after a space.
            if ("com.dratatia.event".equals(intent.getAction()) && intent.hasExtra("command")) {
                events.add(Command.fromValue(intent.getByteExtra("command", (byte) 0))
                        + (intent.hasExtra("sub_command") ? " " + Command.fromValue(intent.getByteExtra("sub_command", (byte) 0)) : ""));
            }
        }
        return events;
    }

    private BtbController btb() {
        // Fetched on every call rather than kept, so each check sees whatever getBtbController
        // holds at that moment.
        return app.getBtbController().getBtb();
    }

    /** The confirm that the command set is met by a beacon before it expires. */
    private void awaitConfirmed(int before) throws Exception {
        // Both conditions are needed: the confirm is cleared, and at least one event arrived after
        // the snapshot.
        await(() -> btb().isConfirmClear() && events().size() > before);
        assertTrue(btb().isConfirmClear());
        // For example, with before = 5 and seven events now, the last two labels are checked;
        // none, or an expiry among them, fails.
        List<String> since = events().subList(before, events().size());
        assertTrue(since.toString(), !since.isEmpty() && !since.contains("CONFIRM_COMMAND EXPIRED"));
    }

    @Test
    public void realHearingAidsAnswerThroughTheHeadsetService() throws Exception {
        // The device is named, the adapter enabled and the device bonded before start(), so the
        // connection finds exactly one device.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Hearing Aid Phone");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        HearingAidBridge bridge = new HearingAidBridge();
        HeadsetDevice.of(ADDRESS).tunnel = bridge;

        start();
        // Commands are sent only after pairing is BOTH and both sides are ready.
        await(() -> btb().getMode() == Pairing.BOTH && btb().areBothSidesReady());
        assertEquals(Pairing.BOTH, btb().getMode());
        assertTrue(btb().areBothSidesReady());
        assertTrue(events().contains("GET_PAIRING_INFORMATION"));
        // Beacons keep coming, so the connectivity is fresh.
        assertTrue(app.isFullyConnected());
        // Round-trips a LastKnownStatus through AppPreferences to show that a changed language
        // survives save and load.
        LastKnownStatus status = btb().buildState();
        status.language = "de";
        AppPreferences.saveLastKnownStatus(app, status);
        assertEquals("de", AppPreferences.loadLastKnownStatus(app).language);

        // Snapshot of the event count before the command, as awaitConfirmed requires.
        int before = events().size();
        btb().setMuted(HearingAidSide.LEFT, true);
        awaitConfirmed(before);
        // Index 0 of the bridge arrays is the left side: muting LEFT sets muted[0].
        assertTrue(bridge.muted[0]);
        assertTrue(btb().getLeft().isMuted());

        before = events().size();
        // Channel index 1 is program number 2; the bridge records it as byte 1 on each side, hence
        // {1, 1}.
        Program second = btb().getChannels().get(1);
        btb().processAction(second);
        awaitConfirmed(before);
        assertArrayEquals(new byte[] {1, 1}, bridge.program);
        assertEquals(2, btb().getRight().getCurrentProgram().getProgramNumber());

        before = events().size();
        // The right side's volume is set to 3 and then sent by sendQueuedVolume; the bridge stores
        // it at index 1.
        btb().getRight().sendVolumeChange(3, HearingAidSide.RIGHT, true);
        btb().sendQueuedVolume();
        awaitConfirmed(before);
        assertEquals(3, bridge.volume[1]);
        assertEquals(3, btb().getRight().getVolume());

        // A beacon that comes after a switch-off cleared the controller is dropped.
        app.getBtbController().resetBtb();
        // There is no assertion; the step passes as long as onMessage does not throw after
        // resetBtb.
        app.getBtbController().onMessage(new Beacon(new byte[32]));
    }

    @Test
    public void demoHearingAidsNeedNoDevice() throws Exception {
        // No adapter or bonded device is set up in demo mode, yet both sides still become ready
        // and isBusy reports true.
        AppPreferences.setDemoMode(app, true);
        start();
        await(() -> btb().areBothSidesReady());
        assertTrue(btb().isBusy());

        int before = events().size();
        btb().setMuted(HearingAidSide.RIGHT, true);
        awaitConfirmed(before);
        // Demo mode still broadcasts a CONFIRMED sub command for each confirmed command.
        assertTrue(events().contains("CONFIRM_COMMAND CONFIRMED"));

        before = events().size();
        // Channel index 2 is program number 3, seen on the left side.
        btb().processAction(btb().getChannels().get(2));
        awaitConfirmed(before);
        assertEquals(3, btb().getLeft().getCurrentProgram().getProgramNumber());
    }
}
