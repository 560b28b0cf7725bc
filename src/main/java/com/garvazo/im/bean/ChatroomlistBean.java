/*
 * Holds the session and sender IDs, the sender's name, the group ID, and the msg, gift and
 * redPacket values of one chat room entry, all as strings. The accessors neither check nor convert
 * anything, and fields that are never set stay null.
 */
package com.garvazo.im.bean;

public class ChatroomlistBean {
	private String sessionID;
	private String fromID;
	private String senderName;
	private String groupID;
	private String msg;
	private String gift;
	private String redPacket;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getFromID() {
		return fromID;
	}

	public void setFromID(String fromID) {
		this.fromID = fromID;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getGift() {
		return gift;
	}

	public void setGift(String gift) {
		this.gift = gift;
	}

	public String getRedPacket() {
		return redPacket;
	}

	public void setRedPacket(String redPacket) {
		this.redPacket = redPacket;
	}
}
