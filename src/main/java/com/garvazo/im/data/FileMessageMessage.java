/*
 * Builds file-transfer XML messages, queues them on a client's output thread, and parses reply XML
 * for one value at a time. The three sending methods share one flow. Each takes the output thread
 * from the client if there is one, builds the XML with XMLUtils and logs it. It then passes the
 * XML to setMsg, or only logs that the client or thread is null. The two parsers walk the reply
 * with a pull parser and return the text of the last matching element. All methods are static and
 * share no state.
 */
package com.garvazo.im.data;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.garvazo.im.message.Client;
import com.garvazo.im.message.ClientOutputThread;
import com.garvazo.im.utils.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 转发文件消息类
 */

public class FileMessageMessage {
	private static final String TAG = "FileMessageMessage";

	/**
	 * Builds the file-message XML and queues it on the client's output thread. If the client or
	 * that thread is null, the message is only logged and dropped; nothing is thrown.
	 */
	public static void send(Client client, Context context, String toId,
			String fileName, String fileType, Long fileLength, int senderId,
			String msgSubType) {
		// Checking the client first keeps a null client from throwing, so out stays null and the
		// call ends in the logging branch.
		ClientOutputThread out = client == null ? null : client.getClientOutputThread();
		// senderId + "" turns the int into its decimal text, so 42 becomes "42". The XML is built
		// and logged even when there is no thread to send it on.
		String xmlMessage = XMLUtils.createFileMessageXML(senderId + "", toId, fileName, fileType, fileLength, msgSubType);

		Log.e("xmlMessage", "" + xmlMessage);

		if (client == null) {
			Log.e("xmlMessage", "+ client为空");
		}
		if (out == null) {
			Log.e("xmlMessage", "+ out为空");
		} else {
			out.setMsg(xmlMessage);
		}// 将发送消息传输到socket
	}

	/**
	 * Same flow as send, but uses createjieFileMessageXML, which takes no length or subtype.
	 */
	public static void jie(Client client, Context context, String toId,
			String fileName, String fileType, int senderId) {
		ClientOutputThread out = client == null ? null : client.getClientOutputThread();
		String xmlMessage = XMLUtils.createjieFileMessageXML(senderId + "", toId, fileName, fileType);

		Log.e("xmlMessage", "" + xmlMessage);

		if (client == null) {
			Log.e("xmlMessage", "+ client为空");
		}
		if (out == null) {
			Log.e("xmlMessage", "+ out为空");
		} else {
			out.setMsg(xmlMessage);
		}
	}

	/**
	 * Same flow as send, with an int file length passed to createinformFileMessageXML.
	 */
	public static void inform(Client client, Context context, String toId,
			String fileName, String fileType, int senderId, int fileLength) {
		ClientOutputThread out = client == null ? null : client.getClientOutputThread();
		String xmlMessage = XMLUtils.createinformFileMessageXML(senderId + "", toId, fileName, fileType, fileLength);

		Log.e("xmlMessage", "" + xmlMessage);

		if (client == null) {
			Log.e("xmlMessage", "+ client为空");
		}
		if (out == null) {
			Log.e("xmlMessage", "+ out为空");
		} else {
			out.setMsg(xmlMessage);
		}

	}
	
	/**
	 * 解析返回XML中的result节点，默认为"2"
	 */
	public static String getLoginResult(String resultXML) {
		// "2" is returned when no result element exists. For "<r><result>1</result></r>" the
		// method returns "1".
		String result = "2";
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			// 获取第一个事件类型
			int eventType = parser.getEventType();
			// 判断是否结束解析
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("result")) {
						// Every result element overwrites the earlier one, so the last one in the
						// document wins.
						result = parser.nextText();
					}

					break;
				case XmlPullParser.END_TAG:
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
	
	/**
	 * 解析返回XML中的status节点，默认为"2"
	 */
	public static String getLoginstatus(String resultXML) {
		// Works like getLoginResult but reads the status element, with the same default of "2".
		String result = "2";
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream is = new ByteArrayInputStream(resultXML.getBytes());
			parser.setInput(is, "UTF-8");
			// 获取第一个事件类型
			int eventType = parser.getEventType();
			// 判断是否结束解析
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("status")) {
						result = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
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
