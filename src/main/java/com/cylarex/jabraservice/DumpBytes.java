/*
 * Formats the first length bytes of an array as uppercase hex pairs, each followed by a space,
 * using a 16-entry digit table built once at class load.
 */
package com.cylarex.jabraservice;

public class DumpBytes {
    /**
     * Index n holds the ASCII hex digit for a nibble of value n.
     */
    private static final byte[] HEX_CHAR;

    static {
    	byte[] hexChars = new byte[16];
        hexChars[0] = (byte)'0';
        hexChars[1] = (byte)'1';
        hexChars[2] = (byte)'2';
        hexChars[3] = (byte)'3';
        hexChars[4] = (byte)'4';
        hexChars[5] = (byte)'5';
        hexChars[6] = (byte)'6';
        hexChars[7] = (byte)'7';
        hexChars[8] = (byte)'8';
        hexChars[9] = (byte)'9';
        hexChars[10] = (byte)'A';
        hexChars[11] = (byte)'B';
        hexChars[12] = (byte)'C';
        hexChars[13] = (byte)'D';
        hexChars[14] = (byte)'E';
        hexChars[15] = (byte)'F';
        HEX_CHAR = hexChars;
    }

    /**
     * For example, length 2 over {0x1F, (byte)0xA0} yields "1F A0 " with a trailing space; null
     * bytes or length 0 give an empty string.
     */
    public static final String dump(int length, byte[] bytes) {
        String str = "";
        if (bytes == null)
            return str;
        StringBuffer sb = new StringBuffer();
        for (int i = 0;i < length; i++) {
            // Masking with 240 before shifting drops sign extension: byte 0xA0 promotes to -96,
            // masks to 160 and shifts to 10, which selects 'A'.
            sb.append((char)HEX_CHAR[((240 & bytes[i]) >> 4)]);
            sb.append((char)HEX_CHAR[(0xF & bytes[i])]);
            sb.append(" ");
        }
        str = sb.toString();
        return str;
    }
}
