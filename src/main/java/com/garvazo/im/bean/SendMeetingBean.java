/*
 * Holder for a meeting message being sent: sender name and photo, meeting ID, session, recipient
 * ID and message text. All are Strings with package access and no validation, so any may be null
 * until set.
 */
package com.garvazo.im.bean;

public class SendMeetingBean {
	
	String sendname;
	String sendphoto;
	String meetingID;
	String sessionID;
	String toID;
	String msg;
	
	public String getSendname() {
		return sendname;
	}
	public void setSendname(String sendname) {
		this.sendname = sendname;
	}
	public String getSendphoto() {
		return sendphoto;
	}
	public void setSendphoto(String sendphoto) {
		this.sendphoto = sendphoto;
	}
	public String getMeetingID() {
		return meetingID;
	}
	public void setMeetingID(String meetingID) {
		this.meetingID = meetingID;
	}
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public String getToID() {
		return toID;
	}
	public void setToID(String toID) {
		this.toID = toID;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	

}
