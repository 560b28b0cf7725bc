/*
 * One meeting as the meeting list reply carries it inside MettingListResult: id, name, title,
 * creator id, status, type, password, startFrequency, and the start and end times. The times are
 * long values, so an unset time reads 0 rather than null.
 */
package com.garvazo.im.bean;

public class MettingGrop {
	private String id;
	private String name;
	private String title;
	private String createId;
	private String status;
	/**
	 * A long, unlike the String times in MeetingListBean and InterfaceAddMeeting. The class only
	 * stores the value; its unit is whatever the reply supplies.
	 */
	private long startTime;
	private long endTime;
	private String type;
	private String psw;
	private String startFrequency;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getStartFrequency() {
		return startFrequency;
	}

	public void setStartFrequency(String startFrequency) {
		this.startFrequency = startFrequency;
	}
}
