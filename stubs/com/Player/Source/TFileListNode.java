/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * A server node's identity and kind.
 */
public class TFileListNode implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwNodeId;
    public int dwParentNodeId;
    public int iConnMode;
    public int ucNodeKind;
    public int id_type;
    public int iNodeType;
    public int usVendorId;
    public String sDevId;
    public String sNodeName;
}
