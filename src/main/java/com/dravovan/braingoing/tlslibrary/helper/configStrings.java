/*
 * Process-wide login state, filled at login, read by other screens and cleared to null on logout.
 */
package com.dravovan.braingoing.tlslibrary.helper;

/**
 * 登录用户的会话信息：登录成功后填写，其他界面直接读取
 */
public class configStrings {
	public static String userid;
	public static String token;
	/** "1" 教师, "2" 学生 */
	public static String userType;
	/** 即时通讯（TIM/iLive）账号 */
	public static String username;
	/** iLive 登录签名 */
	public static String usersign;
	public static String name;
	public static String headerImgurl;
}
