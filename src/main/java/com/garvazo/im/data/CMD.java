/*
 * Command names sent as "cmd" values in request XML. CFileMessage passes UPLOAD_REQ to its parent
 * constructor. The literal "imuploaddata" in createDataXML has the same value as UPLOAD_DATA.
 */
package com.garvazo.im.data;

public class CMD {
	
	public static final String LOGIN = "login";
	public static final String GET_TRACKED_FRIEND = "getTrackedFriend";
	public static final String SEND_MSG = "sendMsg";
	public static final String FETCH_MSG = "fetchMsg";
	public static final String FETCH_GROUP_MSG_CMD = "fetchGroupMsg";
	public static final String ADD_TRACKED = "addTracked";
	public static final String RESTORE_FRIEND = "restoreFriend";
	public static final String DEPART_MEMBER = "departMember";
	public static final String DEPART = "depart";
	public static final String GROUP_MEMBER = "groupMember";
	public static final String GROUP = "group";
	/**
	 * The upload commands go request, data, finished and stop, each with its own server-side name.
	 */
	public static final String UPLOAD_REQ = "imuploadreq";
	public static final String UPLOAD_DATA = "imuploaddata";
	public static final String UPLOAD_FINISHED = "imuploadover";
	public static final String UPLOAD_STOP = "imuploadstop";
	public static final String GROUP_MSG = "groupMsg";
	public static final String DOWNLOAD_REQ  = "imdownloadreq";
	public static final String DOWNLOAD_DATA = "imdownloaddata";
	public static final String ADD_OFFLINE_FILE = "AddOfflineFile";
	public static final String GET_OFFLINE_FILE = "GetOfflineFile";

}
