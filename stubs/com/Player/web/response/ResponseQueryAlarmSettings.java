/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.web.response;

public class ResponseQueryAlarmSettings {
    public Header h;
    public Body b;

    public static class Body {
        public DevAlarmSetting[] devs;
    }

    public static class DevAlarmSetting {
        public String dev_id;
        public int[] alarm_events;
    }

    public ResponseQueryAlarmSettings(int code, String devId, int[] events) {
        h = new Header(code);
        b = new Body();
        DevAlarmSetting setting = new DevAlarmSetting();
        setting.dev_id = devId;
        setting.alarm_events = events;
        // null: the device is not listed
        b.devs = events == null ? new DevAlarmSetting[0] : new DevAlarmSetting[]{setting};
    }
}
