/*
 * Formats today as a day or month string in the default time zone, and steps a day string by a
 * number of hours, using the same patterns throughout.
 */
package com.dravovan.braingoing.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the schedule screens send them: a day is yyyy-MM-dd, a month yyyy-MM.
 */
public class dateUtil {

	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getCurrentM() {
		return new SimpleDateFormat("yyyy-MM").format(new Date());
	}

	/** The day hours after (or before, when negative) the given yyyy-MM-dd day. */
	public static String addHours(String date, int hours) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			// Text that cannot be parsed becomes an unchecked exception that carries that text.
			throw new IllegalArgumentException(date, e);
		}
		// from noon, so a daylight-saving change of an hour keeps the step on the right day
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		// Counting from noon, 24 gives the next day, 12 reaches midnight and so also the next day,
		// -12 stays on the same day, and -13 gives the day before.
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		return format.format(calendar.getTime());
	}
}
