/*
 * Holder for a personal red packet send reply: result, packet ID, session, remaining balance,
 * timestamp and error. Every value is a String with package access, so callers parse the balance
 * and read fields without the getters if they share this package.
 */
package com.garvazo.im.bean;

public class SendDirRedPacketBean {
	String result;
	String redPacketID;
	String sessionID;
	String leftmoney;
	String timeStamp;
	String err;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getRedPacketID() {
		return redPacketID;
	}
	public void setRedPacketID(String redPacketID) {
		this.redPacketID = redPacketID;
	}
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public String getLeftmoney() {
		return leftmoney;
	}
	public void setLeftmoney(String leftmoney) {
		this.leftmoney = leftmoney;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public String getErr() {
		return err;
	}
	public void setErr(String err) {
		this.err = err;
	}
}
