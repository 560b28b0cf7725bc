/*
 * Holds one file entry: file and uploader IDs, the uploader's name, the file name, size and modify
 * time, msg, flag, download count and file URL. Every value is a string, so sizes and counts must
 * be parsed before any arithmetic, and nothing here validates them.
 */
package com.garvazo.im.bean;

public class FileGroup {
	private String fileID;
	private String userID;
	private String username;
	private String fileName;
	private String fileSize;
	private String modifytime;
	private String msg;
	private String flag;
	/**
	 * A count kept as text; a missing value reads as null, not 0.
	 */
	private String downNum;
	private String fileurl;

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDownNum() {
		return downNum;
	}

	public void setDownNum(String downNum) {
		this.downNum = downNum;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
}
