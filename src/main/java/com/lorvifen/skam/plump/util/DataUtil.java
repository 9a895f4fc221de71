package com.lorvifen.skam.plump.util;

/**
 * Hex helpers for the device frames: a frame is built as a hex string, two digits a byte.
 */
public class DataUtil {

    /**
     * The low byte of value as two upper-case hex digits, so 15 gives "0F".
     */
    public static String toHexString(int value) {
        return String.format("%02X", value & 0xFF);
    }

    /**
     * Reads two hex digits a byte, so "0501" gives {0x05, 0x01}.
     */
    public static byte[] getBytesByString(String hex) {
        byte[] bs = new byte[hex.length() / 2];
        for (int i = 0; i < bs.length; i++) {
            bs[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bs;
    }

    /**
     * Two upper-case hex digits a byte, with no separators.
     */
    public static String byteToHexString(byte[] bs) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bs) {
            sb.append(toHexString(b));
        }
        return sb.toString();
    }
}
