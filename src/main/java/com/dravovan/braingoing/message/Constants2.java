/*
 * Holds shared values for the messaging code: server host and port pairs, command name strings,
 * handler progress codes, user state codes and message type codes.
 */
package com.dravovan.braingoing.message;

public class Constants2 {
	public static final String ACTION = "com.garvazo.message";
	public static final String SHAREPREFERENCEFILE = "qtim";
	/**
	 * SERVER_IP with SERVER_PORT and SERVER_IPs with SERVER_PORTs form two pairs with the same
	 * host string and ports 8088 and 6666; Client2 takes its host and port from its constructor,
	 * so these apply only where a caller passes them in.
	 */
	public static final String SERVER_IP = "im.server.example";
	public static final int SERVER_PORT =8088;
	public static final String IP_PORT = "ipPort";
	public static final String SERVER_IPs = "im.server.example";
	public static final int SERVER_PORTs =6666;
	public static final String DBNAME = "qtim.db";
	public static final String REQTYPE = "req";
	public static final String RSPTYPE = "rsp";
	
	public static final String MSGKEY = "message";
	/**
	 * Command names are compared as plain strings, so constants that share a value cannot be told
	 * apart once sent.
	 */
	public static final String LOGINCMD = "login";
	public static final String DEPARTCMD = "depart";
	public static final String GROUPCMD = "group";
	public static final String DEPARTMEMBERCMD = "departMember";
	public static final String GROUPMEMBERCMD="groupMember";
	public static final String SENDMSGCMD = "sendMsg";
	/**
	 * SENDMSG has the same value as SENDMSGCMD, and FETCHMSG matches FETCHMSGCMD, so either name
	 * of a pair passes an equals check against the other.
	 */
	public static final String SENDMSG = "sendMsg";
	public static final String SAVE_USER = "saveUser";
	public static final String FETCHMSGCMD = "fetchMsg";
	public static final String GROUPMSGCMD = "groupMsg";
	public static final String GETUSERINFO = "getUserInfo";
	public static final String LOCATION = "location";
	
	public static final String FETCH_GROUP_MSG_CMD="fetchGroupMsg";
	
	//上传数据
	public static final String CMD_UPLOAD_REQ = "imuploadreq";
	public static final String CMD_DOWNLOAD_REQ = "imdownloadreq";
	//把数据分发过去
	public static final String CMD_UPLOAD_DATA = "imuploaddata";
	public static final String CMD_DOWNLOAD_DATA = "imdownloaddata";
	//完成的命令
	public static final String CMD_UPLOAD_FINISHED = "imuploadover";
	public static final String CMD_UPLOAD_STOP = "imuploadstop";

	public static final String INTERFACEADDFILESHAREXML_CMD = "addfileshare";

	public static final String FETCHFRIENDLIST = "fetchFriendList";
	public static final String FETCHMSG = "fetchMsg";
	public static final String RECVMSGCMD = "recvMsg";
	public static final String RecvLinkManCMD = "recvLinkMan";
	public static final String RESTOREFRIEND = "restoreFriend";
	public static final String QUERYUSERNORMAL = "queryUserNormal";
	public static final String USER_STATE_CMD = "getTrackedFriend";
	public static final String ADD_TRACKED_CMD = "addTracked";
	public static final String MEETING_CMD = "meetingList";
	public static final String FileList_CMD = "getfilesharelist";
	public static final String MEETINGMEMBERS_CMD = "meetingMember";
	public static final String INTERFACEADDMEETING_CMD = "InterfaceAddMeeting";
	public static final String AUDIOCALLCMD = "CallUser";
	public static final String AUDIOINCALLCMD = "InCall";
	public static final String FETCH_InterfaceAddUser = "InterfaceAddUser";
	/**
	 * User state codes run 301 to 303 with no gap, so a range check from USER_STATE_ONLINE to
	 * USER_STATE_HIDE covers all three.
	 */
	public static final  int USER_STATE_ONLINE = 301;
	public static final int USER_STATE_LEAVE = 302;
	public static final int USER_STATE_HIDE = 303;
	public static final String BACKKEY_ACTION = "com.way.backKey";
	/**
	 * These match the handler what codes sent by ClientInputThread2.getData and
	 * ClientOutputThread2.sendDataInChunks: 1 start, 2 update, 3 finish.
	 */
	public static final int PROGRESS_ERROR = 0;
	public static final int PROGRESS_START = 1;
	/**
	 * arg1 of an UPDATE is the running received total from ClientInputThread2 but the bytes left
	 * to send from sendDataInChunks, so a handler used for both must read it differently.
	 */
	public static final int PROGRESS_UPDATE = 2;
	public static final int PROGRESS_FINISH = 3;
	
	/**
	 * These reuse 0 and 1, the values of PROGRESS_ERROR and PROGRESS_START, so a what code alone
	 * does not tell the two sets apart.
	 */
	public static final int REGISTER_FAIL = 0;
	public static final int LOGINSUCCESS = 1;
	
	//聊天记录数据表使用的类型
	public static final int TYPE_TEXT = 100;
	/**
	 * Type codes jump from 100 to 102; no constant here takes 101.
	 */
	public static final int TYPE_IMAGE = 102;
	public static final int TYPE_SYSTEMAUTOREPLY = 103;
	public static final int TYPE_AUDIO = 104;
	public static final int TYPE_SYSTEM_MESSAGE = 105;
	public static final int TYPE_BROADCAST = 106;
	public static final int TYPE_LOGIN = 107;
	public static final int TYPE_LOGOUT = 108;
	
	/**
	 * Message type codes sit at 200 and 201, between the 100-series type codes and the 300-series
	 * user states, so none of these sets share a value.
	 */
	public static final int MESSAGETYPE_USER = 200;	/**信息类型用户.**/
	public static final int MESSAGETYPE_TROOP = 201;/**信息类型群组.**/
	
	public static final int NOTIFY_ID = 2321;
	
}
