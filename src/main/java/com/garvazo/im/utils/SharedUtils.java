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
	 * @param poll_interval_name
	 * @param poll_interval
	 */
	public static void setShare(Context context,String poll_interval_name,String poll_interval) {
		
		// Every key lives in the private file "mytest". The names above are the keys callers pass
		// in.
		SharedPreferences preference = context.getSharedPreferences("mytest", Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = preference.edit();  
		editor.putString(poll_interval_name, poll_interval);  
		// commit() writes synchronously and blocks until the value is stored.
		editor.commit();  
	}
	
	/**
	 * 获取SharedPreferences中存储的数据
	 * @param poll_interval_name
	 */
	public static String getShare(Context context,String poll_interval_name) {
	
		SharedPreferences preference = context.getSharedPreferences("mytest", Context.MODE_PRIVATE);  
		// A missing key yields an empty string, never null.
		String poll_interval = preference.getString(poll_interval_name, "");  
		return poll_interval;
		
	}
	
}
