/*
 * Holds the label and two image resource ids for one custom tab: the normal item image and the
 * image shown for new messages.
 */
package com.garvazo.im.data;

public class CustomTabData {

	private String tabName;

	private int tabItemImageID;

	private int tabNewMessageImageid;

	/**
	 * Sets only the name; both image ids stay 0 until their setters run.
	 */
	public CustomTabData(String tabName) {
		super();
		this.tabName = tabName;
	}

	public CustomTabData(String tabName, int tabItemImageID,
			int tabNewMessageImageid) {
		super();
		this.tabName = tabName;
		this.tabItemImageID = tabItemImageID;
		this.tabNewMessageImageid = tabNewMessageImageid;
	}

	public CustomTabData() {

	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public int getTabItemImageID() {
		return tabItemImageID;
	}

	public void setTabItemImageID(int tabItemImageID) {
		this.tabItemImageID = tabItemImageID;
	}

	public int getTabNewMessageImageid() {
		return tabNewMessageImageid;
	}

	public void setTabNewMessageImageid(int tabNewMessageImageid) {
		this.tabNewMessageImageid = tabNewMessageImageid;
	}

}
