/*
 * Builds the XML request strings a client sends for meeting-room commands and parses the server's
 * XML replies into beans. The create and modify requests are concatenated by hand, with each value
 * passed through escapeXml. Every other request fills a key/value map and hands it to
 * createRequestXML, which wraps the entries in a JoyIM root element. The three parsers feed a
 * reply string through an Android pull parser, match tag names and copy element text into
 * SendMeetingBean, MeetingListBean or MeetingMembersGrop objects. The class holds no state, so its
 * methods can be called in any order.
 */
package com.garvazo.im.unit;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.garvazo.im.bean.MeetingListBean;
import com.garvazo.im.bean.MeetingMembersGrop;
import com.garvazo.im.bean.SendMeetingBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MeetingroomUtil {
	private static final String TAG = "MeetingroomUtil";

	/**
	 * 转义拼接进XML文本的值，null 保持不变
	 */
	private static String escapeXml(String value) {
		// Uses TextUtils.htmlEncode so markup characters in input become entities and cannot break
		// the surrounding tags, e.g. "A&B" becomes "A&amp;B". A null argument returns null, which
		// string concatenation then writes as the literal text "null".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/***
	 * 拼接创建会议的XML
	 */
	public static String CreatmeetingroomXML(String sessionID, String MeetingName, String CreateorNickName, String MeetingTitle, String HostPass, String Pass) {
		// The caller's sessionID goes into userId while the sessionID element is a fixed literal,
		// and the time, course and room elements are constants. No XML declaration is prepended.
		return "<JoyIM>"
				+ "<type>req</type>"
				+ "<sessionID>000000</sessionID>"
				+ "<userId>"
				+ escapeXml(sessionID)
				+ "</userId>"
				+ "<cmd>InterfaceAddMeeting</cmd>"
				+ "<MeetingInfo>"
				+ "<MeetingName>"
				+ escapeXml(MeetingName)
				+ "</MeetingName>"
				+ "<CreateorNickName>"
				+ escapeXml(CreateorNickName)
				+ "</CreateorNickName>"
				+ "<MeetingTitle>"
				+ escapeXml(MeetingTitle)
				+ "</MeetingTitle>"
				+ "<HostPass>"
				+ escapeXml(HostPass)
				+ "</HostPass>"
				+ "<Pass>"
				+ escapeXml(Pass)
				+ "</Pass>"
				+ "<startTime>1</startTime>"
				+ "<endTime>1</endTime>"
				+ "<courseId>2</courseId>"
				+ "<roomId>3</roomId>"
				+ "</MeetingInfo>"
				+ "</JoyIM>";
	}

	/***
	 * 拼接手机的删除会议的XML
	 */
	public static String deleteMeetingroomXML(String sessionID, int toId, String url) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "InterfaceDelMeeting");
		paramMap.put("sessionID", sessionID);
		paramMap.put("userId", sessionID);
		// sessionID is sent twice, once as sessionID and once as userId.
		return createRequestXML(paramMap);
	}

	public static String InterfacemeetingroomXML(String sessionID, String MeetingName, String CreateorNickName,
			String MeetingTitle, String HostPass, String Pass , String roomId) {
		// Same layout as the create request except for the command name, a real sessionID element
		// and a caller-supplied roomId, all escaped.
		return "<JoyIM>"
				+ "<type>req</type>"
				+ "<sessionID>"
				+ escapeXml(sessionID)
				+ "</sessionID>"
				+ "<userId>"
				+ escapeXml(sessionID)
				+ "</userId>"
				+ "<cmd>InterfaceModifyMeeting</cmd>"
				+ "<MeetingInfo>"
				+ "<MeetingName>"
				+ escapeXml(MeetingName)
				+ "</MeetingName>"
				+ "<CreateorNickName>"
				+ escapeXml(CreateorNickName)
				+ "</CreateorNickName>"
				+ "<MeetingTitle>"
				+ escapeXml(MeetingTitle)
				+ "</MeetingTitle>"
				+ "<HostPass>"
				+ escapeXml(HostPass)
				+ "</HostPass>"
				+ "<Pass>"
				+ escapeXml(Pass)
				+ "</Pass>"
				+ "<startTime>1</startTime>"
				+ "<endTime>1</endTime>"
				+ "<courseId>2</courseId>" 
				+ "<roomId>"+escapeXml(roomId)+"</roomId>"
				+ "</MeetingInfo>"
				+ "</JoyIM>";
	}

	/***
	 * 拼接手机的发送请求会议室列表的XML 
	 * @param sessionID
	 * @param id
	 * @return
	 */
	public static String meetingListVideoMessageXML(String sessionID, String id){
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "meetingList");
		paramMap.put("sessionID", sessionID);
		paramMap.put("id", id);
		return createRequestXML(paramMap);
	}

	/***
	 * 拼接手机的发送请求会议室动态列表的XML  成员列表
	 * @param sessionID
	 * @param id
	 * @return
	 */
	public static String meetingMemberVideoMessageXML(String sessionID, String id) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "meetingMember");
		paramMap.put("sessionID", sessionID);
		// The id argument is sent under the key meetingID here, whereas the list request sends it
		// as id.
		paramMap.put("meetingID", id);
		return createRequestXML(paramMap);
	}

	/***
	 * 拼接手机的发送请求剔除会议室用户的XML
	 * @param sessionID
	 * @param id
	 * @param roomId
	 * @param memberId
	 * @return
	 */
	public static String KickMemberVideoMessageXML(String sessionID, String id , String roomId, String memberId) {
		// The request is keyed by roomId and memberId, with sessionID repeated as userId.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "KickMeetingUser");
		paramMap.put("sessionID", sessionID);
		paramMap.put("userId", sessionID);
		paramMap.put("roomId", roomId);
		paramMap.put("memberId", memberId);
		return createRequestXML(paramMap);
	}

	/***
	 * 拼接手机的发送请求挂断会议室用户的XML
	 * @param meetingID
	 * @param sessionID
	 * @param status
	 * @return
	 */
	public static String KickMemberVideoMessageXML(String meetingID, String sessionID, String status) {
		// This overload is told apart only by its three parameters. Although it shares the kick
		// method's name, it sends the pushUserMeetingStatus command carrying the given status.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "pushUserMeetingStatus");
		paramMap.put("meetingID", meetingID);
		paramMap.put("sessionID", sessionID);
		paramMap.put("status", status);
		return createRequestXML(paramMap);
	}

	/***
	 * 拼接手机的发送的会议室跟人
	 * @param meetingID  会议室ID
	 * @param sessionID  要跟人的ID
	 * @param toID  所在房间的ID
	 * @param msg   内容
	 * @return
	 */
	public static String sendMeetingMsgXML(String meetingID, String sessionID, String toID, String msg) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "sendMeetingMsg");
		paramMap.put("meetingID", meetingID);
		paramMap.put("sessionID", sessionID);
		paramMap.put("toID", toID);
		// msg is escaped by the serializer's text call in createRequestXML, so no escapeXml is
		// needed here.
		paramMap.put("msg", msg);
		return createRequestXML(paramMap);
	}

	/***
	 * 拼接手机的发送的会议室跟人  返回解析
	 * @param resultXML  返回的XML
	 * @return
	 */
	public static SendMeetingBean SendMeetingGropResults(String resultXML) {
		// The bean is created before parsing, so malformed or partial input still yields a bean
		// holding whatever fields were read before the error.
		SendMeetingBean friend = new SendMeetingBean();
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						if (friend != null) {
							 // Tags are matched anywhere in the document without regard to
							 // nesting. nextText consumes the text and the matching end tag, so if
							 // a name repeats, the last occurrence wins.
							 if (parser.getName().equals("meetingID")) {
								 if (friend != null) {
									 friend.setMeetingID(parser.nextText());
								 }
							 } else if (parser.getName().equals("sessionID")) {
								 if (friend != null) {
									 friend.setSessionID(parser.nextText());
								 }
							 }else if (parser.getName().equals("msg")) {
								 if (friend != null) {
									 friend.setMsg(parser.nextText());
								 }
							 }
						 }
						break;
					case XmlPullParser.END_TAG:
						if ("JoyIM".equals(parser.getName())) {

						}
						break;

				}

				// After nextText the parser sits on the END_TAG, so next moves past it rather than
				// skipping content.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return friend;
	}


	@SuppressWarnings("resource")
	public static String createRequestXML(Map<String, String> paramMap) {
		// Passing a null namespace to startTag and endTag produces unprefixed element names.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String nameSpace = null;
		try {
			serializer.setOutput(writer);
			// <?xml version="1.0" encoding="utf-8" standalone="yes"?>
			serializer.startDocument("utf-8", true);

			serializer.startTag(nameSpace, "JoyIM");
			String key = null;
			String value = null;
			// Entries are copied to a list and written in HashMap iteration order, which need not
			// match the order in which callers put them. For example, a map {type=req,
			// cmd=meetingList} yields a JoyIM element holding one child per entry, in either
			// order.
			List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(paramMap.entrySet());
			for (int i = 0; i < infoIds.size(); i++) {
				key = infoIds.get(i).getKey();
				value = infoIds.get(i).getValue();
				Log.v(TAG, "key=" + key);
				Log.v(TAG, "value is null" + (value == null || value.equals("")));
				// The key is used directly as the element name, so a key that is not a valid XML
				// name makes the serializer throw IllegalArgumentException, and the method returns
				// "".
				serializer.startTag(nameSpace, key);
				// A null or empty value produces an element with no text, so the tag is still
				// sent.
				if (!TextUtils.isEmpty(value))
					serializer.text(value);
				serializer.endTag(nameSpace, key);
			}

			serializer.endTag(nameSpace, "JoyIM");
			serializer.endDocument();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Any serializer failure returns an empty string rather than a partial document or
			// null.
			return "";
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		// The declaration written by startDocument is stripped when it exactly matches the
		// 56-character single-quoted form, which leaves the string starting at the JoyIM tag. A
		// declaration in any other form is kept.
		String xml = writer.toString();
		// 去掉前缀
		if (xml.startsWith("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>")) {
			Log.i(TAG, "title lenght========"
					+ "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>".length());
			xml = xml.substring("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>"
					.length());
		}
		Log.e("tmp", xml);
		return xml;
	}


	/**
	 * 返回的会议室列表解析
	 * @param resultXML  返回的XML
	 * @return
	 */
	public static ArrayList<MeetingListBean> MeetingListBeanResults(String resultXML) {
		ArrayList<MeetingListBean> friends = new ArrayList<MeetingListBean>();
		// Holds the group currently being read. It is null between groups, so tags outside a
		// group, such as a top-level type element, are not copied into any bean.
		MeetingListBean friend = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						// The list wrapper tag is skipped explicitly. friends is never null here,
						// so this check only filters that tag name.
						if (friends != null && !parser.getName().equals("list")){

							if (parser.getName().equals("group")) {

								// Each group start tag begins a fresh bean, discarding any
								// previous one that never reached its end tag.
								friend =  new MeetingListBean();
							} else if (parser.getName().equals("id")) {
								if (friend != null)
									friend.setId(parser.nextText());
							} else if (parser.getName().equals("name")) {
								if (friend != null)
									friend.setName(parser.nextText());
							}
							else if (parser.getName().equals("title")) {
								if (friend != null)
									friend.setTitle(parser.nextText());
							} else if (parser.getName().equals("createId")) {
								if (friend != null)
									friend.setCreateId(parser.nextText());
							}
							else if (parser.getName().equals("status")) {
								if (friend != null)
									friend.setStatus(parser.nextText());
							} else if (parser.getName().equals("startTime")) {
								if (friend != null)
									friend.setStartTime(parser.nextText());
							}
							else if (parser.getName().equals("endTime")) {
								if (friend != null)
									friend.setEndTime(parser.nextText());
							} else if (parser.getName().equals("type")) {
								if (friend != null)
									friend.setType(parser.nextText());
							}							else if (parser.getName().equals("psw")) {
								if (friend != null)
									friend.setPsw(parser.nextText());

							} else if (parser.getName().equals("startFrequency")) {
								if (friend != null)
									friend.setStartFrequency(parser.nextText());
							}
						}

						break;
					case XmlPullParser.END_TAG:

						// A bean is added only when its group end tag is seen. On a parse error
						// the group in progress is dropped, and the returned list holds only
						// completed groups.
						if ("group".equals(parser.getName())) {
							friends.add(friend);
							friend = null;
						}
						if ("JoyIM".equals(parser.getName())) {

						}
						break;

				}

				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns an empty list, not null, when the reply has no groups or fails before the first
		// group closes.
		return friends;
	}




	/**
	 * 返回的会议室成员解析
	 * @param resultXML  返回的XML
	 * @return
	 */
	public static ArrayList<MeetingMembersGrop> MeetingMembersGropResults(String resultXML) {
		ArrayList<MeetingMembersGrop> friends = new ArrayList<MeetingMembersGrop>();
		// Tracks the member being read. It is null outside member elements, so reply-level tags
		// such as type do not land in a bean.
		MeetingMembersGrop friend = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						if (friends != null && !parser.getName().equals("list")){
							// Same scheme as the meeting list parser, with member in the role of
							// group.
							if (parser.getName().equals("member")) {
								friend =  new MeetingMembersGrop();
							} else if (parser.getName().equals("memberID")) {
								if (friend != null)
									friend.setMemberID(parser.nextText());
							} else if (parser.getName().equals("userName")) {
								if (friend != null)
									friend.setUserName(parser.nextText());
							}
							else if (parser.getName().equals("nickName")) {
								if (friend != null)
									friend.setNickName(parser.nextText());
							} else if (parser.getName().equals("type")) {
								if (friend != null)
									friend.setType(parser.nextText());
							}
							else if (parser.getName().equals("clientType")) {
								if (friend != null)
									friend.setClientType(parser.nextText());
							} else if (parser.getName().equals("video")) {
								if (friend != null)
									friend.setVideo(parser.nextText());
							}
						}

						break;
					case XmlPullParser.END_TAG:

						// Completed members are appended in document order. A member cut off by a
						// parse error is not added.
						if ("member".equals(parser.getName())) {
							friends.add(friend);
							friend = null;
						}
						if ("JoyIM".equals(parser.getName())) {

						}
						break;

				}

				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return friends;
	}
}
