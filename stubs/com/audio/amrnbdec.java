/*
 * Stand-in for the SDK's audio decoder amrnbdec (not the vendor's code): see PassThroughDecoder.
 */
package com.audio;

public class amrnbdec extends PassThroughDecoder {
}
