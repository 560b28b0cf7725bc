/*
 * Group form of SendDirRedPacketBean: it inherits all of its fields and adds the target groupID.
 */
package com.garvazo.im.bean;

public class SendGrpRedPacketBean extends SendDirRedPacketBean {
	private String groupID;

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}
}
