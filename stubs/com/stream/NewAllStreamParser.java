/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls; the devices it
 * reaches are com.Player.sim.SimDevice.
 */
package com.stream;

import com.Player.sim.SimDevice;

/**
 * One camera connection at a time, made by RTS_CreateCamera* and Camera_Connect; CallCustomFunc
 * sends a command over it.
 */
public class NewAllStreamParser {
    public static boolean in_usLocalDevUdp;
    private String gid;
    private String user;
    private String password;
    private long handle;
    private boolean onLan;
    private SimDevice connected;

    public static void SetVendorClientFlag(String flag, String vendor) {
    }

    public synchronized long RTS_CreateCameraOfCloud(int vendorId, String id, String user, String pwd, int stream, int mode) {
        return create(id, user, pwd);
    }

    public synchronized long RTS_CreateCameraOfAddr(int vendorId, String host, int port, String user, String pwd, int stream, int mode) {
        for (SimDevice d : SimDevice.onLan()) {
            if (d.ip.equals(host) && d.port == port) {
                long h = create(d.gid, user, pwd);
                onLan = true;
                return h;
            }
        }
        return 0;
    }

    private long create(String id, String user, String pwd) {
        if (id == null || id.isEmpty()) {
            return 0;
        }
        gid = id;
        onLan = false;
        this.user = user;
        password = pwd;
        connected = null;
        return ++handle;
    }

    /**
     * &gt;0 when connected (over the LAN when made by address, else over the cloud); SimDevice's
     * error code otherwise.
     */
    public synchronized long Camera_Connect() {
        SimDevice d = SimDevice.find(gid);
        int status = onLan && d != null ? d.login(user, password) : SimDevice.check(gid, user, password);
        if (status != 0) {
            return status;
        }
        connected = SimDevice.find(gid);
        return 1;
    }

    public synchronized byte[] CallCustomFunc(int cmd, byte[] data) {
        return connected == null ? null : connected.handle(cmd, data);
    }

    public synchronized void Camera_Disconnect() {
        connected = null;
    }

    public synchronized void RTS_DestroyCamera() {
        connected = null;
        gid = null;
    }
}
