/*
 * Splits MyCourseListData entries into three lists under Data, named over, not_start and start,
 * which all share one element type.
 */
package com.dravovan.braingoing.main.Data;

import java.util.List;

public class MyCourseData {


	public String status;
	public String msg;
	public Data data;

	public class Data {
		public List<MyCourseListData> over;
		public List<MyCourseListData> not_start;
		public List<MyCourseListData> start;
	}

	
}
