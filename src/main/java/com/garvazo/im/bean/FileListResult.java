/*
 * Carries type, cmd and session ID strings, a result flag and a list of FileGroup entries; list
 * stays null until it is set, so check it before iterating.
 */
package com.garvazo.im.bean;

import java.util.List;

public class FileListResult {
	private String type;
	private String cmd;
	private String sessionID;
	private boolean result;
	private List<FileGroup> list;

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

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public List<FileGroup> getList() {
		return list;
	}

	public void setList(List<FileGroup> list) {
		this.list = list;
	}
}
