/*
 * Stand-in for the SDK's audio decoder aacDecode (not the vendor's code): see PassThroughDecoder.
 */
package com.audio;

public class aacDecode extends PassThroughDecoder {
}
