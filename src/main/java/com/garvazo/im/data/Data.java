/*
 * Keeps one process-wide static boolean, read by getA and set by setA.
 */
package com.garvazo.im.data;

public class Data {
	private static boolean flag;
	public static boolean getA() {
		return flag;
	}
	public static void setA(boolean f) {
		flag = f;
	}


}
