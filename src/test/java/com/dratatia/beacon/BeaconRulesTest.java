/*
 * Tests the byte decoding of hearing-aid beacons and pairing replies, the filter that drops
 * invalid beacons and marks repeats per side, and the confirms that match a beacon or a
 * controller. Every beacon comes from one helper that writes a few fixed positions into 32 zeroed
 * bytes, so every other field reads as zero.
 */
package com.dratatia.beacon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dratatia.btb.BtbController;
import com.dratatia.btb.ConfirmResult;
import com.dratatia.btb.HearingAidEar;
import com.dratatia.btb.HearingAidModel;
import com.dratatia.btb.HearingAidSide;
import com.dratatia.btb.Pairing;
import com.dratatia.hearingaid.confirm.ConfirmTracker;
import com.dratatia.hearingaid.confirm.FlagConfirm;
import com.dratatia.hearingaid.confirm.VolumeConfirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeaconRulesTest {

    /**
     * Writes only bytes 0 and 1 (fixed at -2 and 3), the side at 2, the program at 6, the volume
     * at 10 and the status at 11; the rest stay 0.
     */
    private static byte[] beacon(int side, int program, int volume, int status) {
        byte[] bytes = new byte[32];
        bytes[0] = -2;
        bytes[1] = 3;
        bytes[2] = (byte) side;
        bytes[6] = (byte) program;
        bytes[10] = (byte) volume;
        bytes[11] = (byte) status;
        return bytes;
    }

    @Test
    public void beaconAndPairingReplyDecodeTheirBytes() {
        // Status 0x80 | 0x20 | 0x08 | 0x02 is 0xAA; volume -3 is stored as 0xFD and must read back
        // as -3, so the volume byte is read signed.
        Beacon beacon = new Beacon(beacon(2, 1, -3, 0x80 | 0x20 | 0x08 | 0x02));
        assertEquals(HearingAidSide.RIGHT, beacon.getSide());
        assertEquals(Pairing.BOTH, beacon.getPairingInformation());
        assertEquals(-3, beacon.getPrimaryVolume());
        assertTrue(beacon.isMuted());
        assertEquals(HearingAidModel.PALPATINE3, beacon.getDeviceType());
        assertTrue(beacon.isSasMode());
        assertEquals(1, beacon.getStatusBits());
        // Side byte 2 decodes as RIGHT and side byte 0 as LEFT.
        assertEquals(HearingAidSide.LEFT, new Beacon(beacon(0, 0, 0, 0)).getSide());
        // Mode 00 allows programs 0 to 3 only.
        assertTrue(new Beacon(beacon(1, 4, 0, 0)).isInvalid());
        assertFalse(new Beacon(beacon(1, 3, 0, 0)).isInvalid());
        // Equal beacons, here apart in the last command only, hash alike.
        byte[] other = beacon(2, 1, -3, 0x80 | 0x20 | 0x08 | 0x02);
        other[12] = 5;
        assertEquals(beacon, new Beacon(other));
        assertEquals(beacon.hashCode(), new Beacon(other).hashCode());
        // A value byte goes out as the payload after the command.
        assertArrayEquals(new byte[] {Destination.MCU.getValue(), -2, 2, Command.MCU_GET_BEACON.getValue(), 0},
                new HeadsetMessage(Destination.MCU, Command.MCU_GET_BEACON, () -> (byte) -2, (byte) 0).toBytes());

        byte[] reply = new byte[32];
        // The same array is changed step by step, so each check adds to the bytes set before it:
        // byte 3 alone gives NONE, adding byte 31 gives RIGHT, and adding byte 14 gives BOTH.
        reply[3] = (byte) 0x85;
        assertEquals(Pairing.NONE, new PairingReply(reply).getPairingInformation());
        reply[31] = (byte) 0x80;
        assertEquals(Pairing.RIGHT, new PairingReply(reply).getPairingInformation());
        reply[14] = 1;
        assertEquals(Pairing.BOTH, new PairingReply(reply).getPairingInformation());
    }

    @Test
    public void filterDropsInvalidBeaconsAndMarksRepeats() {
        BeaconFilter filter = new BeaconFilter();
        // Program 5 is invalid, so the filter returns null.
        assertNull(filter.filterBeacon(new Beacon(beacon(1, 5, 0, 0))));
        Beacon first = new Beacon(beacon(1, 1, 0, 0x28));
        // The filter hands back the same object and marks it valid.
        assertSame(first, filter.filterBeacon(first));
        assertTrue(first.isValid());
        Beacon repeat = new Beacon(beacon(1, 1, 0, 0x28));
        assertSame(repeat, filter.filterBeacon(repeat));
        // An identical beacon from the same side still comes back, but it is marked not valid.
        assertFalse(repeat.isValid());
        Beacon changed = new Beacon(beacon(1, 1, 2, 0x28));
        // A volume change from 0 to 2 makes the beacon valid again.
        assertTrue(filter.filterBeacon(changed).isValid());
        // Each side keeps its own last beacon.
        assertTrue(filter.filterBeacon(new Beacon(beacon(2, 1, 0, 0x28))).isValid());
    }

    @Test
    public void confirmsMatchTheirSideAndValuesOnly() {
        HearingAidEar left = new HearingAidEar(RuntimeEnvironment.getApplication(), HearingAidSide.LEFT, -8, 4, true);
        // With Byte.MIN_VALUE as the second value, the confirm holds on the volume alone; with 1
        // below, the same beacon, whose other bytes are 0, does not confirm it.
        VolumeConfirm confirm = new VolumeConfirm(left, (byte) 2, Byte.MIN_VALUE);
        // A beacon with side byte 1 counts for this left ear; side byte 2 or volume 1 does not.
        assertTrue(confirm.isConfirmedBy(new Beacon(beacon(1, 0, 2, 0x28))));
        assertFalse(confirm.isConfirmedBy(new Beacon(beacon(2, 0, 2, 0x28))));
        assertFalse(confirm.isConfirmedBy(new Beacon(beacon(1, 0, 1, 0x28))));
        VolumeConfirm both = new VolumeConfirm(left, (byte) 2, (byte) 1);
        assertFalse(both.isConfirmedBy(new Beacon(beacon(1, 0, 2, 0x28))));

        // A confirm keeps the beacon that met it and replays it through the controller.
        HearingAidEar right = new HearingAidEar(RuntimeEnvironment.getApplication(), HearingAidSide.RIGHT, -8, 4, true);
        BtbController controller = new BtbController(RuntimeEnvironment.getApplication(), Pairing.NONE, left, right);
        // The controller and both ears point at each other before any confirm goes through the
        // controller.
        left.setController(controller);
        right.setController(controller);
        FlagConfirm mute = new FlagConfirm(left, true);
        // Adding 0x80 to the status lets the mute flag confirm.
        assertTrue(mute.isConfirmedBy(new Beacon(beacon(1, 0, 2, 0x80 | 0x28))));
        // Confirming against the controller replays the stored beacon and yields a confirmed
        // result.
        assertTrue(mute.isConfirmedBy(controller).isConfirmed());

        ConfirmTracker tracker = new ConfirmTracker();
        tracker.setVolumeConfirm(confirm);
        ConfirmResult fresh = new ConfirmResult();
        // With a null first argument, the result is not expired and the volume confirm stays
        // pending.
        tracker.applyUndos(null, fresh);
        assertFalse(fresh.hasExpired());
        assertTrue(tracker.hasPending());
    }
}
