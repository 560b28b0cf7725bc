/*
 * Holds app-wide constants: a broadcast action, two server endpoints, string command names,
 * integer codes for message types, progress, login and user states, preference and database names,
 * and a notification id. Nothing here is computed, so changing a value changes it for every place
 * that compares against or sends it.
 */
package com.garvazo.im.utils;

public class Constants {
	public static final String ACTION = "com.garvazo.message";// 广播的Action
	public static final String SERVER_IP = "im-server.example";// 服务器地址
	public static final int SERVER_PORT = 8088;// 服务器端口
	/**
	 * Same host as SERVER_IP, paired with a different port.
	 */
	public static final String SERVER_IPs = "im-server.example";// 服务器地址
	public static final int SERVER_PORTs = 6666;// 服务器端口
	public static final int TYPE_LOGOUT = 108;
	public static final int TYPE_LOGIN = 107;
	
	public static final String LOGINCMD = "login";
	public static final String GROUPCMD = "group";
	public static final String DEPARTCMD = "depart";
	public static final String MEETINGMEMBERS_CMD = "meetingMember";
	public static final String GROUPMEMBERCMD = "groupMember";
	public static final String DEPARTMEMBERCMD = "departMember";
	
	public static final String IP_PORT = "ipPort";
	
	/**
	 * Two marker strings, "req" and "rsp".
	 */
	public static final String REQTYPE = "req";
	public static final String RSPTYPE = "rsp";
	public static final String ADD_TRACKED_CMD = "addTracked";
	public static final String SAVE_USER = "saveUser";
	public static final String QUERYUSERNORMAL = "queryUserNormal";
	public static final String RESTOREFRIEND = "restoreFriend";
	public static final String LOCATION = "location";
	public static final String USER_STATE_CMD = "getTrackedFriend";
	public static final String MEETING_CMD = "meetingList";
	public static final String INTERFACEADDMEETING_CMD = "InterfaceAddMeeting";
	public static final String SENDMSG = "sendMsg";
	public static final String FETCHMSG = "fetchMsg";
	public static final String RECVMSGCMD = "recvMsg";
	public static final String GROUPMSGCMD = "groupMsg";
	/**
	 * SENDMSG and SENDMSGCMD hold the same string, as do FETCHMSG and FETCHMSGCMD, so the names
	 * are interchangeable in comparisons.
	 */
	public static final String SENDMSGCMD = "sendMsg";
	public static final String FETCHMSGCMD = "fetchMsg";
	public static final String FETCH_GROUP_MSG_CMD = "fetchGroupMsg";
	public static final String INTERFACEADDFILESHAREXML_CMD = "addfileshare";
	
	public static final String RecvLinkManCMD = "recvLinkMan";
	public static final String FETCHFRIENDLIST = "fetchFriendList";
	public static final String GETUSERINFO = "getUserInfo";
	public static final String FETCH_InterfaceAddUser= "InterfaceAddUser";

	public static final String SHAREPREFERENCEFILE = "qtim";
	public static final String MSGKEY = "message";
	/**
	 * Message type codes here are 100 and 102 to 105, with 106 for broadcast below and 107/108 for
	 * login/logout above; a new code must not reuse any of them.
	 */
	public static final int TYPE_TEXT = 100;
	public static final int TYPE_IMAGE = 102;
	public static final int TYPE_SYSTEMAUTOREPLY = 103;
	public static final int TYPE_AUDIO = 104;
	public static final int TYPE_SYSTEM_MESSAGE = 105;
	/**
	 * Progress codes 0 to 3 overlap in value with REGISTER_FAIL and LOGINSUCCESS, so these codes
	 * are distinct only within their own group.
	 */
	public static final int PROGRESS_ERROR = 0;
	public static final int PROGRESS_START = 1;
	public static final int PROGRESS_UPDATE = 2;
	public static final int PROGRESS_FINISH = 3;
	public static final int REGISTER_FAIL = 0;
	public static final int LOGINSUCCESS = 1;
	/**
	 * User states use 301 to 303 and message kinds 200 to 201, keeping them apart from the
	 * 100-range type codes.
	 */
	public static final int USER_STATE_ONLINE = 301;
	public static final int USER_STATE_LEAVE = 302;
	public static final int USER_STATE_HIDE = 303;
	public static final int MESSAGETYPE_USER = 200;
	public static final int MESSAGETYPE_TROOP = 201;
	
	public static final String CMD_DOWNLOAD_DATA = "imdownloaddata";
	public static final String CMD_DOWNLOAD_REQ = "imdownloadreq";
	public static final String CMD_UPLOAD_FINISHED = "imuploadover";
	public static final String CMD_UPLOAD_STOP = "imuploadstop";
	public static final String CMD_UPLOAD_DATA = "imuploaddata";
	public static final String CMD_UPLOAD_REQ = "imuploadreq";
	public static final String FileList_CMD = "getfilesharelist";
	public static final String DBNAME = "qtim.db";
	public static final String AUDIOCALLCMD = "CallUser"; // 语音呼叫
	public static final String AUDIOINCALLCMD = "InCall";// InCall
	public final static String BACKKEY_ACTION = "com.way.backKey";
	
	public static final int TYPE_BROADCAST = 106;
	public static final int NOTIFY_ID = 2321;
}
