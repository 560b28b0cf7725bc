/*
 * Envelope of status and msg whose Data lists Courses entries, each holding id, name, img and url
 * strings.
 */
package com.dravovan.braingoing.main.Data;

import java.util.List;

public class PopularCoursesData {

	public String status;
	public String msg;
	public Data data;

	public class Data {

		public List<Courses> courses;
	}

	public class Courses {
		public String id;
		public String name;
		public String img;
		public String url;
	}
}
