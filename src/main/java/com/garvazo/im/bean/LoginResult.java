/*
 * Reply to a login. success and reason report the outcome, while sessionID, userId, userName,
 * nikeName, departId, userSig and domainid describe the signed-in account. success defaults to
 * false and every String to null until it is set.
 */
package com.garvazo.im.bean;

public class LoginResult {
	private String sessionID;
	private String userId;
	private boolean success;
	private String reason;
	private String userName;
	private String departId;
	/**
	 * Spelled nikeName, unlike nickName in the other beans, so code reading this value must call
	 * getNikeName.
	 */
	private String nikeName;
	private String userSig;
	private String domainid;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDepartId() {
		return departId;
	}

	public void setDepartId(String departId) {
		this.departId = departId;
	}

	public String getNikeName() {
		return nikeName;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}

	public String getUserSig() {
		return userSig;
	}

	public void setUserSig(String userSig) {
		this.userSig = userSig;
	}

	public String getDomainid() {
		return domainid;
	}

	public void setDomainid(String domainid) {
		this.domainid = domainid;
	}
}
