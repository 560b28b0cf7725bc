/*
 * Declares two static no-argument methods; calling either has no effect.
 */
package com.garvazo.im.utils;

public class PhotoUtils {

	public static void showCamera()
	{
	    }
	
	public static void show(){

	}

}
