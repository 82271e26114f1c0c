/*
 * Holds one LAN search result in public, mutable fields that are set through a single constructor.
 */
package com.taltalia.bell.entity;

/**
 * One device found by the LAN search. gid is the device's id (its P2P GID), serial its model flag.
 */
public class DeviceInfo {
    public int vendorId;
    public String devName;
    public String devId;
    public String gid;
    public String userName;
    public boolean hasPassword;
    public boolean dhcpEnabled;
    public String adapterName;
    public String mac;
    public String ipAddress;
    public String netmask;
    public String gateway;
    public int channels;
    public int port;
    public String model;
    public String serial;

    public DeviceInfo(int vendorId, String devName, String devId, String userName, boolean hasPassword,
                      boolean dhcpEnabled, String adapterName, String mac, String ipAddress, String netmask,
                      String gateway, int channels, int port, String model, String customFlag) {
        this.vendorId = vendorId;
        this.devName = devName;
        this.devId = devId;
        // gid starts out equal to devId. Both are public fields, so a caller may later change one
        // without the other.
        this.gid = devId;
        this.userName = userName;
        this.hasPassword = hasPassword;
        this.dhcpEnabled = dhcpEnabled;
        this.adapterName = adapterName;
        this.mac = mac;
        this.ipAddress = ipAddress;
        this.netmask = netmask;
        this.gateway = gateway;
        this.channels = channels;
        this.port = port;
        this.model = model;
        // The constructor's customFlag argument is stored as serial. No field is named customFlag.
        this.serial = customFlag;
    }
}
