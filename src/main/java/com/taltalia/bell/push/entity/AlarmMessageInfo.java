/*
 * Holds one alarm push as a Parcelable so Android can carry it between components. An instance is
 * built empty and filled by the caller, copied field by field from a parsed AlarmPayload, or
 * rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order.
 */
package com.taltalia.bell.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltalia.bell.push.getui.AlarmPayload;

public class AlarmMessageInfo implements Parcelable {
    public String alarmSmallImg;
    public int alarmEvent;
    public String alarmBigImg;
    public String devUmid;
    public int devChNo;
    public String alarmTime;
    public String cameraName;
    public String cameraId;
    public String alarmId;

    @Override
    public String toString() {
        return "AlarmMessageInfo{" +
                "AlarmSmallImg='" + alarmSmallImg + '\'' +
                ", AlarmEvent=" + alarmEvent +
                ", AlarmBigImg='" + alarmBigImg + '\'' +
                ", DevUmid='" + devUmid + '\'' +
                ", DevChNo=" + devChNo +
                ", AlarmTime='" + alarmTime + '\'' +
                ", CameraName='" + cameraName + '\'' +
                ", CameraId='" + cameraId + '\'' +
                ", AlarmId='" + alarmId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: the Parcel constructor reads back in exactly this
        // sequence, so adding, removing or reordering a field means changing both places, or every
        // later field receives shifted values.
        dest.writeString(alarmSmallImg);
        dest.writeInt(alarmEvent);
        dest.writeString(alarmBigImg);
        dest.writeString(devUmid);
        dest.writeInt(devChNo);
        dest.writeString(alarmTime);
        dest.writeString(cameraName);
        dest.writeString(cameraId);
        dest.writeString(alarmId);
    }

    public AlarmMessageInfo() {
    }

    /**
     * Copies each alarm field but not the nested aps block; payload must be non-null or this
     * throws NullPointerException.
     */
    public AlarmMessageInfo(AlarmPayload payload) {
        this.alarmSmallImg = payload.AlarmSmallImg;
        this.alarmEvent = payload.AlarmEvent;
        this.alarmBigImg = payload.AlarmBigImg;
        this.devUmid = payload.DevUmid;
        this.devChNo = payload.DevChNo;
        this.alarmTime = payload.AlarmTime;
        this.cameraName = payload.CameraName;
        this.cameraId = payload.CameraId;
        this.alarmId = payload.AlarmId;
    }

    /**
     * Reads fields in the order writeToParcel wrote them, two ints and seven strings.
     */
    protected AlarmMessageInfo(Parcel in) {
        alarmSmallImg = in.readString();
        alarmEvent = in.readInt();
        alarmBigImg = in.readString();
        devUmid = in.readString();
        devChNo = in.readInt();
        alarmTime = in.readString();
        cameraName = in.readString();
        cameraId = in.readString();
        alarmId = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, and uses newArray for typed
     * arrays.
     */
    public static final Creator<AlarmMessageInfo> CREATOR = new Creator<AlarmMessageInfo>() {
        @Override
        public AlarmMessageInfo createFromParcel(Parcel in) {
            return new AlarmMessageInfo(in);
        }

        @Override
        public AlarmMessageInfo[] newArray(int size) {
            return new AlarmMessageInfo[size];
        }
    };
}
