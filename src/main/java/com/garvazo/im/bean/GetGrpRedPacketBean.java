/*
 * Mutable holder for a group red packet grab reply: session, amounts, part count, packet ID,
 * timestamp, result and error. Every value is kept as a String, amounts included, so callers parse
 * numbers themselves. Fields have package access, so classes in this package can read them without
 * the getters.
 */
package com.garvazo.im.bean;

public class GetGrpRedPacketBean {
	String sessionID;
	String money;
	String groupMoney;
	String parts;
	String redPacketID;
	/**
	 * Kept as text, so its format is whatever the setter was given.
	 */
	String timeStamp;
	String result;
	String err;
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getGroupMoney() {
		return groupMoney;
	}
	public void setGroupMoney(String groupMoney) {
		this.groupMoney = groupMoney;
	}
	public String getParts() {
		return parts;
	}
	public void setParts(String parts) {
		this.parts = parts;
	}
	public String getRedPacketID() {
		return redPacketID;
	}
	public void setRedPacketID(String redPacketID) {
		this.redPacketID = redPacketID;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getErr() {
		return err;
	}
	public void setErr(String err) {
		this.err = err;
	}
	
}
