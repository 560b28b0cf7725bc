/*
 * Shared static strings for the app: server endpoint URLs, formed by joining a host with g/m/a
 * query parameters, plus session values and two int codes. Callers append an id to the URLs that
 * end in "uid=" or "uids=". None of these fields is final except applyTeacher, so any code can
 * reassign them process-wide.
 */
package com.dravovan.braingoing.utils;

public class configStringshelp {
	public static String serverHost = "http://app-server.example/";
	/**
	 * These URLs are built once, when the class loads, so reassigning serverHost later leaves them
	 * unchanged.
	 */
	public static String famousTeacherUrl = serverHost + "index.php?g=Mobile&m=Public&a=goodteachers";
	public static String famousCourseUrl = serverHost + "index.php?g=Mobile&m=Public&a=openclass";
	/**
	 * Same query as famousCourseUrl, so both fields produce the identical address.
	 */
	public static String openCourseUrl = serverHost + "index.php?g=Mobile&m=Public&a=openclass";
	
	
	/**
	 * Written as a full literal, so it ignores serverHost.
	 */
	public static final String applyTeacher = "http://app-server.example/index.php?g=Mobile&m=User&a=t_apply&uid="; 
	
	/**
	 * Ends in "uids=" rather than "uid=".
	 */
	public static String MY = "http://app-server.example/index.php?g=Mobile&m=User&a=t_detail&uids=";
	public static String TopenCourseUrl = "http://app-server.example/index.php?g=Mobile&m=User&a=t_class&uid=";
	public static String StuCollectCourse = "http://app-server.example/index.php?g=Mobile&m=Public&a=stuCollectCourse&uid=";
	//我的老师链接
	public static String myteacherUrl = serverHost + "index.php?g=Mobile&m=User&a=my_teacher&uid=";
	//我的学生链接
	public static String mystudentUrl = serverHost + "index.php?g=Mobile&m=User&a=my_stu&uid=";
	    //我的钱包连接
		public static String myWalletUrl = serverHost + "index.php?g=Mobile&m=User&a=my_alipay&uid=";
	//学生的所有订单连接
		public static String stuOrder = serverHost + "index.php?g=Mobile&m=User&a=stuOrder&uid=";
		//老师所有订单
		public static String myOrder = serverHost + "index.php?g=Mobile&m=User&a=myOrder&uid=";
		//post 点评连接
		public static String Mobile = "http://app-server.example/index.php?g=Mobile&m=User&a=t_post&uid=";
		//会议信息
		public static  String mettingid;
		//登陆接口码
		public static int LOGIN = 273;
		public static int MEETINGLIST = 274;
	//评论头像获取地址
		public static  String headerImgurl;
		
		/**
		 * These start null, so readers must handle null until the fields are set.
		 */
		public  static String createToken;
		public  static String sessionid;
}
