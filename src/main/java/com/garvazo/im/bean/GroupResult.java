/*
 * Reply to a group list request: a success flag, false by default, and the groups list, null until
 * setGroups runs.
 */
package com.garvazo.im.bean;

import java.util.ArrayList;

public class GroupResult {
	private boolean success;
	private ArrayList<Group> groups;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ArrayList<Group> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<Group> groups) {
		this.groups = groups;
	}
}
