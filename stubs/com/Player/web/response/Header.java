/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.web.response;

/**
 * A reply's header: e is the status code, 200 on success.
 */
public class Header {
    public int e;

    public Header(int e) {
        this.e = e;
    }
}
