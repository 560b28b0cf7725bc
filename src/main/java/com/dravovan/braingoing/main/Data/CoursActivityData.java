/*
 * Holds a status, a msg and one nested Data record of name, title, pic and start and end date
 * strings.
 */
package com.dravovan.braingoing.main.Data;

public class CoursActivityData {

	public String status;
	public String msg;

	public Data data;

	/**
	 * Data is a non-static inner class, so creating one directly needs an enclosing
	 * CoursActivityData instance.
	 */
	public class Data {
		public String name;
		public String title;
		public String pic;
		public String sdate;
		public String edate;
	}

}
