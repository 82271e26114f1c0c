/*
 * Parcelable list item that holds a name, a checked flag, a Device and its own list of Group
 * objects. Since Group in turn holds Child objects, the two types can nest into a tree that is
 * passed whole through a Parcel.
 */
package com.taltalia.bell.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Child implements Parcelable {
    private List<Group> groups = new ArrayList<>();

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    private Device device;
    private String name;

    /**
     * New items start unchecked, with no name or device.
     */
    public Child() {
        this.checked = false;
    }

    private boolean checked;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // A Parcel has no boolean writer, so the flag travels as one byte, 1 or 0.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.device, flags);
        dest.writeList(this.groups);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: name, flag, device, groups. Any change
     * on one side must be mirrored on the other.
     */
    protected Child(Parcel in) {
        this.name = in.readString();
        this.checked = in.readByte() != 0;
        this.device = in.readParcelable(Device.class.getClassLoader());
        // The list is created first because readList only appends into an existing list.
        this.groups = new ArrayList<Group>();
        in.readList(this.groups, Group.class.getClassLoader());
    }

    public static final Parcelable.Creator<Child> CREATOR = new Parcelable.Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel source) {
            return new Child(source);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };
}
