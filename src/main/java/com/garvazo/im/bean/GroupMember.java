/*
 * Plain data holder for one member as the group member reply lists it: id, account name, display
 * name, signature and type. Each value is a String that is kept exactly as set, with no checks and
 * no defaults, so any field reads null until its setter runs.
 */
package com.garvazo.im.bean;

/**
 * One group member. creatorID holds the member's own id, as the group member reply and
 * GroupmemberDao store it.
 */
public class GroupMember {
	private String creatorID;
	private String userName;
	private String nickName;
	private String userSig;
	private String type;

	public String getCreatorID() {
		return creatorID;
	}

	public void setCreatorID(String creatorID) {
		this.creatorID = creatorID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserSig() {
		return userSig;
	}

	public void setUserSig(String userSig) {
		this.userSig = userSig;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
