/*
 * Drives the course list, courseware and drawing-board screens under Robolectric against
 * ApiServer, which is started once for the class and reset before each test with user 1001 signed
 * in. Tests put rows into the server's booked_classes table through bookClass, build a screen,
 * then poll with await, which runs the main looper, until the expected rows appear, because
 * replies arrive as looper messages. rows and tap read and click list rows past any header, and
 * the board helpers render DrawView into a bitmap and test pixel alpha. configStrings and
 * CourseDetailActivity.selfHandler are static and shared by all tests, so each test sets them
 * before building a screen and the handler is put back afterwards.
 */
package com.dravovan.braingoing.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Data.PPTBaseData;
import com.dravovan.braingoing.main.view.XListView;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.tongxunlu.activity.CourseDetailActivity;
import com.dravovan.braingoing.ui.tongxunlu.activity.MyCourseActivity;
import com.dravovan.braingoing.ui.tongxunlu.activity.PPTActivity;
import com.dravovan.braingoing.ui.tongxunlu.activity.PPTDetailActivity;
import com.dravovan.braingoing.utils.DrawView;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** My courses, the courseware browser and picker, and the whiteboard view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseScreensTest {

	@BeforeClass
	public static void startServer() {
		// Started once for the whole class, so every test talks to the same server and depends on
		// the reset in signIn to begin from a known state.
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Before
	public void signIn() {
		// Runs before every test and before any screen is built, because the screens read the
		// signed-in user from configStrings when they send their requests.
		ApiServer.reset();
		// Both fields are set to 1001, the uid that bookClass writes into every row, so the booked
		// classes belong to this user as a student.
		configStrings.userid = configStrings.username = "1001";
		configStrings.token = "token";
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// The deadline is wall-clock time, 10 s from now, so a condition that never holds fails
		// the test after about 10 s instead of hanging.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Replies from the server thread reach the screen as main-looper messages, and idle
			// runs them before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// The 20 ms sleep gives the server thread time to answer before the next round.
			Thread.sleep(20);
		}
	}

	/** A class of order K20001 (teacher 1003, student 1001) from minutes from now, an hour long. */
	private static void bookClass(String id, long minutes) {
		// Minute precision is enough here because the offsets are whole minutes.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// A negative offset puts the start in the past. For example, minutes = -10 starts the
		// class ten minutes ago, and the end computed below is fifty minutes from now, so the
		// class is in progress.
		long start = System.currentTimeMillis() + minutes * 60000;
		JsonObject row = new JsonObject();
		row.addProperty("id", id);
		row.addProperty("kid", "301");
		row.addProperty("order_id", "K20001");
		row.addProperty("tid", "1003");
		row.addProperty("uid", "1001");
		row.addProperty("title", "初中数学一对一");
		row.addProperty("sdate", f.format(new Date(start)));
		// The end is start + 3600000 ms, one hour later. With minutes = -60*24*30 both start and
		// end lie about 30 days back, so that class is over.
		row.addProperty("edate", f.format(new Date(start + 3600000)));
		// Rows are appended, so calling bookClass twice with one id gives two rows.
		ApiServer.table("booked_classes").add(row);
	}

	private static int rows(ListView list) {
		// An XListView wraps its adapter to add header and footer rows, and counting the wrapped
		// adapter leaves those out. A list with no adapter yet counts 0, so await can poll before
		// the first reply.
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount()
				: list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static void tap(AdapterView<?> list, int position) {
		// The row view is built through getView instead of being taken from the laid-out children,
		// so the tap works even if layout has not placed that row. The position is also passed as
		// the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Runs the work the click posts, such as starting a screen or showing a toast, so the
		// caller can check it straight away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- job 1: my courses --------------------------------------------------------------------------

	@Test
	public void myCoursesListsTheThreeKindsAndOpensAStartedOne() throws Exception {
		// Class 7 began ten minutes ago and is in progress. Class 8 ended a month ago and is
		// finished.
		bookClass("7", -10);
		bookClass("8", -60 * 24 * 30);
		final MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		final ListView being = (ListView) activity.findViewById(R.id.beinglist);
		ListView await = (ListView) activity.findViewById(R.id.awaitlist);
		ListView over = (ListView) activity.findViewById(R.id.xListView);
		// Only the in-progress list is awaited. The other two are asserted right after, so all
		// three must be filled by the same reply.
		await(() -> rows(being) == 1);
		assertEquals(1, rows(await));
		assertEquals(1, rows(over));
		// The student view asks with type 2. The teacher tab below asks with type 1.
		assertEquals("2", ApiServer.lastRequest("Reg/pcGetClass").get("type"));

		tap(being, 0);
		Intent classroom = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), classroom.getComponent().getClassName());
		assertEquals("7", classroom.getStringExtra("mettingid"));
		assertEquals("301", classroom.getStringExtra("kid"));
		assertEquals("K20001", classroom.getStringExtra("oid"));
		// The default of true means this fails when the extra is missing, so the test proves that
		// false is actually sent.
		assertFalse(classroom.getBooleanExtra("isTeacher", true));
		tap(await, 0);
		assertEquals("课程还没开始哦", ShadowToast.getTextOfLatestToast());
		// Position 0 of the XListView is its header, so the first finished class is at 1.
		tap(over, 1); // below the pull-to-refresh header
		assertEquals("课程已经结束了哦", ShadowToast.getTextOfLatestToast());

		// the teacher tab asks for the classes 1001 teaches: none
		activity.findViewById(R.id.teacherText).performClick();
		// Both checks are needed: the type shows that the teacher request went out, and the empty
		// list shows that its reply was applied.
		await(() -> "1".equals(ApiServer.lastRequest("Reg/pcGetClass").get("type")) && rows(being) == 0);
		assertEquals(0, rows(await));
	}

	@Test
	public void finishedCoursesLoadMoreAndRefresh() throws Exception {
		// Twelve finished classes, with ids 20 to 31, ending 1 to 12 days back. That is more than
		// one page of 10.
		for (int i = 0; i < 12; i++) {
			bookClass(String.valueOf(20 + i), -60 * 24 * (i + 1));
		}
		MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		final XListView over = (XListView) activity.findViewById(R.id.xListView);
		await(() -> rows(over) == 10);

		// the footer asks for page 2, which adds the last two
		((HeaderViewListAdapter) over.getAdapter()).getView(11, null, over).performClick();
		// Moves the looper clock ahead 2 s, so work that the footer click posts with a delay gets
		// to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> rows(over) == 12);
		assertEquals("2", ApiServer.lastRequest("Reg/pcGetClass").get("page"));

		// back at the top, pulling the list down and letting go reloads page 1
		over.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// A press at y=10, moves to y=100 and then y=250, and a release at 250: a 240 px pull
		// downwards, sent in steps as a finger would send it.
		over.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		over.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
		over.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 250, 0));
		over.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 250, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After the pull the request is for page 1 and only ten rows are shown, so the rows loaded
		// from page 2 were replaced, not kept.
		await(() -> "1".equals(ApiServer.lastRequest("Reg/pcGetClass").get("page")) && rows(over) == 10);
	}

	@Test
	public void aRowTappedWhileARefreshWaitsForItsReplyOpensThatCourse() throws Exception {
		bookClass("7", -10);
		MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		final ListView being = (ListView) activity.findViewById(R.id.beinglist);
		await(() -> rows(being) == 1);
		activity.onRefresh();
		// the tap comes right after the refresh's request, before any reply can be handled
		new Handler(Looper.getMainLooper()).postDelayed(() -> being.performItemClick(being.getAdapter().getView(0, null, being), 0, 0), 2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The started screen carries id 7, so the row was still there when it was tapped while the
		// refresh was waiting.
		assertEquals("7", shadowOf(activity).getNextStartedActivity().getStringExtra("mettingid"));
		// The latest dialog is the refresh's loading dialog. Waiting until it hides makes sure its
		// reply is handled here and not in a later test.
		await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the refresh is answered
	}

	@Test
	public void aReloadAfterLoadingMoreStartsAgainAtPageOne() throws Exception {
		bookClass("7", -10);
		for (int i = 0; i < 12; i++) {
			bookClass(String.valueOf(20 + i), -60 * 24 * (i + 1));
		}
		MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		final ListView being = (ListView) activity.findViewById(R.id.beinglist);
		final XListView over = (XListView) activity.findViewById(R.id.xListView);
		await(() -> rows(over) == 10 && rows(being) == 1);
		((HeaderViewListAdapter) over.getAdapter()).getView(11, null, over).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> rows(over) == 12);

		// Posts message 769 to the activity's static handler. The test expects this to reload both
		// lists from page 1.
		MyCourseActivity.handlers.sendEmptyMessage(769);
		// Ten finished rows again, not twelve, shows that the reload dropped the page-2 rows
		// instead of adding to them.
		await(() -> "1".equals(ApiServer.lastRequest("Reg/pcGetClass").get("page")) && rows(over) == 10 && rows(being) == 1);
	}

	@Test
	public void switchingRoleEmptiesTheShownListsAtOnce() throws Exception {
		bookClass("7", -10);
		bookClass("8", -60 * 24 * 30);
		MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		final ListView being = (ListView) activity.findViewById(R.id.beinglist);
		ListView await = (ListView) activity.findViewById(R.id.awaitlist);
		ListView over = (ListView) activity.findViewById(R.id.xListView);
		await(() -> rows(being) == 1);
		activity.findViewById(R.id.teacherText).performClick();
		// before the reply each list knows its rows are gone, so no layout pass or tap finds a missing row
		for (ListView list : new ListView[] { being, await, over }) {
			// ListView.getCount keeps the count from the last change it was told of, while the
			// adapter reports its current size. Equal values mean the list was told about the
			// emptied data before any reply arrived.
			assertEquals(list.getAdapter().getCount(), list.getCount());
		}
		await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the teacher's list is answered
	}

	@Test
	public void aClosedMyCoursesScreenDropsItsWaitingRefresh() throws Exception {
		bookClass("7", -10);
		ActivityController<MyCourseActivity> c = Robolectric.buildActivity(MyCourseActivity.class).setup();
		final ListView being = (ListView) c.get().findViewById(R.id.beinglist);
		await(() -> rows(being) == 1);
		// The dialog from the first load is kept, so the check below can tell whether a new one
		// was shown.
		Dialog loading = ShadowDialog.getLatestDialog();
		c.get().onRefresh();
		// The screen is torn down before the looper runs any of the refresh's queued work.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A refresh that still ran after destroy would have made a new dialog the latest one.
		assertSame(loading, ShadowDialog.getLatestDialog()); // no request and no loading dialog
	}

	// ---- job 7: courseware ---------------------------------------------------------------------------

	private static PPTActivity ppt(String type, String cid) {
		// The tests use type 1 for a user's courseware list, type 2 with a cid for the pages of
		// one courseware, and type 3 for a picker that returns a cid.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPTActivity.class).putExtra("type", type).putExtra("cid", cid);
		return Robolectric.buildActivity(PPTActivity.class, intent).setup().get();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void coursewareIsListedOpenedAndShownPageByPage() throws Exception {
		// User 1004 sees one item and user 1003 sees two, so the grid depends on
		// configStrings.userid at the time of the request.
		configStrings.userid = "1004";
		final AdapterView<?> other = (AdapterView<?>) ppt("1", null).findViewById(R.id.gridList);
		await(() -> other.getAdapter().getCount() == 1);
		assertEquals("英语阅读技巧", ((PPTBaseData) other.getAdapter().getItem(0)).getTitle());

		configStrings.userid = "1003";
		PPTActivity list = ppt("1", null);
		final AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.gridList);
		await(() -> grid.getAdapter().getCount() == 2);
		assertEquals("英语时态", ((PPTBaseData) grid.getAdapter().getItem(1)).getTitle());
		tap(grid, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		// Tapping an item opens PPTActivity again in type 2, with the tapped item's cid.
		assertEquals("2", open.getStringExtra("type"));
		assertEquals("401", open.getStringExtra("cid"));

		PPTActivity pages = ppt("2", "401");
		final AdapterView<?> pageGrid = (AdapterView<?>) pages.findViewById(R.id.gridList);
		await(() -> pageGrid.getAdapter().getCount() == 3);
		assertEquals("一元二次方程", ((TextView) pages.findViewById(R.id.title)).getText().toString());
		tap(pageGrid, 1);
		Intent page = shadowOf(pages).getNextStartedActivity();
		assertEquals(PPTDetailActivity.class.getName(), page.getComponent().getClassName());
		// pageNum is the zero-based tapped position, 1 for the second page.
		assertEquals(1, page.getIntExtra("pageNum", -1));
		// The whole page list goes along in the intent, so the detail screen can page through
		// every image without another request.
		assertEquals("http://images.example/ppt/401/2.png",
				((ArrayList<PPTBaseData>) page.getSerializableExtra("pptList")).get(1).getImg_1());

		// Built from the captured intent, so the detail screen receives exactly the extras the
		// grid sent.
		PPTDetailActivity detail = Robolectric.buildActivity(PPTDetailActivity.class, page).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		// The title shows the one-based page over the total, so position 1 of 3 reads 2/3.
		assertEquals("2/3", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		pager.setCurrentItem(2);
		// Asserted with no looper idle, so the title follows the pager's page change as it
		// happens.
		assertEquals("3/3", ((TextView) detail.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void pickerReturnsTheChosenCid() throws Exception {
		configStrings.userid = "1003";
		PPTActivity picker = ppt("3", null);
		final AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.gridList);
		await(() -> grid.getAdapter().getCount() == 2);
		tap(grid, 1);
		ShadowActivity shadow = shadowOf(picker);
		// In picker mode a tap finishes with RESULT_OK and the tapped item's cid, 402, instead of
		// opening its pages.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("402", shadow.getResultIntent().getStringExtra("cid"));
	}

	// ---- job 9: the whiteboard view ---------------------------------------------------------------------

	private static DrawView board() {
		// A plain Activity hosts the board so that layout gives it the window's size. The idle
		// lets that layout pass run, because the pixel checks need a non-zero width and height.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DrawView board = new DrawView(host, null);
		host.setContentView(board);
		shadowOf(Looper.getMainLooper()).idle();
		return board;
	}

	private static boolean inked(DrawView view, int x, int y) {
		// Checks the one-pixel box at x, y.
		return inked(view, x, y, x + 1, y + 1);
	}

	/** Whether the board shows anything in the box left, top, right, bottom. */
	private static boolean inked(DrawView view, int left, int top, int right, int bottom) {
		// Each check draws onto a fresh, fully transparent bitmap, so any pixel with non-zero
		// alpha was drawn by the board. The box includes left and top and excludes right and
		// bottom.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				if (Color.alpha(shot.getPixel(x, y)) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Renders the board the same way as inked and returns one pixel's opacity, so the test can
	 * compare solid ink with translucent ink.
	 */
	private static int alpha(DrawView view, int x, int y) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return Color.alpha(shot.getPixel(x, y));
	}

	private static JSONObject json(String text) {
		return JSONObject.fromObject(text);
	}

	private static void drag(DrawView view, int... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first pair is sent as a press, the last pair as a release, and every pair in
			// between as a move. With only two pairs, just a press and a release are sent.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.onTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void drawViewReportsEachModesGesture() {
		final List<Message> reported = new ArrayList<Message>();
		// DrawView reports gestures through this static handler. Each message is copied with
		// Message.obtain because the looper recycles the original once handleMessage returns.
		CourseDetailActivity.selfHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				reported.add(Message.obtain(msg));
			}
		};
		try {
			DrawView board = board();
			// The last point is repeated, so the release lands where the last move ended, and the
			// report holds 80,50 only once: [10, 10, 40, 30, 80, 50].
			int[] stroke = { 10, 10, 40, 30, 80, 50, 80, 50 };
			int[] modes = { 1025, 1026, 1027 };
			// Matched by index with modes: after a drag in mode modes[i], the last report must
			// have the code reports[i].
			int[] reports = { 257, 262, 263 };
			for (int i = 0; i < modes.length; i++) {
				// The mode is set through the board's own selfHandler, and the idle applies it
				// before the drag starts.
				board.selfHandler.sendEmptyMessage(modes[i]);
				shadowOf(Looper.getMainLooper()).idle();
				drag(board, stroke);
				Message last = reported.get(reported.size() - 1);
				assertEquals(reports[i], last.what);
				assertEquals("[10, 10, 40, 30, 80, 50]", last.getData().getIntegerArrayList("points").toString());
			}
			assertTrue(inked(board, 40, 30)); // only the pen draws as it goes
			board.selfHandler.sendEmptyMessage(1024);
			shadowOf(Looper.getMainLooper()).idle();
			drag(board, 60, 70, 60, 70);
			assertEquals(260, reported.get(reported.size() - 1).what);
			// The same tap again reports 259 instead of 260, so the mode set by 1024 covers only
			// one tap.
			drag(board, 60, 70, 60, 70);
			assertEquals(259, reported.get(reported.size() - 1).what); // text mode is for one tap
		} finally {
			// Reset in finally, so a failed assertion does not leave this test's handler in place
			// for later tests.
			CourseDetailActivity.selfHandler = null;
		}
	}

	@Test
	public void drawViewScalesKeepsPagesUndoesAndClears() {
		DrawView board = board();
		int w = board.getWidth(), h = board.getHeight();
		// Tells the board that incoming coordinates are for a surface twice its size, so shapes
		// drawn with false are halved. The rectangle at 100,100 sized 100 by 60 shows at 50..100
		// by 50..80: its left edge passes 50,65, while 100,130, where the unhalved edge would be,
		// stays blank.
		board.setSize(2 * w, 2 * h);
		board.rect(json("{\"points\":[100,100,100,60],\"line_width\":4,\"color\":\"#FF0000\"}"), "pen", false);
		assertTrue(inked(board, 50, 65));
		assertFalse(inked(board, 100, 130));
		// Drawn with true, the ellipse is not halved: its box at 20,20 sized 40 by 40 puts its
		// left end at 20,40, which is inked.
		board.ellipse(json("{\"points\":[20,20,40,40],\"line_width\":4,\"color\":\"#00FF00\"}"), "pen", true);
		assertTrue(inked(board, 20, 40));
		// The text anchored at 200,160 and drawn with false shows near 100,80 after halving. It is
		// inked in the box just above that point and blank at its unhalved place.
		board.text(json("{\"size\":40,\"color\":\"#000000\",\"text\":\"AB\",\"points\":[200,160]}"), false);
		assertTrue(inked(board, 100, 60, 140, 82));
		assertFalse(inked(board, 200, 130, 260, 162));

		// the page is saved, a blank page shows, and the saved one comes back
		board.initCache(2);
		assertFalse(inked(board, 50, 65));
		board.curve(json("{\"points\":[0,10,120,10],\"line_width\":4,\"color\":\"#000000\"}"), "highlight", true);
		// Saves the curve as page 0. Loading page 1 then shows a blank board, and loading page 0
		// brings the curve back.
		board.saveBitmap(0, board.getContext());
		board.loadBitmap(1);
		assertFalse(inked(board, 60, 10));
		board.loadBitmap(0);
		assertTrue(inked(board, 60, 10));

		board.clear();
		assertFalse(inked(board, 60, 10));
		// The first gotolast undoes the clear, so the curve shows again. The second undoes the
		// curve itself.
		board.gotolast();
		assertTrue(inked(board, 60, 10));
		board.gotolast();
		assertFalse(inked(board, 60, 10));
	}

	@Test
	public void drawViewShowsAPenShapeOpaqueBesideAHighlight() {
		DrawView board = board();
		board.rect(json("{\"points\":[10,10,40,40],\"line_width\":4,\"color\":\"#FF0000\"}"), "pen", true);
		board.curve(json("{\"points\":[0,80,120,80],\"line_width\":4,\"color\":\"#000000\"}"), "highlight", true);
		// The pen rectangle's left edge is fully opaque (255), while the highlight curve at 60,80
		// is drawn translucent.
		assertEquals(255, alpha(board, 10, 30));
		assertTrue(alpha(board, 60, 80) < 255);
	}

	@Test
	public void drawViewPageThatCouldNotBeSavedComesBackBlank() throws Exception {
		DrawView board = board();
		// the pages' folder cannot be made: a file has its name
		File folder = new File(board.getContext().getFilesDir(), "braingoing");
		// Both calls must succeed for the setup to hold, so the test stops here if the file
		// blocking the folder cannot be created.
		assertTrue(folder.mkdirs() && new File(folder, "pic").createNewFile());
		board.initCache(1);
		board.rect(json("{\"points\":[10,10,40,40],\"line_width\":4,\"color\":\"#FF0000\"}"), "pen", true);
		board.saveBitmap(0, board.getContext());
		board.loadBitmap(0);
		// Loading a page whose save failed gives a blank board instead of the rectangle and does
		// not throw.
		assertFalse(inked(board, 10, 30));
		board.initCache(1);
	}
}
