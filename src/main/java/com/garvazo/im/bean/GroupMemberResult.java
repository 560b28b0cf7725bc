/*
 * Reply to a group member request: a success flag, false until set, and the members list, which
 * stays null until setGroupMember runs.
 */
package com.garvazo.im.bean;

import java.util.ArrayList;

public class GroupMemberResult {
	private boolean success;
	private ArrayList<GroupMember> groupMember;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ArrayList<GroupMember> getGroupMember() {
		return groupMember;
	}

	public void setGroupMember(ArrayList<GroupMember> groupMember) {
		this.groupMember = groupMember;
	}
}
