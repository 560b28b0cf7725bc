/*
 * Produces strictly increasing millisecond stamps that serve as message markers.
 */
package com.garvazo.im.utils;

import java.text.ParseException;

public class TimeUnit {

	private static long last;

	/**
	 * The current time in milliseconds as text. It marks a message until its upload finishes, so
	 * each call returns a larger value than the one before.
	 */
	public static synchronized String dateToStamp() throws ParseException {
		// Two calls within the same millisecond 1000 give 1000 and then 1001, and a clock that
		// moves backwards still yields last + 1.
		last = Math.max(last + 1, System.currentTimeMillis());
		return String.valueOf(last);
	}
}
