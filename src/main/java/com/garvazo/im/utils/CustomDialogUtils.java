/*
 * Declares two static no-argument methods; calling either has no effect.
 */
package com.garvazo.im.utils;

/**
 * 自定义对话框的工具类
 */
public class CustomDialogUtils {

	public static void showViewDialog() {
	
	}
	
	public static void showMsgDialog() {
		
		
	}
	
}
