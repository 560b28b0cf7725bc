/*
 * Holds one department node in a tree: its ID, name, parent ID, members text, users and
 * sub-departments, plus an expanded flag. Sub-departments have no setter, so they are added
 * through the list that getSubDepartList returns, which starts empty; users is null until it is
 * set.
 */
package com.garvazo.im.bean;

import java.util.ArrayList;

public class Department {
	private int departmentId;
	private String departmentName;
	private int parentId;
	private String members;
	private boolean success;
	private ArrayList<User> users;
	/**
	 * Stored as given; nothing in this class computes it.
	 */
	private int height;
	private ArrayList<Department> subDepartList = new ArrayList<Department>();
	private boolean expanded;

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ArrayList<User> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<User> users) {
		this.users = users;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public ArrayList<Department> getSubDepartList() {
		return subDepartList;
	}

	/** Rows under this department: its sub-departments, then its users. */
	public int getSize() {
		return subDepartList.size() + (users == null ? 0 : users.size());
	}

	/**
	 * False until setExpanded(true) is called.
	 */
	public boolean getIfExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
