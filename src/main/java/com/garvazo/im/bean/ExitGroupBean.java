/*
 * Holds session, sender and group IDs, classs and msg, all as strings with plain accessors that
 * never check or convert them; unset fields read as null.
 */
package com.garvazo.im.bean;

public class ExitGroupBean {
	private String sessionID;
	private String fromID;
	private String classs;
	private String groupID;
	private String msg;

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

	public String getClasss() {
		return classs;
	}

	public void setClasss(String classs) {
		this.classs = classs;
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
}
