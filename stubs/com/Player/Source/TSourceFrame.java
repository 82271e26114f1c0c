/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.Source;

/**
 * One audio frame from the device.
 */
public class TSourceFrame {
    public int iFrameFlag;
    public int iPTS;
    public int iAudioSampleRate;
    public int EncodeType;
    public int iLen;
    public byte[] iData;
}
