/*
 * Holds one shared converter from text to bytes.
 */
package com.taltalia.bell.utils;

import java.nio.charset.StandardCharsets;

/**
 * Text to the bytes that device packets carry (UTF-8, no terminator).
 */
public class StringByteUtil {

    private static StringByteUtil instance = new StringByteUtil();

    public static StringByteUtil getInstance() {
        return instance;
    }

    public byte[] toBytes(String text) {
        // Null gives a zero-length array; "é" gives 2 bytes, so the byte length can exceed the
        // character count.
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
