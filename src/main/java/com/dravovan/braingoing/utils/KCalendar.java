/*
 * Draws one month as 42 day cells under a row of weekday names and reports taps and month changes
 * to listeners. The constructor builds every view once and shows the current month. After that,
 * showCalendar only rewrites the text, colour, tag and background of the existing cells, so every
 * redraw goes through it. The year and month it last received are what lastMonth, nextMonth and
 * setCalendarDayBgColor build on, while dayBg keeps per-date backgrounds across months.
 */
package com.dravovan.braingoing.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A month grid: a row of weekday names, then six weeks of seven days from Sunday. Days of the
 * months before and after are shown grey. Each day cell is tagged with its yyyy-MM-dd date.
 */
public class KCalendar extends LinearLayout {

	/**
	 * Receives the tapped cell's row (0 to 5), its column (0 is Sunday) and its yyyy-MM-dd tag,
	 * which may fall in the month before or after.
	 */
	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	/**
	 * Called after lastMonth or nextMonth with the new year and a month from 1 to 12.
	 */
	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	/**
	 * Header texts in column order from Sunday, matching column 0 of cells.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Day cells by week row and weekday column, created once and reused for every month.
	 */
	private final TextView[][] cells = new TextView[6][7];
	/** Day backgrounds by yyyy-MM-dd; they stay when the month changes. */
	private final Map<String, Integer> dayBg = new HashMap<String, Integer>();
	private int year;
	private int month;
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener dateChangedListener;

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int height = Math.round(40 * getResources().getDisplayMetrics().density);
		LinearLayout week = new LinearLayout(context);
		for (String name : WEEK) {
			week.addView(cell(name), new LayoutParams(0, height, 1));
		}
		addView(week);
		for (int row = 0; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				// Copies of the loop indexes for the listener; the date is read from the tag at
				// tap time, so it follows whichever month is shown then.
				final int r = row, c = col;
				cells[row][col] = cell("");
				cells[row][col].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							clickListener.onCalendarClick(r, c, (String) v.getTag());
						}
					}
				});
				line.addView(cells[row][col], new LayoutParams(0, height, 1));
			}
			addView(line);
		}
		Calendar today = Calendar.getInstance();
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	private TextView cell(String text) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		return view;
	}

	public int getCalendarYear() {
		return year;
	}

	/** 1 to 12. */
	public int getCalendarMonth() {
		return month;
	}

	/** Shows that month (1 to 12). */
	public void showCalendar(int year, int month) {
		this.year = year;
		this.month = month;
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month - 1, 1);
		// Steps back to the Sunday on or before the 1st. DAY_OF_WEEK runs from 1 (Sunday) to 7, so
		// a 1st on a Wednesday (4) moves back 3 days, and a 1st on a Sunday stays put, leaving no
		// earlier days in the first row.
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				TextView cell = cells[row][col];
				// Locale.US keeps the digits ASCII, so tags match the keys given to
				// setCalendarDayBgColor.
				String date = String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR),
						day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
				cell.setTag(date);
				cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				cell.setTextColor(day.get(Calendar.MONTH) + 1 == month ? Color.BLACK : Color.GRAY);
				Integer bg = dayBg.get(date);
				// Resource 0 clears a background left in this cell by a date from the previous
				// month.
				cell.setBackgroundResource(bg == null ? 0 : bg);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	public void lastMonth() {
		changeMonth(-1);
	}

	public void nextMonth() {
		changeMonth(1);
	}

	private void changeMonth(int step) {
		// Counts months from year 0 so carries need no branches. December of year Y plus one gives
		// 12Y + 12, which is January of Y + 1; January minus one gives 12Y - 1, which is December
		// of Y - 1.
		int index = year * 12 + month - 1 + step;
		showCalendar(index / 12, index % 12 + 1);
		if (dateChangedListener != null) {
			dateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	/** Gives the day (yyyy-MM-dd) that background wherever it is shown. */
	public void setCalendarDayBgColor(String date, int resId) {
		// Redraws at once; a date outside the shown grid just waits in the map until its month is
		// shown.
		dayBg.put(date, resId);
		showCalendar(year, month);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		clickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		dateChangedListener = listener;
	}
}
