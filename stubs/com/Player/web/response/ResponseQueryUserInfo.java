/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.web.response;

public class ResponseQueryUserInfo {
    public Header h;

    public ResponseQueryUserInfo(int code) {
        h = new Header(code);
    }
}
