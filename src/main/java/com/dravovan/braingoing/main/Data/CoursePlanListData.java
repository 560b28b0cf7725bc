/*
 * Carries a status and msg plus Data with two lists, busy and free, whose entries have the same
 * four date and time string fields.
 */
package com.dravovan.braingoing.main.Data;

import java.util.List;

public class CoursePlanListData {

	public String status;
	public String msg;

	public Data data;

	
	public class Data {

		public List<Busy> busy;

		public List<Free> free;

		
	}

	/**
	 * Dates and times are kept as raw strings, so any comparison or arithmetic must parse them
	 * first.
	 */
	public class Busy {
		public String sdate;
		public String etime;
		public String edate;
		public String stime;
	}

	

	public class Free {
		public String sdate;
		public String etime;
		public String edate;
		public String stime;
	}
}
