/*
 * Carries a success flag, a numeric session ID and a list of Department objects; departments stays
 * null until it is set.
 */
package com.garvazo.im.bean;

import java.util.ArrayList;

public class DepartmentResult {
	private int sessionID;
	private boolean success;
	private ArrayList<Department> departments;

	public int getSessionID() {
		return sessionID;
	}

	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ArrayList<Department> getDepartments() {
		return departments;
	}

	public void setDepartments(ArrayList<Department> departments) {
		this.departments = departments;
	}
}
