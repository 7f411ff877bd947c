/*
 * Stand-in for the headset device (not the product's code), written from the frames that
 * GnProtocol and JabraService build and parse: to, from, seq, (attr<<6)|len, cmd, sub, data.
 * It ACKs each write, answers each read from its own settings (NACK for a setting it does not
 * have), keeps every frame it receives, and sends events when asked.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * Frames are cut from the stream on a daemon reader thread and handled under the instance lock,
 * which also guards settings, received and send, so tests can change settings or fire events
 * mid-link. Any stream error ends the reader quietly, and send throws while no link is attached.
 */
public class HeadsetDevice {

    private static final int EVENT = 0;
    private static final int READ = 1;
    private static final int WRITE = 2;
    private static final int RESPONSE = 3;
    private static final int ADDR_HEADSET = 4;
    private static final int ADDR_MOBILE = 9;

    private static final Map<String, HeadsetDevice> devices = new HashMap<>();
    private static Object application;

    /** Read data of each setting the device has, keyed by cmd << 8 | sub. */
    private final Map<Integer, byte[]> settings = new HashMap<>();
    private final List<byte[]> received = new ArrayList<>();
    private OutputStream toPhone;
    private Thread reader;
    private byte sequence;
    /** Answers the hearing-aid tunnel (cmd 0x1C sub 0x01) behind this device; null: ACK only. */
    public volatile Tunnel tunnel;

    /** What sits behind the tunnel: the frames it sends back for the bytes the phone wrote. */
    public interface Tunnel {
        List<byte[]> answer(byte[] data);
    }

    private HeadsetDevice() {
        byte[] version = "1.8.0".getBytes(StandardCharsets.US_ASCII);
        byte[] ident = new byte[version.length + 1];
        ident[0] = (byte) version.length;
        System.arraycopy(version, 0, ident, 1, version.length);
        settings.put(key(2, 3), ident);
        settings.put(key(2, 17), new byte[] {0x34, 0x12});
        settings.put(key(18, 2), new byte[] {1, 80});
        settings.put(key(19, 56), new byte[] {0, 1, 2, 1, 0});
        settings.put(key(19, 1), new byte[] {1});
        settings.put(key(19, 30), new byte[] {0});
        settings.put(key(19, 58), new byte[] {1});
        settings.put(key(19, 59), new byte[] {0});
        settings.put(key(19, 60), new byte[] {0});
    }

    /** The device behind an address, made on first use; each test (a new application) gets new ones. */
    public static synchronized HeadsetDevice of(String address) {
        if (application != RuntimeEnvironment.getApplication()) {
            for (HeadsetDevice device : devices.values()) {
                device.detach();
            }
            devices.clear();
            application = RuntimeEnvironment.getApplication();
        }
        return devices.computeIfAbsent(address, a -> new HeadsetDevice());
    }

    private static int key(int cmd, int sub) {
        return (cmd & 0xFF) << 8 | (sub & 0xFF);
    }

    /** The read data of a setting, or null where the device does not have it. */
    public synchronized byte[] setting(int cmd, int sub) {
        return settings.get(key(cmd, sub));
    }

    public synchronized void setSetting(int cmd, int sub, byte... data) {
        settings.put(key(cmd, sub), data);
    }

    public synchronized void removeSetting(int cmd, int sub) {
        settings.remove(key(cmd, sub));
    }

    /** Every frame the phone sent, in order. */
    public synchronized List<byte[]> received() {
        return new ArrayList<>(received);
    }

    public synchronized boolean isConnected() {
        return toPhone != null;
    }

    synchronized void attach(InputStream fromPhone, OutputStream toPhone) {
        detach();
        this.toPhone = toPhone;
        reader = new Thread(() -> read(fromPhone), "HeadsetDevice");
        reader.setDaemon(true);
        reader.start();
    }

    private synchronized void detach() {
        toPhone = null;
        if (reader != null) {
            reader.interrupt();
            reader = null;
        }
    }

    private void read(InputStream fromPhone) {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        try {
            int count;
            while ((count = fromPhone.read(buffer)) > 0) {
                pending.write(buffer, 0, count);
                byte[] bytes = pending.toByteArray();
                int start = 0;
                // Byte 3's low six bits give the whole frame length, and a stated length under six
                // is taken as six; e.g. byte 3 = 0x88 is a WRITE frame of 8 bytes, cut only once 8
                // bytes are pending.
                while (bytes.length - start >= 6 && bytes.length - start >= (bytes[start + 3] & 0x3F)) {
                    int length = Math.max(6, bytes[start + 3] & 0x3F);
                    byte[] frame = new byte[length];
                    System.arraycopy(bytes, start, frame, 0, length);
                    start += length;
                    handle(frame);
                }
                pending.reset();
                pending.write(bytes, start, bytes.length - start);
            }
        } catch (IOException e) {
            // The phone closed the link.
        }
    }

    private synchronized void handle(byte[] frame) throws IOException {
        received.add(frame);
        int attr = (frame[3] & 0xC0) >> 6;
        int cmd = frame[4];
        int sub = frame[5];
        byte[] data = new byte[frame.length - 6];
        System.arraycopy(frame, 6, data, 0, data.length);
        // Only READ and WRITE frames get an answer; EVENT and RESPONSE frames from the phone are
        // only recorded.
        if (attr == READ) {
            byte[] value = settings.get(key(cmd, sub));
            send(value == null ? nack(frame) : reply(frame, cmd, sub, value));
        } else if (attr == WRITE) {
            if (cmd == 0x1C && sub == 0x01) {
                send(ack(frame));
                Tunnel behind = tunnel;
                if (behind != null) {
                    for (byte[] answer : behind.answer(data)) {
                        event(0x1C, 0x01, answer);
                    }
                }
            } else if (cmd == 19) {
                byte[] value = settings.get(key(cmd, sub));
                if (value == null) {
                    send(nack(frame));
                    return;
                }
                write(cmd, sub, value, data);
                send(ack(frame));
            } else {
                send(ack(frame));
            }
        }
    }

    /** Stores a written setting in the layout its read answers with. */
    private void write(int cmd, int sub, byte[] value, byte[] data) {
        if (sub == 56) { // sound mode: count of params, then the params, after min, center, max
            byte[] mode = new byte[4 + data[0]];
            System.arraycopy(value, 0, mode, 0, 3);
            System.arraycopy(data, 0, mode, 3, 1 + data[0]);
            settings.put(key(cmd, sub), mode);
        } else if (sub == 59) { // motion sensor: the mask selects which bits take the new values
            value[0] = (byte) (value[0] & ~data[0] | data[1] & data[0]);
        } else {
            value[0] = data[0];
        }
    }

    private static byte[] frame(int to, int from, int seq, int attr, int cmd, int sub, byte[] data) {
        byte[] frame = new byte[6 + data.length];
        frame[0] = (byte) to;
        frame[1] = (byte) from;
        frame[2] = (byte) seq;
        frame[3] = (byte) (attr << 6 | frame.length);
        frame[4] = (byte) cmd;
        frame[5] = (byte) sub;
        System.arraycopy(data, 0, frame, 6, data.length);
        return frame;
    }

    private static byte[] reply(byte[] request, int cmd, int sub, byte[] data) {
        return frame(request[1], request[0], request[2], RESPONSE, cmd, sub, data);
    }

    /**
     * An ACK uses cmd 0xFF with sub set to the request's destination and echoes request bytes 1 to
     * 4; a NACK uses cmd 0xFE, sub 0xFF and echoes bytes 0 to 4.
     */
    private static byte[] ack(byte[] request) {
        return reply(request, 0xFF, request[0], new byte[] {request[1], request[2], request[3], request[4]});
    }

    private static byte[] nack(byte[] request) {
        return reply(request, 0xFE, -1, new byte[] {request[0], request[1], request[2], request[3], request[4]});
    }

    private synchronized void send(byte[] frame) throws IOException {
        if (toPhone == null) {
            throw new IOException("no link");
        }
        toPhone.write(frame);
        toPhone.flush();
    }

    /** Sends an event frame from the headset to the phone. */
    public synchronized void event(int cmd, int sub, byte... data) throws IOException {
        send(frame(ADDR_MOBILE, ADDR_HEADSET, sequence++, EVENT, cmd, sub, data));
    }

    /** Call status of a phone (3 the local one, else the remote one); status bit 4: waiting. */
    public void callStatus(int phone, int status) throws IOException {
        event(5, 13, (byte) phone, (byte) status);
    }

    public void callerId(int phone, String number) throws IOException {
        byte[] digits = number.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[digits.length + 1];
        data[0] = (byte) phone;
        System.arraycopy(digits, 0, data, 1, digits.length);
        event(5, 16, data);
    }

    public void button(int button, int kind) throws IOException {
        event(26, 2, (byte) button, (byte) kind);
    }
}
