/*
 * Wraps a list of MeetingMembersGrop; the field is public and may be null.
 */
package com.garvazo.im.bean;

import java.util.List;

public class MeetingMembersListResult {
	
	public List<MeetingMembersGrop> list;

	public List<MeetingMembersGrop> getList() {
		return list;
	}

	public void setList(List<MeetingMembersGrop> list) {
		this.list = list;
	}

	
}
