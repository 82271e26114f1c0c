/*
 * Stand-in for the SDK's audio decoder junjiadpcmdec (not the vendor's code): see PassThroughDecoder.
 */
package com.audio;

public class junjiadpcmdec extends PassThroughDecoder {
}
