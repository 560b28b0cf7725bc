/*
 * Holds the WeChat application identifier as a shared string constant.
 */
package com.dravovan.braingoing.simcpux;

public class Constants {
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
