/*
 * Stand-in for the SDK's AAC decoder (not the vendor's code): a pass-through.
 */
package com.audio;

public class AacDecode {

    /** Copies the frame into out; returns the bytes written. */
    public static int DecodeData(byte[] in, byte[] out) {
        int n = Math.min(in.length, out.length);
        System.arraycopy(in, 0, out, 0, n);
        return n;
    }

    public static void Releases() {
    }
}
