/*
 * Envelope of status and msg whose Data lists Teachers entries; every teacher field is a String,
 * so numeric-looking values need parsing by the caller.
 */
package com.dravovan.braingoing.main.Data;

import java.util.List;

public class PopularTeacherData {

	public String status;
	public String msg;
	public Data data;

	public class Data {

		public List<Teachers> teachers;
	}

	public class Teachers {
		public String id;
		public String uid;
		public String cname;
		public String old;
		public String name;
		public String pic;
		public String url;
		public String school;
		public String biye;
	}
}
