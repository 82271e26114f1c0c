/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseDevList {
    public Header h;
    public Body b;

    public static class Body {
        public List<DevItemInfo> nodes;
    }

    public ResponseDevList(int code, List<DevItemInfo> nodes) {
        h = new Header(code);
        b = new Body();
        b.nodes = nodes;
    }
}
