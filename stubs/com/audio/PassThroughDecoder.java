/*
 * Stand-in for the SDK's audio decoders (not the vendor's code): each one passes the frame's
 * bytes to the output as they are.
 */
package com.audio;

import java.nio.ByteBuffer;

public abstract class PassThroughDecoder {

    /** Returns the number of bytes written to out. */
    public int DecodeOneFrame(ByteBuffer in, ByteBuffer out) {
        int n = Math.min(in.remaining(), out.remaining());
        byte[] buf = new byte[n];
        in.get(buf);
        out.put(buf);
        return n;
    }

    public void Cleanup() {
    }
}
