/*
 * Data holder for a user joining a chat room: id, account name, display name, signature and type,
 * all Strings with plain getters and setters. It carries the same fields as GroupMember, except
 * that the id field is named id here, not creatorID.
 */
package com.garvazo.im.bean;

public class JoinChatRoomBean {
	private String id;
	private String userName;
	private String nickName;
	private String userSig;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
