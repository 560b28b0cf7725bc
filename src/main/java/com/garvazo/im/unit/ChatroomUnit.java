/*
 * Builds XML request strings for chat room commands and parses the server's XML replies into
 * beans. Each request builder fills a map from element name to value, always including type req
 * and a cmd name, and passes it to createRequestXML. That method writes each entry as a child of a
 * JoyIM root and strips a matching XML declaration. The parsers share one pull-parsing loop. The
 * three list parsers start a bean on each group or member start tag, fill it from named child
 * elements and add it on the matching end tag. The two single-bean parsers copy matching elements
 * from anywhere in the reply. No state is kept between calls.
 */
package com.garvazo.im.unit;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.garvazo.im.bean.ChatroomBean;
import com.garvazo.im.bean.ChatroomlistBean;
import com.garvazo.im.bean.ExitGroupBean;
import com.garvazo.im.bean.JoinChatRoomBean;
import com.garvazo.im.bean.MyChatroomBean;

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

public class ChatroomUnit {
	private static final String TAG = "ChatroomUnit";

	/**
	 * 聊天室创建xml组装
	 * 
	 * paramMap:
	 * 
	 * @param sessionID
	 *            用户会话ID
	 * @param newpasswd
	 *            新的会议密码
	 * @param name
	 *            会议名字
	 * @param theme
	 *            会议主题
	 * 
	 * @return chatroompass XML
	 * 
	 */
	public static String createChatroomMessageXML(String sessionID, String newpasswd, String name, String theme) {
		// The map is a HashMap, so the order of the child elements in the output follows its
		// iteration order, not the order of these put calls.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "addGroup");
		paramMap.put("sessionID", sessionID);
		paramMap.put("userID", sessionID);
		paramMap.put("newpasswd", newpasswd);
		paramMap.put("name", name);
		// The bulletin element always carries the fixed text bulletin; callers cannot set it
		// through this method.
		paramMap.put("bulletin", "bulletin");
		paramMap.put("theme", theme);
		paramMap.put("mode", "10");
		return createRequestXML(paramMap);

	}

	/**
	 * 聊天室修改xml组装
	 * 
	 * paramMap:
	 * 
	 * @param sessionID
	 *            用户会话ID
	 * @param newpasswd
	 *            新的会议密码
	 * @param name
	 *            会议名字
	 * @param theme
	 *            会议主题
	 * @param oldpasswd
	 *            原会议密码
	 * @param groupID
	 *            群ID
	 * 
	 * @return chatroompass XML
	 * 
	 */
	public static String modifyChatroomMessageXML(String sessionID, String newpasswd, String name, String theme, String oldpasswd,
			String groupID) {
		// Sends the same fields as the create request under cmd modifyGroup, plus groupType fixed
		// at 0, the old password and the groupID of the room being changed.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "modifyGroup");
		paramMap.put("sessionID", sessionID);
		paramMap.put("userID", sessionID);
		paramMap.put("newpasswd", newpasswd);
		paramMap.put("name", name);
		paramMap.put("bulletin", "bulletin");
		paramMap.put("theme", theme);
		paramMap.put("mode", "10");
		paramMap.put("groupType", "0");
		paramMap.put("oldpasswd", oldpasswd);
		paramMap.put("groupID", groupID);

		return createRequestXML(paramMap);

	}

	/**
	 * 聊天室查询xml组装
	 * 
	 * paramMap:
	 * 
	 * @param sessionID
	 *            用户会话ID
	 * @param groupID
	 *            群ID
	 * @param name
	 *            群组名
	 * @param startRow
	 *            查询结果的起始行
	 * @param rowCount
	 *            查询结果的行数
	 * 
	 * @return chatroompass XML
	 * 
	 */
	public static String searchChatroomMessageXML(String sessionID, String groupID, String name, String startRow, String rowCount) {
		// startRow and rowCount are copied as strings without checks; a null or empty value here,
		// as for groupID or name, still yields an element, just an empty one.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "searchGroup");
		paramMap.put("sessionID", sessionID);
		paramMap.put("groupID", groupID);
		paramMap.put("name", name);
		paramMap.put("class", "10");
		paramMap.put("startRow", startRow);
		paramMap.put("rowCount", rowCount);

		return createRequestXML(paramMap);

	}

	/**
	 * 删除聊天室xml组装
	 * 
	 * paramMap:
	 * 
	 * @param sessionID
	 *            用户会话ID
	 * @param groupID
	 *            群ID
	 * 
	 * 
	 * @return chatroompass XML
	 * 
	 */
	public static String deleteChatroomMessageXML(String sessionID, String groupID) {
		// Only sessionID and groupID go with deleteGroup; no password element is sent.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "deleteGroup");
		paramMap.put("sessionID", sessionID);
		paramMap.put("groupID", groupID);
		return createRequestXML(paramMap);

	}

	/**
	 * 加入聊天室xml组装
	 * 
	 * paramMap:
	 * 
	 * @param sessionID
	 *            用户会话ID
	 * @param groupID
	 *            群ID
	 * 
	 * 
	 * @return chatroompass XML
	 * 
	 */
	public static String joinChatroomMessageXML(String sessionID, String groupID, String msg, String passwd) {
		// A null or empty msg or passwd gives an empty element rather than leaving the element
		// out, because createRequestXML always writes both tags.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "joinChatRoom");
		paramMap.put("sessionID", sessionID);
		paramMap.put("groupID", groupID);
		paramMap.put("msg", msg);
		paramMap.put("passwd", passwd);
		return createRequestXML(paramMap);

	}

	/**
	 * 聊天室发送消息xml组装
	 * 
	 * paramMap:
	 * 
	 * @param sessionID
	 *            用户会话ID
	 * @param groupID
	 *            群ID
	 * 
	 * 
	 * @return chatroompass XML
	 * 
	 */
	public static String sendChatroomMessageXML(String sessionID, String groupID, String msg, String passwd, String senderName, String toID,
			String gift, String redPacket) {
		// gift and redPacket are copied as given; with null or empty values they still appear, as
		// empty elements.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "sendChatRoomMsg");
		paramMap.put("sessionID", sessionID);
		paramMap.put("groupID", groupID);
		paramMap.put("msg", msg);
		paramMap.put("passwd", passwd);
		paramMap.put("senderName", senderName);
		paramMap.put("toID", toID);
		// Putting msg again replaces the value under the same key with the same value, so the
		// request still holds a single msg element.
		paramMap.put("msg", msg);
		paramMap.put("gift", gift);
		paramMap.put("redPacket", redPacket);
		return createRequestXML(paramMap);

	}

	/**
	 * 退出聊天室xml组装
	 * 
	 * paramMap:
	 * 
	 * @param sessionID
	 *            用户会话ID
	 * @param groupID
	 *            群ID
	 * 
	 * 
	 * @return chatroompass XML
	 * 
	 */
	public static String exitChatroomMessageXML(String sessionID, String groupID, String msg) {
		// class is fixed at 10 here, as in the search, kick and room-list requests; the create,
		// modify and member requests send mode 10 instead.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "exitGroup");
		paramMap.put("sessionID", sessionID);
		paramMap.put("groupID", groupID);
		paramMap.put("msg", msg);
		paramMap.put("class", "10");
		return createRequestXML(paramMap);

	}

	/**
	 * 踢出聊天室
	 * 
	 * paramMap:
	 * 
	 * @param sessionID
	 *            用户会话ID
	 * @param groupID
	 *            群ID
	 * 
	 * 
	 * @return chatroompass XML
	 * 
	 */
	public static String kickChatroomMessageXML(String sessionID, String groupID, String msg, String memberID) {
		// memberID selects the member to remove from the room given by groupID; msg travels
		// alongside it as a separate element.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "kickGroupMember");
		paramMap.put("sessionID", sessionID);
		paramMap.put("groupID", groupID);
		paramMap.put("memberID", memberID);
		paramMap.put("msg", msg);
		paramMap.put("class", "10");
		return createRequestXML(paramMap);

	}

	/**
	 * 获取聊天室列表xml组装
	 * 
	 * paramMap:
	 * 
	 * @param sessionID
	 *            用户会话ID
	 * @param startRow
	 *            查询结果的起始行
	 * @param rowCount
	 *            查询结果的行数
	 * 
	 * 
	 * @return chatroompass XML
	 * 
	 */
	public static String roomChatroomMessageXML(String sessionID, String startRow, String rowCount) {
		// createrID takes the same value as sessionID, so the room list is requested for the
		// caller's own session value, paged by startRow and rowCount.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "groupRoom");
		paramMap.put("sessionID", sessionID);
		paramMap.put("createrID", sessionID);
		paramMap.put("startRow", startRow);
		paramMap.put("rowCount", rowCount);
		paramMap.put("class", "10");
		return createRequestXML(paramMap);

	}

	/**
	 * 获取聊天室成员xml组装
	 * 
	 * paramMap:
	 * 
	 * @param sessionID
	 *            用户会话ID
	 * @param groupID
	 *            群ID
	 * 
	 * 
	 * @return chatroompass XML
	 * 
	 */
	public static String MemberChatroomMessageXML(String sessionID, String groupID) {
		// The member request carries no paging fields, only sessionID, groupID and mode.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "groupMember");
		paramMap.put("sessionID", sessionID);
		paramMap.put("groupID", groupID);
		paramMap.put("mode", "10");
		return createRequestXML(paramMap);

	}

	/**
	 * Writes each map entry as one child element of JoyIM, in map iteration order, with the value
	 * as its text. An IllegalArgumentException, IllegalStateException or IOException from the
	 * serializer is printed and the method returns an empty string, so callers must treat an empty
	 * result as a failed build.
	 */
	public static String createRequestXML(Map<String, String> paramMap) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Requests a utf-8, standalone declaration; the string check below removes it only
			// when the written text matches that exact form.
			serializer.startDocument("utf-8", true);
			// A null namespace makes every tag plain, with no prefix or namespace declaration.
			String nameSpace = null;

			// 设置根节点
			serializer.startTag(nameSpace, "JoyIM");
            // The entries are copied into a list only so they can be indexed. Their order is the
            // HashMap's, so it can differ from the order in which the builders added them.
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(paramMap.entrySet());
            for (int i = 0; i < infoIds.size(); i++)
            {
               
            	String key = infoIds.get(i).getKey();
            	String value = infoIds.get(i).getValue();
                 
                // Logs each key, and only whether its value is null or empty; the value itself is
                // never logged.
                Log.v("ChatroomUnit","key="+key);
                Log.v("ChatroomUnit","value is null"+Boolean.toString(value == null || value.equals("")));
				serializer.startTag(nameSpace, key);
				// The start and end tags are always written, so a key whose value is null or ""
				// becomes an empty element instead of being dropped.
				if(!TextUtils.isEmpty(value)){
					serializer.text(value);		
				}
				serializer.endTag(nameSpace, key);
            }
			serializer.endTag(nameSpace, "JoyIM");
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
		// 去掉xml声明头部
		String title = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>";
		// The declaration string is 56 characters long, so substring(56) starts the result right
		// after it. Any other declaration form stays at the front of the returned string.
		if (xml.startsWith(title)) {
			Log.i("ChatroomUnit", "title lenght========" + title.length());
			xml = xml.substring(title.length());
		}
		// 请求中可能含有密码，只记录长度
		Log.e("tmp", "request length=" + xml.length());
		return xml;
	}

	/**
	 * 
	 * 返回聊天室列表List
	 * 
	 * @param resultXML
	 * @return
	 */
	public static ArrayList<ChatroomBean> getChatroomListResult(String resultXML) {

		// Returns every complete group element in document order. With no group elements the list
		// is empty, and after a parse or read error it holds only the groups closed before the
		// error.
		ArrayList<ChatroomBean> friends = new ArrayList<ChatroomBean>();

		// Holds the bean being built. It is null outside a group, so child elements seen before
		// any group start tag, or between groups, are skipped.
		ChatroomBean friend = null;

		// 获取xmlPullParser 解析器对象
		XmlPullParser parser = Xml.newPullParser();
		// resultXML must not be null: getBytes on null throws a NullPointerException, which none
		// of the catch blocks below handle.
		InputStream is = null;
		try {
			// 准备输入流
			is = new ByteArrayInputStream(resultXML.getBytes());
			// 解析xml文件
			// 设置需要解析的文件--》输入流
			parser.setInput(is, "UTF-8");
			// 不停的解析xml文件
			int type = parser.getEventType();
			// Each pass handles the current event, then advances with next() at the bottom;
			// reaching END_DOCUMENT ends the loop.
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// 解析到xml的声明头部,<?xml version="1.0" encoding="utf-8">

					break;
				case XmlPullParser.START_TAG:

					// The list wrapper and any tag not named below fall through without effect.
					if (friends == null || parser.getName().equals("list")) {
						// <list>标签不处理
					} else if (parser.getName().equals("group")) { // 解析群组的开始标签
						friend = new ChatroomBean();
					} else if (parser.getName().equals("groupID")) {
						if (friend != null) {
							// nextText reads the element's text and leaves the parser on that
							// element's end tag, so the next() at the bottom moves past it instead
							// of landing on the value.
							friend.setGroupID(parser.nextText());
						}
					} else if (parser.getName().equals("name")) {
						if (friend != null) {
							friend.setName(parser.nextText());
						}
					} else if (parser.getName().equals("creatorID")) {
						if (friend != null) {
							friend.setCreatorID(parser.nextText());
						}
					} else if (parser.getName().equals("type")) {
						if (friend != null) {
							friend.setType(parser.nextText());
						}
					} else if (parser.getName().equals("bulletin")) {
						if (friend != null) {
							friend.setBulletin(parser.nextText());
						}
					} else if (parser.getName().equals("theme")) {
						if (friend != null) {
							friend.setTheme(parser.nextText());
						}
					} else if (parser.getName().equals("time")) {
						if (friend != null) {
							friend.setTime(parser.nextText());
						}
					} else if (parser.getName().equals("mode")) {
						if (friend != null) {
							friend.setMode(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// The bean is added on the end tag, not the start tag, so a group left
					// unclosed when parsing fails is never added.
					if ("group".equals(parser.getName())) { // group解析完成
						friends.add(friend); // 将这个群组添加到集合当中
						// Resetting to null keeps elements that follow this group from writing
						// into the bean just added.
						friend = null;
					}
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {

			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Never null: the list is created before parsing and returned even when an exception was
		// caught.
		return friends;
	}

	public static ArrayList<MyChatroomBean> getMyChatroomListResult(String resultXML) {

		// Uses the same loop as getChatroomListResult but builds MyChatroomBean: groupID goes to
		// setId, and an in element is read in place of mode, which is ignored here.
		ArrayList<MyChatroomBean> friends = new ArrayList<MyChatroomBean>();

		MyChatroomBean friend = null;

		// 获取xmlPullParser 解析器对象
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		try {
			// 准备输入流
			is = new ByteArrayInputStream(resultXML.getBytes());
			// 解析xml文件
			// 设置需要解析的文件--》输入流
			parser.setInput(is, "UTF-8");
			// 不停的解析xml文件
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// 解析到xml的声明头部,<?xml version="1.0" encoding="utf-8">
					break;
				case XmlPullParser.START_TAG:
					if (friends == null || parser.getName().equals("list")) {
						// <list>标签不处理
					} else if (parser.getName().equals("group")) { // 解析群组的开始标签
						friend = new MyChatroomBean();
					} else if (parser.getName().equals("groupID")) {
						if (friend != null) {
							friend.setId(parser.nextText());
						}
					} else if (parser.getName().equals("name")) {
						if (friend != null) {
							friend.setName(parser.nextText());
						}
					} else if (parser.getName().equals("creatorID")) {
						if (friend != null) {
							friend.setCreatorID(parser.nextText());
						}
					} else if (parser.getName().equals("type")) {
						if (friend != null) {
							friend.setType(parser.nextText());
						}
					} else if (parser.getName().equals("bulletin")) {
						if (friend != null) {
							friend.setBulletin(parser.nextText());
						}
					} else if (parser.getName().equals("theme")) {
						if (friend != null) {
							friend.setTheme(parser.nextText());
						}
					} else if (parser.getName().equals("time")) {
						if (friend != null) {
							friend.setTime(parser.nextText());
						}
					} else if (parser.getName().equals("in")) {
						// The in element's text is passed on as a raw string, with no conversion.
						if (friend != null) {
							friend.setIn(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("group".equals(parser.getName())) { // group解析完成
						friends.add(friend); // 将这个群组添加到集合当中
						friend = null;
					}
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {

			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return friends;
	}

	/**
	 * 
	 * 返回会议用户列表List
	 * 
	 * @param resultXML
	 * @return
	 */
	public static ArrayList<JoinChatRoomBean> getJoinChatRoomBeanResult(String resultXML) {

		// Uses the same pattern keyed on member elements: each member start tag begins a bean
		// filled from id, userName, nickName, userSig and type, and its end tag adds the bean.
		ArrayList<JoinChatRoomBean> friends = new ArrayList<JoinChatRoomBean>();

		JoinChatRoomBean friend = null;

		// 获取xmlPullParser 解析器对象
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		try {
			// 准备输入流
			is = new ByteArrayInputStream(resultXML.getBytes());
			// 解析xml文件
			// 设置需要解析的文件--》输入流
			parser.setInput(is, "UTF-8");
			// 不停的解析xml文件
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// 解析到xml的声明头部,<?xml version="1.0" encoding="utf-8">

					break;
				case XmlPullParser.START_TAG:

					if (friends == null || parser.getName().equals("list")) {
						// <list>标签不处理
					} else if (parser.getName().equals("member")) { // 解析成员的开始标签
						friend = new JoinChatRoomBean();
					} else if (parser.getName().equals("id")) {
						if (friend != null) {
							friend.setId(parser.nextText());
						}
					} else if (parser.getName().equals("userName")) {
						if (friend != null) {
							friend.setUserName(parser.nextText());
						}
					} else if (parser.getName().equals("nickName")) {
						if (friend != null) {
							friend.setNickName(parser.nextText());
						}
					} else if (parser.getName().equals("userSig")) {
						if (friend != null) {
							friend.setUserSig(parser.nextText());
						}
					} else if (parser.getName().equals("type")) {
						if (friend != null) {
							friend.setType(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Members are added in document order, and an unclosed member is not added.
					if ("member".equals(parser.getName())) { // member解析完成
						friends.add(friend); // 将这个成员添加到集合当中
						friend = null;
					}
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {

			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return friends;
	}

	public static ChatroomlistBean ChatroomlistBeanResult(String resultXML) {
		// Parses one reply into a single bean that is never null; any field whose element is
		// absent is left unset by this method.
		ChatroomlistBean friend = new ChatroomlistBean();
		// 获取xmlPullParser 解析器对象
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		try {
			// 准备输入流
			is = new ByteArrayInputStream(resultXML.getBytes());
			// 解析xml文件
			// 设置需要解析的文件--》输入流
			parser.setInput(is, "UTF-8");
			// 不停的解析xml文件
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// 解析到xml的声明头部,<?xml version="1.0" encoding="utf-8">

					break;
				case XmlPullParser.START_TAG:

					if (friend != null) {

						// Tags are matched at any depth with no enclosing element required, so a
						// repeated element name lets the last occurrence win; for example, two msg
						// elements leave the second one's text in the bean.
						if (parser.getName().equals("sessionID")) {

							friend.setSessionID(parser.nextText());

						} else if (parser.getName().equals("fromID")) {

							friend.setFromID(parser.nextText());

						} else if (parser.getName().equals("senderName")) {

							friend.setSenderName(parser.nextText());

						} else if (parser.getName().equals("groupID")) {

							friend.setGroupID(parser.nextText());

						} else if (parser.getName().equals("msg")) {

							friend.setMsg(parser.nextText());

						} else if (parser.getName().equals("gift")) {

							friend.setGift(parser.nextText());

						} else if (parser.getName().equals("redPacket")) {

							friend.setRedPacket(parser.nextText());

						}
					}
					break;
				// End tags need no handling, because there is no per-item bean to close here.
				case XmlPullParser.END_TAG:
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {

			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// After a parse error the bean keeps whatever fields were read before it.
		return friend;
	}

	public static ExitGroupBean ExitGroupBeanResult(String resultXML) {
		// Uses the same single-bean scan as ChatroomlistBeanResult, matching sessionID, fromID,
		// class, groupID and msg at any depth.
		ExitGroupBean friend = new ExitGroupBean();
		// 获取xmlPullParser 解析器对象
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		try {
			// 准备输入流
			is = new ByteArrayInputStream(resultXML.getBytes());
			// 解析xml文件
			// 设置需要解析的文件--》输入流
			parser.setInput(is, "UTF-8");
			// 不停的解析xml文件
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// 解析到xml的声明头部,<?xml version="1.0" encoding="utf-8">

					break;
				case XmlPullParser.START_TAG:

					if (friend != null) {

						if (parser.getName().equals("sessionID")) {

							friend.setSessionID(parser.nextText());

						} else if (parser.getName().equals("fromID")) {

							friend.setFromID(parser.nextText());

						} else if (parser.getName().equals("class")) {

							friend.setClasss(parser.nextText());

						} else if (parser.getName().equals("groupID")) {

							friend.setGroupID(parser.nextText());

						} else if (parser.getName().equals("msg")) {

							friend.setMsg(parser.nextText());

						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {

			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Returns the bean even when the reply contains none of the expected elements.
		return friend;
	}

}
