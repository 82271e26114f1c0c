/*
 * Stand-in for the SDK's audio decoder amrwbdec (not the vendor's code): see PassThroughDecoder.
 */
package com.audio;

public class amrwbdec extends PassThroughDecoder {
}
