/*
 * Robolectric tests that drive CourseDetailActivity through its classroom flows. They check
 * results through TIMManager's message history, ILiveRoomManager's room state, ApiServer's
 * recorded requests and the board's drawn pixels. reset() runs before every test and returns
 * TIMManager, the live room, app init and MessageEvent to a known state. enter() picks the user
 * through the static configStrings, binds RecordService and builds the activity. The helpers send
 * messages as the other user (deliver, board), read what this user sent (sent, lastBoard) and fake
 * taps and drags, each idling the main looper so posted work has run before any assertion.
 */
package com.dravovan.braingoing.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.presentation.business.InitBusiness;
import com.dravovan.braingoing.presentation.event.MessageEvent;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.tongxunlu.activity.CourseDetailActivity;
import com.dravovan.braingoing.ui.tongxunlu.activity.PPTActivity;
import com.dravovan.braingoing.utils.DrawView;
import com.dravovan.braingoing.utils.RecordService;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/**
 * The live classroom of room 1 (CourseDetailActivity) with teacher 1003 and student 1001, one of
 * them signed in here, the other played through the TIM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassroomTest {

	/**
	 * The room id as text; the tests compare getRoomId() with 1, the same room as a number.
	 */
	private static final String ROOM = "1";
	/**
	 * Replaced by each enter(); the recording test checks isRunning on this exact instance, the
	 * one the activity is bound to.
	 */
	private RecordService record;

	@BeforeClass
	public static void startServer() {
		// One ApiServer serves the whole class, and reset() clears it before each test.
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Before
	public void reset() {
		ApiServer.reset();
		TIMManager.getInstance().resetForTest();
		// Leaves any room an earlier test was left in, so each test's room assertions start from a
		// quit manager; null means no callback.
		ILiveRoomManager.getInstance().quitRoom(null);
		InitBusiness.initApp(RuntimeEnvironment.getApplication());
		// MessageEvent is added again as a message listener after the TIMManager reset, then any
		// observer an earlier test left on it is dropped.
		TIMManager.getInstance().addMessageListener(MessageEvent.getInstance());
		MessageEvent.getInstance().deleteObservers();
		// The static credentials are set before any activity is built, because enter() builds the
		// activity right after choosing the user id.
		configStrings.token = "token";
		configStrings.usersign = "sig";
	}

	/** Enters room 1 as teacher 1003 or student 1001, with RecordService bound as Android binds it. */
	private ActivityController<CourseDetailActivity> enter(boolean teacher) {
		// configStrings is static, so the latest enter() decides which user this app acts as for
		// the rest of the test.
		configStrings.userid = configStrings.username = teacher ? "1003" : "1001";
		Application app = RuntimeEnvironment.getApplication();
		// A fresh RecordService is built through Robolectric so its onCreate runs. Its binder is
		// registered for the RecordService intent, so the activity's bindService reaches this same
		// instance.
		record = Robolectric.buildService(RecordService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RecordService.class),
				new ComponentName(app, RecordService.class), record.onBind(null));
		Intent intent = new Intent(app, CourseDetailActivity.class).putExtra("mettingid", ROOM).putExtra("kid", "302")
				.putExtra("oid", "K20002").putExtra("isTeacher", teacher);
		// setup() runs create, start, postCreate, resume and visible in order; the idle() after it
		// runs what those steps posted.
		ActivityController<CourseDetailActivity> c = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
		idle();
		return c;
	}

	private static void idle() {
		// Runs every task on the main looper that is due now; Robolectric does not run posted work
		// on its own until the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls for up to 10 seconds of wall time, idling the main looper each round, for work that
	 * finishes on other threads, such as page fetches and server replies.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (done.call()) {
				return;
			}
			// The deadline is checked only after done, so a condition that becomes true on the
			// last round still passes.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// The 20 ms pause gives background threads time to post their results before the next
			// idle.
			Thread.sleep(20);
		}
	}

	/** The custom messages in the signed-in user's conversation, oldest first. */
	private static List<JSONObject> sent(TIMConversationType type, String peer) {
		final List<JSONObject> found = new ArrayList<JSONObject>();
		// Reads up to 1000 messages and looks only at element 0 of each, so text messages such as
		// chat lines are skipped; idle() then lets the callback fill found.
		TIMManager.getInstance().getConversation(type, peer).getMessage(1000, null, new TIMValueCallBack<List<TIMMessage>>() {
			// An error leaves found empty, so callers see no messages instead of a failure.
			public void onError(int code, String desc) {
			}

			public void onSuccess(List<TIMMessage> messages) {
				for (TIMMessage m : messages) {
					if (m.getElement(0).getType() == TIMElemType.Custom) {
						found.add(JSONObject.fromObject(new String(((TIMCustomElem) m.getElement(0)).getData(), StandardCharsets.UTF_8)));
					}
				}
			}
		});
		idle();
		// Reversed so that index size-1 is the newest message, which lastBoard relies on.
		Collections.reverse(found);
		return found;
	}

	private static JSONObject lastBoard() {
		List<JSONObject> all = sent(TIMConversationType.Group, ROOM);
		// Fails with an index error when this user has sent no custom message to room 1.
		return all.get(all.size() - 1).getJSONObject("info");
	}

	/** Sends json as user from, as that user's app would. */
	private static void deliver(String from, TIMConversationType type, String peer, String json) {
		TIMMessage msg = new TIMMessage();
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(json.getBytes(StandardCharsets.UTF_8));
		msg.addElement(elem);
		// deliverForTest hands msg to TIMManager as sent by from, and idle() then runs whatever
		// its listeners posted.
		TIMManager.getInstance().deliverForTest(from, type, peer, msg);
		idle();
	}

	private static void board(String from, String info) {
		// For example, board("1001", "{\"type\":\"back\"}") sends
		// {"desc":"wb","roomid":"1","info":{"type":"back"}} to group 1 as user 1001.
		deliver(from, TIMConversationType.Group, ROOM, "{\"desc\":\"wb\",\"roomid\":\"" + ROOM + "\",\"info\":" + info + "}");
	}

	private static void touch(View view, int... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// xy holds x, y pairs: the first pair is DOWN, the last is UP and the rest are MOVE.
			// So four pairs give DOWN, MOVE, MOVE, UP, and touch(v, 5, 5, 5, 5) is a tap. A single
			// pair is both first and last, and index 0 makes it DOWN only.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event times are t plus the array index (t, t+2, t+4, and so on); metaState is 0.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
		}
		idle();
	}

	/** Whether the board shows anything at x, y. */
	private static boolean inked(DrawView view, int x, int y) {
		// Renders the view into a transparent ARGB bitmap of its own size. Real pixels need the
		// class's NATIVE graphics mode, and x, y must lie inside the view or getPixel throws.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return Color.alpha(shot.getPixel(x, y)) != 0;
	}

	/** Opens the floating tool menu and returns its buttons in the order they were added. */
	private static List<SubActionButton> menu(Activity activity) {
		// The floating button and the sub-buttons it opens are looked for only as direct children
		// of the content view. The returned order is the order the activity added them, which the
		// tests index as 0 back, 1 pen, 2 ppt, 3 next page and 6 record.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof FloatingActionButton) {
				content.getChildAt(i).performClick();
			}
		}
		idle();
		List<SubActionButton> buttons = new ArrayList<SubActionButton>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof SubActionButton) {
				buttons.add((SubActionButton) content.getChildAt(i));
			}
		}
		return buttons;
	}

	private static void press(Dialog dialog, String label) {
		// Breadth-first search from the decor view; the first Button whose text equals label is
		// clicked. contentEquals is used because getText returns a CharSequence that need not be a
		// String.
		List<View> views = new ArrayList<View>();
		views.add(dialog.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View v = views.remove(0);
			if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
				v.performClick();
				idle();
				return;
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					views.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no button " + label);
	}

	// ---- job 2: entering the room, devices and video views ----------------------------------------

	@Test
	public void teacherCreatesRoomAndTogglesDevicesAndVideo() {
		CourseDetailActivity activity = enter(true).get();
		ILiveRoomManager room = ILiveRoomManager.getInstance();
		assertEquals("1003", ILiveLoginManager.getInstance().getMyUserId());
		// The text room id "1" as a number.
		assertEquals(1, room.getRoomId());
		assertTrue(room.isCameraOn() && room.isMicOn());
		// Entering posts join_room to the group, so it is this user's newest group message.
		assertEquals("join_room", lastBoard().getString("type"));

		activity.findViewById(R.id.mic).performClick();
		activity.findViewById(R.id.camera).performClick();
		// These three taps turn the mic off, turn the camera off and swap cameras; the swap leaves
		// camera id 1 even with the camera off.
		activity.findViewById(R.id.swapCamera).performClick();
		assertFalse(room.isMicOn() || room.isCameraOn());
		assertEquals(1, room.getCurCameraId());
		// The mic button's icon records the resource it was created from, which shows that the
		// icon follows the mute state.
		assertEquals(R.drawable.ic_mic_off, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.mic)).getDrawable()).getCreatedFromResId());
		activity.findViewById(R.id.mic).performClick();
		assertTrue(room.isMicOn());

		// the small picture swaps with the main one on a tap
		String main = activity.avRootView.getViewByIndex(0).getIdentifier();
		touch(activity.avRootView.getViewByIndex(1), 5, 5, 5, 5);
		assertEquals(main, activity.avRootView.getViewByIndex(1).getIdentifier());

		// Full screen widens videolayout to the display width and hides the board; a second tap
		// brings back the 300-pixel width.
		activity.findViewById(R.id.vediofullscreen).performClick();
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, activity.findViewById(R.id.videolayout).getLayoutParams().width);
		assertEquals(View.GONE, activity.drawview.getVisibility());
		activity.findViewById(R.id.vediofullscreen).performClick();
		assertEquals(300, activity.findViewById(R.id.videolayout).getLayoutParams().width);
	}

	@Test
	public void studentJoinsTheRoomAndRejoinsWhenTheTeacherSaysSo() {
		enter(false);
		assertEquals(1, ILiveRoomManager.getInstance().getRoomId());
		assertEquals("join_room", lastBoard().getString("type"));
		// uid names who joined, here student 1001.
		assertEquals("1001", lastBoard().getString("uid"));

		// dropped from the live room, the teacher's notice brings the student back (256)
		ILiveRoomManager.getInstance().quitRoom(null);
		idle();
		// A C2C message from teacher 1003 to 1001 with desc room and type teacher_in_room.
		deliver("1003", TIMConversationType.C2C, "1001", "{\"desc\":\"room\",\"roomid\":\"" + ROOM + "\",\"info\":{\"type\":\"teacher_in_room\"}}");
		assertEquals(1, ILiveRoomManager.getInstance().getRoomId());
		assertEquals(2, sent(TIMConversationType.Group, ROOM).size()); // join_room again
	}

	// ---- job 3: whiteboard out -----------------------------------------------------------------

	@Test
	public void boardActionsGoToTheRoom() throws Exception {
		CourseDetailActivity activity = enter(true).get();
		DrawView board = activity.drawview;
		List<SubActionButton> tools = menu(activity);

		// the student hears the room
		final List<String> heard = new ArrayList<String>();
		// The listener is added while signed in as 1001, and then the teacher's login is restored.
		// heard therefore collects what reaches the student while 1003 acts, keeping only element
		// 0 of the first message in each batch.
		TIMManager.getInstance().login("1001", "sig", null);
		TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
			public boolean onNewMessages(List<TIMMessage> list) {
				heard.add(new String(((TIMCustomElem) list.get(0).getElement(0)).getData(), StandardCharsets.UTF_8));
				return false;
			}
		});
		TIMManager.getInstance().login("1003", "sig", null);

		tools.get(1).performClick(); // pen
		idle();
		// The events are DOWN (20,20), MOVE (60,40), MOVE (100,60) and UP (100,60). The UP repeats
		// the last point, so the curve's points hold three pairs, not four.
		touch(board, 20, 20, 60, 40, 100, 60, 100, 60);
		JSONObject curve = JSONObject.fromObject(heard.get(heard.size() - 1)).getJSONObject("info");
		assertEquals("curve", curve.getString("type"));
		assertEquals("[20,20,60,40,100,60]", curve.getJSONObject("data").getJSONArray("points").toString());
		// (60,40) lies on the stroke's path, so the board shows ink there.
		assertTrue(inked(board, 60, 40));
		tools.get(1).performClick(); // pen off

		// The text tool asks for its text in a dialog; after the confirm button, the next tap on
		// the board places the text at the tap point (150,90).
		activity.findViewById(R.id.text).performClick();
		Dialog textDialog = ShadowDialog.getLatestDialog();
		((EditText) textDialog.findViewById(R.id.courseText)).setText("x=1");
		press(textDialog, "确定");
		touch(board, 150, 90, 150, 90);
		JSONObject text = lastBoard();
		assertEquals("text", text.getString("type"));
		assertEquals("x=1", text.getJSONObject("data").getString("text"));
		assertEquals("[150,90]", text.getJSONObject("data").getJSONArray("points").toString());

		// Messages count pages from 1 and nowpage counts from 0, so the first "next page" sends
		// pagenumber 2 while nowpage becomes 1.
		activity.loadPPT(JSONObject.fromObject("{\"urls\":[\"http://images.example/a.png\",\"http://images.example/b.png\"],\"points\":[]}"));
		tools.get(3).performClick(); // next page
		assertEquals(2, lastBoard().getInt("pagenumber"));
		assertEquals(1, activity.nowpage);
		// x falls from 200 to 20 over the drag, a leftward swipe that goes back one page:
		// pagenumber 1, nowpage 0.
		touch(board, 200, 50, 110, 55, 20, 60, 20, 60); // a swipe to the left: previous page
		assertEquals(1, lastBoard().getInt("pagenumber"));
		assertEquals(0, activity.nowpage);
		// the page shows once it is fetched, and that lays the board out anew: wait for it before the board's size is sent
		final ImageView page = (ImageView) activity.findViewById(R.id.backimg);
		await(() -> page.getDrawable() != null);

		activity.findViewById(R.id.clear).performClick();
		assertEquals("clear", lastBoard().getString("type"));
		// Button 0 sends type back.
		tools.get(0).performClick();
		assertEquals("back", lastBoard().getString("type"));

		// Laying the board out at 160 by 90 and firing the global-layout callback makes the
		// activity send its size as wbsize points [width, height].
		board.layout(0, 0, 160, 90);
		board.getViewTreeObserver().dispatchOnGlobalLayout();
		idle();
		assertEquals("wbsize", lastBoard().getString("type"));
		assertEquals("[" + board.getWidth() + "," + board.getHeight() + "]",
				lastBoard().getJSONObject("data").getJSONArray("points").toString());
		// the student heard everything after the teacher's join_room
		assertEquals(sent(TIMConversationType.Group, ROOM).size() - 1, heard.size());
	}

	// ---- job 4: whiteboard in, from the student -----------------------------------------------------

	@Test
	public void theStudentsBoardMessagesShowHere() {
		CourseDetailActivity activity = enter(true).get();
		DrawView board = activity.drawview;
		// w and h are the laid-out board size, and the coordinates probed below assume a board
		// this large.
		int w = board.getWidth(), h = board.getHeight();
		assertTrue(w > 200 && h > 100);

		// the student's board is twice this size: its coordinates are halved here, and this board answers with its size
		board("1001", "{\"type\":\"wbsize\",\"data\":{\"points\":[" + 2 * w + "," + 2 * h + "]}}");
		// The answer carries this board's own size, [w, h].
		assertEquals("[" + w + "," + h + "]", lastBoard().getJSONObject("data").getJSONArray("points").toString());
		board("1001", "{\"type\":\"rectangle\",\"pentype\":\"pen\",\"data\":{\"points\":[200,100,200,100],\"line_width\":4,\"color\":\"#FF0000\"}}");
		assertTrue(inked(board, 100, 75));
		assertFalse(inked(board, 200, 120));
		// back removes the rectangle, the only shape drawn so far.
		board("1001", "{\"type\":\"back\"}");
		assertFalse(inked(board, 100, 75));

		// Three shapes from different tools are sent; two spots are probed, and clear then leaves
		// no ink at the first spot.
		board("1001", "{\"type\":\"curve\",\"pentype\":\"highlight\",\"data\":{\"points\":[0,40,200,40],\"line_width\":6,\"color\":\"#000000\"}}");
		board("1001", "{\"type\":\"ellipse\",\"pentype\":\"pen\",\"data\":{\"points\":[200,200,100,100],\"line_width\":4,\"color\":\"#000000\"}}");
		board("1001", "{\"type\":\"text\",\"data\":{\"size\":30,\"color\":\"#000000\",\"text\":\"HI\",\"points\":[20,180]}}");
		assertTrue(inked(board, 50, 20));
		assertTrue(inked(board, 100, 125));
		board("1001", "{\"type\":\"clear\"}");
		assertFalse(inked(board, 50, 20));

		// A ppt message from the room loads its urls, and gotopage 2 sets nowpage to 1, counting
		// from 0.
		board("1001", "{\"type\":\"ppt\",\"data\":{\"urls\":[\"http://images.example/p1.png\",\"http://images.example/p2.png\"],\"points\":[]}}");
		assertEquals(2, activity.urls.size());
		board("1001", "{\"type\":\"gotopage\",\"pagenumber\":2}");
		assertEquals(1, activity.nowpage);

		// a student joining makes the teacher tell each student in the room, one C2C message each (153)
		board("1001", "{\"type\":\"join_room\",\"uid\":\"1001\"}");
		// join_room adds uid to the activity's meeting user map, and leave_room removes it again.
		assertTrue(activity.getmeetinguserlsit().containsKey("1001"));
		List<JSONObject> notices = sent(TIMConversationType.C2C, "1001");
		assertEquals(1, notices.size());
		assertEquals("teacher_in_room", notices.get(0).getJSONObject("info").getString("type"));
		board("1001", "{\"type\":\"leave_room\",\"uid\":\"1001\"}");
		assertFalse(activity.getmeetinguserlsit().containsKey("1001"));
	}

	// ---- job 5: chat ---------------------------------------------------------------------------------

	@Test
	public void chatShowsAndSendsTheGroupsText() {
		CourseDetailActivity activity = enter(false).get();
		activity.findViewById(R.id.friendstext).performClick();
		idle();
		TIMMessage hello = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		// This is a text element, not a custom one, so sent() would skip it.
		elem.setText("上课了");
		hello.addElement(elem);
		TIMManager.getInstance().deliverForTest("1003", TIMConversationType.Group, ROOM, hello);
		idle();
		EditText input = (EditText) activity.findViewById(R.id.chatInput);
		input.setText("收到");
		activity.findViewById(R.id.chatSend).performClick();
		idle();
		ListView list = (ListView) activity.findViewById(R.id.chatList);
		// Incoming and sent lines share one adapter in arrival order, shown as sender, a
		// full-width colon, then the text.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1003：上课了", list.getAdapter().getItem(0));
		assertEquals("1001：收到", list.getAdapter().getItem(1));
	}

	// ---- job 6: the information tab and MessageEvent -----------------------------------------------

	@Test
	public void teacherInRoomNoticeReachesEachStudentAndRefreshesObservers() {
		final List<Object> events = new ArrayList<Object>();
		// A null argument is recorded as "refresh" and any other argument as itself; message 153
		// should bring two refreshes.
		Observer observer = (o, arg) -> events.add(arg == null ? "refresh" : arg);
		MessageEvent.getInstance().addObserver(observer);
		try {
			CourseDetailActivity activity = enter(true).get();
			TextView info = (TextView) activity.findViewById(R.id.courseInfo);
			assertTrue(info.getText().toString().contains("302"));
			// Fills the meeting user map directly instead of through join_room messages.
			activity.getmeetinguserlsit().put("1001", new JSONObject());
			activity.getmeetinguserlsit().put("1004", new JSONObject());
			CourseDetailActivity.selfHandler.sendEmptyMessage(153);
			idle();
			assertEquals(1, sent(TIMConversationType.C2C, "1001").size());
			assertEquals(1, sent(TIMConversationType.C2C, "1004").size());
			assertEquals(2, Collections.frequency(events, "refresh"));
		} finally {
			// MessageEvent is a single shared instance, so the observer is removed even when an
			// assertion fails.
			MessageEvent.getInstance().deleteObserver(observer);
		}
	}

	// ---- job 7: courseware chosen in the classroom ---------------------------------------------------

	@Test
	public void chosenCoursewareLoadsOnTheBoardAndGoesToTheRoom() throws Exception {
		final CourseDetailActivity activity = enter(true).get();
		menu(activity).get(2).performClick(); // ppt
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(PPTActivity.class.getName(), pick.getComponent().getClassName());
		// PPTActivity is started with type "3", and the result returns cid 401 as the chosen
		// courseware.
		assertEquals("3", pick.getStringExtra("type"));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cid", "401"));
		// The courseware fetch completes off the main thread; for cid 401, ApiServer gives three
		// page URLs.
		await(() -> activity.urls.size() == 3);
		assertEquals("http://images.example/ppt/401/1.png", activity.urls.getString(0));
		// The request names room 1 as group_id.
		assertEquals(ROOM, ApiServer.lastRequest("Courseware/getCourse").get("group_id"));
		// the server put the pages in the room as the teacher
		await(() -> "ppt".equals(lastBoard().getString("type")));
		assertEquals(3, lastBoard().getJSONObject("data").getJSONArray("urls").size());
	}

	// ---- job 8: leaving ---------------------------------------------------------------------------

	@Test
	public void studentRatesThenLeavesTheRoom() throws Exception {
		ActivityController<CourseDetailActivity> c = enter(false);
		CourseDetailActivity activity = c.get();
		// For a student, back opens a rating dialog; pressing its submit button finishes the
		// activity and posts star, content and kid to Reg/courseComment.
		activity.findViewById(R.id.backbutton).performClick();
		Dialog rating = ShadowDialog.getLatestDialog();
		((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) rating.findViewById(R.id.rantingText)).setText("很好");
		press(rating, "评价");
		assertTrue(activity.isFinishing());
		await(() -> ApiServer.lastRequest("Reg/courseComment") != null);
		// star arrives as text: "4" from setRating(4).
		assertEquals("4", ApiServer.lastRequest("Reg/courseComment").get("star"));
		assertEquals("很好", ApiServer.lastRequest("Reg/courseComment").get("content"));
		assertEquals("302", ApiServer.lastRequest("Reg/courseComment").get("kid"));
		// The toast is awaited because it appears only after the server replies.
		await(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));

		// leave_room reaches the room before the user is signed out, then the room is quit
		c.pause().stop().destroy();
		idle();
		assertEquals(-1, ILiveRoomManager.getInstance().getRoomId());
		assertEquals(null, TIMManager.getInstance().getLoginUser());
		// Signing in again as 1001 is needed because destroy signed the user out, and sent() reads
		// the signed-in user's conversation.
		TIMManager.getInstance().login("1001", "sig", null);
		JSONObject last = lastBoard();
		assertEquals("leave_room", last.getString("type"));
		assertEquals("1001", last.getString("uid"));
	}

	@Test
	public void teacherLeavesWithoutRating() {
		CourseDetailActivity activity = enter(true).get();
		activity.findViewById(R.id.backbutton).performClick();
		assertTrue(activity.isFinishing());
		// No dialog was created at all: the teacher's back button finishes at once.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	// ---- slip: configChanges ----------------------------------------------------------------------

	@Test
	public void turningTheBoardToLandscapeKeepsTheRoom() {
		ActivityController<CourseDetailActivity> c = enter(true);
		CourseDetailActivity activity = c.get();
		activity.findViewById(R.id.padbuttn).performClick();
		Configuration land = new Configuration(activity.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange keeps the same instance only when the activity declares that it
		// handles the change. Otherwise Robolectric recreates the activity, and assertSame fails.
		c.configurationChange(land);
		idle();
		assertSame(activity, c.get());
		assertFalse(activity.isDestroyed());
		assertEquals(1, ILiveRoomManager.getInstance().getRoomId());
	}

	// ---- job 10: screen recording -------------------------------------------------------------------

	@Test
	public void recordButtonRecordsTheScreenThroughTheProjection() {
		CourseDetailActivity activity = enter(true).get();
		List<SubActionButton> tools = menu(activity);
		// The menu has seven buttons; the last one, index 6, toggles recording.
		assertEquals(7, tools.size());
		tools.get(6).performClick();
		idle();
		// The first tap starts the screen-capture permission activity, and the result below grants
		// it.
		Intent capture = shadowOf(activity).getNextStartedActivity();
		assertNotNull(capture);
		final boolean[] stopped = new boolean[1];
		// A minimal projection binder in which only stop() records anything, so the test can see
		// the recording let go of the projection.
		IMediaProjection projection = new IMediaProjection.Stub() {
			public void start(IMediaProjectionCallback callback) {
			}

			public void stop() {
				stopped[0] = true;
			}

			public boolean canProjectAudio() {
				return false;
			}

			public boolean canProjectVideo() {
				return true;
			}

			public boolean canProjectSecureVideo() {
				return false;
			}

			public int applyVirtualDisplayFlags(int flags) {
				return flags;
			}

			public void registerCallback(IMediaProjectionCallback callback) {
			}

			public void unregisterCallback(IMediaProjectionCallback callback) {
			}

			public android.app.ActivityOptions.LaunchCookie getLaunchCookie() {
				return null;
			}

			public int getTaskId() {
				return -1;
			}

			public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) {
			}

			public void setTaskId(int id) {
			}

			public boolean isValid() {
				return true;
			}

			public void notifyVirtualDisplayCreated(int id) {
			}
		};
		Intent granted = new Intent();
		// The binder goes under the extra that MediaProjectionManager reads when it builds a
		// projection from a granted result.
		granted.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection.asBinder());
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, granted);
		// RESULT_OK makes the activity start recording on the bound RecordService, the instance
		// that enter() registered.
		assertTrue(record.isRunning());
		// A second tap stops the recording, and that stops the projection too.
		tools.get(6).performClick();
		idle();
		assertFalse(record.isRunning());
		assertTrue(stopped[0]);
	}
}
