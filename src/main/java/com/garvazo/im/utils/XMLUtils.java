/*
 * Builds the XML request strings a messaging client sends and parses the XML replies it gets back,
 * plus helpers that arrange and walk department trees. Most request builders fill a key/value map
 * and hand it to createRequestXML, which writes one child element per entry under a single root
 * and strips the XML declaration; a few write a fixed element order with their own serializer. The
 * list parsers run an XmlPullParser over the reply, open an item on its start tag, fill it from
 * leaf elements with nextText and append it on the matching end tag. rankDeparts nests flat
 * department lists into a tree that the save, search and member-request helpers walk recursively,
 * while the static sendCnt and receiveCnt counters are shared across calls and reset by init.
 */
package com.garvazo.im.utils;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.garvazo.im.bean.ChatTextMsg;
import com.garvazo.im.bean.ChatTextMsgListResult;
import com.garvazo.im.bean.ContactInfo;
import com.garvazo.im.bean.Department;
import com.garvazo.im.bean.DepartmentResult;
import com.garvazo.im.bean.FileGroup;
import com.garvazo.im.bean.FileListResult;
import com.garvazo.im.bean.Friend;
import com.garvazo.im.bean.FriendListResult;
import com.garvazo.im.bean.Group;
import com.garvazo.im.bean.GroupMember;
import com.garvazo.im.bean.GroupMemberResult;
import com.garvazo.im.bean.GroupResult;
import com.garvazo.im.bean.InterfaceAddFileShare;
import com.garvazo.im.bean.InterfaceAddMeeting;
import com.garvazo.im.bean.LoginResult;
import com.garvazo.im.bean.MeetingMembersGrop;
import com.garvazo.im.bean.MeetingMembersListResult;
import com.garvazo.im.bean.MettingGrop;
import com.garvazo.im.bean.MettingListResult;
import com.garvazo.im.bean.TextMsg;
import com.garvazo.im.bean.User;
import com.garvazo.im.bean.UserInfo;
import com.garvazo.im.bean.UserState;
import com.garvazo.im.data.CFileMessage;
import com.garvazo.im.data.CMessage;
import com.garvazo.im.data.CTextMessage;
import com.garvazo.im.data.ChatMessageData;
import com.garvazo.im.data.ConversationData;
import com.garvazo.im.db.DepartmentDao;
import com.garvazo.im.db.UsersDao;
import com.garvazo.im.message.ClientOutputThread;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XMLUtils {
	private static final String TAG = "XMLUtils";

	/**
	 * sendCnt counts member requests built by sendDepartMemberReq and getDepartMemberReq2, and
	 * receiveCnt counts replies parsed by getDepartment. Both are static, shared by every caller
	 * and unsynchronized, and within this class they are only read to number log lines.
	 */
	public static int sendCnt = 0;
	public static int receiveCnt = 0;

	/**
	 * Resets both counters to zero, so the next department walk numbers its requests and replies
	 * from 1 again and the two log sequences can be lined up.
	 */
	public static void init() {
		sendCnt = 0;
		receiveCnt = 0;
	}

	/**
	 * 描述：检查登录xml信息
	 * 
	 * @param resultXML
	 *            xml数据
	 * @return 登录结果
	 */
	public static LoginResult getLoginResult(String resultXML) {
		// Parses a login reply into a LoginResult. The object is created on START_DOCUMENT, the
		// first event after setInput, so every recognised element below can fill it. Each
		// recognised tag is read with nextText, which also moves the parser onto that tag's end,
		// and when a tag repeats, the last value wins.
		XmlPullParser parser = Xml.newPullParser();
		LoginResult loginResult = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			// The reply string was turned into bytes with the platform default charset, which on
			// Android is UTF-8, matching the encoding named here for the parser.
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					loginResult = new LoginResult();
					break;
				case XmlPullParser.START_TAG: {
					if (null != loginResult) {
						if (parser.getName().equals("sessionID")) {
							loginResult.setSessionID(parser.nextText());
						} else if (parser.getName().equals("userID")) {
							loginResult.setUserId(parser.nextText());
						}else if (parser.getName().equals("result")) {
							// Success is true only when the result text is the number 1; text such
							// as 0 gives false, while non-numeric text makes Integer.parseInt
							// throw NumberFormatException, which none of the catch clauses
							// handles, so it reaches the caller.
							loginResult.setSuccess(1 == Integer.parseInt(parser.nextText()));
						} else if (parser.getName().equals("err")) {
							loginResult.setReason(parser.nextText());
						}else if (parser.getName().equals("userName")) {
							loginResult.setUserName(parser.nextText());
						}else if (parser.getName().equals("departId")) {
							loginResult.setDepartId(parser.nextText());
						}else if (parser.getName().equals("nickName")) {
							loginResult.setNikeName(parser.nextText());
						}else if(parser.getName().equals("userSig")){
							loginResult.setUserSig(parser.nextText());
						}else if(parser.getName().equals("domain")){
							loginResult.setDomainid(parser.nextText());
						}
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Malformed XML or a read error is only printed, so the caller gets whatever fields
			// were filled before the failure; null comes back only when setInput itself failed
			// before the first event was handled.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on every path; the null check covers the case where getBytes
			// threw, for example on a null reply, before the stream existed.
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return loginResult;
	}
	/**
	 * 描述：获取err节点内容
	 * 
	 * @param resultXML
	 * @return cmd
	 */
	public static String  geterr(String resultXML) {
		// Scans the whole reply for err elements and returns the text of the last one, or an empty
		// string when none is present or parsing fails before one is reached. getCMD, getname,
		// gettimeStamp, getLEN and getkickGroupMember repeat this single-tag scan with a different
		// tag name.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		String cmd = "";
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
						if (parser.getName().equals("err")) {
							cmd = parser.nextText();
						}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "cmd=====" + cmd);
		return cmd;
	}

	/**
	 * 描述：获取cmd节点内容
	 * 
	 * @param resultXML
	 * @return cmd
	 */
	public static String getCMD(String resultXML) {
		// Returns the text of the last cmd element at any depth; an empty string means no cmd
		// element was found or the XML broke off before it.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		String cmd = "";
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
						if (parser.getName().equals("cmd")) {
							cmd = parser.nextText();
						}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "cmd=====" + cmd);
		return cmd;
	}

	/**
	 * 描述：获取name节点内容
	 * 
	 * @param resultXML
	 * @return cmd
	 */
	public static String getname(String resultXML) {
		// Matches any element called name at any depth, so in a reply that lists several groups or
		// departments it returns the name of the last one, not the first.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		String cmd = "";
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
						if (parser.getName().equals("name")) {
							cmd = parser.nextText();
						}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "cmd=====" + cmd);
		return cmd;
	}
	/**
	 * 描述：获取timeStamp节点内容
	 * 
	 * @param resultXML
	 * @return cmd
	 */
	public static String gettimeStamp(String resultXML) {
		// Returns the last timeStamp text exactly as written, without parsing it into a number or
		// date; no timeStamp element gives an empty string.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		String cmd = "";
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
						if (parser.getName().equals("timeStamp")) {
							cmd = parser.nextText();
						}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "cmd=====" + cmd);
		return cmd;
	}

	/**
	 * 描述：获取len节点内容
	 * 
	 * @param resultXML
	 * @return cmd
	 */
	public static int getLEN(String resultXML) {
		// Unlike its string siblings, this result is converted to int after parsing. A reply
		// without a len element leaves the text empty and Integer.parseInt of an empty string
		// throws NumberFormatException to the caller, as do text such as 12.5 and any value above
		// 2147483647.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		String cmd = "";
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
						if (parser.getName().equals("len")) {
							cmd = parser.nextText();
						}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "cmd=====" + cmd);
		return Integer.parseInt(cmd);
	}

	/**
	 * 描述：获取GroupType节点内容
	 * 
	 * @param resultXML
	 * @return type
	 */
	public static String getType(String resultXML) {
		// Returns the text of the last GroupType element. The name test is case-sensitive, so an
		// element spelled groupType, the spelling creatmodifyGroupXML writes, is not matched and
		// leaves the result empty.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		String type = "";
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
						if(!parser.getName().equals("cmd")){
							if (parser.getName().equals("GroupType")) {
								type = parser.nextText();
							}
						}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "cmd=====" + type);
		return type;
	}


	/**
	 * 描述：result节点是否为1
	 * 
	 * @param resultXML
	 * @return result
	 */
	public static boolean getResult(String resultXML) {
		// Starts from true and turns false unless the last result element's text is exactly 1. A
		// reply without result leaves the text empty and gives false, and text with surrounding
		// spaces also gives false because the string is compared, not parsed.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		String result = "";
		boolean isTrue = true;
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
						if (parser.getName().equals("result")) {
							result = parser.nextText();
						}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "result=====" + result);
		if (!result.equals("1")) {
			isTrue = false;
		}
		return isTrue;
	}

	/**
	 * 
	 * ifLogin()
	 * 
	 * @param sessionID
	 * @return
	 */
	public static String createifLoginXML(String sessionID) {
		// Asks whether a session is still logged in. As with every map-based builder here, the
		// entries become child elements in HashMap iteration order, not in the order of the put
		// calls.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "ifLogin");
		requestParaMap.put("sessionID", sessionID);

		return createRequestXML(requestParaMap);
	}
	/**
	 * 
	 * logout()
	 * 
	 * @param sessionID
	 * @return
	 */
	public static String logoutXML(String sessionID) {
		// Logout request carrying only the type, command and session id.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "logout");
		requestParaMap.put("sessionID", sessionID);

		return createRequestXML(requestParaMap);
	}
	/**
	 * 描述：创建心跳信息xml
	 * 
	 * @param sessionID
	 *            登录时的SessionID
	 * @return 请求XML
	 */
	public static String createHeartBeatRequestXMLs(String sessionID) {
		// Heartbeat request for an open session; it sends loginType 1, whereas
		// createLoginRequestXML sends loginType 0.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "heartBeat");
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("loginType", "1");

		return createRequestXML(requestParaMap);
	}

	/**
	 * 描述：创建登录xml
	 * 
	 * @param name
	 *            用户名
	 * @param password
	 *            密码
	 * @return 请求XML
	 */
	public static String createLoginRequestXML(String name, String password) {
		// Because this map holds a userPsw key, createRequestXML skips its debug log for the
		// finished request. A null name or password still produces the element, only empty.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "login");
		requestParaMap.put("loginType", "0");
		requestParaMap.put("mobile", "10000000000");
		requestParaMap.put("email", "test1@mail.example");
		requestParaMap.put("userName", name);
		requestParaMap.put("userPsw", password);
		requestParaMap.put("domain", "9000");

		return createRequestXML(requestParaMap);
	}

	/**
	 * 描述：发送附件xml
	 * @param id 用户id
	 * @param groupname 接收者id
	 * @param name 文件名
	 * @param size 文件长度
	 * @return 请求
	 */
	public static String createSendFileRequestXML(String id, String groupname, String name, String size) {
		// Upload request for a file described by name and length: the id argument is written as
		// sessionID, groupname as dstid, and size is passed through as ready-made text.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "imuploadreq");
		requestParaMap.put("sessionID", id);
		requestParaMap.put("dstid", groupname);
		requestParaMap.put("filename", name);
		requestParaMap.put("filelength", size);

		return createRequestXML(requestParaMap);
	}

	/**
	 * 描述：发送附件xml
	 * @param msg 发离线信息数据
	 * @return 请求
	 */
	public static String createSendFileRequestXML(CFileMessage msg) {
		// Same imuploadreq request built from a CFileMessage: the sender id becomes sessionID, the
		// receiver id becomes dstid, the message content is used as the file name, and the size is
		// turned into text by string concatenation, so a size of 2048 is sent as 2048.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "imuploadreq");
		requestParaMap.put("sessionID", msg.getSenderId()+"");
		requestParaMap.put("dstid", msg.getReceiverId()+"");
		requestParaMap.put("filename", msg.getContent());
		requestParaMap.put("filelength", msg.getFileSize()+"");
		return createRequestXML(requestParaMap);
	}

	/**
	 * 描述：增加离线文件消息
	 * @param msg 发离线信息数据
	 * @return 
	 */
	public static String createAddOfflineFileRequestXML(CFileMessage msg) {
		// Carries the same fields as the imuploadreq builder above under the AddOfflineFile
		// command, except that the length goes into an element named filesize instead of
		// filelength.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "AddOfflineFile");
		requestParaMap.put("sessionID", msg.getSenderId()+"");
		requestParaMap.put("dstid", msg.getReceiverId()+"");
		requestParaMap.put("filename", msg.getContent());
		requestParaMap.put("filesize", msg.getFileSize()+"");
		return createRequestXML(requestParaMap);
	}

	/**
	 * 描述：发送文件xml
	 * 
	 * @param id
	 *            用户id
	 * @param name
	 *            接收者id
	 * @param message
	 *            文件名
	 * @param dataCount
	 *            发送内容
	 * @return 请求
	 */
	public static String createSendFileXML(String id, String name, String message, String dataCount) {
		// Variant of the upload request that sends the payload itself in imuploaddata in place of
		// a file length; the parameter called name is written to dstid and message to filename.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "imuploadreq");
		requestParaMap.put("sessionID", id);
		requestParaMap.put("dstid", name);
		requestParaMap.put("filename", message);
		requestParaMap.put("imuploaddata", dataCount);
		return createRequestXML(requestParaMap);
	}

	/**
	 * 
	 * createDownloadFileRequestXML() 下载附件
	 * 
	 * @param sessionID
	 * @param message
	 * @param len
	 * @return
	 */
	public static String createDownloadFileRequestXML(String sessionID, String message, String len) {
		// Download request keyed only by file name and length; unlike createDownloadFileXML it
		// sends no dstid and no filepos element.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "imdownloadreq");
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("filename", message);
		requestParaMap.put("filelength", len);
		return createRequestXML(requestParaMap);
	}

	/**
	 * 描述：上传地理位置xml
	 * 
	 * @param sessionID
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @return
	 */
	public static String createLocationRequestXML(String sessionID, String latitude, String longitude) {
		// Latitude and longitude arrive as preformatted strings and are written unchanged, so
		// their precision and format are whatever the caller produced.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "location");
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("latitude", latitude);
		requestParaMap.put("longitude", longitude);
		return createRequestXML(requestParaMap);
	}

	/**
	 * 描述：检查上传地理xml信息
	 * 
	 * @param resultXML
	 *            xml数据
	 * @return 返回是否返回成功
	 */
	public static String getUploadLocationResult(String resultXML) {
		// Maps the result element to ok when its integer value is 0 and to an empty string for any
		// other number. Here 0 means success, the opposite of getResult where success is 1. The
		// last result element decides, and non-numeric text throws NumberFormatException out of
		// the method.
		XmlPullParser parser = Xml.newPullParser();
		String result = "";
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					if (null != result) {
						if (parser.getName().equals("result")) {
							int errorcode = Integer.parseInt(parser.nextText());
							if (errorcode == 0) {
								result = "ok";
							} else {
								result = "";
							}
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (!"result".equals(parser.getName())) {
						"JoyIM".equals(parser.getName());
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 描述：创建下载文件xml
	 * 
	 * @param sessionID
	 *            用户sessionId
	 * @param name
	 *            对象id
	 * @param message
	 *            文件名
	 * @param len
	 *            文件长度
	 * @return
	 */
	public static String createDownloadFileXML(String sessionID, String name, String message, String len) {
		// The filepos element is always 0. The name argument fills dstid, message fills filename,
		// and len is passed through as text.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "imdownloaddata");
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("dstid", name);
		requestParaMap.put("filepos", "0");
		requestParaMap.put("filename", message);
		requestParaMap.put("filelength", len);
		return createRequestXML(requestParaMap);
	}

	/**
	 * 描述：创建获取部门xml
	 * 
	 * @param sessionID
	 *            用户sessionID
	 * @return 请求XML
	 */
	public static String createDepartmentRequestXML(String sessionID) {
		// Requests the department level whose parentID is 0, the same id that rankDeparts starts
		// from when it nests parsed departments.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("parentID", "0");
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "depart");
		requestParaMap.put("sessionID", sessionID);
		return createRequestXML(requestParaMap);
	}

	/**
	 * 部门分支
	 */
	public static String createDepartmentRequestITEMXML(String sessionID,String parentID) {
		// Same depart request for the children of any department; parentID is passed through as
		// text without checks.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("parentID", parentID);
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "depart");
		requestParaMap.put("sessionID", sessionID);
		return createRequestXML(requestParaMap);
	}

	/**
	 * G群
	 * @param sessionID
	 * @return 请求
	 */
	public static String createGroupsRequestXML(String sessionID) {
		// Builds exactly the same group request as createGroupRequestXML; the two maps hold
		// identical entries.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "group");
		requestParaMap.put("sessionID", sessionID);
		return createRequestXML(requestParaMap);
	}

	/**
	 * 好友列表
	 * @param sessionID
	 * @return 请求
	 */
	public static String createMyFriendsRequestXML(String sessionID) {
		// Friend-list request carrying only the type, command and session id.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "fetchFriendList");
		requestParaMap.put("sessionID", sessionID);
		return createRequestXML(requestParaMap);
	}

	/**
	 * 好友列表
	 * @param msg xml数据
	 * @return result
	 */
	public static FriendListResult getFriendListResult(String msg) {
		// Parses a friend list: each user element opens a Friend, its userId, online, userName and
		// nickName leaves fill it, and the closing user tag appends it. The list is attached to
		// the result only when the root element closes, so a reply cut off before that returns a
		// FriendListResult whose friends were never set.
		XmlPullParser parser = Xml.newPullParser();
		FriendListResult result = null;
		ArrayList<Friend> friends = new ArrayList<Friend>();
		Friend friend = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new FriendListResult();
					break;

				case XmlPullParser.START_TAG: {
					if (null != result) {
						// The frdList wrapper carries no data and is skipped; leaf fields seen
						// while no user element is open are dropped by the null checks below.
						if (!parser.getName().equals("frdList")) {
							if (parser.getName().equals("user")) {
								friend = new Friend();
							} else if (parser.getName().equals("userId")) {
								if (null != friend) {
									friend.setUserId(parser.nextText());
								}

							} else if (parser.getName().equals("online")) {
								if (null != friend) {
									friend.setOnline(parser.nextText());
								}
							}else if (parser.getName().equals("userName")) {
								if (null != friend) {
									friend.setUserName(parser.nextText());
								}
							}else if (parser.getName().equals("nickName")) {
								if (null != friend) {
									friend.setNickName(parser.nextText());
								}
							}
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("user".equals(parser.getName())) {
						// The open Friend is appended when its user element closes, then cleared,
						// so the next user starts empty. Its letter head is the first letter of
						// its userName, upper-cased, or "#" when that is not A-Z.
						String letter = null == friend.getUserName() || friend.getUserName().isEmpty() ? "#" : friend.getUserName().substring(0, 1).toUpperCase();
						// For userName bob the head letter is B; for 7x the first character 7
						// fails the [A-Z] test and becomes #, as does any non-Latin first
						// character, because toUpperCase leaves those unchanged.
						friend.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
						friends.add(friend);
						friend = null;
					} else if ("JoyIM".equals(parser.getName())) {
						result.setFriends(friends);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 通讯录
	 * @param sessionID
	 *            用户sessionID
	 * @return 请求
	 */
	public static String createLinkManRequestXML(String sessionID) {
		// Address-book request with parentID fixed at 0, written through the same map-based
		// builder as the department request.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("parentID", "0");
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "GetLinkMan");
		requestParaMap.put("sessionID", sessionID);

		return createRequestXML(requestParaMap);
	}

	/**
	 * createContactsConcernRequestXML()
	 * 联系人跟踪的列表
	 * @param sessionID
	 * @param arraylist
	 * @return 请求
	 */
	public static String createContactsConcernRequestXML(String sessionID, ArrayList<Integer> arraylist) {
		// Builds the addTracked request by hand because it needs a nested list element that the
		// flat map of createRequestXML cannot express. An empty id list returns an empty string
		// without building anything, the same value returned when serialization fails.
		String xml = "";
		if (arraylist.size() == 0) {
			return xml;
		}

		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "addTracked");
		requestParaMap.put("sessionID", sessionID);

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "JoyIM");

			// The scalar entries come first, in HashMap order, each as an element holding its
			// value as text, or empty when the value is null or empty.
			Set<String> keys = requestParaMap.keySet();
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {
				String key = it.next();
				String value = requestParaMap.get(key);

				serializer.startTag(null, key);
				if (!TextUtils.isEmpty(value)) {
					serializer.text(value);
				}
				serializer.endTag(null, key);
			}

			// Each Integer becomes one id child of list, in list order; ids 5 and 9 produce a list
			// element holding <id>5</id> followed by <id>9</id>.
			serializer.startTag(null, "list");
			for (int i = 0; i < arraylist.size(); i++) {
				serializer.startTag(null, "id");
				serializer.text(arraylist.get(i).toString());
				serializer.endTag(null, "id");
			}
			serializer.endTag(null, "list");

			serializer.endTag(null, "JoyIM");
			serializer.endDocument();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return "";
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

		xml = writer.toString();

		// The declaration written by startDocument is cut off only when the output begins with
		// exactly this text; a declaration in any other form stays in the returned string.
		String title = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>";
		Log.i(TAG, "title lenght========" + title.length());

		if (xml.startsWith(title)) {
			xml = xml.substring(title.length());
		}
		return xml;
	}

	/**
	 * 创建获取分组xml
	 * 
	 * @param sessionID
	 *            用户sessionID
	 * @return 请求XML
	 */
	public static String createGroupRequestXML(String sessionID) {
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "group");
		requestParaMap.put("sessionID", sessionID);

		return createRequestXML(requestParaMap);
	}

	/**
	 * createRequestXML()
	 * 
	 * @param requestParaMap
	 * @return
	 */
	public static String createRequestXML(Map<String, String> requestParaMap) {
		// Shared serializer for the flat requests: one root element holding one child per map
		// entry, the key as tag name and the value as text. Any IllegalArgumentException,
		// IllegalStateException or IOException from the serializer is printed and turns the whole
		// request into an empty string.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "JoyIM");

			// Entries are copied into a list so they can be walked by index; the copy keeps
			// HashMap iteration order, so element order depends on key hashing and not on the
			// order of the put calls.
			List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(requestParaMap.entrySet());

			for (int i = 0; i < infoIds.size(); i++) {
				String key = infoIds.get(i).getKey();
				String value = infoIds.get(i).getValue();

				Log.v(TAG, "key=" + key);
				Log.v(TAG, "value is null" + Boolean.toString(value == null || value.equals("")));

				// A null or empty value still produces its element, only empty: a null userName
				// yields an empty userName element rather than a missing one.
				serializer.startTag(null, key);
				if (!TextUtils.isEmpty(value)) {
					serializer.text(value);
				}
				serializer.endTag(null, key);
			}

			serializer.endTag(null, "JoyIM");
			serializer.endDocument();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return "";
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

		String xml = writer.toString();

		// Removing the declaration leaves the string starting directly at the root start tag; if
		// the serializer wrote the declaration in another form, it is kept.
		String title = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>";
        if(xml.startsWith(title)) {
        	Log.i(TAG, "title lenght========"+ title.length());  
        	xml = xml.substring(title.length());
        }
        // 含密码的请求不写入日志
        if (!requestParaMap.containsKey("userPsw")) {
        	Log.e("tmp", xml);
        }
		return xml;
	}
	/**
	 * 状态
	 * @param resultXML
	 * @return
	 */
	public static ArrayList<UserState> parseUserState(String resultXML) {
		// Parses presence updates: a list element creates the array, each item opens a UserState,
		// status and userID are parsed as ints into it, and the item end tag appends it. With no
		// list element the method returns null rather than an empty list.
		XmlPullParser parser = Xml.newPullParser();
		UserState us = null;
		ArrayList<UserState> stateArray = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					// err elements are skipped; status or userID outside an item reach a null
					// UserState, and non-numeric text throws NumberFormatException, neither of
					// which the catch clauses handle.
					if (!parser.getName().equals("err")) {
						if (parser.getName().equals("list")) {
							stateArray = new ArrayList<UserState>();
						}else if (parser.getName().equals("item")) {
							us = new UserState();
						} else if (parser.getName().equals("status")) {
								us.setUserState(Integer.parseInt(parser.nextText()));
						}else if (parser.getName().equals("userID")) {
							us.setUserId(Integer.parseInt(parser.nextText()));
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("item".equals(parser.getName())) {
						stateArray.add(us);
					} 
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return stateArray;
	
	}
	

	/**
	 * 群
	 * @param msg
	 *            xml数据
	 * @return result
	 */
	public static GroupResult getGroupResult(String msg) {
		// Parses a group list: result sets success only for the value 1, each group element opens
		// a Group filled by groupID, name, creatorID, type, bulletin, theme and time, and the
		// group end tag appends it. groupID, creatorID and type are parsed as int, so non-numeric
		// text throws NumberFormatException out of the method; a top-level type element is ignored
		// because no group is open.
		XmlPullParser parser = Xml.newPullParser();
		GroupResult result = null;
		ArrayList<Group> groups = new ArrayList<Group>();
		Group group = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new GroupResult();
					break;

				case XmlPullParser.START_TAG: {
					if (null != result) {
						if (!parser.getName().equals("err")) {
							if (parser.getName().equals("result")) {
								boolean success = false;
								success = Integer.parseInt(parser.nextText()) == 1 ? true : false;
								result.setSuccess(success);
							} else {
								if (!parser.getName().equals("list")) {
									if (parser.getName().equals("group")) {
										group = new Group();
									} else if (parser.getName().equals("groupID")) {
										if (null != group) {
											group.setGroupId(Integer.parseInt(parser.nextText()));
										}
									} else if (parser.getName().equals("name")) {
										if (null != group) {
											group.setGroupName(parser.nextText());
										}
									} else if (parser.getName().equals("creatorID")) {
										if (null != group) {
											group.setCreatorID(Integer.parseInt(parser.nextText()));
										}
									} else if (parser.getName().equals("type")) {
										if (null != group) {
											group.setType(Integer.parseInt(parser.nextText()));
										}
									} else if (parser.getName().equals("bulletin")) {
										if (null != group) {
											group.setBulletin(parser.nextText());
										}
									} else if (parser.getName().equals("theme")) {
										if (null != group) {
											group.setTheme(parser.nextText());
										}
									} else if (parser.getName().equals("time")) {
										if (null != group) {
											group.setTime(parser.nextText());
										}
									}
								}
							}
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					// The group end tag reaches this switch because group has child elements and
					// is never consumed by nextText; leaf elements are consumed that way, so their
					// end tags never arrive here.
					if ("group".equals(parser.getName())) {
						groups.add(group);
						group = null;
					} else if ("JoyIM".equals(parser.getName())) {
						// Groups are attached only when the root closes; after a parse error the
						// GroupResult keeps whatever success flag was read but no group list.
						result.setGroups(groups);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Parses one level of departments into a flat list: each depart element opens a Department
	 * filled by id, name and parentId, and its end tag appends it. This parser does not call
	 * rankDeparts, so the list keeps reply order and no sub-department lists are filled.
	 */
	public static DepartmentResult getDepartmentResult(String msg) {
		XmlPullParser parser = Xml.newPullParser();
		DepartmentResult result = null;
		ArrayList<Department> departments = null;
		Department department = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new DepartmentResult();
					departments = new ArrayList<Department>();
					break;

				case XmlPullParser.START_TAG: {
					if (null != result) {
						// sessionID is parsed as int here; a non-numeric session id throws
						// NumberFormatException out of the method.
						if (parser.getName().equals("sessionID")) {
							result.setSessionID(Integer.parseInt(parser.nextText()));
						} else if (!parser.getName().equals("err")) {
							if (parser.getName().equals("result")) {
								boolean success = false;
								success = Integer.parseInt(parser.nextText()) == 1 ? true : false;
								result.setSuccess(success);
							} else {
								if (parser.getName().equals("depart")) {
									department = new Department();
								} else if (parser.getName().equals("id")) {
									if (null != department) {
										department.setDepartmentId(Integer.parseInt(parser.nextText()));
									}
								} else if (parser.getName().equals("name")) {
									if (null != department) {
										department.setDepartmentName(parser.nextText());
									}
								} else if (parser.getName().equals("parentId")) {
									if (null != department) {
										department.setParentId(Integer.parseInt(parser.nextText()));
									}
								}

							}
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("depart".equals(parser.getName())) {
						departments.add(department);
						department = null;
					} else if ("JoyIM".equals(parser.getName())) {
						result.setDepartments(departments);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	

	/**
	 * 获取私有群
	 * @param msg
	 * @return result
	 */
	public static DepartmentResult getMyFriendListResult(String msg) {
		// Parses private groups into Department objects and ranks them. A group element opens a
		// Department and id, name and members fill it; it is appended when a PrivateGroup element
		// closes, with its parent id forced to 0 first.
		XmlPullParser parser = Xml.newPullParser();
		DepartmentResult result = null;
		ArrayList<Department> originalDeparts = null;
		Department department = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// nodeName is read before the switch; for START_DOCUMENT and text events getName
				// returns null, which only the log line sees, because the name tests run only for
				// START_TAG and END_TAG.
				String nodeName = parser.getName();
				Log.v(TAG, "----getDepartmentResult nodeName=" + nodeName);
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new DepartmentResult();
					originalDeparts = new ArrayList<Department>();
					break;

				case XmlPullParser.START_TAG: {

					// id, name and members write to the open Department without a null check, so
					// they must follow a group start tag inside the wrapper.
					if (!nodeName.equals("PrivateGroup")) {
						if (nodeName.equals("group")) {
							department = new Department();
						} else if (nodeName.equals("id")) {
							department.setDepartmentId(Integer.parseInt(parser.nextText()));
						} else if (nodeName.equals("name")) {
							department.setDepartmentName(parser.nextText());
						} else if (nodeName.equals("members")) {
							department.setMembers(parser.nextText());
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("PrivateGroup".equals(nodeName)) {
						Log.v(TAG, "getDepartmentResult()----add--" + department.getDepartmentName());
						department.setParentId(0);
						originalDeparts.add(department);
						department = null;
					} else if ("JoyIM".equals(nodeName)) {
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Every department was given parent id 0, so ranking from 0 moves all of them to the top
		// level in parse order and leaves originalDeparts empty, so no department ends up nested.
		ArrayList<Department> rankList = new ArrayList<Department>();
		rankDeparts(originalDeparts, rankList, 0);
		result.setDepartments(rankList);

		return result;
	}

	/**
	 * 获取联系人
	 * @param msg xml数据
	 * @return result
	 */
	public static DepartmentResult getLinkManResult(String msg) {
		// Parses companies for the address book: each company element opens a Department, id and
		// name fill it, an admin element sets its parent id to 0, and the company end tag appends
		// it. Ranking from 0 then keeps only departments whose parent chain leads to 0; the rest
		// stay in originalDeparts and are not returned.
		XmlPullParser parser = Xml.newPullParser();
		DepartmentResult result = null;
		ArrayList<Department> originalDeparts = null;
		Department department = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				Log.v(TAG, "----getDepartmentResult nodeName=" + nodeName);
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new DepartmentResult();
					originalDeparts = new ArrayList<Department>();
					break;

				case XmlPullParser.START_TAG: {
					if (nodeName.equals("company")) {
						department = new Department();
					} else if (nodeName.equals("id")) {
						department.setDepartmentId(Integer.parseInt(parser.nextText()));
					} else if (nodeName.equals("name")) {
						department.setDepartmentName(parser.nextText());
					} else if (nodeName.equals("admin")) {
						// The admin element's text is never read; its presence alone marks the
						// company as top level.
						department.setParentId(0);
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("company".equals(nodeName)) {
						Log.v(TAG, "getDepartmentResult()----add--" + department.getDepartmentName());
						originalDeparts.add(department);
						department = null;
					} else if ("JoyIM".equals(nodeName)) {
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		ArrayList<Department> rankList = new ArrayList<Department>();
		rankDeparts(originalDeparts, rankList, 0);
		result.setDepartments(rankList);

		return result;
	}

	/**
	 * Nests departments in place: every entry of originalList whose parent id equals id is moved
	 * into rankedList, then the method recurses for each entry of rankedList with that entry's
	 * sub-department list and id. Each department is moved at most once, and the caller sees
	 * originalList shrink as departments are placed.
	 */
	public static void rankDeparts(ArrayList<Department> originalList, ArrayList<Department> rankedList, int id) {
		for (int i = 0; i < originalList.size(); i++) {
			Department depart = originalList.get(i);
			if (depart.getParentId() == id) {
				rankedList.add(depart);
				originalList.remove(i);
				// Stepping i back after the removal re-examines the element that shifted into slot
				// i; without it, two adjacent children of the same parent would leave the second
				// behind.
				i--;
			}
		}
		// For originals A (id 1, parent 0), B (id 2, parent 1) and C (id 3, parent 0) ranked from
		// 0, A and C move to the top, the call for A moves B into A's sub-departments, and the
		// call for C finds nothing left.
		if (rankedList.size() > 0) {
			for (int i = 0; i < rankedList.size(); i++) {
				rankDeparts(originalList, rankedList.get(i).getSubDepartList(), rankedList.get(i).getDepartmentId());
			}
		}
	}

	/**
	 * Depth-first search of a department tree for the given id: each entry is checked before its
	 * sub-departments, and the first match in that order is returned. A null list, an empty list
	 * or an id that appears nowhere gives null.
	 */
	public static Department getIndicateDepart(List<Department> list, int id) {
		Department department = null;

		if (null != list) {
			Log.v(TAG, "getIndicateDepart() id=" + id);

			for (int i = 0; i < list.size(); i++) {
				Log.v(TAG, "getIndicateDepart() list.get(i).getDepartmentId()=" + list.get(i).getDepartmentId() + " ,i=" + i);
				if (list.get(i).getDepartmentId() == id) {
					department = list.get(i);
				} else if (list.get(i).getSubDepartList().size() <= 0) {
					// A non-matching leaf resets the candidate to null, so the check below moves
					// on to the next sibling instead of returning.
					department = null;
				} else {
					department = getIndicateDepart(list.get(i).getSubDepartList(), id);
				}

				if (null != department) {
					return department;
				}
			}
		}
		return department;
	}

	/**
	 * Inserts every user of every department through the given DAO, descending into
	 * sub-departments before inserting the current department's own users, so deeper users are
	 * written first. Departments with a null user list are skipped, and a user listed under two
	 * departments is passed to insert twice.
	 */
	public static void saveUsers(UsersDao dbOpenHelper, List<Department> list) {
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				List<Department> dlist = list.get(i).getSubDepartList();
				List<User> users = list.get(i).getUsers();
				if (null != dlist && dlist.size() > 0) {
					saveUsers(dbOpenHelper, dlist);
				}
				if (null != users) {
					for (int j = 0; j < users.size(); j++) {
						dbOpenHelper.insert(users.get(j));
					}
				}
			}
		}
	}

	/**
	 * Pre-order walk: each department is inserted before its sub-departments, so every parent is
	 * written before its children.
	 */
	public static void saveDepartments(DepartmentDao dbOpenHelper, List<Department> list) {
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				dbOpenHelper.insert(list.get(i));
				List<Department> dlist = list.get(i).getSubDepartList();
				if (null != dlist && dlist.size() > 0) {
					saveDepartments(dbOpenHelper, dlist);
				}

			}
		}
	}

	/**
	 * 获取父部门
	 * @param list
	 * @param department
	 * @return
	 */
	public static Department getDepartParent(List<Department> list, Department department) {
		// Searches the tree depth-first for the department whose id equals the given department's
		// parent id and returns the first match; a top-level department, whose parent id is 0,
		// gets null unless some department has id 0.
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getDepartmentId() == department.getParentId()) {
					return list.get(i);
				} else {
					if (list.get(i).getSubDepartList().size() != 0) {
						Department parent = getDepartParent(list.get(i).getSubDepartList(), department);
						if (null != parent) {
							return parent;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Queues one departMember request per department on the output thread in post-order, so
	 * sub-departments are requested before their parent. It sleeps 100 ms after each request and
	 * so blocks its calling thread: a tree of 30 departments keeps it busy for about 3 seconds.
	 */
	public static void sendDepartMemberReq(ClientOutputThread out, int sessionId, List<Department> list) {
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getSubDepartList().size() > 0) {
					sendDepartMemberReq(out, sessionId, list.get(i).getSubDepartList());
				}
				// The int sessionId is written into the request's sessionID element by
				// createDepartmentMemberRequestXML, and the department id into departID.
				out.setMsg(createDepartmentMemberRequestXML(sessionId, list.get(i).getDepartmentId()));

				Log.v(TAG, "--sendDepartMemberReq----- " + (++sendCnt) + " --- id=" + list.get(i).getDepartmentId() + " , name=" + list.get(i).getDepartmentName());
				// An interrupt during the pause is printed and the loop goes on with the next
				// department; catching InterruptedException also clears the thread's interrupt
				// flag.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same post-order walk as sendDepartMemberReq, but the requests are appended to reqList with
	 * no pause between them; it also advances the shared sendCnt.
	 */
	public static void getDepartMemberReq2(ArrayList<String> reqList, int sessionId, List<Department> list) {
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getSubDepartList().size() > 0) {
					getDepartMemberReq2(reqList, sessionId, list.get(i).getSubDepartList());
				}

				reqList.add(createDepartmentMemberRequestXML(sessionId, list.get(i).getDepartmentId()));

				Log.v(TAG, "--getDepartMemberReq2----- " + (++sendCnt) + " --- id=" + list.get(i).getDepartmentId() + " , name=" + list.get(i).getDepartmentName());

			}
		}
	}

	/**
	 * 获得消息类型
	 * @param msg 消息
	 * @return type
	 */
	public static int getMessageType(String msg) {
		return 0;
	}

	/**
	 * 描述：获取聊天消息信息
	 * 
	 * @param msg
	 *            xml数据
	 * @return 返回聊天消息
	 */
	public static ChatMessageData getOnlineChatMessageResult(String msg) {
		// Keeps only the text of msg elements, the last one winning; sender, time and every other
		// field of the ChatMessageData stay unset.
		XmlPullParser parser = Xml.newPullParser();
		ChatMessageData chatMessageData = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					chatMessageData = new ChatMessageData();
					break;

				case XmlPullParser.START_TAG: {
					if (null != chatMessageData) {
						if (parser.getName().equals("msg")) {
							chatMessageData.setMessage(parser.nextText());
						}
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return chatMessageData;
	}

	/**
	 * 在线人 聊天消息
	 * @param msg xml数据
	 * @return 消息处理
	 */
	public static ChatMessageData getChatMessageResult(String msg) {
		// Reads a single chat message: time, from (parsed as int) and msg fill one
		// ChatMessageData. Repeated elements overwrite each other, so a reply holding several
		// items yields only the values of the last item.
		XmlPullParser parser = Xml.newPullParser();
		ChatMessageData chatMessageData = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					chatMessageData = new ChatMessageData();
					break;

				case XmlPullParser.START_TAG: {
					if (null != chatMessageData) {
						// The bookkeeping elements and the item wrapper are skipped by name before
						// the field tests run.
						if (!parser.getName().equals("sessionID") && !parser.getName().equals("result") && !parser.getName().equals("err") &&!parser.getName().equals("item") ) {
							if (parser.getName().equals("time")) {
								chatMessageData.setMessageTime(parser.nextText());
							}  else if (parser.getName().equals("from")) {
								chatMessageData.setFromUserId(Integer.parseInt(parser.nextText()));
							} else if (parser.getName().equals("to")) {
								// to节点不处理
							} else if (parser.getName().equals("msg")) {// 信息
								chatMessageData.setMessage(parser.nextText());

							}
							
						}
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return chatMessageData;
	}

	/**
	 * 在线人
	 * @param msg
	 * @return
	 */
	public static ArrayList<CMessage> getChatMessageList(String msg) {
		// Parses stored one-to-one messages: each item element opens a CTextMessage marked
		// TYPE.USER, its leaves fill it, and the item end tag marks it as text and appends it. The
		// list is created up front, so a reply without items returns an empty list, not null.
		XmlPullParser parser = Xml.newPullParser();
		CMessage chatMessageData = null;
		ArrayList<CMessage> chatList = new ArrayList<CMessage>();
		InputStream is = null;

		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// nodeName is only logged.
				String nodeName = parser.getName();
				Log.v(TAG, "----getChatMessageList nodeName=" + nodeName);
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG: {
					// Field elements must sit inside an item; outside one the current message is
					// null and the setter throws NullPointerException, which the catch clauses do
					// not handle.
					if (!parser.getName().equals("sessionID") && !parser.getName().equals("result") && !parser.getName().equals("err") && !parser.getName().equals("chat")) {
						if (parser.getName().equals("item")) {
							chatMessageData = new CTextMessage();
							chatMessageData.setType(CMessage.TYPE.USER);
						} else if (parser.getName().equals("time")) {
							chatMessageData.setDate(parser.nextText());
						} else if (parser.getName().equals("from")) {
							// from and to are parsed as int; non-numeric text throws
							// NumberFormatException out of the method.
							chatMessageData.setSenderId(Integer.parseInt(parser.nextText()));
						} else if (parser.getName().equals("to")) {
							chatMessageData.setReceiverId(Integer.parseInt(parser.nextText()));
						} else if (parser.getName().equals("msg")) {// 信息
							// msg, bmpcount and each bmpdataN all write the message content, so
							// whichever comes last in the item decides it; for image data the
							// content becomes whatever Utils.saveToFile returns for that text.
							chatMessageData.setContent(parser.nextText());
						} else if (parser.getName().equals("bmpcount")) {// 信息
							chatMessageData.setContent(parser.nextText());
						} else if (parser.getName().equals("bmpdata0")) {// 信息
							chatMessageData.setContent(Utils.saveToFile(parser.nextText()));
						} else if (parser.getName().equals("bmpdata1")) {// 信息
							chatMessageData.setContent(Utils.saveToFile(parser.nextText()));
						} else if (parser.getName().equals("bmpdata2")) {// 信息
							chatMessageData.setContent(Utils.saveToFile(parser.nextText()));
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("item")) {
						Log.v(TAG, "----getChatMessageList add=" + chatMessageData.getContent());
						// Every message is marked CONTENT_TYPE.TEXT here, including items whose
						// content came from a bmpdata element.
						chatMessageData.setContentType(CMessage.CONTENT_TYPE.TEXT);
						chatList.add(chatMessageData);
						chatMessageData = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return chatList;
	}
	
	
	
	/**
	 * Writes the addfileshare request element by element so the order is fixed: type, sessionID,
	 * userID, cmd, then a FileInfo block with fileName, fileSize, modifytime, msg, flag, recvlist
	 * and fileurl. Null fields produce empty elements; a null getInfo result throws
	 * NullPointerException, which the catch clauses do not handle.
	 */
	public static String createInterfaceAddFileShareXML(InterfaceAddFileShare addfile) {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "JoyIM");
			serializer.startTag(null, "type");
			serializer.text("req");
			serializer.endTag(null, "type");	
			serializer.startTag(null, "sessionID");
			serializer.text("000000");
			serializer.endTag(null, "sessionID");
			serializer.startTag(null, "userID");
			if (null != addfile.getUserId()) {
				serializer.text(addfile.getUserId());
			}
			serializer.endTag(null, "userID");
			/**
			 * 命令
			 */
			serializer.startTag(null, "cmd");
			serializer.text("addfileshare");
			serializer.endTag(null, "cmd");
			serializer.startTag(null, "FileInfo");
			serializer.startTag(null, "fileName");
			if (null != addfile.getInfo().getFileName()) {
				serializer.text(addfile.getInfo().getFileName());
			}
			serializer.endTag(null, "fileName");
			serializer.startTag(null, "fileSize");
			if (null != addfile.getInfo().getFileSize()) {
				serializer.text(addfile.getInfo().getFileSize());
			}
			serializer.endTag(null, "fileSize");
			serializer.startTag(null, "modifytime");
			if (null != addfile.getInfo().getModifytime()) {
				serializer.text(addfile.getInfo().getModifytime());
			}
			serializer.endTag(null, "modifytime");
			serializer.startTag(null, "msg");
			if (null != addfile.getInfo().getMsg()) {
				serializer.text(addfile.getInfo().getMsg());
			}
			serializer.endTag(null, "msg");
			serializer.startTag(null, "flag");
			if (null != addfile.getInfo().getFlag()) {
				serializer.text(addfile.getInfo().getFlag());
			}
			serializer.endTag(null, "flag");
			serializer.startTag(null, "recvlist");
			if (null != addfile.getInfo().getRecvlist()) {
				serializer.text(addfile.getInfo().getRecvlist());
			}
			serializer.endTag(null, "recvlist");
			serializer.startTag(null, "fileurl");
			if (null != addfile.getInfo().getFileurl()) {
				serializer.text(addfile.getInfo().getFileurl());
			}
			serializer.endTag(null, "fileurl");

			serializer.endTag(null, "FileInfo");
			serializer.endTag(null, "JoyIM");
			serializer.endDocument();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return "";
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

		// The declaration is stripped the same way as in createRequestXML, serializer errors again
		// yield an empty string, and the finished XML is not logged.
		String xml = writer.toString();

		String title = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>";
		if (xml.startsWith(title)) {
			Log.i(TAG, "title lenght========" + title.length());
			xml = xml.substring(title.length());
		}
		
		return xml;
	}
	
	
	public static void getInterfaceAddMeeting(String result) {
	}
	
	/**
	 * 获取文件列表
	 * @param sessionID
	 * @param userID
	 * @return 请求
	 */
	public static String createFileListXML(String sessionID,String userID) {
		// File-share list request; userID is sent in its own element next to sessionID.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("userID", userID);
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "getfilesharelist");
		return createRequestXML(requestParaMap);
	}
	
	/**
	 * 文件列表
	 * @param msg xml数据
	 * @return 解析后数据
	 */
	public static FileListResult getFileListXml(String msg) {

		// Parses the file-share list: bookkeeping leaves fill the FileListResult, filelist creates
		// the list, each group element opens a FileGroup filled by its leaves, and the group end
		// tag appends it. The result flag is true only for the value 1.
		XmlPullParser parser = Xml.newPullParser();
		FileListResult result = null;
        List<FileGroup> grops = null;
        FileGroup grop = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new FileListResult();
					break;
				case XmlPullParser.START_TAG: {
					if (null != result) {
                     // A type element updates the result only while no group is open; inside a
                     // group this branch is still taken, so that element matches no later test and
                     // its text is not read.
                     if(parser.getName().equals("type")){
                    	 if(grop == null){
                    	 result.setType(parser.nextText());
                    	 }
                     }else if(parser.getName().equals("cmd")){
                    	 result.setCmd(parser.nextText());
                     }else if (parser.getName().equals("sessionID")) {
                    	 result.setSessionID(parser.nextText());
                     } else if (parser.getName().equals("result")) {
						result.setResult(1 == Integer.parseInt(parser.nextText()));
                     } 
                     else if (parser.getName().equals("filelist")) {
                        grops = new ArrayList<FileGroup>();				
				     }else	 if (parser.getName().equals("group")) {
					  grop = new FileGroup();					
                     } else if (parser.getName().equals("fileID")) {
                    	 if (null != grop) {
                    		 grop.setFileID(parser.nextText());
                    	 }						
                     } else if (parser.getName().equals("userID")) {
						    if (null != grop) {
						    	grop.setUserID(parser.nextText());
						    }
                    } else if (parser.getName().equals("username")) {
								if (null != grop) {
									grop.setUsername(parser.nextText());
								}
                    } else if (parser.getName().equals("fileName")) {
								if (null != grop) {
									grop.setFileName(parser.nextText());
								}
                         } else if (parser.getName().equals("fileSize")) {
								if (null != grop) {
									grop.setFileSize(parser.nextText());
								}
                    } else if (parser.getName().equals("modifytime")) {
								if (null != grop) {
									grop.setModifytime(parser.nextText());
								}
                    } else if (parser.getName().equals("msg")) {
								if (null != grop) {
									grop.setMsg(parser.nextText());
								}
                    } else if (parser.getName().equals("flag")) {
								if (null != grop) {
									grop.setFlag(parser.nextText());
								}
                    } else if (parser.getName().equals("downNum")) {
								if (null != grop) {
									grop.setDownNum(parser.nextText());
								}
                    } else if (parser.getName().equals("fileurl")) {
									if (null != grop) {
										grop.setFileurl(parser.nextText());
									}
                              }
                           
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("group".equals(parser.getName())) {
						grops.add(grop);
						grop = null;
					} else if ("list".equals(parser.getName())) {
						// The list is attached when an element named list closes and again after
						// parsing, so it reaches the result even though its opening element is
						// filelist; without a filelist element grops stays null and no list is
						// set.
						if (null != result && null != grops) {
							result.setList(grops);
                        }
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (null != result && null != grops) {
			result.setList(grops);
		}

		return result;
	}

	/**
	 * F群
	 * @param msg xml数据 消息
	 * @return result 
	 */
	public static ArrayList<CMessage> getChatMessageListFG(String msg) {
		// Parses group messages: list creates the result list, each group element opens a
		// CTextMessage marked TYPE.GROUP, and its leaves fill the date, sender name, sender id and
		// the group id as receiver. The method returns null, not an empty list, when the reply has
		// no list element.
		XmlPullParser parser = Xml.newPullParser();
		CMessage chatMessageData = null;
		ArrayList<CMessage> chatList = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG: {
					// Tags are considered only while a message is open or when they are list or
					// group, so top-level time or msg elements outside a group are ignored instead
					// of reaching a null message.
					if (null != chatMessageData || parser.getName().equals("list") || parser.getName().equals("group")) {
						if (!parser.getName().equals("sessionID") && !parser.getName().equals("result") && !parser.getName().equals("err")) {
							if (parser.getName().equals("list")) {
								chatList = new ArrayList<CMessage>();
							} else if (parser.getName().equals("group")) {
								chatMessageData = new CTextMessage();
								chatMessageData.setType(CMessage.TYPE.GROUP);
							} else if (parser.getName().equals("time")) {
								chatMessageData.setDate(parser.nextText());
							} else if (parser.getName().equals("userName")) {
								chatMessageData.setSenderName(parser.nextText());
							}else if (parser.getName().equals("fromID")) {
								// fromID and groupId are parsed as int; non-numeric text throws
								// NumberFormatException out of the method.
								chatMessageData.setSenderId(Integer.parseInt(parser.nextText()));
							} else if (parser.getName().equals("groupId")) {
								chatMessageData.setReceiverId(Integer.parseInt(parser.nextText()));
							} else if (parser.getName().equals("msg")) {// 信息
								chatMessageData.setContent(parser.nextText());
							}
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("group")) {
						// The group id is copied into relativeId, so every message of one group
						// shares it: an item with groupId 12 gets receiver 12 and relative id 12.
						chatMessageData.setRelativeId(chatMessageData.getReceiverId());
						chatMessageData.setContentType(CMessage.CONTENT_TYPE.TEXT);
						chatList.add(chatMessageData);
						chatMessageData = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return chatList;
	}

	/**
	 * F群 聊天消息
	 * @param msg xml 数据群信息
	 * @return result 
	 */
	public static ConversationData getConversationInfoFC(String msg) {
		// Summarises one-to-one messages into a single ConversationData: time, from and to
		// overwrite each other so the last item's values win, msg becomes the last message, and
		// every msg element adds one to a counter. For a reply with three items the count is 3 and
		// the last message is the third item's text.
		XmlPullParser parser = Xml.newPullParser();
		ConversationData conversationData = null;
		InputStream is = null;
		int cnt = 0;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					conversationData = new ConversationData();
					break;

				case XmlPullParser.START_TAG: {
					if (null != conversationData) {
						if (!parser.getName().equals("sessionID") && !parser.getName().equals("result") && !parser.getName().equals("err") && !parser.getName().equals("item")) {
							if (parser.getName().equals("time")) {
								conversationData.setDate(parser.nextText());
							} else if (parser.getName().equals("from")) {
								conversationData.setFromUserId(Integer.parseInt(parser.nextText()));
							} else if (parser.getName().equals("to")) {
								conversationData.setToUserId(Integer.parseInt(parser.nextText()));
							} else if (parser.getName().equals("msg")) {// 信息
								conversationData.setLastMessage(parser.nextText());
								cnt++;
							}
						}
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}

			// Type and unread count are set inside the try, so a parse error skips both and
			// returns the partly filled object.
			conversationData.setConversationType(200);// C信息
			conversationData.setUnReadCnt(cnt);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return conversationData;
	}

	/**
	 * F群 聊天消息
	 * @param msg xml 数据
	 * @return result 
	 */
	public static ConversationData getConversationInfoFG(String msg) {
		// Same summary for group messages: time, fromID, userName and groupId (as the target id)
		// come from the last group item, and msg becomes the last message. The conversation type
		// 201 is set after the try, so it is applied even when parsing stopped early.
		XmlPullParser parser = Xml.newPullParser();
		ConversationData conversationData = null;
		InputStream is = null;
		int cnt = 0;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					conversationData = new ConversationData();
					break;

				case XmlPullParser.START_TAG: {
					if (null != conversationData) {
						if (!parser.getName().equals("sessionID") && !parser.getName().equals("result") && !parser.getName().equals("err") && !parser.getName().equals("group")) {
							if (parser.getName().equals("time")) {
								conversationData.setDate(parser.nextText());
							} else if (parser.getName().equals("fromID")) {
								conversationData.setFromUserId(Integer.parseInt(parser.nextText()));
							}else if(parser.getName().equals("userName")){
								conversationData.setFromUserName(parser.nextText());
							} else if (parser.getName().equals("groupId")) {
								conversationData.setToUserId(Integer.parseInt(parser.nextText()));
							} else if (parser.getName().equals("msg")) {// 信息
								conversationData.setLastMessage(parser.nextText());
								cnt++;
							}
						}
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		conversationData.setConversationType(201);// F

		return conversationData;
	}

	/**
	 * 描述：创建获取部门人员xml
	 * 
	 * @param userId
	 * @param departID
	 * @return 请求XML
	 */
	public static String createDeptRequestXML(int userId, int departID) {
		// createDeptRequestXML and createDepartmentMemberRequestXML build the same departMember
		// request; the int userId is written as the sessionID and departID as text.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "departMember");
		requestParaMap.put("sessionID", String.valueOf(userId));
		requestParaMap.put("departID", String.valueOf(departID));

		return createRequestXML(requestParaMap);
	}


	/**
	 * 描述：创建获取修改群的名字,管理员或创建者
	 * 
	 * @param sessionId
	 * @param groupID
	 * @return 请求xml
	 */
	public static String creatmodifyGroupXML(String sessionId,String groupID,String name,String GroupType) {
		// The sessionId argument fills both sessionID and userID, bulletin, theme and mode are
		// sent as the literal words bulletin, theme and mode, and the group type goes into an
		// element spelled groupType.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "modifyGroup");
		requestParaMap.put("sessionID", sessionId);
		requestParaMap.put("groupID", groupID);
		requestParaMap.put("userID", sessionId);
		requestParaMap.put("name", name);
		requestParaMap.put("groupType", GroupType);
		requestParaMap.put("bulletin", "bulletin");
		requestParaMap.put("theme", "theme");
		requestParaMap.put("mode", "mode");


		return createRequestXML(requestParaMap);
	}
	/**
	 * 描述：创建获取删除群的群主
	 * 
	 * @param sessionId
	 * @param groupID
	 * @return 请求xml
	 */
	public static String deleteGroupGroupXML(String sessionId,String groupID) {
		// Delete request naming only the session and the group id.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "deleteGroup");
		requestParaMap.put("sessionID", sessionId);
		requestParaMap.put("groupID", groupID);

		return createRequestXML(requestParaMap);
	}
	/**
	 * 描述：退出 创建获取退出群的名字
	 * 
	 * @param sessionId
	 * @param groupID
	 * @return 请求xml
	 */
	public static String exitGroupGroupXML(String sessionId,String groupID,String name) {
		// Leave request: the name argument is sent in the msg element and class is fixed at 0.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "exitGroup");
		requestParaMap.put("sessionID", sessionId);
		requestParaMap.put("groupID", groupID);
		requestParaMap.put("class", "0");
		requestParaMap.put("msg", name);
		return createRequestXML(requestParaMap);
	}
	/**
	 * 描述：请退出 创建获取退出群的名字
	 * 
	 * @param sessionId
	 * @param groupID
	 * @return 请求xml
	 */
	public static String kickGroupMemberXML(String sessionId,String groupID,String name,String memberID) {
		// Uses the same exitGroup command as exitGroupGroupXML and differs only by the added
		// memberID element; getkickGroupMember reads that element back from a reply.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "exitGroup");
		requestParaMap.put("sessionID", sessionId);
		requestParaMap.put("groupID", groupID);
		requestParaMap.put("memberID", memberID);
		requestParaMap.put("class", "0");
		requestParaMap.put("msg", name);

		return createRequestXML(requestParaMap);
	}


	/**
	 * 描述：创建获取部门人员xml
	 * 
	 * @param userId
	 * @param departID
	 * @return 请求XML
	 */
	public static String createDepartmentMemberRequestXML(int userId, int departID) {

		// Used by sendDepartMemberReq and getDepartMemberReq2 for each department they visit; the
		// int arguments become text, e.g. department 15 is sent as departID 15.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "departMember");
		requestParaMap.put("sessionID", String.valueOf(userId));
		requestParaMap.put("departID", String.valueOf(departID));

		return createRequestXML(requestParaMap);
	}

	/**
	 * 描述：获取被踢成员ID
	 * @param msg xml数据
	 * @return 数据
	 */
	public static String getkickGroupMember(String msg) {
		// Returns the text of the last memberID element, or an empty string when the reply has
		// none.
		XmlPullParser parser = Xml.newPullParser();
		String memberId = "";
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					if (null != memberId) {
						if (parser.getName().equals("memberID")) {
							memberId = parser.nextText();
						}
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return memberId;
	}
	
	

	/**
	 * 部门群
	 * @param msg
	 * @return result
	 */
	public static Department getDepartment(String msg) {
		// Parses one department's member reply: departID sets the id, result sets success for the
		// value 1, group creates the user list, each member opens a User filled by userID,
		// userName and nickName, and the member end tag appends it. Users are attached when the
		// root closes, and receiveCnt is advanced so reply log lines can be matched against the
		// requests counted by sendCnt.
		XmlPullParser parser = Xml.newPullParser();
		Department department = null;
		ArrayList<User> users = null;
		User user= null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					department = new Department();
					break;
				case XmlPullParser.START_TAG: {
					if (null != department) {
						if (parser.getName().equals("departID")) {
							department.setDepartmentId(Integer.parseInt(parser.nextText()));
						} else if (!parser.getName().equals("err")) {
							if (parser.getName().equals("result")) {
								boolean success = false;
								success = Integer.parseInt(parser.nextText()) == 1 ? true : false;
								department.setSuccess(success);
							} else {
								if (parser.getName().equals("group")) {
									users = new ArrayList<User>();
								} else if (parser.getName().equals("member")) {
									user = new User();
								} else if (parser.getName().equals("userID")) {
									if (null != user) {
										user.setId(Integer.parseInt(parser.nextText()));
									}
								} else if (parser.getName().equals("userName")) {
									// userName and nickName are written without a null check, so
									// they must appear inside a member element; elsewhere the
									// NullPointerException escapes the method.
									user.setName(parser.nextText());
								} else if (parser.getName().equals("nickName")) {
									user.setNickname(parser.nextText());

								}

							}
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("member".equals(parser.getName())) {
						users.add(user);
						user = null;
					} else if ("JoyIM".equals(parser.getName())) {
						department.setUsers(users);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Log.v(TAG, "--receiveDepartMemberRsp----- " + (++receiveCnt) + " --- id=" + department.getDepartmentId() + " , name=" + department.getDepartmentName());

		return department;
	}

	/**
	 * 群信息成员
	 * @param sessionId
	 * @param userName
	 * @param userId
	 * @return 返回请求
	 */
	public static String createGetUserInfoRequestXML(String sessionId, String userName, String userId) {

		// String.valueOf on the String sessionId returns it unchanged, except that null becomes
		// the text null instead of an empty element.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "getUserInfo");
		requestParaMap.put("sessionID", String.valueOf(sessionId));
		requestParaMap.put("userName", userName);
		requestParaMap.put("userID", userId);

		return createRequestXML(requestParaMap);
	}

	/**
	 * 群成员信息
	 * @param msg xml数据
	 * @return result
	 */
	public static UserInfo getUserInfo(String msg) {
		// Reads one user's details from the capitalised tags UserID, UserName, NickName and
		// Status, all kept as strings; lower-case spellings such as userName are not matched.
		XmlPullParser parser = Xml.newPullParser();
		UserInfo userInfo = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					userInfo = new UserInfo();
					break;

				case XmlPullParser.START_TAG: {
					if (null != userInfo) {
						if (parser.getName().equals("UserID")) {
							userInfo.setUserID(parser.nextText());
						} else if (parser.getName().equals("UserName")) {// 信息
							userInfo.setUserName(parser.nextText());

						} else if (parser.getName().equals("NickName")) {// 信息
							userInfo.setNickName(parser.nextText());
						} else if (parser.getName().equals("Status")) {// 信息
							userInfo.setStatus(parser.nextText());
						}

					}

					break;
				}
				case XmlPullParser.END_TAG:
					if ("UserInfo".equals(parser.getName())) {
					} else if ("JoyIM".equals(parser.getName())) {
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return userInfo;
	}

	/**
	 * 文件信息
	 * @param sessionID
	 * @param toId
	 * @param fileName
	 * @param fileContent
	 * @return req
	 */
	public static String createFileMessageXML(String sessionID, String toId, String fileName, String fileContent, Long fileLength, String messagetype) {
		// The fileContent argument is sent as fileType, the session id fills both sessionID and
		// userID, and the request is marked action send and sort offline. String.valueOf turns a
		// null fileLength or toId into the text null, whereas a null fileName gives an empty
		// element.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "sendFile");
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("userID", sessionID);
		requestParaMap.put("toID", String.valueOf(toId));
		requestParaMap.put("action", "send");
		requestParaMap.put("sort", "offline");
		requestParaMap.put("fileName", fileName);
		requestParaMap.put("fileType", fileContent);
		requestParaMap.put("fileLength", String.valueOf(fileLength));
		requestParaMap.put("msgSubType", "imMsg");
		requestParaMap.put("code", "utf8");
		return createRequestXML(requestParaMap);
	}
	
	
	/**
	 * Receive-side counterpart of createFileMessageXML: command receiveFile, action receive, and
	 * no length element.
	 */
	public static String createjieFileMessageXML(String sessionID, String toId, String fileName, String fileContent) {
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "receiveFile");
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("userID", sessionID);
		requestParaMap.put("toID", String.valueOf(toId));
		requestParaMap.put("action", "receive");
		requestParaMap.put("sort", "offline");
		requestParaMap.put("fileName", fileName);
		requestParaMap.put("fileType", fileContent);
		return createRequestXML(requestParaMap);
	}

	
	/**
	 * Same receiveFile command as createjieFileMessageXML but with action ready and the int length
	 * as text, so 1024 is sent as 1024.
	 */
	public static String createinformFileMessageXML(String sessionID, String toId, String fileName, String fileContent, int fileLength) {
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "receiveFile");
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("userID", sessionID);
		requestParaMap.put("toID", String.valueOf(toId));
		requestParaMap.put("action", "ready");
		requestParaMap.put("sort", "offline");
		requestParaMap.put("fileName", fileName);
		requestParaMap.put("fileType", fileContent);
		requestParaMap.put("fileLength", String.valueOf(fileLength));
		return createRequestXML(requestParaMap);
	}

	/**
	 * 文本创建xml
	 * @param sessionID
	 * @param toId
	 * @param message
	 * @return xml
	 */
	public static String createTextMessageXML(String sessionID, int toId,String toUserName, String message, String msgSubType,String Time,String type) {
		// toId is converted from int to text, Time fills timeStamp and type fills msgType;
		// msgSubType is written as imMsg.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "sendMsg");
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("toID", String.valueOf(toId));
		requestParaMap.put("toUserName", toUserName);
		requestParaMap.put("msg", message);
		requestParaMap.put("msgSubType", "imMsg");
		requestParaMap.put("timeStamp", Time);
		requestParaMap.put("msgType", type);
		return createRequestXML(requestParaMap);
	}

	public static String createQueryUserNormalMessageXML(String sessionID, String targetType) {
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "queryUserNormal");
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("targetType", targetType);
		return createRequestXML(requestParaMap);
	}

	/**
	 * Returns the raw text of the last result element, or an empty string if there is none; unlike
	 * getResult it does not interpret the value.
	 */
	public static String getQueryUserNormalResult(String resultXML) {
		XmlPullParser parser = Xml.newPullParser();
		String result = "";
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					if (parser.getName().equals("result")) {
						result = parser.nextText();
					} else if (parser.getName().equals("resultsubtype")) {

					} else if (parser.getName().equals("resultsubname0")) {

					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("result".equals(parser.getName())) {
					} else if ("JoyIM".equals(parser.getName())) {
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 
	 * @param sessionID
	 * @return
	 */
	public static String createFetchTextMessageXML(String sessionID) {
		// Fetch request for stored one-to-one messages, carrying only type, command and session
		// id.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "fetchMsg");
		requestParaMap.put("sessionID", sessionID);
		return createRequestXML(requestParaMap);
	}

	/**
	 * 
	 * @param sessionID
	 * @return
	 */
	public static String createGroupFetchTextMessageXML(String sessionID) {
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "groupLeaveWord");
		requestParaMap.put("sessionID", sessionID);
		return createRequestXML(requestParaMap);
	}

	/**
	 * 
	 * @param msg
	 * @return
	 */
	public static ChatTextMsgListResult getTextMsg(String msg) {
		// Parses fetched one-to-one messages: chat creates a ChatTextMsg and its item list, each
		// item opens a TextMsg filled by time, from, timeStamp, to, msg and url, and the item end
		// tag appends it. At the root end the list is attached only if a chat element was seen, so
		// a reply without one leaves the chat data unset.
		XmlPullParser parser = Xml.newPullParser();
		ChatTextMsgListResult chatTextMsgListResult = null;
		ChatTextMsg chatTextMsg = null;
		List<TextMsg> chatTextList = null;
		TextMsg chatTextItem = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					chatTextMsgListResult = new ChatTextMsgListResult();
					break;
				case XmlPullParser.START_TAG: {
					if (null != chatTextMsgListResult) {
						// A type element anywhere, even inside an item, sets the result's type,
						// and the last one wins.
						if (parser.getName().equals("type")) {
							chatTextMsgListResult.setType(parser.nextText());
						} else if (!parser.getName().equals("err")) {
							if (parser.getName().equals("result")) {
								boolean success = false;
								success = Integer.parseInt(parser.nextText()) == 1 ? true : false;
								chatTextMsgListResult.setResult(success);
							} else {
								// A second chat element replaces both the ChatTextMsg and its
								// list, so only items after the last chat start tag reach the
								// result.
								if (parser.getName().equals("chat")) {
									chatTextMsg = new ChatTextMsg();
									chatTextList = new ArrayList<TextMsg>();
								} else if (parser.getName().equals("item")) {
									chatTextItem = new TextMsg();
								} else if (parser.getName().equals("time")) {
									if (null != chatTextItem) {
										chatTextItem.setTime(parser.nextText());
									}
								} else if (parser.getName().equals("from")) {
									if (null != chatTextItem) {
										chatTextItem.setFromID(Integer.parseInt(parser.nextText()));
									}
								}else if (parser.getName().equals("timeStamp")) {
									if (null != chatTextItem) {
										chatTextItem.setTimeStamp(parser.nextText());
									}
								} else if (parser.getName().equals("to")) {
									if (null != chatTextItem) {
										chatTextItem.setTo(Integer.parseInt(parser.nextText()));
									}
								} else if (parser.getName().equals("msg")) {
									// 信息
									if (null != chatTextItem) {
										chatTextItem.setMsg(parser.nextText());
									}
								} else if (parser.getName().equals("url")) {
									if (null != chatTextItem) {
										chatTextItem.setUrl(parser.nextText());
									}
								}
							}
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					// An item must follow a chat element; before one, the list is still null when
					// the item closes.
					if ("item".equals(parser.getName())) {
						chatTextList.add(chatTextItem);
						chatTextItem = null;
					} else if ("JoyIM".equals(parser.getName())) {
						if (null != chatTextMsg) {
							chatTextMsg.setList(chatTextList);
							chatTextMsgListResult.setChatTextMsg(chatTextMsg);
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return chatTextMsgListResult;
	}

	/**
	 * 语音呼叫
	 * @param sessionID
	 * @param toId
	 * @param url
	 * @return String
	 */
	public static String createAudioMessageXML(String sessionID, int toId,String url) {
		// Audio call request with audio 1 and video 0, the reverse of createVideoMessageXML; url
		// is passed through as text.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "CallUser");
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("toID", String.valueOf(toId));
		requestParaMap.put("audio", "1");
		requestParaMap.put("video", "0");
		requestParaMap.put("url", url);
		return createRequestXML(requestParaMap);
	}
	/**
	 * 视频呼叫
	 * @param sessionID
	 * @param toId
	 * @param url
	 * @return String
	 */
	public static String createVideoMessageXML(String sessionID, int toId,String url) {
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "CallUser");
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("toID", String.valueOf(toId));
		requestParaMap.put("audio", "0");
		requestParaMap.put("video", "1");
		requestParaMap.put("url", url);
		return createRequestXML(requestParaMap);
	}

	
	/**
	 * 
	 * @param sessionID
	 * @param toId
	 * @param imageData
	 * @return
	 */
	public static String createImageMessageXML(String sessionID, int toId, String imageData) {
		
		// Image message sent through the ordinary sendMsg command, with the image data carried in
		// the msg element.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "sendMsg");
		requestParaMap.put("toID", String.valueOf(toId));
		requestParaMap.put("msg", imageData);

		return createRequestXML(requestParaMap);
	}


	/**
	 * 描述：创建群文本消息
	 * 
	 * @param message
	 *            消息内容
	 * @return 请求xml
	 */
	public static String createGroupTextMessageXML(String sessionID, int toId, String message,String Time) {
		// Group text message: toId is converted from int to the groupID text, and Time fills
		// timeStamp.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "groupMsg");
		requestParaMap.put("groupID", String.valueOf(toId));
		requestParaMap.put("msg", message);
		requestParaMap.put("timeStamp", Time);

		return createRequestXML(requestParaMap);
	}

	/**
	 * 描述：获取群消息
	 * @param toId 群ID
	 * @return 请求xml
	 */
	public static String createFetchGroupTextMessageXML(String sessionID, String toId) {
		// groupID is taken as a string here, whereas createGroupTextMessageXML converts an int.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "fetchGroupMsg");
		requestParaMap.put("groupID", toId);

		return createRequestXML(requestParaMap);
	}

	/**
	 * 
	 * @param msg
	 * @return
	 */
	public static ChatTextMsgListResult getGroupTextMsg(String msg) {
		// Mirror of getTextMsg for group messages: list creates the container, each group element
		// is one TextMsg, and groupid and fromid are parsed as int into To and FromID. The list is
		// attached at the root end only when a list element was seen.
		XmlPullParser parser = Xml.newPullParser();
		ChatTextMsgListResult chatTextMsgListResult = null;
		ChatTextMsg chatTextMsg = null;
		List<TextMsg> chatTextList = null;
		TextMsg chatTextItem = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					chatTextMsgListResult = new ChatTextMsgListResult();
					break;
				case XmlPullParser.START_TAG: {
					if (null != chatTextMsgListResult) {
						if (parser.getName().equals("type")) {
							chatTextMsgListResult.setType(parser.nextText());
						} else if (!parser.getName().equals("err")) {
							if (parser.getName().equals("result")) {
								boolean success = false;
								success = Integer.parseInt(parser.nextText()) == 1 ? true : false;
								chatTextMsgListResult.setResult(success);
							} else {
								if (parser.getName().equals("list")) {
									chatTextMsg = new ChatTextMsg();
									chatTextList = new ArrayList<TextMsg>();
								} else if (parser.getName().equals("group")) {// 得到的数据
									chatTextItem = new TextMsg();
								} else if (parser.getName().equals("groupid")) {
									if (null != chatTextItem) {
										chatTextItem.setTo(Integer.parseInt(parser.nextText()));
									}
								} else if (parser.getName().equals("fromid")) {
									if (null != chatTextItem) {
										chatTextItem.setFromID(Integer.parseInt(parser.nextText()));
									}
								}else if (parser.getName().equals("timeStamp")) {
									if (null != chatTextItem) {
										chatTextItem.setTimeStamp(parser.nextText());
									}
								} else if (parser.getName().equals("msg")) {
									// 信息
									if (null != chatTextItem) {
										chatTextItem.setMsg(parser.nextText());
									}
								} else if (parser.getName().equals("time")) {// 时间
									if (null != chatTextItem) {
										chatTextItem.setTime(parser.nextText());
									}
								}
							}
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("group".equals(parser.getName())) {
						chatTextList.add(chatTextItem);
						chatTextItem = null;
					} else if ("JoyIM".equals(parser.getName())) {
						if (null != chatTextMsg) {
							chatTextMsg.setList(chatTextList);
							chatTextMsgListResult.setChatTextMsg(chatTextMsg);
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return chatTextMsgListResult;
	}

	/**
	 * 图片传送
	 * @param sessionID
	 * @param toId
	 * @param msg
	 * @return String
	 */
	public static String createGroupImageMessageXML(String sessionID, int toId, String msg) {
		// Sends an image to a group with an empty msg element, bmpcount 1 and the data in
		// bmpdata0, the element names getChatMessageList reads for images.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "groupMsg");
		requestParaMap.put("groupID", String.valueOf(toId));
		requestParaMap.put("msg", "");
		requestParaMap.put("bmpcount", "1");
		requestParaMap.put("bmpdata0", msg);

		return createRequestXML(requestParaMap);
	}


	/**
	 * 描述：修改密码
	 * 
	 * @param userPsw
	 *            新密码
	 * @return 请求xml
	 */
	public static String createuserPswXML(String sessionID, String userPsw) {
		// Because the map holds userPsw, createRequestXML does not log this request; unlike most
		// builders this one adds no type element.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("userPsw", userPsw);
		requestParaMap.put("cmd", "modifyPsw");
		
		return createRequestXML(requestParaMap);
	}


	/**
	 * 
	 * @param sessionID
	 * @param toId
	 * @param message
	 * @return
	 */
	public static String createAcceptGroupMessageXML(String sessionID, int toId, String message) {
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "groupLeaveWord");

		return createRequestXML(requestParaMap);
	}

	/**
	 * 
	 * @param sessionID
	 * @param status 数据
	 * @return 请求
	 */
	public static String createUpdateStatusXML(String sessionID, int status) {
		// Pushes the user's status; the int is written as text, so status 2 becomes 2.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("type", "req");
		requestParaMap.put("status", String.valueOf(status));
		requestParaMap.put("cmd", "pushUserStatus");

		return createRequestXML(requestParaMap);
	}

	

	/**
	 * 通迅录
	 * @param sessionID
	 * @param name
	 * @param email
	 * @param number
	 * @return 请求
	 */
	public static String createbackUpContactsXML(String sessionID,String name,String email,String number) {
		// Backs up one contact with only name, mobile and email filled; the remaining address
		// fields are empty strings and become empty elements.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "backupFriend");
		requestParaMap.put("userName", name);
		requestParaMap.put("mobile", number);
		requestParaMap.put("email", email);
		requestParaMap.put("company", "");
		requestParaMap.put("title", "");
		requestParaMap.put("job", "");
		requestParaMap.put("province", "");
		requestParaMap.put("region", "");
		requestParaMap.put("streetAddr", "");
		requestParaMap.put("postalCode", "");

		return createRequestXML(requestParaMap);
	}

	/**
	 * 
	 * @param sessionID
	 * @param groupId
	 * @return 请求
	 */
	public static String createGroupMemberRequestXML(String sessionID,String groupId) {
		// String.valueOf on the String groupId returns it unchanged, except that null becomes the
		// text null.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("type", "req");
		requestParaMap.put("groupID", String.valueOf(groupId));
		requestParaMap.put("cmd", "groupMember");

		return createRequestXML(requestParaMap);
	}

	/**
	 * 
	 * @param msg
	 * @return
	 */
	public static GroupMemberResult getGroupMemberResult(String msg) {
		// Parses a group's member list: list creates it, each member opens a GroupMember whose id
		// is stored with setCreatorID and whose userName, nickName, userSig and type fill it, and
		// the member end tag appends it. The list is attached when the root closes and stays null
		// if no list element appeared.
		XmlPullParser parser = Xml.newPullParser();
		GroupMemberResult groupMemberResult = null;
		ArrayList<GroupMember> groupMembers = null;
		GroupMember groupMember = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					groupMemberResult = new GroupMemberResult();
					break;

				case XmlPullParser.START_TAG: {
					if (null != groupMemberResult) {
						if (!parser.getName().equals("err")) {
							if (parser.getName().equals("result")) {
								boolean success = false;
								success = Integer.parseInt(parser.nextText()) == 1 ? true : false;
								groupMemberResult.setSuccess(success);
							} else {
								if (parser.getName().equals("list")) {
									groupMembers = new ArrayList<GroupMember>();
								} else if (parser.getName().equals("member")) {
									groupMember = new GroupMember();
								} else if (parser.getName().equals("id")) {
									if (null != groupMember) {
										groupMember.setCreatorID(parser.nextText());
									}
								} else if (parser.getName().equals("userName")) {// 信息
									if (null != groupMember) {
										groupMember.setUserName(parser.nextText());
									}
								} else if (parser.getName().equals("nickName")) {// 信息
									if (null != groupMember) {
										groupMember.setNickName(parser.nextText());
									}
								} else if( parser.getName().equals("userSig")){
									if (null != groupMember) {
										groupMember.setUserSig(parser.nextText());
									}
								}else if (parser.getName().equals("type")) {
									// A top-level type element is ignored because no member is
									// open; inside a member it is kept as text.
									if (null != groupMember) {
										groupMember.setType(parser.nextText());

									}
								}

							}
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("member".equals(parser.getName())) {
						groupMembers.add(groupMember);
						groupMember = null;
					} else if ("JoyIM".equals(parser.getName())) {
						groupMemberResult.setGroupMember(groupMembers);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return groupMemberResult;
	}

	/**
	 * 群
	 * @param msg
	 * @return
	 */
	public static Group getGroup(String msg) {
		// Parses one group's members into User objects: groupID sets the group id, result sets
		// success for the value 1, and list creates the user list. Each member's id is parsed as
		// int, type and userSig are stored, userName is ignored and the display name comes from
		// nickName; the list is attached when the root closes.
		XmlPullParser parser = Xml.newPullParser();
		Group group = null;
		ArrayList<User> users = null;
		User user= null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					group = new Group();
					break;
				case XmlPullParser.START_TAG: {
					if (null != group) {
						if (parser.getName().equals("groupID")) {
							group.setGroupId(Integer.parseInt(parser.nextText()));
						} else if (!parser.getName().equals("err")) {
							if (parser.getName().equals("result")) {
								boolean success = false;
								success = Integer.parseInt(parser.nextText()) == 1 ? true : false;
								group.setSuccess(success);
							} else {
								if (parser.getName().equals("list")) {
									users = new ArrayList<User>();
								} else if (parser.getName().equals("member")) {
									user = new User();
								} else if (parser.getName().equals("id")) {
									if (null != user) {
										user.setId(Integer.parseInt(parser.nextText()));
									}
								} else if (parser.getName().equals("type")) {
									if (null != user) {
										user.setType(parser.nextText());
									}
								}else if (parser.getName().equals("userName")) {
									// userName节点不处理，名称取自nickName
								} else if (parser.getName().equals("nickName")) {
									if (null != user) {
										user.setName(parser.nextText());
									}
								}else if (parser.getName().equals("userSig")) {
									if (null != user) {
										user.setSignature(parser.nextText());
									}
								}
							}
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("member".equals(parser.getName())) {
						users.add(user);
						user = null;
					} else if ("JoyIM".equals(parser.getName())) {
						group.setUsers(users);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return group;
	}

	/**
	 * createHuanyuanContactsXML()
	 * 
	 * @param sessionID
	 * @return
	 */
	public static String createHuanyuanContactsXML(String sessionID) {
		// Restore request for backed-up contacts, carrying only session id, type and command.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "restoreFriend");

		return createRequestXML(requestParaMap);
	}

	/**
	 * 个人通迅录
	 * @param msg
	 * @return
	 */
	public static ContactInfo getContactInfoResult(String msg) {
		// Fills one ContactInfo from a restore reply. Each mobile or email element replaces the
		// whole phone or email list with a new one-entry list of type 1, so a reply with two
		// mobile elements keeps only the second number.
		XmlPullParser parser = Xml.newPullParser();
		ContactInfo contactInfo = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					contactInfo = new ContactInfo();
					break;

				case XmlPullParser.START_TAG: {
					if (null != contactInfo) {
						if (parser.getName().equals("sessionID")) {
						} else if (parser.getName().equals("result")) {
							// Success is true only for the value 1; non-numeric text throws
							// NumberFormatException to the caller.
							contactInfo.setSuccess(1 == Integer.parseInt(parser.nextText()));
						} else if (parser.getName().equals("err")) {

						} else if (parser.getName().equals("userName")) {
							contactInfo.setName(parser.nextText());
						} else if (parser.getName().equals("mobile")) {
							ArrayList<ContactInfo.PhoneInfo> phoneList = new ArrayList<ContactInfo.PhoneInfo>();
							ContactInfo.PhoneInfo phoneInfo = new ContactInfo.PhoneInfo();
							phoneInfo.type = 1;
							phoneInfo.number = parser.nextText();
							phoneList.add(phoneInfo);

							contactInfo.setPhoneList(phoneList);
						} else if (parser.getName().equals("email")) {
							ArrayList<ContactInfo.EmailInfo> emailInfos = new ArrayList<ContactInfo.EmailInfo>();
							ContactInfo.EmailInfo emailInfo = new ContactInfo.EmailInfo();
							emailInfo.type = 1;
							emailInfo.email = parser.nextText();
							emailInfos.add(emailInfo);
							contactInfo.setEmail(emailInfos);
						} else if (parser.getName().equals("company")) {
							contactInfo.setCompany(parser.nextText());
						} else if (parser.getName().equals("title")) {
							contactInfo.setTitle(parser.nextText());
						} else if (parser.getName().equals("job")) {
							contactInfo.setJob(parser.nextText());
						} else if (parser.getName().equals("province")) {
							contactInfo.setProvince(parser.nextText());
						} else if (parser.getName().equals("region")) {
							contactInfo.setRegion(parser.nextText());
						} else if (parser.getName().equals("streetAddr")) {
							contactInfo.setStreetAddr(parser.nextText());
						} else if (parser.getName().equals("postalCode")) {
							contactInfo.setPostalCode(parser.nextText());
						}
					}

					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return contactInfo;
	}

	/**
	 * 通迅录联系人备份
	 * @param contactInfo
	 * @param sessionID
	 * @return 请求
	 */
	public static String backupContactsXML(ContactInfo contactInfo, String sessionID) {
		// Only the first phone number and first email are sent; with none, the element is left out
		// entirely, whereas a null company, title or address field still yields an empty element.
		// getPhoneList and getEmail must return non-null lists.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "backupFriend");

		if (contactInfo.getPhoneList().size() > 0) {
			requestParaMap.put("mobile", contactInfo.getPhoneList().get(0).number);
		}

		if (contactInfo.getEmail().size() > 0) {
			requestParaMap.put("email", contactInfo.getEmail().get(0).email);
		}

		requestParaMap.put("company", contactInfo.getCompany());
		requestParaMap.put("title", contactInfo.getTitle());
		requestParaMap.put("job", contactInfo.getJob());

		requestParaMap.put("province", contactInfo.getProvince());
		requestParaMap.put("region", contactInfo.getRegion());
		requestParaMap.put("streetAddr", contactInfo.getStreetAddr());
		requestParaMap.put("postalCode", contactInfo.getPostalCode());

		return createRequestXML(requestParaMap);
	}

	/**
	 * 获取会议列表
	 * @param sessionID
	 * @param companyId companyid
	 * @return 请求
	 */
	public static String createMeetingListXML(String sessionID,String companyId) {
		// Meeting list request; the company id goes into an element spelled companyid.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "meetingList");
		requestParaMap.put("companyid", companyId);
		return createRequestXML(requestParaMap);
	}
	
	
	/**
	 * 获取会议成员列表
	 * @param meetingID
	 * @param sessionID
	 * @return 请求
	 */
	public static String createMeetingMembersXML(String sessionID,String meetingID) {
		// Meeting member request naming the meeting by its id.
		Map<String, String> requestParaMap = new HashMap<String, String>();
		requestParaMap.put("sessionID", sessionID);
		requestParaMap.put("type", "req");
		requestParaMap.put("cmd", "meetingMember");
		requestParaMap.put("meetingID", meetingID);
		return createRequestXML(requestParaMap);
	}
	
	/**
	 * Writes the meeting request by hand in fixed order: type, sessionID, userId, cmd and a
	 * MeetingInfo block of name, creator nickname, title, both password fields, start and end
	 * time, course id and room id. Nulls become empty elements, and the finished XML is never
	 * logged.
	 */
	public static String createInterfaceAddMeetingXML(InterfaceAddMeeting Meeting) {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "JoyIM");
			serializer.startTag(null, "type");
			serializer.text("req");
			serializer.endTag(null, "type");
			serializer.startTag(null, "sessionID");
			serializer.text("000000");
			serializer.endTag(null, "sessionID");
			serializer.startTag(null, "userId");
			if (null != Meeting.getUserId()) {
				serializer.text(Meeting.getUserId());
			}
			serializer.endTag(null, "userId");

			/**
			 * 命令
			 */
			serializer.startTag(null, "cmd");
			serializer.text("InterfaceAddMeeting");
			serializer.endTag(null, "cmd");

			serializer.startTag(null, "MeetingInfo");

			serializer.startTag(null, "MeetingName");
			if (null != Meeting.getInfo().getMeetingName()) {
				serializer.text(Meeting.getInfo().getMeetingName());
			}
			serializer.endTag(null, "MeetingName");

			serializer.startTag(null, "CreateorNickName");
			if (null != Meeting.getInfo().getCreateorNickName()) {
				serializer.text(Meeting.getInfo().getCreateorNickName());
			}
			serializer.endTag(null, "CreateorNickName");

			serializer.startTag(null, "MeetingTitle");
			if (null != Meeting.getInfo().getMeetingTitle()) {
				serializer.text(Meeting.getInfo().getMeetingTitle());
			}
			serializer.endTag(null, "MeetingTitle");

			serializer.startTag(null, "HostPass");
			if (null != Meeting.getInfo().getHostPass()) {
				serializer.text(Meeting.getInfo().getHostPass());
			}
			serializer.endTag(null, "HostPass");
			
			serializer.startTag(null, "Pass");
			if (null != Meeting.getInfo().getPass()) {
				serializer.text(Meeting.getInfo().getPass());
			}
			serializer.endTag(null, "Pass");

			serializer.startTag(null, "startTime");
			if (null != Meeting.getInfo().getStartTime()) {
				serializer.text(Meeting.getInfo().getStartTime());
			}
			serializer.endTag(null, "startTime");

			serializer.startTag(null, "endTime");
			if (null != Meeting.getInfo().getEndTime()) {
				serializer.text(Meeting.getInfo().getEndTime());
			}
			serializer.endTag(null, "endTime");

			serializer.startTag(null, "courseId");
			if (null != Meeting.getInfo().getCourseId()) {
				serializer.text(Meeting.getInfo().getCourseId());
			}
			serializer.endTag(null, "courseId");

			serializer.startTag(null, "roomId");
			if (null != Meeting.getInfo().getRoomId()) {
				serializer.text(Meeting.getInfo().getRoomId());
			}
			serializer.endTag(null, "roomId");

			serializer.endTag(null, "MeetingInfo");

			serializer.endTag(null, "JoyIM");
			serializer.endDocument();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return "";
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

		String xml = writer.toString();

		String title = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>";
		if (xml.startsWith(title)) {
			Log.i(TAG, "title lenght========" + title.length());
			xml = xml.substring(title.length());
		}

		return xml;
	}
	
	
	
	//解析会议列表
	public static MettingListResult getMettingListResult(String msg) {
		// Parses the meeting list: top-level type, cmd, sessionID and result fill the
		// MettingListResult, list creates the group list, each group element opens a MettingGrop
		// filled by its leaves, and the group end tag appends it. The list is attached when list
		// closes and again after parsing, so groups read before a later parse error are kept.
		XmlPullParser parser=Xml.newPullParser();   
		
		MettingListResult result = null;
		
		List<MettingGrop>  grops = null;
		MettingGrop grop = null;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(msg.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new MettingListResult();
					break;
				case XmlPullParser.START_TAG: {
					if (null != result) {
                     // While a group is open this test fails for type, so the later type branch
                     // stores the value on the meeting instead of the result.
                     if(parser.getName().equals("type") && grop == null){
                    	 result.setType(parser.nextText());
                     }else if(parser.getName().equals("cmd")){
                    	 result.setCmd(parser.nextText());
                     }else if (parser.getName().equals("sessionID")) {
                    	 result.setSessionID(parser.nextText());
                     } else if (parser.getName().equals("result")) {
						result.setResult(1 == Integer.parseInt(parser.nextText()));
                     } 
                     else if (parser.getName().equals("list")) {
                        grops = new ArrayList<MettingGrop>();				
				     }else	 if (parser.getName().equals("group")) {
					  grop = new MettingGrop();					
                     } else if (parser.getName().equals("id")) {
                    	 if (null != grop) {
                    		 grop.setId(parser.nextText());
                    	 }						
                     } else if (parser.getName().equals("name")) {
						    if (null != grop) {
						    	grop.setName(parser.nextText());
						    }
                         } else if (parser.getName().equals("title")) {
								if (null != grop) {
									grop.setTitle(parser.nextText());
								}
                    } else if (parser.getName().equals("createId")) {
								if (null != grop) {
									grop.setCreateId(parser.nextText());
								}
                    } else if (parser.getName().equals("status")) {
								if (null != grop) {
									grop.setStatus(parser.nextText());
								}
                    } else if (parser.getName().equals("startTime")) {
								if (null != grop) {
									// startTime and endTime are parsed as long; non-numeric text
									// throws NumberFormatException out of the method.
									grop.setStartTime(Long.parseLong(parser.nextText()));
								}
                    } else if (parser.getName().equals("endTime")) {
								if (null != grop) {
									grop.setEndTime(Long.parseLong(parser.nextText()));
								}
                    } else if (parser.getName().equals("type")) {
								if (null != grop) {
									grop.setType(parser.nextText());
								}
                    } else if (parser.getName().equals("psw")) {
								if (null != grop) {
									grop.setPsw(parser.nextText());
								}
                    } else if (parser.getName().equals("startFrequency")) {
									if (null != grop) {
										grop.setStartFrequency(parser.nextText());
									}
                              }
                           
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("group".equals(parser.getName())) {
						grops.add(grop);
						grop = null;
					} else if ("list".equals(parser.getName())) {
						if (null != result && null != grops) {
							result.setList(grops);
                        }
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (null != result && null != grops) {
			result.setList(grops);
		}

		return result;
	}
	
	
	//解析会议成员
		public static MeetingMembersListResult getMettingMembersResult(String msg) {
			// Parses meeting members: each member element opens a MeetingMembersGrop filled by
			// memberID, userName, nickName, type, clientType and video, and the member end tag
			// appends it to the list created by list. The guard drops cmd and result everywhere
			// and type outside a member, so only the list is set on the result.
			XmlPullParser parser=Xml.newPullParser();   
			
			MeetingMembersListResult result = null;
			
			List<MeetingMembersGrop>  grops = null;
			MeetingMembersGrop grop = null;
			InputStream is = null;
			try {
				is = new ByteArrayInputStream(msg.getBytes());
				parser.setInput(is, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						result = new MeetingMembersListResult();
						break;
					case XmlPullParser.START_TAG: {
						if((result != null) &&((!parser.getName().equals("type") || grop != null) && (!parser.getName().equals("cmd")) &&(!parser.getName().equals("result")) ) ) {
                     
                      if (parser.getName().equals("list")) {
                        grops = new ArrayList<MeetingMembersGrop>();				
				     }else	 if (parser.getName().equals("member")) {
					  grop = new MeetingMembersGrop();					
                     } else if (parser.getName().equals("memberID")) {
                    	 if (null != grop) {
                    		 grop.setMemberID(parser.nextText());
                    	 }						
                     } else if (parser.getName().equals("userName")) {
						    if (null != grop) {
						    	grop.setUserName(parser.nextText());
						    }
                        } else if (parser.getName().equals("nickName")) {
								if (null != grop) {
									grop.setNickName(parser.nextText());
								}
                   } else if (parser.getName().equals("type")) {
								if (null != grop) {
									grop.setType(parser.nextText());
								}
                   } else if (parser.getName().equals("clientType")) {
								if (null != grop) {
									grop.setClientType(parser.nextText());
								}
                   } else if (parser.getName().equals("video")) {
									if (null != grop) {
										grop.setVideo(parser.nextText());
									}
                              }
                           
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if ("member".equals(parser.getName())) {
						grops.add(grop);
						grop = null;
					} else if ("list".equals(parser.getName())) {
						if (null != result && null != grops) {
							result.setList(grops);
                        }
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Attaching the list again after parsing means members read before a parse error are still
		// returned.
		if (null != result && null != grops) {
			result.setList(grops);
		}

		return result;
	}
}
