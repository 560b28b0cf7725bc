/*
 * Login request message. type and cmd head the message, loginType comes next, then the identity
 * fields userName, mobile, email and domain, and finally userPsw. All fields are Strings with no
 * checks, and deciding which identity fields must be filled is left to the caller.
 */
package com.garvazo.im.bean;

public class LoginRequest {
	private String type;
	private String cmd;
	private String loginType;
	private String userName;
	private String mobile;
	private String email;
	private String domain;
	/**
	 * Stored and returned exactly as set; this class does not transform the value in any way.
	 */
	private String userPsw;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUserPsw() {
		return userPsw;
	}

	public void setUserPsw(String userPsw) {
		this.userPsw = userPsw;
	}
}
