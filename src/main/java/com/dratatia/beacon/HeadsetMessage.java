/*
 * Builds one outgoing frame for the headset and turns it into bytes. The constructors fix
 * destination, command and source. They set the payload as given, as absent, or as a single byte
 * wrapped in BytesPayload. toBytes lays out destination, source, a length byte, the command and
 * then the payload bytes. toString prints the command name together with those bytes.
 */
package com.dratatia.beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An outgoing message with a destination, source, command byte and optional payload.
 */
public final class HeadsetMessage {

    private final Destination destination;
    private final byte command;
    private final ByteValue source;

    /**
     * Not final because the public constructors set it after chaining to the private one; null
     * means the frame carries only the command.
     */
    private BytesSupplier payload;

    private HeadsetMessage(final Destination destination, final byte command, final ByteValue source) {
        this.destination = destination;
        this.command = command;
        this.source = source;
    }

    public HeadsetMessage(
            final Destination destination,
            final byte command,
            final BytesSupplier payload,
            final ByteValue source) {
        this(destination, command, source);
        this.payload = payload;
    }

    public HeadsetMessage(
            final Destination destination,
            final Command command,
            final ByteValue source) {
        this(destination, command.getValue(), source);
        payload = null;
    }
    
    public HeadsetMessage(
            final Destination destination,
            final Command command,
            final ByteValue source,
            final byte value) {
        this(destination, command.getValue(), source);
        payload = new BytesPayload(value);
    }

    /**
     * Serializes this message as destination, source, length, command and payload bytes.
     */
    public final byte[] toBytes() {
        int index = 0;
        final List<Byte> data = new ArrayList<Byte>();
        data.add(this.destination.getValue());
        data.add(source.getValue());
        
        if (payload != null) {
            // The length counts the command byte plus the payload, so a 3-byte payload gives 4 and
            // no payload gives 1; above 254 payload bytes the cast to byte wraps.
            data.add((byte) (payload.getBytes().length + 1));
        } else {
            data.add((byte) 1);
        }
        data.add(command);
        if (payload != null) {
            for (byte b : payload.getBytes()) {
                data.add(b);
            }
        }
        // The list is copied in order into a primitive array: destination d, source s, command c
        // and payload {x, y} give {d, s, 3, c, x, y}.
        final byte[] temp = new byte[data.size()];
        for (byte i : data) {
            temp[index++] = i;
        }
        return temp;
    }

    @Override
    public final String toString() {
        // Throws when the command byte is not a Command value.
        return "Message{command=" + Command.fromValue(this.command) + ", destination=" + destination
                + ", content=" + Arrays.toString(this.toBytes()) + "}";
    }

}
