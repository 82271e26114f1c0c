/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * One recording on a device's SD card.
 */
public class TVideoFile implements Serializable {
    private static final long serialVersionUID = 1L;
    public int Channel;
    public int syear, smonth, sday, shour, sminute, ssecond;
    public int eyear, emonth, eday, ehour, eminute, esecond;
    public int nFileSize;
    public int nFileType;
    public int nParam1;
    public int nParam2;
    public String FileName;
}
