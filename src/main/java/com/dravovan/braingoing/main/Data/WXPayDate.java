/*
 * Static strings shared across the whole process, so any code that writes one overwrites it for
 * every later reader.
 */
package com.dravovan.braingoing.main.Data;

public class WXPayDate {
	public static String order="";
	public static String price="";
	public static String uid="";

	
	public static String type="";
	public static String kid="";
	public static String num="";

	
}
