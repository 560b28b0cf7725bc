/*
 * friendsListSerialize returns null on every call.
 */
package com.garvazo.im.parser;

public class FrdListParser {
	
	public static String friendsListSerialize(){
		return null;
	}

}
