package com.taltalia.bell.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable tree node that holds a name, an ordered list of Child items, a Device, an expanded
 * flag and a nesting level. Children are written as a typed list and rebuilt with Child.CREATOR.
 * Together with Child, which stores Groups, this forms a structure that can cross a Parcel in one
 * piece.
 */
public class Group implements Parcelable{
	private ArrayList<Child> children=new ArrayList<Child>();
	private String name;
	
	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	private Device device;

	public Group() {

		// Every new group starts collapsed with an empty list, so getChildCount returns 0 rather
		// than failing.
		children = new ArrayList<>();
		this.expanded = false;
	}

	private boolean expanded;

	/**
	 * Passing null here makes getChildCount and getChild throw.
	 */
	public void setChildren(ArrayList<Child> children) {
		this.children = children;
	}

	public int getChildCount() {
		return children.size();
	}
	private int level;
	
	

	public Child getChild(int index) {
		// An index outside 0 to getChildCount()-1 throws IndexOutOfBoundsException.
		return children.get(index);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		// The typed list stores the elements without class names, which is why the reader must
		// supply Child.CREATOR.
		dest.writeTypedList(children);
		dest.writeParcelable(this.device, flags);
		dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
		dest.writeInt(this.level);
	}
	
	/**
	 * Reads in the same order as writeToParcel: name, children, device, expanded, level.
	 */
	protected Group(Parcel in) {
		this.name = in.readString();
		this.children=in.createTypedArrayList(Child.CREATOR);
		this.device = in.readParcelable(Device.class.getClassLoader());
		this.expanded = in.readByte() != 0;
		this.level=in.readInt();
	}
	
	public static final Creator<Group> CREATOR = new Creator<Group>() {
		@Override
		public Group createFromParcel(Parcel source) {
			return new Group(source);
		}
		
		@Override
		public Group[] newArray(int size) {
			return new Group[size];
		}
	};
	
	
}
