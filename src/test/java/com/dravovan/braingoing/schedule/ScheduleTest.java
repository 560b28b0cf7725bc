/*
 * Exercises the app's calendar widget, schedule screen, free-time editor and course booking screen
 * under Robolectric against ApiServer, which runs once per class and is reset before every test.
 * Each test signs in by writing the static fields of configStrings and then opens a screen through
 * an Intent with string extras. It moves the calendar to the seeded month, taps days, and reads
 * list rows back as flattened text. Server answers arrive off the main thread, so every check
 * after an action polls with waitFor rather than asserting at once, and several checks read the
 * calls and request parameters ApiServer recorded.
 */
package com.dravovan.braingoing.schedule;

import static com.dravovan.braingoing.main.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.tongxunlu.activity.CoursActivity;
import com.dravovan.braingoing.ui.wode.activity.AddFreeTimeActivity;
import com.dravovan.braingoing.ui.wode.activity.CoursePlanActivity;
import com.dravovan.braingoing.ui.wode.activity.EditFreeTimeActivity;
import com.dravovan.braingoing.utils.KCalendar;
import com.dravovan.braingoing.utils.dateUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** The calendar, the schedules, the free-time editor and booking after a purchase. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * Clearing server state keeps bookings and recorded calls from leaking between tests. The
	 * default sign-in is uid 1003 with type "1"; tests that act as uid 1001 with type "2" sign in
	 * again before building any screen.
	 */
	@Before
	public void reset() {
		ApiServer.reset();
		signIn("1003", "1");
	}

	/**
	 * These are process-wide statics that the screens read when they send requests, so they must
	 * be set before the activity is built. The token is derived from the uid, so "1003" gives
	 * "token-1003".
	 */
	private static void signIn(String uid, String type) {
		configStrings.userid = uid;
		configStrings.userType = type;
		configStrings.token = "token-" + uid;
	}

	/**
	 * Extras are read as key, value pairs: ("userType", "1", "currenttime", day) gives two string
	 * extras. An odd count makes the last key index past the array and throw. setup() drives
	 * create, start and resume, so the screen has already issued its first requests when it is
	 * returned.
	 */
	private static <T extends Activity> ActivityController<T> open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/**
	 * Gives the drawable resource id the day cell's background was inflated from, or 0 when it has
	 * none, so it can be compared with R.drawable ids. A date with no cell in the displayed grid
	 * makes findViewWithTag return null, and the next call throws.
	 */
	private static int bg(KCalendar calendar, String date) {
		View cell = calendar.findViewWithTag(date);
		return cell.getBackground() == null ? 0 : shadowOf(cell.getBackground()).getCreatedFromResId();
	}

	/** The shown texts of each row of the list, built by its adapter. */
	private static List<String> rows(Activity screen) {
		// Calls getView with a null convertView, so every row is built fresh from the adapter's
		// data and the result does not depend on whether the ListView has laid out its children.
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(text(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/**
	 * Flattens a view depth-first. A subtree that is not VISIBLE yields "", each visible TextView
	 * yields its text followed by "|", and a group concatenates its children in order. A row with
	 * visible texts A and B gives "A|B|", and button labels appear because buttons are TextViews.
	 */
	private static String text(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder text = new StringBuilder();
		// Because the instanceof test sits in the loop condition, a view that is neither a
		// TextView nor a group ends the loop at once and yields "".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/**
	 * Builds a new row view for the position and returns its deletebutton, so a click runs
	 * whatever listener the adapter attached while building that row.
	 */
	private static View rowButton(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		return list.getAdapter().getView(position, null, list).findViewById(R.id.deletebutton);
	}

	private static KCalendar calendar(Activity screen) {
		return (KCalendar) screen.findViewById(R.id.popupwindow_calendar);
	}

	/** Steps the calendar to January 2030, where the seed's schedule lies, with the month arrow. */
	private static void toJanuary2030(Activity screen) {
		// Shows the month before the target and then presses the screen's own next arrow, so the
		// screen's arrow handling runs rather than only the widget's redraw.
		calendar(screen).showCalendar(2029, 12);
		screen.findViewById(R.id.nextimg).performClick();
	}

	private static void tapDay(Activity screen, String date) {
		// Day cells are tagged with their date string in yyyy-MM-dd form, and the cell must lie in
		// the grid that is shown.
		calendar(screen).findViewWithTag(date).performClick();
	}

	private static void pressDialogButton(String label) {
		// FIND_VIEWS_WITH_TEXT matches substrings without regard to case, so the loop keeps only
		// an exact label match. The test fails when no shown view has that exact text.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (((TextView) view).getText().toString().equals(label)) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/**
	 * Counts exact matches among all calls recorded since the last reset. Tests compare counts
	 * taken before and after an action to measure the requests that action caused.
	 */
	private static int count(String call) {
		int n = 0;
		for (String c : ApiServer.calls()) {
			n += c.equals(call) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void calendarShowsMonthsStepsThemAndReportsTappedDays() {
		// The widget is built on the application context with no activity, so only its own
		// listeners observe it.
		KCalendar calendar = new KCalendar(RuntimeEnvironment.getApplication());
		String today = dateUtil.getCurrentDate();
		// The current date starts with year and month, so its first seven characters must equal
		// getCurrentM, and the widget's initial month is the month digits of that date.
		assertEquals(dateUtil.getCurrentM(), today.substring(0, 7));
		assertEquals(Integer.parseInt(today.substring(5, 7)), calendar.getCalendarMonth());
		final List<String> seen = new ArrayList<String>();
		// The click listener gets grid row, column and date, and the month listener gets year and
		// month. Both append to one list, so the order of events is checked as well.
		calendar.setOnCalendarClickListener((row, col, date) -> seen.add(row + "," + col + "," + date));
		calendar.setOnCalendarDateChangedListener((year, month) -> seen.add(year + "-" + month));

		calendar.showCalendar(2030, 1);
		calendar.setCalendarDayBgColor("2030-01-10", R.drawable.calendar_date_focused);
		// 1 January 2030 is a Tuesday; the grid starts on Sunday with the end of December
		calendar.findViewWithTag("2030-01-01").performClick();
		// The grid's first cell is the Sunday before the month starts, at row 0, column 0, while
		// the first of the month sits at column 2. Month changes report an unpadded month number,
		// so going back one and forward twice reports the previous December, then January, then
		// February.
		calendar.findViewWithTag("2029-12-30").performClick();
		calendar.lastMonth();
		calendar.nextMonth();
		calendar.nextMonth();
		assertEquals("[0,2,2030-01-01, 0,0,2029-12-30, 2029-12, 2030-1, 2030-2]", seen.toString());
		assertEquals(2, calendar.getCalendarMonth());
		// a day's background stays when its month is shown again
		calendar.lastMonth();
		// Navigating away and back keeps a day's background mark, and a cell that was never marked
		// still reads 0.
		assertEquals(R.drawable.calendar_date_focused, bg(calendar, "2030-01-10"));
		assertEquals(0, bg(calendar, "2030-01-11"));

		// addHours works on date strings, so ±24 hours crosses a year boundary backwards and a
		// leap day forwards.
		assertEquals("2029-12-31", dateUtil.addHours("2030-01-01", -24));
		assertEquals("2024-03-01", dateUtil.addHours("2024-02-29", 24));
	}

	@Test
	public void teacherScheduleMarksFreeAndBusyDaysListsADayAndOpensTheEditor() throws Exception {
		// With type "1" the schedule shows the add button that opens the free-time editor.
		CoursePlanActivity plan = open(CoursePlanActivity.class, "userType", "1").get();
		assertEquals(View.VISIBLE, plan.findViewById(R.id.add).getVisibility());
		toJanuary2030(plan);
		// Marks are applied only when the server's answer arrives, so the test waits for the class
		// day's mark before it checks the free-day marks.
		waitFor(() -> bg(calendar(plan), "2030-01-20") != 0);
		assertEquals("2030年1月", ((TextView) plan.findViewById(R.id.popupwindow_calendar_month)).getText().toString());
		assertEquals(R.drawable.calendar_date_focused, bg(calendar(plan), "2030-01-10"));
		assertEquals(R.drawable.calendar_date_focused, bg(calendar(plan), "2030-01-15"));
		assertEquals(0, bg(calendar(plan), "2030-01-11"));

		// For a teacher, a free day lists its slots, two of them on this seeded day, while a class
		// day lists class rows with teacher, course and time.
		tapDay(plan, "2030-01-10");
		waitFor(() -> rows(plan).size() == 2);
		assertEquals("2030-01-10 09:00~2030-01-10 10:00|", rows(plan).get(0));
		tapDay(plan, "2030-01-20");
		waitFor(() -> rows(plan).size() == 1);
		assertTrue(rows(plan).get(0), rows(plan).get(0).startsWith("老师： 李明|课程:高中英语小班|时间：2030-01-20 19:00~2030-01-20 20:30|"));

		// The editor is opened for the last tapped day and carries the user type through.
		plan.findViewById(R.id.add).performClick();
		Intent edit = shadowOf(plan).getNextStartedActivity();
		assertEquals(EditFreeTimeActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("2030-01-20", edit.getStringExtra("currenttime"));
		assertEquals("1", edit.getStringExtra("userType"));
		// Any result from the editor, even a cancel, makes the schedule start a new copy of itself
		// and finish, so the reopened schedule reloads from the server.
		shadowOf(plan).receiveResult(edit, Activity.RESULT_CANCELED, null);
		Intent again = shadowOf(plan).getNextStartedActivity();
		assertEquals(CoursePlanActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(plan.isFinishing());
	}

	@Test
	public void studentScheduleMarksClassDaysAndListsTeacherAndCourse() throws Exception {
		signIn("1001", "2");
		CoursePlanActivity plan = open(CoursePlanActivity.class, "userType", "2").get();
		// With type "2" the add button is GONE, and the calendar marks only class days, not
		// teachers' free days.
		assertEquals(View.GONE, plan.findViewById(R.id.add).getVisibility());
		toJanuary2030(plan);
		waitFor(() -> bg(calendar(plan), "2030-01-20") != 0);
		// teachers' free days are no student's business
		assertEquals(0, bg(calendar(plan), "2030-01-10"));
		// The class request carries the signed-in student's uid taken from configStrings.
		assertEquals("1001", ApiServer.lastRequest("Reg/getStudentClass").get("uid"));

		tapDay(plan, "2030-01-20");
		waitFor(() -> rows(plan).size() == 1);
		assertTrue(rows(plan).get(0), rows(plan).get(0).startsWith("老师： 张老师|课程:高中英语小班|"));
	}

	@Test
	public void freeTimeEditorStepsDaysDeletesAndAddsSlots() throws Exception {
		// The editor starts on the day given in the currenttime extra and lists that day's slots.
		ActivityController<EditFreeTimeActivity> controller = open(EditFreeTimeActivity.class, "userType", "1", "currenttime", "2030-01-10");
		EditFreeTimeActivity editor = controller.get();
		waitFor(() -> rows(editor).size() == 2);
		// The arrows step one day at a time, and the header shows the full date rather than a
		// month.
		editor.findViewById(R.id.nextimg).performClick();
		waitFor(() -> rows(editor).isEmpty());
		assertEquals("2030-01-11", ((TextView) editor.findViewById(R.id.popupwindow_calendar_month)).getText().toString());
		editor.findViewById(R.id.lastimg).performClick();
		waitFor(() -> rows(editor).size() == 2);

		// The delete button opens a confirming AlertDialog. The positive button sends
		// Reg/editKongDate with state "2", shows a toast, and reloads the day with one row fewer.
		rowButton(editor, 0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(editor).size() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", ApiServer.lastRequest("Reg/editKongDate").get("state"));
		// A slot row shows the full start and only the end time, followed by the button label.
		assertEquals("2030-01-10 14:00~ 15:00|删除|", rows(editor).get(0));

		// The add button passes the current day to AddFreeTimeActivity. The test builds that
		// activity from the captured intent itself, since no real activity stack runs.
		editor.findViewById(R.id.addfreetime).performClick();
		Intent add = shadowOf(editor).getNextStartedActivity();
		assertEquals("2030-01-10", add.getStringExtra("currenttime"));
		AddFreeTimeActivity adding = Robolectric.buildActivity(AddFreeTimeActivity.class, add).setup().get();
		((EditText) adding.findViewById(R.id.starttime)).setText("11:00");
		((EditText) adding.findViewById(R.id.endtime)).setText("12:30");
		adding.findViewById(R.id.save).performClick();
		waitFor(adding::isFinishing);
		// Saving sends Reg/editKongDate with state "1" and finishes the adding screen.
		assertEquals("1", ApiServer.lastRequest("Reg/editKongDate").get("state"));

		// Pausing and resuming the editor makes it load the day again, and the new slot then
		// appears first.
		controller.pause().resume();
		waitFor(() -> rows(editor).size() == 2);
		assertEquals("2030-01-10 11:00~ 12:30|删除|", rows(editor).get(0));
	}

	@Test
	public void theEditorOpenedForAStudentListsTheDaysClassesWithNoDeleteButton() throws Exception {
		signIn("1001", "2");
		EditFreeTimeActivity editor = open(EditFreeTimeActivity.class, "userType", "2", "currenttime", "2030-01-20").get();
		waitFor(() -> rows(editor).size() == 1);
		// Opened for a student, the editor shows class rows. The "||" is a visible TextView with
		// empty text, and no delete label appears.
		assertEquals("老师： 张老师|课程:高中英语小班||时间：2030-01-20 19:00~2030-01-20 20:30|", rows(editor).get(0));
	}

	@Test
	public void bookingAfterPurchaseTakesSlotsWhileLessonsRemainAndTheSchedulesShowIt() throws Exception {
		signIn("1001", "2");
		// The extras describe a purchase: the order id, the price, the teacher's uid, type "2",
		// the course kid and num "2" lessons bought.
		CoursActivity booking = open(CoursActivity.class, "order", "K20001", "price", "199.99", "uid", "1003",
				"type", "2", "kid", "301", "num", "2").get();
		assertEquals(View.GONE, booking.findViewById(R.id.order).getVisibility());
		toJanuary2030(booking);
		waitFor(() -> bg(calendar(booking), "2030-01-10") != 0);
		// Free days are requested for the teacher named in the uid extra, not for the signed-in
		// student.
		assertEquals("1003", ApiServer.lastRequest("Reg/getFreeClass").get("uid"));

		// Taking a baseline lets the check below count only the slot requests made by this day
		// tap.
		int before = count("Reg/getClass");
		tapDay(booking, "2030-01-10");
		waitFor(() -> rows(booking).size() == 2);
		assertEquals("2030-01-10 09:00~ 10:00|选择|", rows(booking).get(0));

		// Choosing a slot opens a dialog. Confirming it sends Booking/bookSubject with tid taken
		// from the uid extra, and the row's label turns to chosen.
		rowButton(booking, 0).performClick();
		pressDialogButton("确定");
		waitFor(() -> rows(booking).get(0).contains("已选择"));
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1003", ApiServer.lastRequest("Booking/bookSubject").get("tid"));
		// booking the taken slot again is refused by the server and costs no lesson
		rowButton(booking, 0).performClick();
		rowButton(booking, 0).performClick();
		pressDialogButton("确定");
		waitFor(() -> "该时间已被预约".equals(ShadowToast.getTextOfLatestToast()));
		// After the server refuses the taken slot, the row is offered as selectable again.
		assertTrue(rows(booking).get(0).contains("|选择|"));
		rowButton(booking, 1).performClick();
		pressDialogButton("确定");
		waitFor(() -> rows(booking).get(1).contains("已选择"));
		// both bought lessons are booked now
		rowButton(booking, 1).performClick();
		// With num "2" and two slots booked, pressing again only shows the toast that the bought
		// lessons are used up.
		rowButton(booking, 1).performClick();
		assertEquals("购买课时不足，请重新购买！", ShadowToast.getTextOfLatestToast());
		// the day tap asked for its slots once
		assertEquals(1, count("Reg/getClass") - before);

		// The signed-in student's schedule now shows the booked slot as a class on that day.
		CoursePlanActivity student = open(CoursePlanActivity.class, "userType", "2").get();
		toJanuary2030(student);
		waitFor(() -> bg(calendar(student), "2030-01-10") != 0);
		tapDay(student, "2030-01-10");
		waitFor(() -> rows(student).size() == 2);
		assertTrue(rows(student).get(0), rows(student).get(0).startsWith("老师： 张老师|课程:初中数学一对一|时间：2030-01-10 09:00~2030-01-10 10:00|"));

		signIn("1003", "1");
		// Signed in as the teacher, the same day lists the booked slot as a class row in second
		// place.
		CoursePlanActivity teacher = open(CoursePlanActivity.class, "userType", "1").get();
		toJanuary2030(teacher);
		waitFor(() -> bg(calendar(teacher), "2030-01-10") != 0);
		tapDay(teacher, "2030-01-10");
		waitFor(() -> rows(teacher).size() == 2);
		assertTrue(rows(teacher).get(1), rows(teacher).get(1).startsWith("老师： 李明|课程:初中数学一对一|时间：2030-01-10 14:00~2030-01-10 15:00|"));
	}

	@Test
	public void groupClassBookingShowsTheBoughtClassAndADayTapKeepsClassRows() throws Exception {
		signIn("1001", "2");
		// Type "3" is a group class with num "1".
		CoursActivity booking = open(CoursActivity.class, "order", "K20002", "price", "0.29", "uid", "1003",
				"type", "3", "kid", "302", "num", "1").get();
		// This booking screen lists the bought class right away, with no day tap, and moves the
		// calendar to that class's month with its day marked.
		waitFor(() -> rows(booking).size() == 1);
		assertTrue(rows(booking).get(0), rows(booking).get(0).startsWith("老师： 张老师|课程:高中英语小班|时间：2030-01-20 19:00~2030-01-20 20:30|"));
		// the class's month is shown with its day marked
		assertEquals(2030, calendar(booking).getCalendarYear());
		assertEquals(R.drawable.calendar_date_focused, bg(calendar(booking), "2030-01-20"));

		tapDay(booking, "2030-01-20");
		// A day tap on this screen asks Reg/getOrderSelectSuject again, which makes the second
		// such call, and never Reg/getClass.
		waitFor(() -> count("Reg/getOrderSelectSuject") == 2);
		// The sleep leaves time for a late background answer, and idle then runs any work it
		// posted, so a refill from another source would show in the rows checked below.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, count("Reg/getClass"));
		for (String row : rows(booking)) {
			assertTrue(row, row.startsWith("老师： 张老师|课程:高中英语小班|"));
		}
	}

	@Test
	public void aDaysSlotsThatCannotBeHadEmptyTheListAndTheListKnowsIt() throws Exception {
		signIn("1001", "2");
		CoursActivity booking = open(CoursActivity.class, "order", "K20001", "price", "199.99", "uid", "1003",
				"type", "2", "kid", "301", "num", "2").get();
		toJanuary2030(booking);
		tapDay(booking, "2030-01-10");
		waitFor(() -> rows(booking).size() == 2);
		ListView list = (ListView) booking.findViewById(R.id.listView1);
		// Idling lets the ListView take the adapter's change notice, so its count matches the
		// adapter's.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getCount());
		// the server refuses the next day's slots
		java.lang.reflect.Field handler = CoursActivity.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((android.os.Handler) handler.get(booking)).obtainMessage(0, "{\"status\":\"error\",\"msg\":\"请重新登录\"}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		// The error empties the adapter and notifies the list, so both the adapter count and the
		// ListView count drop to 0.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, list.getCount());
	}
}
