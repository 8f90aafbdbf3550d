/*
 * Turns a string into lowercase hexadecimal text of its bytes, through one shared instance that is
 * created on first request.
 */
package com.obvavex.util;

public class HexEncoder {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private static HexEncoder instance = null;

    private HexEncoder() {}

    public static HexEncoder getInstance() {
        if (instance == null) {
            instance = new HexEncoder();
        }
        return instance;
    }

    private String bytesToHex(byte[] bytes) {
        char[] hexArray = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking keeps negative bytes from sign-extending. For example, byte 0xA3 gives
            // indexes 10 and 3, so "a3".
            hexArray[i * 2] = HEX_DIGITS[(bytes[i] & 0xf0) >>> 4];
            hexArray[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0xf];
        }
        return new String(hexArray);
    }

    public String encodeToHex(String plainText) {
        // Uses the platform default charset, so the output for non-ASCII text depends on it.
        return bytesToHex(plainText.getBytes());
    }
}
