/*
 * A plain holder for a device's name, user name, password, serial and channel, with a getter and
 * setter for each field. It has no constructor, so the strings start null and the channel starts
 * at 0.
 */
package com.taltalia.bell.entity;

public class DeviceModifyInfo {
    private String deviceName;
    private String userName;
    private String devicePassword;
    private String deviceSerial;
    private int deviceChannel;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "DeviceModifyInfo{" +
            "userName='" + userName + '\'' +
            ", deviceName='" + deviceName + '\'' +
            ", devicePassword='" + devicePassword + '\'' +
            ", deviceSerial='" + deviceSerial + '\'' +
            ", deviceChannel=" + deviceChannel +
            '}';
    }

    public int getDeviceChannel() {
        return deviceChannel;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceChannel(int deviceChannel) {
        this.deviceChannel = deviceChannel;
    }
}
