/*
 * Holds a contact's profile as ints and Strings and, in the same object, the reply fields that a
 * bulletin request fills. This class never ties the two sets of fields together. Because the class
 * is Serializable, writing an instance also writes newfriend, so every NewFriedDate in that list
 * must be serializable too.
 */
package com.garvazo.im.bean;

import com.garvazo.im.data.NewFriedDate;
import java.io.Serializable;
import java.util.List;

/**
 * A contact. NewFriedDate.getLoginResult also returns one as the reply to a bulletin request,
 * with sessionID, success, reason and the bulletins in newfriend.
 */
public class User implements Serializable {
	/**
	 * Fixed at 1 so that instances serialized earlier still load after compatible field changes;
	 * changing the value makes those older forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * An unset id reads 0. ChatHelp reads id and name as the receiver's id and name, while
	 * NewUsersDao stores departmentId, name and email.
	 */
	private int id;
	private String name;
	private String nickname;
	private String type;
	private String signature;
	private int departmentId;
	private String email;
	/**
	 * An int with no meaning defined here; it reads 0 until set.
	 */
	private int state;
	private String sessionID;
	private boolean success;
	private String reason;
	private List<NewFriedDate> newfriend;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public List<NewFriedDate> getNewfriend() {
		return newfriend;
	}

	public void setNewfriend(List<NewFriedDate> newfriend) {
		this.newfriend = newfriend;
	}
}
