/*
 * Drives the headset service through its Messenger as a bound client would, and collects every
 * answer in one list. setUp enables the adapter, bonds a single named device and creates the
 * service through AppStart.bind. send posts a message whose replyTo is the local client and then
 * drains the main looper; reply polls through AppStart.await until an answer with the wanted what
 * shows up. connect raises the ACL link, registers for unsolicited messages, selects the address
 * and waits for a 601 message that reports CONNECTED. The tests then check either the replies or
 * the frames HeadsetDevice recorded for that address, and tearDown destroys the service and
 * empties the static GnProtocol parse buffer.
 */
package com.cylarex.jabraservice;

import static com.dratatia.remotecontrol.AppStart.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.dratatia.remotecontrol.AppStart;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.HeadsetDevice;

@RunWith(RobolectricTestRunner.class)
public class JabraServiceTest {

    private static final String ADDRESS = "00:11:22:33:44:55";

    private Application app;
    private BluetoothDevice device;
    private JabraService service;
    private Messenger serviceMessenger;
    /**
     * Replies are kept in arrival order, and last scans from the end, so a later answer with the
     * same what hides an earlier one.
     */
    private final List<Message> replies = new ArrayList<>();
    /**
     * Message.obtain(msg) copies the reply because the Looper recycles the original Message once
     * handleMessage returns, which clears its what, args and Bundle.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = Message.obtain(msg);
            replies.add(copy);
        }
    });

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Bluetooth state is set before the service is created, so it starts against an enabled
        // adapter with exactly this one bonded device.
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Headset");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        service = AppStart.bind(JabraService.class, JabraServiceConstants.HS_SERVICE);
        // The test keeps its own Messenger on the service's binder and sends to it directly,
        // without going through bindService.
        serviceMessenger = new Messenger(service.onBind(null));
    }

    @After
    public void tearDown() {
        service.onDestroy();
        // GnProtocol keeps this buffer in static state, so it is emptied here between tests.
        GnProtocol.flushParseBuffer();
    }

    private void send(int what, int arg1, Bundle data) throws Exception {
        // arg2 is always 0 on requests; the service reports its status in arg2 of its answers,
        // which is where the ST_ checks below read it.
        Message msg = Message.obtain(null, what, arg1, 0);
        msg.replyTo = client;
        if (data != null) {
            msg.setData(data);
        }
        serviceMessenger.send(msg);
        // Idling runs whatever the send queued on the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(int what) throws Exception {
        send(what, 0, null);
    }

    /**
     * If no answer arrives within await's 500 rounds, this returns null, and the caller fails on
     * the null rather than on a timeout.
     */
    private Message reply(int what) throws Exception {
        await(() -> last(what) != null);
        return last(what);
    }

    private Message last(int what) {
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (replies.get(i).what == what) {
                return replies.get(i);
            }
        }
        return null;
    }

    /**
     * Returns null when the message carries no headset under KEY_HEADSET.
     */
    private static Headset headset(Message msg) {
        return (Headset) msg.getData().getSerializable(JabraServiceConstants.KEY_HEADSET);
    }

    private void aclConnected() {
        Intent acl = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        // The broadcast carries the bonded device as its extra, and idling delivers it to
        // registered receivers before the select is sent.
        app.sendBroadcast(acl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 1: the address of a bonded device whose ACL is up is selected and the link comes up. */
    private void connect() throws Exception {
        aclConnected();
        send(JabraServiceConstants.MSG_REGISTER_UNSOLICITED);
        Bundle data = new Bundle();
        data.putString(JabraServiceConstants.KEY_HEADSET_ADDRESS, ADDRESS);
        send(JabraServiceConstants.MSG_SELECT_HEADSET, 0, data);
        // The condition re-reads the newest 601 every round, so earlier 601s with other states are
        // passed over until one says CONNECTED.
        await(() -> last(601) != null && headset(last(601)).connected == Headset.ConnectStatus.CONNECTED);
    }

    @Test
    public void selectsAndConnectsAHeadset() throws Exception {
        connect();
        assertEquals(Headset.ConnectStatus.CONNECTED, headset(last(601)).connected);
        assertEquals(ADDRESS, headset(last(601)).bluetoothAddress);
        assertTrue(HeadsetDevice.of(ADDRESS).isConnected());

        // A write between kill and the thread's report of the loss is dropped.
        BluetoothComm comm = ((JabraService.BtPeer) JabraService.mBtVector.get(0)).mBtComm;
        // Holding comm's monitor keeps kill and write back to back: no other block synchronized on
        // comm can run between them.
        synchronized (comm) {
            comm.kill();
            comm.write(new byte[6]);
        }
    }

    @Test
    public void readsHeadsetData() throws Exception {
        connect();
        send(JabraServiceConstants.MSG_GET_IDENT_VERSION);
        // Each reply waits for its own what, so the reads are checked one at a time in request
        // order.
        assertEquals("1.8.0", reply(101).getData().getString(GnProtocol.GNP_IDENT_VERSION_KEY));
        send(JabraServiceConstants.MSG_GET_BATTERY_STATUS);
        assertEquals(80, headset(reply(113)).batteryPercent);
        assertTrue(headset(last(113)).charging);
        send(JabraServiceConstants.MSG_GET_CONFIG_INTELLITONE);
        assertEquals(1, reply(105).arg1);
        // The value written to setting (19, 30) is what the mute-reminder read must return in
        // arg1.
        HeadsetDevice.of(ADDRESS).setSetting(19, 30, new byte[] {5});
        send(JabraServiceConstants.MSG_GET_CONFIG_MUTE_REMINDER);
        assertEquals(5, reply(JabraServiceConstants.MSG_GET_CONFIG_MUTE_REMINDER_REPLY).arg1);

        HeadsetDevice.of(ADDRESS).setSetting(19, 56, new byte[] {0, 1, 2, 1, 2});
        // Clearing the list means the config reply found below can only be the answer to this
        // request.
        replies.clear();
        send(JabraServiceConstants.MSG_GET_CONFIG);
        // The burst answers with one Headset that combines earlier settings: soundMode 2 from the
        // bytes just set and muteReminder 5 from setting (19, 30).
        Headset burst = headset(reply(JabraServiceConstants.MSG_GET_CONFIG_REPLY));
        assertEquals(2, burst.soundMode);
        assertEquals(5, burst.muteReminder);
        assertEquals(0x1234, burst.pid);
        assertEquals(Headset.Supported.YES, burst.intellitoneSupport);
    }

    @Test
    public void readFailsWithoutFeatureOrLink() throws Exception {
        send(JabraServiceConstants.MSG_GET_IDENT_VERSION);
        // Without a connect, the read is answered at once with ST_NO_CONNECTION in arg2.
        assertEquals(JabraServiceConstants.ST_NO_CONNECTION, reply(101).arg2);

        connect();
        // A client that died before its answer came does not hold up the next request.
        Messenger dead = new Messenger(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new DeadObjectException();
            }
        });
        Message select = Message.obtain(null, JabraServiceConstants.MSG_SELECT_HEADSET);
        select.getData().putString(JabraServiceConstants.KEY_HEADSET_ADDRESS, ADDRESS);
        Message read = Message.obtain(null, JabraServiceConstants.MSG_GET_IDENT_VERSION);
        select.replyTo = read.replyTo = dead;
        // Both messages go out without idling, so they are queued ahead of the battery request
        // sent next.
        serviceMessenger.send(select);
        serviceMessenger.send(read);
        send(JabraServiceConstants.MSG_GET_BATTERY_STATUS);
        // The battery answer still arrives after the failed sends to the dead client.
        assertEquals(80, headset(reply(113)).batteryPercent);

        // With setting (19, 1) removed, the intellitone read answers ST_UNSUPPORTED and a Headset
        // marked NO.
        HeadsetDevice.of(ADDRESS).removeSetting(19, 1);
        send(JabraServiceConstants.MSG_GET_CONFIG_INTELLITONE);
        assertEquals(JabraServiceConstants.ST_UNSUPPORTED, reply(105).arg2);
        assertEquals(Headset.Supported.NO, headset(reply(105)).intellitoneSupport);
    }

    @Test
    public void writesSettings() throws Exception {
        connect();
        HeadsetDevice device = HeadsetDevice.of(ADDRESS);
        send(JabraServiceConstants.MSG_SET_CONFIG_INTELLITONE, 0, null);
        // arg1 0 is written as the single byte {0} into setting (19, 1); arg2 0 in the answer is
        // the success status.
        assertEquals(0, reply(JabraServiceConstants.MSG_SET_CONFIG_INTELLITONE_REPLY).arg2);
        assertArrayEquals(new byte[] {0}, device.setting(19, 1));

        // arg1 carries the eco-mode mask and arg2 is 0xFF; afterwards the device holds {2} at (19,
        // 59).
        Message motion = Message.obtain(null, JabraServiceConstants.MSG_SET_CONFIG_MOTION_SENSOR,
                JabraServiceConstants.MSG_CONFIG_MOTION_SENSOR_ECO_MODE_MASK, 0xFF);
        motion.replyTo = client;
        serviceMessenger.send(motion);
        // The answer is only awaited, so that the device setting is read after the write has
        // completed.
        reply(JabraServiceConstants.MSG_SET_CONFIG_MOTION_SENSOR_REPLY);
        assertArrayEquals(new byte[] {2}, device.setting(19, 59));

        Headset mode = new Headset();
        mode.soundModeNumberParam = 1;
        mode.soundMode = 2;
        Bundle data = new Bundle();
        data.putSerializable(JabraServiceConstants.KEY_HEADSET, mode);
        // soundModeNumberParam 1 and soundMode 2 end up as {0, 1, 2, 1, 2} at (19, 56), the same
        // bytes that readsHeadsetData sets to get soundMode 2 back.
        send(JabraServiceConstants.MSG_SET_CONFIG_SOUNDMODE, 0, data);
        assertEquals(0, reply(JabraServiceConstants.MSG_SET_CONFIG_SOUNDMODE_REPLY).arg2);
        assertArrayEquals(new byte[] {0, 1, 2, 1, 2}, device.setting(19, 56));
    }

    /** The last frame the device got, or an empty header before the first. */
    private byte[] lastFrame() {
        List<byte[]> frames = HeadsetDevice.of(ADDRESS).received();
        // The six-byte empty header lets the await below read indices 4 and 5 as zero before any
        // frame has arrived.
        return frames.isEmpty() ? new byte[6] : frames.get(frames.size() - 1);
    }

    @Test
    public void callControlAndEvents() throws Exception {
        connect();
        // Each row holds the request what, then the bytes expected at index 4 and at index 5 of
        // the frame sent to the device.
        int[][] calls = {
            {JabraServiceConstants.MSG_ANSWERCALL, 22, 6}, {JabraServiceConstants.MSG_REJECTCALL, 22, 4},
            {JabraServiceConstants.MSG_ENDACTIVE, 22, 7}, {JabraServiceConstants.MSG_VOL_UP, 5, 37},
            {JabraServiceConstants.MSG_VOL_DOWN, 5, 38}};
        for (int[] call : calls) {
            // arg1 2 goes with every request; only the rows with 22 at index 4 carry it on at
            // index 6.
            send(call[0], 2, null);
            // Waiting for this row's exact pair also skips the previous row's frame, since no two
            // rows share a pair.
            await(() -> lastFrame()[4] == call[1] && lastFrame()[5] == call[2]);
            assertEquals(call[0] + " cmd", call[1], lastFrame()[4]);
            assertEquals(call[0] + " sub", call[2], lastFrame()[5]);
            if (call[1] == 22) {
                assertEquals("phone", 2, lastFrame()[6]);
            }
        }

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(Preferences.JABRA_SHOW_NUMBER_NOTIFY, true).commit();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        HeadsetDevice.of(ADDRESS).callStatus(Headset.MOBILEPHONE, Headset.CALLSTATUS_WAITING);
        // A waiting call on the mobile phone posts one notification titled Incoming call.
        await(() -> shadowOf(notifications).size() == 1);
        assertEquals(1, shadowOf(notifications).size());
        Notification waiting = shadowOf(notifications).getAllNotifications().get(0);
        assertNotNull(waiting.getSmallIcon());
        assertEquals("Incoming call", waiting.extras.getString(Notification.EXTRA_TITLE));

        HeadsetDevice.of(ADDRESS).callerId(Headset.MOBILEPHONE, "5551234");
        // The caller id reaches both the 601 headset snapshot and the ticker text of the same
        // notification.
        await(() -> "5551234".equals(headset(last(601)).callCallerIdRemote));
        assertEquals("5551234", headset(last(601)).callCallerIdRemote);
        assertEquals("5551234", shadowOf(notifications).getAllNotifications().get(0).tickerText);

        HeadsetDevice.of(ADDRESS).callStatus(Headset.MOBILEPHONE, Headset.CALLSTATUS_IDLE);
        // Going idle removes the notification again.
        await(() -> shadowOf(notifications).size() == 0);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void tunnelCarriesHearingAidData() throws Exception {
        connect();
        // Registration for the tunnel comes before the reads and writes below.
        send(JabraServiceConstants.MSG_REGISTER_RESOUND);
        HeadsetDevice.of(ADDRESS).setSetting(0x1C, 0x01, (byte) 6);
        send(JabraServiceConstants.MSG_RESOUND_READ);
        // Setting (0x1C, 0x01) holding 6 comes back as the one-byte read payload.
        assertArrayEquals(new byte[] {6}, reply(JabraServiceConstants.MSG_RESOUND_READ_REPLY)
                .getData().getByteArray(JabraServiceConstants.KEY_RESOUND_DATA));
        Bundle data = new Bundle();
        data.putByteArray(JabraServiceConstants.KEY_RESOUND_DATA, new byte[] {7, 8, 9});
        send(JabraServiceConstants.MSG_RESOUND_WRITE, 0, data);
        assertEquals(0, reply(JabraServiceConstants.MSG_RESOUND_WRITE_REPLY).arg2);
        // The write frame has 0x01 at index 0, the pair 0x1C, 0x01 at indices 4 and 5, and the
        // payload from index 6.
        byte[] frame = lastFrame();
        assertEquals(0x01, frame[0]);
        assertEquals(0x1C, frame[4]);
        assertEquals(0x01, frame[5]);
        assertArrayEquals(new byte[] {7, 8, 9}, new byte[] {frame[6], frame[7], frame[8]});

        HeadsetDevice.of(ADDRESS).event(0x1C, 0x01, (byte) 4, (byte) 5);
        // A device event on (0x1C, 0x01) reaches the registered client as MSG_RESOUND_DATA, with
        // arg1 MSG_RESOUND_DATA_EVENT and the event bytes as data.
        Message event = reply(JabraServiceConstants.MSG_RESOUND_DATA);
        assertEquals(JabraServiceConstants.MSG_RESOUND_DATA_EVENT, event.arg1);
        assertArrayEquals(new byte[] {4, 5}, event.getData().getByteArray(JabraServiceConstants.KEY_RESOUND_DATA));

        // Transparent data finds no client, and a client not bound to a headset is passed over.
        Message unbound = Message.obtain(null, JabraServiceConstants.MSG_GET_IDENT_VERSION);
        // This Handler does not override handleMessage, so whatever reaches it is dropped.
        unbound.replyTo = new Messenger(new Handler(Looper.getMainLooper()));
        serviceMessenger.send(unbound);
        HeadsetDevice.of(ADDRESS).event(0x1C, 0x02, (byte) 1);
        // The client's own read must still be answered after the event on (0x1C, 0x02) and the
        // unbound request.
        send(JabraServiceConstants.MSG_GET_IDENT_VERSION);
        reply(101);

        // A write the service refuses is answered by a NACK that names the frame.
        byte[] refused = {4, 9, 5, (byte) 0x88, 0x1C, 0x02, 1, 2};
        // Bytes 6 to 10 of the NACK are the first five bytes of the refused frame, up to its 0x1C.
        assertArrayEquals(new byte[] {4, 9, 5, (byte) 0x88, 0x1C},
                Arrays.copyOfRange(GnProtocol.nackFactor(new GnProtocol(refused), (byte) -1).getByte(), 6, 11));
    }
}
