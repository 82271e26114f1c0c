/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.web.request;

/**
 * The device an alarm setting applies to.
 */
public class P2pConnectInfo {
    public String umid;
    public String user;
    public String passwd;
    public String dev_name;
    public String dev_id;
    public int channel;
}
