/*
 * Serializable user profile whose every attribute, flags and counts included, is a String. Fields
 * cover identity (ID, name, nickname, real nickname), online state, contact and address details,
 * and system values such as version, domain, last IP and language. Each field has a plain getter
 * and setter that store the value unchanged, so nothing is checked, trimmed or converted. Because
 * all fields are Strings, default Java serialization writes the whole object. Codes documented as
 * 0 or 1 must be compared as text or parsed by the caller.
 */
package com.garvazo.im.bean;

import java.io.Serializable;

/**
 * 用户实体类
 * 
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed so serialized copies still load after fields are added, as long as the change stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 用户的ID
	 */
	private String UserID;

	/**
	 * Login name; kept apart from the display nickname.
	 */
	private String UserName;
	/**
	 * 用户的昵称
	 */
	private String NickName;
	/**
	 * 用户在 线状态	1－在线	0－离线 
	 */
	private String Status;
	
	/**
	 * Email, theme and birthday are stored as given, with no format check.
	 */
	private String Email;
	private String Theme;
	private String Birthday;
	// 以下是详细资料
	/**
	 * 用户单位、公司
	 */
	private String CompanyName;

	/**
	 * 用户职位
	 */
	private String Job;
	/**
	 * 用户教育
	 */
	private String Education;
	/**
	 * 用户固定电话
	 */
	private String TeleOffice;
	/**
	 * 用户手机
	 */
	private String Mobile;
	/**
	 * 省 ，所在地区的 省市 代码
	 */
	private String Province;
	/**
	 * 街道
	 */
	private String Street_addr;
	/**
	 * 邮政编码
	 */
	private String Postalcode;

	// 以下是系统参数
	/**
	 * 用户注册版本
	 */
	private String Version;

	/**
	 * 用户登录服务器域名
	 */
	private String Domain;

	/**
	 * 用户最后登录的IP
	 */
	private String LastIP;

	/**
	 * 用户IP地址信息
	 */
	private String IpInfo;

	/**
	 * 性别属性：0 – 男 1 – 女
	 */
	private String Gender;

	/*
	 * 0 – 只有用户的好友才能看到用户的Email 1 - 同域的用户能看到用户的Email
	 */
	private String ShowEmail;
	
	/**
	 * 所属部门
	 */
	private String Depart;
	/**
	 * 用户在线天数
	 */
	private String OnlineDays;

	/**
	 * 用户今天是否在线	0 – 用户今天不在线
	 1 – 用户今天在线
	 */
	private String OnlineToday;

	/**
	 * 语种设置
	 */
	private String Language;

	/**
	 * 是否启用开始会议
	 	0 – 不启用 
		1 – 启用
	 */
	private String CanMeetCreate;
	
	/**
	 * 用户真实昵称
	 */
	private String RealNickName;

	
	/**
	 * Setters below assign fields whose names start in upper case, so the parameter name differs
	 * only in case and no this qualifier is needed.
	 */
	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getTheme() {
		return Theme;
	}

	public void setTheme(String theme) {
		Theme = theme;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getJob() {
		return Job;
	}

	public void setJob(String job) {
		Job = job;
	}

	public String getEducation() {
		return Education;
	}

	public void setEducation(String education) {
		Education = education;
	}

	public String getTeleOffice() {
		return TeleOffice;
	}

	public void setTeleOffice(String teleOffice) {
		TeleOffice = teleOffice;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getStreet_addr() {
		return Street_addr;
	}

	public void setStreet_addr(String street_addr) {
		Street_addr = street_addr;
	}

	public String getPostalcode() {
		return Postalcode;
	}

	public void setPostalcode(String postalcode) {
		Postalcode = postalcode;
	}

	/**
	 * The code is text; a caller checking for the female value compares against "1", not the
	 * integer.
	 */
	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getShowEmail() {
		return ShowEmail;
	}

	public void setShowEmail(String showEmail) {
		ShowEmail = showEmail;
	}

	public String getIpInfo() {
		return IpInfo;
	}

	public void setIpInfo(String ipInfo) {
		IpInfo = ipInfo;
	}

	public String getLastIP() {
		return LastIP;
	}

	public void setLastIP(String lastIP) {
		LastIP = lastIP;
	}

	public String getDomain() {
		return Domain;
	}

	public void setDomain(String domain) {
		Domain = domain;
	}

	public String getDepart() {
		return Depart;
	}

	public void setDepart(String depart) {
		Depart = depart;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getOnlineDays() {
		return OnlineDays;
	}

	public void setOnlineDays(String onlineDays) {
		OnlineDays = onlineDays;
	}

	public String getOnlineToday() {
		return OnlineToday;
	}

	public void setOnlineToday(String onlineToday) {
		OnlineToday = onlineToday;
	}

	public String getLanguage() {
		return Language;
	}

	public void setLanguage(String language) {
		Language = language;
	}

	public String getCanMeetCreate() {
		return CanMeetCreate;
	}

	public void setCanMeetCreate(String canMeetCreate) {
		CanMeetCreate = canMeetCreate;
	}

	public String getRealNickName() {
		return RealNickName;
	}

	public void setRealNickName(String realNickName) {
		RealNickName = realNickName;
	}

	/**
	 * Static, so the constant 1 can be read without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	/**
	 * Online state is text, so a comparison with an int constant needs parsing first.
	 */
	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

}
