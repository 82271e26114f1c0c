/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.web.response;

public class ResponseQueryAlarm {
    public Header h;
    public Body b;

    public static class Body {
        public AlarmInfo[] alarms;
    }

    public ResponseQueryAlarm(int code, AlarmInfo[] alarms) {
        h = new Header(code);
        b = new Body();
        b.alarms = alarms;
    }
}
