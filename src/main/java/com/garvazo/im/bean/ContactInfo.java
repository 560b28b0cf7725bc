/*
 * Holds one contact's name, work details and postal address, any number of phone and email
 * entries, and a success flag. Each phone number or email is kept as a small nested record with an
 * int type and its text.
 */
package com.garvazo.im.bean;

import java.util.ArrayList;

public class ContactInfo {
	private boolean success;
	private String name;
	/**
	 * Both lists start empty rather than null, so callers can add entries through the getters at
	 * once; passing null to a setter undoes that.
	 */
	private ArrayList<PhoneInfo> phoneList = new ArrayList<PhoneInfo>();
	private ArrayList<EmailInfo> email = new ArrayList<EmailInfo>();
	private String company;
	private String title;
	private String job;
	private String province;
	private String region;
	private String streetAddr;
	private String postalCode;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<PhoneInfo> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(ArrayList<PhoneInfo> phoneList) {
		this.phoneList = phoneList;
	}

	public ArrayList<EmailInfo> getEmail() {
		return email;
	}

	public void setEmail(ArrayList<EmailInfo> email) {
		this.email = email;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getStreetAddr() {
		return streetAddr;
	}

	public void setStreetAddr(String streetAddr) {
		this.streetAddr = streetAddr;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	/**
	 * Public fields with no accessors; type is an int code that this class does not interpret.
	 */
	public static class PhoneInfo {
		public int type;
		public String number;
	}

	public static class EmailInfo {
		public int type;
		public String email;
	}
}
