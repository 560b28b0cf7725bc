/*
 * One course entry of string ids, dates, title and type, used as the element of all three
 * MyCourseData lists.
 */
package com.dravovan.braingoing.main.Data;

public class MyCourseListData {

	public String groupid;
	public String kid;
	public String oid;
	public String sdate;
	public String edate;
	public String title;
	public String type;
}
