/*
 * Unlike the other envelopes here, data is itself a list, and each Data entry is a start and end
 * date and time as strings.
 */
package com.dravovan.braingoing.main.Data;

import java.util.List;

public class GetStudentClassData {

	public String status;
	public String msg;
	
	public List<Data> data;

	
	public class Data {
		public String sdate;
		public String stime;
		public String etime;
		public String edate;
		
		
	}
}
