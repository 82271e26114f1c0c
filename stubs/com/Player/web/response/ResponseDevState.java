/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseDevState {
    public Header h;
    public Body b;

    public static class Body {
        public List<DevState> devs;
    }

    public ResponseDevState(int code, List<DevState> devs) {
        h = new Header(code);
        b = new Body();
        b.devs = devs;
    }
}
