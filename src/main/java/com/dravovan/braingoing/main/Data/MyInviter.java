/*
 * Holds one invited user's display strings. avatarUrl may be null or empty, in which case
 * MyInviterAdapter leaves the avatar blank.
 */
package com.dravovan.braingoing.main.Data;

/**
 * One user the teacher invited (or the header row of the list).
 */
public class MyInviter {

	private String avatarUrl;
	private String name;
	private String phoneNumber;
	private String time;

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}
}
