/*
 * Stand-in for the SDK's audio decoder adpcmdec (not the vendor's code): see PassThroughDecoder.
 */
package com.audio;

public class adpcmdec extends PassThroughDecoder {
}
