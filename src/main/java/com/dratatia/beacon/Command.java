/*
 * Pairs each command with a byte value. fromValue finds a constant by that byte with a linear scan
 * over values().
 */
package com.dratatia.beacon;

public enum Command {
    
    /**
     * -1 has the same bit pattern as 0xFF, so fromValue((byte) 0xFF) returns this constant.
     */
    APP_SPECIFIC_INVALID_COMMAND((byte) -1),

    CONFIRM_COMMAND((byte) 0XFE),

    CONFIRMED((byte) 0XFD),

    EXPIRED((byte) 0XFC),

    PROGRAM_NAME_COMPLETE((byte) 0xFB),

    MCU_S_PB((byte) 0X01),

    MCU_S_VU((byte) 0X02),

    MCU_S_VD((byte) 0X03),

    MCU_GET_BEACON((byte) 0X0F),

    HI_VOLUMEUP((byte) 0X22),

    HI_STREAMER((byte) 0X55),

    HI_HOME((byte) 0X44),

    HI_PROGRAM((byte) 0X11),

    HI_MUTE((byte) 0X38),

    HI_VOLUMEF2((byte) 0X34),

    /**
     * 0x85 is 133, which is above the byte range, so the cast stores -123.
     */
    GET_PAIRING_INFORMATION((byte) 0x85);

    private final byte value;

    private Command(byte value) {
        this.value = value;
    }

    /**
     * Returns the first constant with the value. An unknown byte throws, and so does
     * HeadsetMessage.toString for such a command byte.
     */
    public static Command fromValue(byte savedValue) {
        for (Command c : values()) {
            if (c.value == savedValue) {
                return c;
            }
        }
        throw new IllegalArgumentException("Unknown command value " + savedValue);
    }

    public final byte getValue() {
        return value;
    }

}
