/*
 * One participant in a meeting: member id, account and display names, type, client type and video,
 * all stored as Strings. The class keeps every value as given and attaches no meaning to type,
 * clientType or video.
 */
package com.garvazo.im.bean;

public class MeetingMembersGrop {
	private String memberID;
	private String userName;
	private String nickName;
	private String type;
	private String clientType;
	/**
	 * video is a String, not a boolean, so whatever marker the sender uses passes through
	 * unchanged.
	 */
	private String video;

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
