/*
 * Stand-in for the SDK's AAC encoder (not the vendor's code): a pass-through.
 */
package com.audio;

public class AacEncode {

    public static void Init(int sampleRate, int channels, int bits) {
    }

    public static byte[] Encode(byte[] pcm) {
        return pcm == null ? null : pcm.clone();
    }

    public static void Releases() {
    }
}
