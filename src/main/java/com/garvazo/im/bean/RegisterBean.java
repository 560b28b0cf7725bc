/*
 * Builds the registration request XML and parses its XML reply into a RegisterBean.
 * createRegisterRequestXML fills a map of user fields and hands it to createRequestXMLs, which
 * wraps them in a JoyIM envelope with fixed type, session and command elements. getLoginResult
 * walks the reply with a pull parser and copies the sessionID, result and err elements into a new
 * bean.
 */
package com.garvazo.im.bean;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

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

public class RegisterBean {

	private String sessionID;
	private boolean success;
	private String reason;// 如果填写数据错误，则返回后台具体的错误信息
	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * 注册的返回的xml解析
	 * 
	 * @param resultXML
	 */
	public static RegisterBean getLoginResult(String resultXML) {
		// Stays null only if parsing fails before the START_DOCUMENT event; a failure later
		// returns the partly filled bean.
		RegisterBean result = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new RegisterBean();
					break;
				case XmlPullParser.START_TAG:
					// Tags seen before the bean exists are ignored.
					if (result != null) {
						if (parser.getName().equals("sessionID")) {
							result.setSessionID(parser.nextText());
						} else if (parser.getName().equals("result")) {
							// Only the integer 1 marks success; 0 or any other integer gives
							// false, and non-numeric text throws NumberFormatException out of this
							// method.
							result.setSuccess(1 == Integer.parseInt(parser.nextText()) ? true : false);
						} else if (parser.getName().equals("err")) {
							result.setReason(parser.nextText());
						}
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				}
				// nextText has already moved the parser to the end tag of a matched element, so
				// this advances past it.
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

	/**
	 * 根据条件创建注册请求的XML
	 * 
	 * @param md5Password
	 * @param Telephone
	 * @param nickname
	 */
	public static String createRegisterRequestXML(String md5Password, String Telephone, String nickname) {
		// The telephone value is sent three times, as UserName, Telephone and Mobile.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("UserName", Telephone);
		paramMap.put("UserPsw", md5Password);
		paramMap.put("Telephone", Telephone); // 电话号
		paramMap.put("Mobile", Telephone); // 手机号
		paramMap.put("NickName", nickname);// 昵称
		return createRequestXMLs(paramMap);
	}


	/**
	 * 根据请求的内容创建xml
	 * 
	 * @param paramMap
	 */
	public static String createRequestXMLs(Map<String, String> paramMap) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		try {
			serializer.setOutput(stringWriter);
			serializer.startDocument("utf-8", true);
			String nameSpace = null;

			serializer.startTag(nameSpace, "JoyIM");
			// type
			List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(paramMap.entrySet());
			serializer.startTag(nameSpace, "type");
			String value = "req";
			// The value is a non-empty constant, so the text is always written; the same holds for
			// the sessionID and cmd blocks below.
			if (!TextUtils.isEmpty(value))
				serializer.text(value);
			serializer.endTag(nameSpace, "type");
			// 用户身份Id
			serializer.startTag(nameSpace, "sessionID");
			String value2 = "000000";
			if (!TextUtils.isEmpty(value2))
				serializer.text(value2);
			serializer.endTag(nameSpace, "sessionID");
			// 需求命令ID
			serializer.startTag(nameSpace, "cmd");
			String value3 = "InterfaceAddUser";
			if (!TextUtils.isEmpty(value3))
				serializer.text(value3);
			serializer.endTag(nameSpace, "cmd");

			// UserInfo
			serializer.startTag(nameSpace, "UserInfo");
			for (int i = 0; i < infoIds.size(); i++) {
				String key = infoIds.get(i).getKey();
				String ivalue = infoIds.get(i).getValue();
				serializer.startTag(nameSpace, key);
				// A null or empty map value still emits an empty element with that key as its
				// name.
				if (!TextUtils.isEmpty(ivalue)) {
					serializer.text(ivalue);
				}
				serializer.endTag(nameSpace, key);
			}
			serializer.endTag(nameSpace, "UserInfo");
			serializer.endTag(nameSpace, "JoyIM");
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Each serializer failure yields an empty string instead of partial XML.
			return "";
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {

			e.printStackTrace();
			return "";
		}
		String tmp = stringWriter.toString();
		// Removes the XML declaration only when the serializer produced exactly this form; the
		// literal is 56 characters, so the returned text starts at the JoyIM root.
		if (tmp.startsWith("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>")) {
			Log.i("", "title lenght========" + "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>".length());
			tmp = tmp.substring("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>".length());
		}

		return tmp;

	}
	
}
