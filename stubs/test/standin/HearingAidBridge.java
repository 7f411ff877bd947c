/*
 * Stand-in for the hearing-aid bridge behind the headset's tunnel (not the product's code),
 * written from the app's own layouts: HeadsetMessage (destination, sequence, length, command, payload),
 * PairingReply (byte 3 = 0x85, addresses at 14-17 and 28-31) and Beacon (32 bytes). It keeps a
 * program, volume and mute per side, changes them with the HI_ commands it receives, and answers
 * with beacons.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * The state is public, so tests can set or check it directly; answer returns nothing for data
 * shorter than four bytes or for commands it does not know.
 */
public class HearingAidBridge implements HeadsetDevice.Tunnel {

    private static final int SPU = 3;
    private static final int MCU = 2;
    private static final int HI = 4;
    private static final byte PAIRING = (byte) 0x85;
    private static final byte GET_BEACON = 0x0F;
    private static final byte PROGRAM = 0x11;
    private static final byte VOLUME_UP = 0x22;
    private static final byte VOLUME_F2 = 0x34;
    private static final byte MUTE = 0x38;

    /** Per side (0 left, 1 right): paired, out of reach, program, volume, secondary volume, muted. */
    public final boolean[] paired = {true, true};
    public final boolean[] silent = {false, false};
    public final byte[] program = {0, 0};
    public final byte[] volume = {0, 0};
    public final byte[] secondary = {0, 0};
    public final boolean[] muted = {false, false};

    @Override
    public synchronized List<byte[]> answer(byte[] data) {
        List<byte[]> answers = new ArrayList<>();
        if (data.length < 4) {
            return answers;
        }
        int destination = data[0];
        byte command = data[3];
        if (destination == SPU && command == PAIRING) {
            answers.add(pairingReply());
        } else if (destination == MCU && command == GET_BEACON) {
            addBeacons(answers);
        } else if (destination == HI && data.length > 4) {
            // The last data byte is a side mask: bit 1 is left and bit 2 is right, so 3 changes
            // both sides.
            int side = data[data.length - 1];
            for (int i = 0; i < 2; i++) {
                if ((side & (i + 1)) == 0) {
                    continue;
                }
                if (command == PROGRAM) {
                    program[i] = data[5];
                } else if (command == VOLUME_UP) {
                    volume[i] = data[5];
                } else if (command == VOLUME_F2) {
                    volume[i] = data[5];
                    secondary[i] = data[7];
                } else if (command == MUTE) {
                    muted[i] = data[5] != 0;
                }
            }
            addBeacons(answers);
        }
        return answers;
    }

    private byte[] pairingReply() {
        byte[] reply = new byte[32];
        reply[0] = SPU;
        reply[3] = PAIRING;
        if (paired[0]) {
            reply[14] = 10;
            reply[17] = 1;
        }
        if (paired[1]) {
            reply[28] = 10;
            reply[31] = 2;
        }
        return reply;
    }

    private void addBeacons(List<byte[]> answers) {
        for (int i = 0; i < 2; i++) {
            if (paired[i] && !silent[i]) {
                answers.add(beacon(i));
            }
        }
    }

    /** A PALPATINE3 ear in normal mode, ready, programs 1 to 4, volume -8 to 4. */
    private byte[] beacon(int i) {
        byte[] beacon = new byte[32];
        beacon[0] = -2;
        beacon[1] = (byte) (paired[0] && paired[1] ? 3 : paired[1] ? 2 : 1);
        beacon[2] = (byte) (i + 1);
        beacon[6] = program[i];
        beacon[7] = 3;
        beacon[8] = 4;
        beacon[9] = -8;
        beacon[10] = volume[i];
        beacon[11] = (byte) (0x28 | (muted[i] ? 0x80 : 0));
        beacon[19] = 1;
        beacon[30] = secondary[i];
        return beacon;
    }
}
