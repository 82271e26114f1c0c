/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.web.response;

/**
 * One node of the account's device tree: a device (parent 0) or one of its channels.
 */
public class DevItemInfo {
    public int node_id;
    public int parent_node_id;
    public int node_type;
    public int node_kind;
    public int id_type;
    public int conn_mode;
    public int vendor_id;
    public String node_name;
    /** The node's own id: the device's GID, or GID and channel for a channel. */
    public String dev_id;
    /** The device's GID, the same on the device and its channels. */
    public String umid;
    public String dev_user;
    public int dev_ch_num;
    public int dev_ch_no;
    /** The device's connection parameters, which com.Player.Source.TDevNodeInfor reads. */
    public String conn_params;
}
