/*
 * One chat room entry: id, name, creator id, type, bulletin, theme, time and in. All are Strings
 * that are stored without parsing, and each reads null until its setter runs.
 */
package com.garvazo.im.bean;

public class MyChatroomBean {
	private String id;
	private String name;
	private String creatorID;
	private String type;
	private String bulletin;
	private String theme;
	private String time;
	/**
	 * The raw String is kept as given; no boolean or numeric meaning is derived from it here.
	 */
	private String in;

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

	public String getCreatorID() {
		return creatorID;
	}

	public void setCreatorID(String creatorID) {
		this.creatorID = creatorID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBulletin() {
		return bulletin;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIn() {
		return in;
	}

	public void setIn(String in) {
		this.in = in;
	}
}
