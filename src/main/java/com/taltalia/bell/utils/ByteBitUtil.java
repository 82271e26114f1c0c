/*
 * Splits a byte into single bits and reverses byte order.
 */
package com.taltalia.bell.utils;

/**
 * Bit and byte-order helpers for the device protocol.
 */
public class ByteBitUtil {

    private static ByteBitUtil instance = new ByteBitUtil();

    public static ByteBitUtil getInstance() {
        return instance;
    }

    /**
     * Index j holds bit j (0 or 1).
     */
    public static byte[] toBitArray(byte b) {
        byte[] bits = new byte[8];
        for (int j = 0; j < 8; j++) {
            // For 0x05 the result is [1,0,1,0,0,0,0,0]. toBits reverses this to [0,0,0,0,0,1,0,1].
            bits[j] = (byte) ((b >> j) & 1);
        }
        return bits;
    }

    /**
     * The bits as written, most significant first: index 0 holds bit 7.
     */
    public byte[] toBits(byte b) {
        return reorder(toBitArray(b), 8);
    }

    /**
     * The first len entries in reverse order.
     */
    public byte[] reorder(byte[] data, int len) {
        // len must not exceed data.length, or an ArrayIndexOutOfBoundsException is thrown.
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = data[len - 1 - i];
        }
        return out;
    }

    /**
     * Big-endian, most significant byte first.
     */
    public byte[] intToBytes(int value) {
        // For 0x01020304 the result is {1,2,3,4}. encodeBytes of that array with length 4 gives
        // {4,3,2,1}.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * To the device's byte order, least significant byte first.
     */
    public byte[] encodeBytes(byte[] data, int len) {
        return reorder(data, len);
    }
}
