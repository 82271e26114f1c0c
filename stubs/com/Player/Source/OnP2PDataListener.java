/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.Source;

public interface OnP2PDataListener {
    void callBackData(long length, int arg1, long arg2, int arg3);

    void callBackDataEx(long length, int type, byte[] data, int size);
}
