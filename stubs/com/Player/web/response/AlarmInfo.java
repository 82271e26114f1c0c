/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.web.response;

/**
 * One alarm record kept by the server.
 */
public class AlarmInfo {
    public int alarm_event;
    public String alarm_id;
    public String alarm_info;
    public int alarm_state;
    public String alarm_time;
    public String dev_id;

    @Override
    public String toString() {
        return "AlarmInfo{" + alarm_id + " event " + alarm_event + " dev " + dev_id + " at " + alarm_time + "}";
    }
}
