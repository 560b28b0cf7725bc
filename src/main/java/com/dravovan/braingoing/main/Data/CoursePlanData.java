/*
 * Pairs a status and msg with a Data payload holding two lists: Clas entries, which describe a
 * class with people and dates, and Kong entries, which carry only an id and a date range.
 */
package com.dravovan.braingoing.main.Data;

import java.util.List;

public class CoursePlanData {

	public String status;
	public String msg;

	public Data data;

	public class Data {

		public List<Clas> class_list;

		public List<Kong> kong;

	}

	public class Kong {
		public String id;
		public String sdate;
		public String edate;
	}

	public class Clas {
		public String pic;
		public String title;
		public String name;
		public String nickname;
		public String sdate;
		public String edate;
	}
}
