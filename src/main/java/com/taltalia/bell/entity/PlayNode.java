/*
 * Wraps a player-library TFileListNode along with fields the node does not hold. ChangeData builds
 * one from a server DevItemInfo. The type checks compare the node's iNodeType with the constants
 * below. A node can hold child nodes in a list.
 */
package com.taltalia.bell.entity;

import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's copy of one server node: a device (parent 0) or one of its channels. umid is the
 * device's P2P id, shared by the device node and its channels.
 */
public class PlayNode implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Node types: a folder, a device (DVR) holding channels, a camera channel. */
    private static final int TYPE_DIRECTORY = 0;
    private static final int TYPE_DVR = 1;
    private static final int TYPE_CAMERA = 2;

    public TFileListNode node;
    public String umid;
    public String dev_user;
    public String connecParams;
    public int dev_ch_num;
    private String name;
    private List<PlayNode> childnodelist = new ArrayList<>();

    /**
     * Copies the item's ids, type, connection mode, vendor, kind, device id and name into a new
     * TFileListNode. The name, umid, user, connection parameters and channel count are copied onto
     * the wrapper itself.
     */
    public static PlayNode ChangeData(DevItemInfo item) {
        PlayNode playNode = new PlayNode();
        TFileListNode node = new TFileListNode();
        node.dwNodeId = item.node_id;
        node.dwParentNodeId = item.parent_node_id;
        node.iNodeType = item.node_type;
        node.iConnMode = item.conn_mode;
        node.usVendorId = item.vendor_id;
        node.ucNodeKind = item.node_kind;
        node.id_type = item.id_type;
        node.sDevId = item.dev_id;
        node.sNodeName = item.node_name;
        playNode.node = node;
        // The name is kept both here and in node.sNodeName. getName reads only this field, so
        // renaming must go through setName to keep the two the same.
        playNode.name = item.node_name;
        playNode.umid = item.umid;
        playNode.dev_user = item.dev_user;
        playNode.connecParams = item.conn_params;
        playNode.dev_ch_num = item.dev_ch_num;
        return playNode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // With no node attached, only the local name changes. The type checks then return false,
        // and getDeviceId returns null.
        if (node != null) {
            node.sNodeName = name;
        }
    }

    public String getDeviceId() {
        return node == null ? null : node.sDevId;
    }

    public void setDeviceId(String deviceId) {
        if (node != null) {
            node.sDevId = deviceId;
        }
    }

    public boolean isCamera() {
        return node != null && node.iNodeType == TYPE_CAMERA;
    }

    public boolean IsDirectory() {
        return node != null && node.iNodeType == TYPE_DIRECTORY;
    }

    public boolean IsDvr() {
        return node != null && node.iNodeType == TYPE_DVR;
    }

    /**
     * Returns the live list itself, so callers add child nodes to it directly. It is never null,
     * since it starts empty.
     */
    public List<PlayNode> getChildnodelist() {
        return childnodelist;
    }
}
