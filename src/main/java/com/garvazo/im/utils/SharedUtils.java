/*
 * Stores and reads strings in the private SharedPreferences file "mytest" under the caller's key;
 * the static fields hold the key names for username, password and user id.
 */
package com.garvazo.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {

	/********** 用于数据存储的Name**************/
	public static String  username="username";
	public static String  psd="psd";
	
	public static String  userid = "userid";
	
	
	/**
	 * 保存在SharedPreferences中
	 * @param key
	 * @param value
	 */
	public static void setShare(Context context,String key,String value) {
		
		SharedPreferences preference = context.getSharedPreferences("mytest", Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = preference.edit();  
		editor.putString(key, value);  
		// commit writes synchronously before returning.
		editor.commit();  
	}
	
	/**
	 * 获取SharedPreferences中存储的数据
	 * @param key
	 */
	public static String getShare(Context context,String key) {
	
		SharedPreferences preference = context.getSharedPreferences("mytest", Context.MODE_PRIVATE);  
		// A key that was never set returns "" rather than null.
		return preference.getString(key, "");  
		
	}
	
}
