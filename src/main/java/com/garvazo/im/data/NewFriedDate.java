/*
 * Holds one bulletin entry (sender, receiver, time, type, text, group) and parses a bulletin-list
 * reply into a User. The parser creates the User at document start. It fills session ID, success
 * and reason from the matching elements. It starts a new entry at each bulletin start tag and
 * fills it from the child tags. At each bulletin end tag it appends the entry to a list, which is
 * attached to the User when the JoyIM element closes.
 */
package com.garvazo.im.data;

import android.util.Xml;

import com.garvazo.im.bean.User;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewFriedDate {
	String fromID;// <fromID></fromID>
	String toID;// <toID></toID>
	String time;// <time>时间</time>
	String bulletinType;// <bulletinType></bulletinType>
	String msg;// <msg></msg>
	String groupID;// <groupID>群组ID</groupID>
	String refuse;// <refuse></refuse>
	String agree;// <agree></agree>
	String nickname;//用户昵称
	/**
	 * The parser does not fill these two fields; it puts the parsed session ID and result on the
	 * User.
	 */
	String result;
	String sessionID;
	
	public String getBulletinType() {
		return bulletinType;
	}

	public void setBulletinType(String bulletinType) {
		this.bulletinType = bulletinType;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getToID() {
		return toID;
	}

	public void setToID(String toID) {
		this.toID = toID;
	}

	public String getFromID() {
		return fromID;
	}

	public void setFromID(String fromID) {
		this.fromID = fromID;
	}

	public String getRefuse() {
		return refuse;
	}

	public void setRefuse(String refuse) {
		this.refuse = refuse;
	}

	public String getAgree() {
		return agree;
	}

	public void setAgree(String agree) {
		this.agree = agree;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	/**
	 * 解析公告（bulletin）消息xml
	 */
	public static User getLoginResult(String resultXML) {
		// Stays null only if setInput fails, because the first event is START_DOCUMENT, which
		// creates the User.
		User result=null;
		XmlPullParser parser = Xml.newPullParser();
		NewFriedDate userinfo = null;
		List<NewFriedDate> friendlist = new ArrayList<NewFriedDate>();
		try {
			InputStream is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");

			// 获取第一个事件类型
			int eventType = parser.getEventType();

			// 判断是否结束解析
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:

					result= new User();

					break;

				case XmlPullParser.START_TAG:
					if (null == result) {
						break;
					}
			        if(parser.getName().equals("sessionID")){
			        	String s = parser.nextText();//获取sessionID
			        	result.setSessionID(s);
			        }else if(parser.getName().equals("result")){
			        	// The text must be an integer: "1" sets success true, and any other number
			        	// sets it false. Non-numeric text throws NumberFormatException, which is
			        	// not caught.
			        	result.setSuccess(1 == Integer.parseInt(parser.nextText()));
			        }else if(parser.getName().equals("err")){
			        	result.setReason(parser.nextText());
			        }else if(parser.getName().equals("bulletin")){
			        	// fromID, toID, time, bulletinType, msg and groupID must appear inside a
			        	// bulletin, since userinfo is null outside one.
			        	userinfo=new NewFriedDate();
			        }else if(parser.getName().equals("fromID")){
			        	userinfo.setFromID(parser.nextText());
			        }else if(parser.getName().equals("toID")){
			        	userinfo.setToID(parser.nextText());
			        }else if(parser.getName().equals("time")) {
			        	userinfo.setTime(parser.nextText());
			        }else if(parser.getName().equals("bulletinType")) {
			        	userinfo.setBulletinType(parser.nextText());
			        }else if(parser.getName().equals("msg")) {
			        	userinfo.setMsg(parser.nextText());
			        }else if(parser.getName().equals("groupID")) {
			        	userinfo.setGroupID(parser.nextText());
			          }else if(parser.getName().equals("time")){
			        	userinfo.setTime(parser.nextText());
			        }
					break;

				case XmlPullParser.END_TAG:
					// Appending at the end tag keeps entries in document order. Clearing userinfo
					// stops stray child tags from changing an entry already in the list.
					if ("bulletin".equals(parser.getName())) {
						friendlist.add(userinfo);
						userinfo = null;
					} else if ("JoyIM".equals(parser.getName())) {
						// The list reaches the User only when JoyIM closes. Without that end tag
						// the User gets no list.
						result.setNewfriend(friendlist);
					}
					break;

				}

				eventType = parser.next();
			}
			if (is != null) {
				is.close();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
