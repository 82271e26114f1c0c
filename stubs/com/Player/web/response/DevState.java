/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.web.response;

public class DevState {
    public String dev_id;
    /** 1 online, 0 offline. */
    public int state;

    public DevState(String devId, int state) {
        this.dev_id = devId;
        this.state = state;
    }
}
