/*
 * Builds request XML strings and reads response XML back into beans for sending, querying and
 * claiming direct and group red packets. Each request builder fills a map of element names to
 * values and passes it to createRequestXML, which writes every entry as a child of a JoyIM root
 * element and removes the XML declaration. The response readers walk the text with an
 * XmlPullParser and copy the text of known element names into bean setters. The list readers open
 * a new bean at each redPacket start tag and add it to the result when that element closes. The
 * methods share no state besides the log tag, so they can be called in any order.
 */
package com.garvazo.im.unit;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.garvazo.im.bean.GetGrpRedPacketBean;
import com.garvazo.im.bean.HaveDirRedPacketBean;
import com.garvazo.im.bean.HaveGrpRedPacketBean;
import com.garvazo.im.bean.SendDirRedPacketBean;
import com.garvazo.im.bean.SendGrpRedPacketBean;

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

/**
 * Every member is static, and each call builds its own serializer or parser, so no parser or
 * writer state carries over from one call to the next.
 */
public class RedUnit {
	private static final String TAG ="RedUnit";
	
	/**
	 * 发送点对点红包请求
	 * */
	
	public static String sendDirRedPacketXML(String sessionID,
			String toID, String money, String expiryTime,
			String msg,String timeStamp) {
		// Each direct send request carries the fixed values type "req", cmd "sendDirRedPacket" and
		// code "utf8", and the arguments go in unchanged. Because a HashMap holds the entries, the
		// child elements come out in the map's iteration order, not in the order of these put
		// calls.
		HashMap<String, String> paramMap=new HashMap<String, String>();
		paramMap.put("type","req");
		paramMap.put("cmd", "sendDirRedPacket");
		paramMap.put("sessionID", sessionID);
		paramMap.put("toID", toID);
		paramMap.put("money", money);
		paramMap.put("expiryTime", expiryTime);
		paramMap.put("msg", msg);
		paramMap.put("code", "utf8");
		paramMap.put("timeStamp",timeStamp);
		return createRequestXML(paramMap);
	}
	/**
	 * 发送查询点对点红包请求
	 * */
	
	public static String haveDirRedPacketXML(String sessionID, String draw, String startTime, String endTime,String timeStamp) {
		// This query sends no code entry. A null or empty draw, startTime or endTime still
		// produces its element, just with no text, as createRequestXML shows.
		HashMap<String, String> paramMap=new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "haveDirRedPacket");
		paramMap.put("sessionID", sessionID);
		paramMap.put("draw", draw);
		paramMap.put("startTime", startTime);
		paramMap.put("endTime", endTime);
		paramMap.put("timeStamp", timeStamp);
		return createRequestXML(paramMap);

	}
	/**
	 * 点对点获取红包/领零钱
	 */
public static String getDirRedPacketXML(String sessionID, String fromID, String redPacketID, String timeStamp) {
		// The claim request names only the sender, the packet and the time stamp. It carries no
		// money or code entry, unlike the send request.
		HashMap<String, String> paramMap=new HashMap<String, String>();
		paramMap.put("type", "req");
		paramMap.put("cmd", "getDirRedPacket");
		paramMap.put("sessionID", sessionID);
		paramMap.put("fromID", fromID);
		paramMap.put("redPacketID", redPacketID);
		paramMap.put("timeStamp", timeStamp);
			
	  return createRequestXML(paramMap);
		
	}
/**
 * 发送群红包请求
 */
public static String sendGrpRedPacketXML(String sessionID,
		String groupID, String classs, String money,
		String expiryTime, String msg,String redpacketType, 
		String parts, String timeStamp) {
	// The parameter classs is stored under the element name "class". All nine parameters are
	// Strings, so if a caller swaps two of them the compiler will not notice, and the values go
	// out exactly as given.
	HashMap<String, String> paramMap=new HashMap<String, String>();
	paramMap.put("type","req");
	paramMap.put("cmd", "sendGrpRedPacket");
	paramMap.put("sessionID", sessionID);
	paramMap.put("groupID", groupID);
	paramMap.put("class", classs);
	paramMap.put("money", money);
	paramMap.put("expiryTime",expiryTime);
	paramMap.put("msg", msg);
	paramMap.put("redpacketType", redpacketType);
	paramMap.put("parts", parts);
	paramMap.put("code", "utf8");
	paramMap.put("timeStamp",timeStamp);
	
	return createRequestXML(paramMap);
	
}
/**
 * 查询群发送的红包
 */
public static String haveGrpRedPacketXML(String sessionID, String draw,
		String startTime, String endTime, String timeStamp,String groupID) {
	// groupID comes last in the parameter list but sits in the map like every other entry. Its
	// position in the signature has no effect on where it appears in the XML.
	HashMap<String, String> paramMap=new HashMap<String,String>();
	paramMap.put("type", "req");
	paramMap.put("cmd", "haveGrpRedPacket");
	paramMap.put("sessionID", sessionID);
	paramMap.put("groupID", groupID);
	paramMap.put("draw", draw);
	paramMap.put("startTime", startTime);
	paramMap.put("endTime", endTime);
	paramMap.put("timeStamp", timeStamp);
	return createRequestXML(paramMap);
}
/**
 * 发送获取群组红包请求
 */
public static String getGrpRedPacketXML(String sessionID, String fromID,String groupID,
		String redPacketID,String redpacketType, String timeStamp) {
	// redpacketType is sent with the claim. It is the only field that this group claim request
	// adds beyond the group, sender and packet ids.
	HashMap<String, String> paramMap=new HashMap<String,String>();
	paramMap.put("type", "req");
	paramMap.put("cmd", "getGrpRedPacket");
	paramMap.put("sessionID", sessionID);
	paramMap.put("fromID", fromID);
	paramMap.put("groupID", groupID);
	paramMap.put("redPacketID", redPacketID);
	paramMap.put("redpacketType", redpacketType);
	paramMap.put("timeStamp", timeStamp);
	return createRequestXML(paramMap);
	
}
	  /**
	   * Returns "" when the serializer throws one of the three caught exceptions, so callers must
	   * read an empty string as failure. A null paramMap is not caught: it fails with a
	   * NullPointerException at entrySet.
	   */
	  public static String createRequestXML(Map<String,String> paramMap){
		    
		    XmlSerializer xmlSerializer= Xml.newSerializer();
		    StringWriter writer=new StringWriter();
		    try {
				xmlSerializer.setOutput(writer);
				// Passing true as the standalone flag is what puts standalone='yes' into the
				// declaration that the prefix check further down looks for.
				xmlSerializer.startDocument("utf-8",true);
				// A null namespace writes every tag as a plain name with no prefix or namespace
				// declaration.
				String nameSpace=null;
				xmlSerializer.startTag(nameSpace,"JoyIM");
				
				// The entries are copied into a list only so the loop can index them. Their order
				// is whatever paramMap's iteration gives, so a caller passing a LinkedHashMap
				// would get its insertion order.
				List<Map.Entry<String, String>> infoIds=new ArrayList<Map.Entry<String, String>>(paramMap.entrySet());
					for(int k=0;k<infoIds.size();k++){
						String key=infoIds.get(k).getKey();	
						String value=infoIds.get(k).getValue();
						// Each key is logged, and so is a flag saying whether its value is null or
						// empty, but not the value itself.
						Log.v(TAG, "key="+key);
						Log.v(TAG, "value is null"+Boolean.toString(value==null||value.equals("")));
						xmlSerializer.startTag(nameSpace, key);
						// TextUtils.isEmpty treats null and "" alike. Both become an element with
						// no text, instead of calling text on a null value.
						if(!TextUtils.isEmpty(value)){
							xmlSerializer.text(value);	
						}					
						xmlSerializer.endTag(nameSpace, key);	
					}
				xmlSerializer.endTag(nameSpace,"JoyIM");
				xmlSerializer.endDocument();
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
			// Reading the writer here, after the try block, means the document was closed without
			// an exception. Every failure path has already returned "".
			String xml = writer.toString();
			// 去掉XML声明头
			if (xml.startsWith("<?xml version='1.0'" +
					" encoding='utf-8' standalone='yes' ?>")) {
				Log.i(TAG, "title lenght========"+("<?xml version='1.0'" +
						" encoding='utf-8' " +
										"standalone='yes' ?>").length());
				// The prefix is 56 characters long, so substring(56) keeps everything from the
				// JoyIM start tag to the end.
				xml = xml.substring(("<?xml version='1.0'" +
						" encoding='utf-8' standalone='yes' ?>").length());
			}
			return xml;
	    
	}
	
 
 
	/**
	 * Unless resultXML is null, which throws from getBytes, a non-null bean is always returned.
	 * Fields whose elements are missing keep the bean's defaults. Element names are matched at any
	 * depth, so if a name appears twice, the later text wins.
	 */
	public static SendDirRedPacketBean SendDirRedPacketResult(String resultXML) {
		XmlPullParser parse = Xml.newPullParser();
		SendDirRedPacketBean friend = new SendDirRedPacketBean();
		try {
			// getBytes encodes with the platform default charset while the parser decodes as
			// UTF-8. Non-ASCII text comes through intact only when those two encodings agree.
			InputStream input = new ByteArrayInputStream(resultXML.getBytes());
			parse.setInput(input, "UTF-8");
			// 获取事件的类型
			int eventType = parse.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					if (friend != null) {
						if (parse.getName().equals("sessionID")) {
							if (friend != null) {
								// nextText returns the element's text and leaves the parser on the
								// matching end tag. The next() at the bottom of the loop then
								// moves past it without another event being seen for this element.
								friend.setSessionID(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("result")) {
							if (friend != null) {
								friend.setResult(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("redPacketID")) {
							if (friend != null) {
								friend.setRedPacketID(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("leftmoney")) {
							if (friend != null) {
								friend.setLeftmoney(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("timeStamp")) {
							if (friend != null) {
								friend.setTimeStamp(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("err")) {
							if (friend != null) {
							friend.setErr(parse.nextText());
							}
						}

					}
					break;

				case XmlPullParser.END_TAG:
					if ("JoyIM".equals(parse.getName())) {

					}
					break;
				}
				// 用于进行下一个事件循环
				eventType = parse.next();
			}
			if (input != null)
				input.close();

		} catch (XmlPullParserException e) {
			// After a parse or read error, the stack trace is printed and the method returns the
			// bean holding whatever fields were set before the error.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return friend;
	}
	
	
		/**
		 * Reads a list of direct red packets. For example, a list element holding two redPacket
		 * elements, the first with redPacketID 7 and money 5, returns two beans, and the first has
		 * redPacketID "7" and money "5". Empty input still returns an empty list.
		 */
		public static ArrayList<HaveDirRedPacketBean> HaveDirRedPacketBeanResults(String resultXML) {
			XmlPullParser parse = Xml.newPullParser();
			ArrayList<HaveDirRedPacketBean> friends = new ArrayList<HaveDirRedPacketBean>();
			HaveDirRedPacketBean friend = null;
			try {
				InputStream input = new ByteArrayInputStream(resultXML.getBytes());
				parse.setInput(input, "UTF-8");
				// 获取事件的类型
				int eventType = parse.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:

						// The list wrapper is skipped. Field tags found outside any redPacket are
						// ignored, because friend is null there.
						if (friends != null && !parse.getName().equals("list")) {

							if (parse.getName().equals("redPacket")) {
								// A new bean is opened at each redPacket start tag. Fields read
								// after this point belong to it until its end tag.
								friend = new HaveDirRedPacketBean();
								break;
							} else if (parse.getName().equals("redPacketID")) {
								if (friend != null) {
									friend.setRedPacketID(parse.nextText());
								}
								break;
							} else if (parse.getName().equals("money")) {
								if (friend != null) {
									friend.setMoney(parse.nextText());
								}
								break;
							} else if (parse.getName().equals("msg")) {
								if (friend != null) {
									friend.setMsg(parse.nextText());
								}
								break;
							} else if (parse.getName().equals("time")) {
								if (friend != null) {
									friend.setTime(parse.nextText());
								}
								break;
							} else if (parse.getName().equals("fromID")) {
								if (friend != null) {
								friend.setFromID(parse.nextText());
								}
							}
							
						}
						break;

					case XmlPullParser.END_TAG:
						// The bean is added only when its end tag arrives, then cleared, so fields
						// that follow cannot change a bean that is already in the list.
						if ("redPacket".equals(parse.getName())) {
							friends.add(friend);
							friend = null;
						} else if ("JoyIM".equals(parse.getName())) {

						}
						break;

					}
					// 用于进行下一个事件循环
					eventType = parse.next();
				}
				if (input != null)
					input.close();

			} catch (XmlPullParserException e) {
				// On error, the beans completed so far are returned. A redPacket whose end tag was
				// never reached is not added.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return friends;
		}
	/**
	 * Works like HaveDirRedPacketBeanResults, but also copies the draw and drawtime elements into
	 * each bean.
	 */
	public static ArrayList<HaveDirRedPacketBean> HaveDirRedPacketBeanResultsWithDraw(String resultXML) {
		XmlPullParser parse = Xml.newPullParser();
		ArrayList<HaveDirRedPacketBean> friends = new ArrayList<HaveDirRedPacketBean>();
		HaveDirRedPacketBean friend = null;
		try {
			InputStream input = new ByteArrayInputStream(resultXML.getBytes());
			parse.setInput(input, "UTF-8");
			// 获取事件的类型
			int eventType = parse.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					if (friends != null && !parse.getName().equals("list")) {

						if (parse.getName().equals("redPacket")) {
							friend = new HaveDirRedPacketBean();
							break;
						} else if (parse.getName().equals("redPacketID")) {
							if (friend != null) {
								friend.setRedPacketID(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("money")) {
							if (friend != null) {
								friend.setMoney(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("msg")) {
							if (friend != null) {
								friend.setMsg(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("time")) {
							if (friend != null) {
								friend.setTime(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("fromID")) {
							if (friend != null) {
								friend.setFromID(parse.nextText());
							}
						} else if (parse.getName().equals("drawtime")) {
							if (friend != null){
							friend.setDrawtime(parse.nextText());
							}
						} else if (parse.getName().equals("draw")) {
							if (friend != null) {
							friend.setDraw(parse.nextText());
							}
						}
						
					}
					break;

				case XmlPullParser.END_TAG:
					if ("redPacket".equals(parse.getName())) {
						friends.add(friend);
						friend = null;
					} else if ("JoyIM".equals(parse.getName())) {

					}
					break;

				}
				// 用于进行下一个事件循环
				eventType = parse.next();
			}
			if (input != null)
				input.close();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return friends;
	}
	
	
// 解析群发红包
	public static SendGrpRedPacketBean sendGrpRedPacketResult(String resultXML) {
		// Follows the same single-bean pattern as SendDirRedPacketResult and also reads groupID.
		// Elements it does not know are skipped.
		XmlPullParser parse = Xml.newPullParser();
		SendGrpRedPacketBean friend = new SendGrpRedPacketBean();
		try {
			InputStream input = new ByteArrayInputStream(resultXML.getBytes());
			parse.setInput(input, "UTF-8");
			// 获取事件的类型
			int eventType = parse.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					if (friend != null) {
						if (parse.getName().equals("sessionID")) {
							if (friend != null) {
								friend.setSessionID(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("redPacketID")) {
							if (friend != null) {
								friend.setRedPacketID(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("groupID")) {
							if (friend != null) {
								friend.setGroupID(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("leftmoney")) {
							if (friend != null) {
								friend.setLeftmoney(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("timeStamp")) {
							if (friend != null) {
								friend.setTimeStamp(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("result")) {
							if (friend != null) {
								friend.setResult(parse.nextText());
							}
							break;
						} else if (parse.getName().equals("err")) {
							if (friend != null) {
							friend.setErr(parse.nextText());
							}
						}

					}
					break;

				case XmlPullParser.END_TAG:
					if ("JoyIM".equals(parse.getName())) {

					}
					break;
				}
				// 用于进行下一个事件循环
				eventType = parse.next();
			}
			if (input != null)
				input.close();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return friend;
	}
	
		/**
		 * Reads group red packets in the same open, fill, close order as the direct list reader,
		 * with the group fields groupID, redpacketType and parts added. It reads no draw fields.
		 */
		public static ArrayList<HaveGrpRedPacketBean> HaveGrpRedPacketBeanResults(String resultXML) {
			XmlPullParser parse = Xml.newPullParser();
			ArrayList<HaveGrpRedPacketBean> friends = new ArrayList<HaveGrpRedPacketBean>();
			HaveGrpRedPacketBean friend = null;
			try {
				InputStream input = new ByteArrayInputStream(resultXML.getBytes());
				parse.setInput(input, "UTF-8");
				// 获取事件的类型
				int eventType = parse.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:

						// Since friends is created just above, only the name check decides whether
						// a start tag is processed here.
						if (friends != null && !parse.getName().equals("list")) {

							if (parse.getName().equals("redPacket")) {
								friend = new HaveGrpRedPacketBean();
								break;
							} else if (parse.getName().equals("fromID")) {
								if (friend != null) {
									friend.setFromID(parse.nextText());
								}
								break;
							} else if (parse.getName().equals("groupID")) {
								if (friend != null) {
								friend.setGroupID(parse.nextText());
								}
								break;
							} else if(parse.getName().equals("redPacketID")){
								if (friend != null) {
								friend.setRedPacketID(parse.nextText());
								}
								break;
							} else if(parse.getName().equals("money")){
								if (friend != null) {
								friend.setMoney(parse.nextText());
								}
								break;
							} else if(parse.getName().equals("msg")){
								if (friend != null) {
								friend.setMsg(parse.nextText());
								}
								break;
							} else if(parse.getName().equals("redpacketType")){
								if (friend != null) {
								friend.setRedpacketType(parse.nextText());
								}
								break;
							} else if(parse.getName().equals("parts")){
								if (friend != null) {
								friend.setParts(parse.nextText());
								}
								break;
							} else if(parse.getName().equals("time")){
								if (friend != null) {
								friend.setTime(parse.nextText());
								}
								break;
							}
							
						}
						break;

					case XmlPullParser.END_TAG:
						if ("redPacket".equals(parse.getName())) {
							// The bean is appended when redPacket closes, so the list order
							// matches the order of the packets in the document.
							friends.add(friend);
							friend = null;
						} else if ("JoyIM".equals(parse.getName())) {
							
						}
						break;
					}
					// 用于进行下一个事件循环
					eventType = parse.next();
				}
				if (input != null)
					input.close();

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return friends;
		}
		
/**
 * Extends HaveGrpRedPacketBeanResults with groupMoney, draw and drawtime. All the other tags are
 * handled the same way.
 */
public static ArrayList<HaveGrpRedPacketBean> HaveGrpRedPacketBeanResultsWithDraw(String resultXML) {
	XmlPullParser parse = Xml.newPullParser();
	ArrayList<HaveGrpRedPacketBean> friends = new ArrayList<HaveGrpRedPacketBean>();
	HaveGrpRedPacketBean friend = null;
	try {
		InputStream input = new ByteArrayInputStream(resultXML.getBytes());
		parse.setInput(input, "UTF-8");
		// 获取事件的类型
		int eventType = parse.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:

				if (friends != null && !parse.getName().equals("list")) {

					if (parse.getName().equals("redPacket")) {
						friend = new HaveGrpRedPacketBean();
						break;
					} else if (parse.getName().equals("fromID")) {
						if (friend != null) {
							friend.setFromID(parse.nextText());
						}
						break;
					} else if (parse.getName().equals("groupID")) {
						if (friend != null) {
							friend.setGroupID(parse.nextText());
						}
						break;
					} else if(parse.getName().equals("redPacketID")){
						if (friend != null) {
							friend.setRedPacketID(parse.nextText());
						}
						break;
					} else if(parse.getName().equals("money")){
						if (friend != null) {
							friend.setMoney(parse.nextText());
						}
						break;
					} else if(parse.getName().equals("msg")){
						if (friend != null) {
							friend.setMsg(parse.nextText());
						}
						break;
					} else if(parse.getName().equals("redpacketType")){
						if (friend != null) {
							friend.setRedpacketType(parse.nextText());
						}
						break;
					} else if(parse.getName().equals("parts")){
						if (friend != null) {
							friend.setParts(parse.nextText());
						}
						break;
					} else if(parse.getName().equals("time")){
						if (friend != null) {
							friend.setTime(parse.nextText());
						}
						break;
					} else if(parse.getName().equals("groupMoney")) {
						if (friend != null) {	
							 friend.setGroupMoney(parse.nextText());
						}
						break;
					} else if (parse.getName().equals("draw")) {
						if (friend != null) {
							 friend.setDraw(parse.nextText());
						}
						break;
					} else if (parse.getName().equals("drawtime")) {
						if (friend != null) {
							 friend.setDrawtime(parse.nextText());
						}
					}
					
				}
				break;

			case XmlPullParser.END_TAG:
				if ("redPacket".equals(parse.getName())) {
					// The reset to null keeps a groupMoney or draw tag that appears between
					// packets from being written into the bean just added.
					friends.add(friend);
					friend = null;
				} else if ("JoyIM".equals(parse.getName())) {
					
				}
				break;
			}
			// 用于进行下一个事件循环
			eventType = parse.next();
		}
		if (input != null)
			input.close();

	} catch (XmlPullParserException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	return friends;
}
		
		
		
		
		
// 解析领取群组红包得到的Bean
public static GetGrpRedPacketBean GetGrpRedPacketBeanResult(String resultXML) {
	// Reads a group claim response into one bean, using the same first-to-last overwrite rule as
	// the other single-bean readers. A response that holds only err still returns a bean, with err
	// set and the other fields at their defaults.
	XmlPullParser parse = Xml.newPullParser();
	GetGrpRedPacketBean friend = new GetGrpRedPacketBean();
	try {
		InputStream input = new ByteArrayInputStream(resultXML.getBytes());
		parse.setInput(input, "UTF-8");
		// 获取事件的类型
		int eventType = parse.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:

				if (friend != null) {
					if (parse.getName().equals("sessionID")) {
						if (friend != null) {
							friend.setSessionID(parse.nextText());
						}
						break;
					} else if (parse.getName().equals("money")) {
						if (friend != null) {
							friend.setMoney(parse.nextText());
						}
						break;
					} else if (parse.getName().equals("groupMoney")) {
						if (friend != null) {
							friend.setGroupMoney(parse.nextText());
						}
						break;
					} else if (parse.getName().equals("parts")) {
						if (friend != null) {
							friend.setParts(parse.nextText());
						}
						break;
					} else if (parse.getName().equals("redPacketID")) {
						if (friend != null) {
							friend.setRedPacketID(parse.nextText());
						}
						break;
					} else if (parse.getName().equals("timeStamp")) {
						if (friend != null) {
							friend.setTimeStamp(parse.nextText());
						}
						break;
					} else if (parse.getName().equals("result")) {
						if (friend != null) {
							friend.setResult(parse.nextText());
						}
						break;
					} else if (parse.getName().equals("err")) {
						if (friend != null) {
						friend.setErr(parse.nextText());
						}
					}

				}
				break;

			case XmlPullParser.END_TAG:
				if ("JoyIM".equals(parse.getName())) {

				}
				break;
			}
			// 用于进行下一个事件循环
			eventType = parse.next();
		}
		if (input != null)
			input.close();

	} catch (XmlPullParserException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	return friend;
}
 
/**
 * Returns the text of the last redPacketID element found at any depth, or "" if there is none. If
 * a parse error occurs, whatever was read before it is returned.
 */
public static String getredPacketID(String resultXML) {
	XmlPullParser parse = Xml.newPullParser();
	String cmd="";
	try {
		InputStream input = new ByteArrayInputStream(resultXML.getBytes());
		parse.setInput(input, "UTF-8");
		// 获取事件的类型
		int eventType = parse.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			
			// Only start tags are examined. Every other event, including text and end tags, just
			// moves the parser forward.
			case XmlPullParser.START_TAG:
				
				
							if (parse.getName().equals("redPacketID")) {
								  cmd=parse.nextText();
							}
	
				break;
			}

			// 用于进行下一个事件循环
			eventType = parse.next();
		}
		if (input != null)
			input.close();

	} catch (XmlPullParserException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	// The id that was found, or "" if none, is logged under the label cmd before being returned.
	Log.i(TAG, "cmd====="+cmd);
	return cmd;
}




}
