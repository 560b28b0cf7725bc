package com.garvazo.im.parser;

import com.garvazo.im.bean.LoginRequest;

public class LoginParser {
	
	private static String TAG = "LoginParser";
	
	/**
	 * 登录请求
	 * @param request
	 * @return
	 */
	public static String loginSerialize(LoginRequest request){
		
		// Every field is escaped so its value cannot close a tag or add elements. Element order is
		// fixed.
		StringBuffer sb = new StringBuffer();
		sb.append("<JoyIM>")
		.append("<type>").append(escapeXml(request.getType())).append("</type>")
		.append("<cmd>").append(escapeXml(request.getCmd())).append("</cmd>")
		.append("<loginType>").append(escapeXml(request.getLoginType())).append("</loginType>")
		.append("<userName>").append(escapeXml(request.getUserName())).append("</userName>")
		.append("<mobile>").append(escapeXml(request.getMobile())).append("</mobile>")
		.append("<email>").append(escapeXml(request.getEmail())).append("</email>")
		.append("<domain>").append(escapeXml(request.getDomain())).append("</domain>")
		.append("<userPsw>").append(escapeXml(request.getUserPsw())).append("</userPsw>")
		.append("</JoyIM>");
		return sb.toString();
	}

	/**
	 * String.valueOf turns a null field into the text "null", so a missing value is sent as that
	 * word rather than as an empty element. Escapes the five XML special characters, e.g. a&b
	 * becomes a&amp;b.
	 */
	private static String escapeXml(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

}
