/*
 * Holds a group's numeric ID, name, creator ID and type, its bulletin, theme and time text, a
 * success flag and its users. It implements Serializable with a fixed serialVersionUID, so
 * instances can be written with Java serialization. Serializing a group that has users also writes
 * each User, which throws NotSerializableException unless User is serializable.
 */
package com.garvazo.im.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Group implements Serializable {
	/**
	 * Changing this makes groups serialized under the old value fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private int groupId;
	private String groupName;
	private int creatorID;
	private int type;
	private String bulletin;
	private String theme;
	private String time;
	private boolean success;
	private ArrayList<User> users;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getCreatorID() {
		return creatorID;
	}

	public void setCreatorID(int creatorID) {
		this.creatorID = creatorID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBulletin() {
		return bulletin;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ArrayList<User> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<User> users) {
		this.users = users;
	}
}
