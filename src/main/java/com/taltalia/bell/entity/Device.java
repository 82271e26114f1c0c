/*
 * Holds the connection and display data of one camera or recorder: address or serial, port,
 * credentials, channel count, stream choices and status. When a PlayNode is attached, the name,
 * camera flag, device id and child list come from it instead of the own fields, and the setters
 * for name and id write to both. Instances move between components by Java serialization or as a
 * Parcelable, where writeToParcel and the Parcel constructor must list the fields in the same
 * order. Children are Device objects too, so getChild builds a tree.
 */
package com.taltalia.bell.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.Player.Source.TFileListNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    public static final int DEVICE_MAINSTREAM = 0;//The mainstream
    public static final int DEVICE_SUBSTREAM = 1;//Substream

    public static final int CHANNEL_CAMERA_1 = 1;//channel 1
    public static final int CHANNEL_CAMERA_2 = 2;//channel 2
    public static final int CHANNEL_CAMERA_3 = 3;//channel 3
    public static final int CHANNEL_CAMERA_4 = 4;//channel 4
    /**
     * The CCTV channel numbers start at 100, so they never overlap the camera channels 1 to 4.
     */
    public static final int CHANNEL_CCTV_1 = 100;
    public static final int CHANNEL_CCTV_2 = 101;
    public static final int CHANNEL_CCTV_3 = 102;
    public static final int CHANNEL_CCTV_4 = 103;
    public static final int DEVICE_P2PLINK = 0;//p2p
    public static final int DEVICE_IPLINK = 1;//IP transfer
    public static final int DEVICE_ONLINE = 1;// online
    public static final int DEVICE_UNLINE = 0;//offline
    public static final int DEVICE_RECORDVIDEO = 1;
    public static final int DEVICE_UNRECORDVIDEO = 0;
    /**
     * These public fields are set directly by the constructors and also read and written through
     * the accessors below.
     */
    public int previewStream;//Preview stream
    public int playbackStream;//Playback stream
    public int streamAll;
    public int port;
    public int vendor;

    public int getPreviewStream() {
        return previewStream;
    }

    public void setPreviewStream(int previewStream) {
        this.previewStream = previewStream;
    }

    public int getPlaybackStream() {
        return playbackStream;
    }

    public void setPlaybackStream(int playbackStream) {
        this.playbackStream = playbackStream;
    }

    public int getStreamAll() {
        return streamAll;
    }

    public void setStreamAll(int streamAll) {
        this.streamAll = streamAll;
    }


    /**
     * When set, this node takes precedence over devicename, isCamera, deviceId and child.
     */
    private PlayNode playnode;

    public int linktype;//Connection Mode

    private long id;
    private String cloudId;
    public String devicename;
    private String foldername;

    public String deviceId;//Device ID



    private int status;//Online status
    private int videoStatus;
    private String parentDevId;
    /**
     * Only returned by getChild when no play node with children is attached.
     */
    private ArrayList<Device> child;

    public boolean isCamera;//Whether a device or a camera
    public TFileListNode addNodeParent;

    public String address;
    public String serial;
    public int iChNo;

    public Device() {
        isStop = false;
    }

    /**
     * Builds an address-based device. The address and port are stored, deviceModule goes into
     * vendor and nRemoteWinNum into channels. No play node exists yet, so the name stays in the
     * field.
     */
    public Device(boolean bPlug, TFileListNode ParentNode, String devname, String deviceAddress,
                  int nPort, int deviceModule, int nRemoteWinNum, String username, String pwd, int streamAll){

        isStop = false;

        this.devicename =devname;
        this.addNodeParent = ParentNode;
        this.isCamera = bPlug;
        this.channels = nRemoteWinNum;
        this.username = username;
        this.pwd = pwd;
        this.streamAll = streamAll;
        this.address = deviceAddress;
        this.port = nPort;
        this.vendor = deviceModule;
    }

    /**
     * Builds a serial-based device. The deviceId argument is stored in serial, not in the deviceId
     * field, which stays null.
     */
    public Device(boolean bPlug, TFileListNode ParentNode, String devname, String deviceId,
                   int nRemoteWinNum, String username, String pwd, int streamAll){

        isStop = false;

        this.devicename =devname;
        this.addNodeParent = ParentNode;
        this.isCamera = bPlug;
        this.channels = nRemoteWinNum;
        this.username = username;
        this.pwd = pwd;
        this.streamAll = streamAll;

        this.serial = deviceId;
    }

    /**
     * Builds a device from serial and IP only, leaving the name, password, streams and vendor at
     * their defaults.
     */
    public Device(String sn, String ip, String username,  int nChNo, int nport) {
        isStop = false;
        this.serial = sn;
        this.address = ip;
        this.username = username;
        this.channels = nChNo;
        this.port = nport;
    }

    /**
     * The IP accessors read and write the same address field the constructors fill.
     */
    public String getIpAddress() {
        return address;
    }

    public void setIpAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Only the trimmed display name is compared, and the play node's name is used when a node is
     * attached, so "Cam " equals "Cam". A device without a name compares as "null".
     */
    public boolean equals(Object obj) {
        //Devices with the same name are treated as equal
        return obj instanceof Device && (String.valueOf(((Device) obj).getDevicename()).trim().equals(String.valueOf(getDevicename()).trim()));
    }


    /**
     * A value of 0 means unknown; getChannels fills it in on first use.
     */
    public int channels;
    public String username;
    public String pwd;

    public int getChannels() {
        // Example: channels is 0 and the play node has 3 children, so 3 is returned and stored.
        // Once nonzero, the value is kept even if the children change. With no children at all, 0
        // is returned.
        if (channels == 0) {
            if (getChild() != null) {
                channels = getChild().size();
            }
        }
        return channels;
    }

    public String getUsername() {
        return username;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * If a play node is attached and has children, a new Device is built for each one on every
     * call, so changes to the returned list are not kept. Otherwise the stored list is returned,
     * which may be null.
     */
    public ArrayList<Device> getChild() {
        //Wrap the play node's children as devices if it has any
        List<PlayNode> mNodeList = playnode == null ? null : playnode.getChildnodelist();
        if (mNodeList != null && mNodeList.size() > 0) {
            ArrayList<Device> mDeviceList = new ArrayList<Device>();
            for (PlayNode playNode : mNodeList) {
                // Each wrapper carries only the node, so its name, id and camera flag all come
                // from that node.
                Device temp = new Device();
                temp.setPlaynode(playNode);
                mDeviceList.add(temp);
            }
            return mDeviceList;

        } else {
            return child;
        }
    }

    public void setChild(ArrayList<Device> child) {
        this.child = child;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLinkType(int i) {
        linktype = i;
    }

    public int getLinkType() {
        return linktype;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getDevicename() {
        // While a node is attached, the devicename field is ignored on reads.
        return playnode == null ? devicename : playnode.getName();
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
        // Both places are written, so the field that writeToParcel stores agrees with the node.
        if (playnode != null) {
            playnode.setName(devicename);
        }
    }

    public String getFolderName() {
        return foldername;
    }

    public void setFolderName(String foldername) {
        this.foldername = foldername;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public boolean isCamera() {
        // Same precedence as the name: the node's flag wins over the field.
        return playnode == null ? isCamera : playnode.isCamera();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setParentDevId(String parentDevId) {
        this.parentDevId = parentDevId;
    }

    public String getParentDevId() {
        return parentDevId;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public String getDeviceId() {
        if (playnode != null) {
            // The node's id is copied into the public field, so code that reads deviceId directly
            // sees it only after this getter has run.
            deviceId = playnode.getDeviceId();
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        if (playnode != null) {
            playnode.setDeviceId(deviceId);
        }
        this.deviceId = deviceId;
    }


    /**
     * Requires an attached play node; with none, this and isDvr throw a NullPointerException.
     */
    public boolean isDirectory() {
        return playnode.IsDirectory();
    }

    public boolean isDvr() {
        return playnode.IsDvr();
    }

    public PlayNode getPlaynode() {
        return playnode;
    }

    public void setPlaynode(PlayNode playnode) {
        this.playnode = playnode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since a Parcel carries no
        // field names.
        dest.writeString(this.parentDevId);
        dest.writeLong(this.id);
        dest.writeInt(this.linktype);
        dest.writeInt(this.previewStream);
        dest.writeInt(this.playbackStream);
        dest.writeInt(this.streamAll);
        dest.writeString(this.cloudId);
        dest.writeString(this.devicename);
        dest.writeInt(this.status);
        dest.writeInt(this.videoStatus);
        dest.writeString(this.username);
        dest.writeString(this.pwd);
        dest.writeString(this.foldername);
        dest.writeInt(this.channels);
        // The node and the parent list node go through Java serialization inside the Parcel, so
        // their whole object graphs are copied.
        dest.writeSerializable(this.playnode);
        dest.writeByte(this.isCamera ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.addNodeParent);
        dest.writeString(this.deviceId);
        // Writes the stored list, not getChild(); children wrapped from the play node travel
        // inside playnode instead.
        dest.writeList(this.child);
        dest.writeString(this.address);
        dest.writeInt(this.port);
        dest.writeInt(this.vendor);
        dest.writeString(this.serial);
        dest.writeInt(this.iChNo);
        dest.writeByte(this.isStop ? (byte) 1 : (byte) 0);
    }

    protected Device(Parcel in) {
        // This is overwritten by the last byte read below; the early assignment only matters until
        // then.
        this.isStop = false;
        this.parentDevId = in.readString();
        this.id = in.readLong();
        this.linktype = in.readInt();
        this.previewStream = in.readInt();
        this.playbackStream = in.readInt();
        this.streamAll = in.readInt();
        this.cloudId = in.readString();
        this.devicename = in.readString();
        this.status = in.readInt();
        this.videoStatus = in.readInt();
        this.username = in.readString();
        this.pwd = in.readString();
        this.foldername = in.readString();
        this.channels = in.readInt();
        this.playnode = (PlayNode) in.readSerializable();
        this.isCamera = in.readByte() != 0;
        this.addNodeParent = (TFileListNode) in.readSerializable();
        this.deviceId = in.readString();
        // A null list written by writeToParcel comes back as an empty list, never null.
        this.child = new ArrayList<Device>();
        in.readList(this.child, Device.class.getClassLoader());
        this.address = in.readString();
        this.port = in.readInt();
        this.vendor = in.readInt();
        this.serial = in.readString();
        this.iChNo = in.readInt();
        this.isStop = in.readByte() != 0;
    }

    /**
     * The Parcelable framework finds this static field by name to rebuild instances.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };


    private boolean isStop;

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }
}
