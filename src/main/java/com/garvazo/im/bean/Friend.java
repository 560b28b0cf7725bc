/*
 * Holds one friend's user ID, online status, user name, nickname and sort letters, all as strings.
 * online is kept as text rather than a boolean, so callers compare its string value; unset fields
 * read as null.
 */
package com.garvazo.im.bean;

public class Friend {
	private String userId;
	private String online;
	private String userName;
	private String nickName;
	private String sortLetters;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
