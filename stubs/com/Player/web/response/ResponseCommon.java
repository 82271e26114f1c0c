/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.web.response;

public class ResponseCommon {
    public Header h;

    public ResponseCommon(int code) {
        h = new Header(code);
    }
}
