/*
 * Hex digest helper built on java.security.MessageDigest.
 */
package com.garvazo.im.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encode {

	/**
	 * Digest of the UTF-8 bytes of text with the named algorithm ("MD5", "SHA-1"), as lower-case
	 * hex. Returns "" for an unknown algorithm.
	 */
	public static String getEncode(String algorithm, String text) {
		try {
			// A null text throws NullPointerException here, and no catch below handles it.
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff drops the sign so %02x prints two digits per byte; for example, byte -1
				// becomes "ff", and an MD5 result is 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
}
