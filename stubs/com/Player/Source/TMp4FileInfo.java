/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.Source;

public class TMp4FileInfo {
    /** Length in milliseconds. */
    public int totaltime;
}
