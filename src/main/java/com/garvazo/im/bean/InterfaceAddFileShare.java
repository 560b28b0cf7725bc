/*
 * Request body for sharing a file: the sharing user's id and a nested FileInfo that describes the
 * file. Every value is a plain String, size and modify time included, so any formatting is left to
 * the caller. Nothing is checked or defaulted, and an unset field reads null.
 */
package com.garvazo.im.bean;

public class InterfaceAddFileShare {
	private String userId;
	private FileInfo info;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public FileInfo getInfo() {
		return info;
	}

	public void setInfo(FileInfo info) {
		this.info = info;
	}

	/**
	 * Static nested class, so a FileInfo can be built on its own and then attached with setInfo.
	 */
	public static class FileInfo {
		private String fileName;
		/**
		 * A String, not a number: the value is stored exactly as the caller formatted it.
		 */
		private String fileSize;
		private String modifytime;
		private String msg;
		private String flag;
		private String recvlist;
		private String fileurl;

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

		public String getRecvlist() {
			return recvlist;
		}

		public void setRecvlist(String recvlist) {
			this.recvlist = recvlist;
		}

		public String getFileurl() {
			return fileurl;
		}

		public void setFileurl(String fileurl) {
			this.fileurl = fileurl;
		}
	}
}
