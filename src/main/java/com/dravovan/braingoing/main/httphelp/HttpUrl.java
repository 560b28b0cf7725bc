/*
 * Constants for building requests. MyProtocol appends an endpoint fragment such as GetBanner to
 * Based and posts to the result. Every endpoint is only a query string of g, m and a pairs, so
 * request data travels in the POST body built by MyProtocol, not in the URL. Two fragments also
 * carry a fixed version pair, and it is sent with every call that uses them. The remaining
 * constants are plain values, and this class attaches no behaviour to them.
 */
package com.dravovan.braingoing.main.httphelp;

/**
 * 
 * 管理请求的接口。这里定义了接口的服务器地址，端口号，以及不同接口的网址参数
 * 
 */
public class HttpUrl {
	/**
	 * Ends in the query separator, so the fragments below are appended with no extra character;
	 * onErroPro also looks for this exact text inside error messages to recognise refused
	 * connections.
	 */
	public static final String Based = "https://braingoing.com/index.php?";

	/**
	 * Host only, with no path or query separator, so an endpoint fragment cannot be appended to it
	 * directly.
	 */
	public static final String SERVER_IP = "https://braingoing.com";

	public static final String imdk = "8088";

	/**
	 * MSG_0 to MSG_3 are the sequential ints 0 to 3, and nothing in this class ties them to a
	 * particular request.
	 */
	public static final int MSG_0 = 0;

	public static final int MSG_1 = 1;

	public static final int MSG_2 = 2;

	public static final int MSG_3 = 3;

	//调用手机验证码
	public static final String CreateToken = "g=Yapi&m=Reg&a=createToken&type=token";

	//注册
	public static final String AppRegister = "g=Yapi&m=Reg&a=saveUserInfo";

	//获取邀请码
	public static final String getInvieCode = "g=Yapi&m=Reg&a=getInvieCode";

	//保存用户头像等信息
	public static final String uploadPic = "g=Yapi&m=Reg&a=uploadPic";

	//我的邀请码(邀请人)
	public static final String InviteList = "g=Yapi&m=Reg&a=actionInviteList";

	//banner
	public static final String GetBanner = "g=Yapi&m=Reg&a=getBanner";
	//热门课程
	public static final String PopularCourses = "g=Yapi&m=Reg&a=popularCourses&version=2";

	/**
	 * 获取热门老师列表
	 */
	public static final String PopularTeacher = "g=Yapi&m=Reg&a=popularTeacher&version=2";

	/**
	 * 获取支付宝支付信息
	 */

	public static final String ApliayRsa = "g=Yapi&m=Bank&a=apliayRsa";


	//购买课程时，确认课程订单
	public static final String GetOrderSelectSuject = "g=Yapi&m=Reg&a=getOrderSelectSuject";

	/**
	 * 老师课程
	 */

	public static final String TeacherSubject = "g=Yapi&m=Reg&a=teacherSubject";

	/**
	 * 提交上课申请
	 */
	public static final String BookSubject = "g=Yapi&m=Booking&a=bookSubject";

	/**
	 * 微信支付订单数据
	 */
	public static final String PayWX = "g=Yapi&m=Bank&a=wxPayRsa";

	/**
	 * PC端获取老师上课时间
	 */
	public static final String PcGetClass = "g=Yapi&m=Reg&a=pcGetClass";

	/**
	 * APP端获取老师上课时间
	 */

	public static final String GetClass = "g=Yapi&m=Reg&a=getClass";
	/**
	 * 获取学生上课时间
	 */
	public static final String GetStudentClass = "g=Yapi&m=Reg&a=getStudentClass";

	/**
	 * 获取有空老师
	 */
	public static final String GetFreeClass = "g=Yapi&m=Reg&a=getFreeClass";

	/**
	 * 取消课程
	 */
	public static final String delPackage = "g=Yapi&m=Reg&a=delPackage";

	/**
	 * 保存科目详情
	 */

	public static final String SaveSubjectDetail = "g=Yapi&m=Reg&a=saveSubjectDetail";
	/**
	 * 申请老师资格接口
	 */
	public static final String applyTeacher = "g=Yapi&m=Apply&a=applyTeacher";
	//保存申请页面信息
	public static final String SaveSubjectPage = "g=Yapi&m=Reg&a=saveSubjectPage";
	/**
	 * 获取老师的申请信息
	 */
	public static final String getTeacherInfo = "g=Yapi&m=Apply&a=getTeacherInfo";

	//课件获取
	public static final String getPPT = "g=Yapi&m=Courseware&a=getCourse";

	//课件ppt列表
	public static final String pptList = "g=Yapi&m=Courseware&a=courseList";

	//课件ppt
	public static final String pptDetail = "g=Yapi&m=Courseware&a=courseWareDeatil";


	//课程评价
	public static final String ratingCourse = "g=Yapi&m=Reg&a=courseComment";

	//提现
	public static final String CashMoney="g=Yapi&m=Reg&a=cashMoney";

	//创建提现订单
	public static final String CreateCashOrder="g=Yapi&m=Reg&a=createCashOrder";

	//忘记密码
  public static final String ForgetPwd="g=Yapi&m=Reg&a=forgetPwd";

}
