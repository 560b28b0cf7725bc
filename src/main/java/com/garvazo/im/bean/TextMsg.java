/*
 * One text message: fromID and to are int ids, msg and url hold the body, and time and timeStamp
 * are kept as text.
 */
package com.garvazo.im.bean;

public class TextMsg {
	private String time;
	/**
	 * Int ids read 0 when they were never set, so a 0 cannot be told apart from an absent id.
	 */
	private int fromID;
	private String timeStamp;
	private int to;
	private String msg;
	private String url;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getFromID() {
		return fromID;
	}

	public void setFromID(int fromID) {
		this.fromID = fromID;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
