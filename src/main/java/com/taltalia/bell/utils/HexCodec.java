/*
 * Turns bytes into lowercase hexadecimal text and back, two characters for each byte.
 */
package com.taltalia.bell.utils;

/**
 * Bytes to and from hexadecimal text. encode(null) gives "0", which readers take as nothing stored.
 */
public class HexCodec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(byte[] data) {
        if (data == null) {
            return "0";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking matters for negative bytes: for -1, b >> 4 sign-extends to -1, and & 0x0f
            // turns it into 15, giving "ff"; without the mask the array index would be negative.
            sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * @throws IllegalArgumentException for an odd length or a character that is not a hex digit
     */
    public static byte[] decode(String hex) {
        // hex must not be null; an odd length such as "abc" is rejected before anything is
        // allocated.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex.length());
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts both upper and lower case and returns -1 for a character
            // such as 'g'.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            // For "7f": 7 << 4 | 15 = 127.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
