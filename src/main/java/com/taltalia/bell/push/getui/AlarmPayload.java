/*
 * Serializable holder for an alarm push: the nested aps block plus device, channel, time, camera
 * and image fields that AlarmMessageInfo copies.
 */
package com.taltalia.bell.push.getui;

import java.io.Serializable;

public class AlarmPayload implements Serializable {
    public Aps aps;
    public String AlarmSmallImg;
    public int AlarmEvent;
    public String AlarmBigImg;
    public String DevUmid;
    public int DevChNo;
    public String AlarmTime;
    public String CameraName;
    public String CameraId;
    public String AlarmId;
    private static final long serialVersionUID = 7911065643097681072L;
}
