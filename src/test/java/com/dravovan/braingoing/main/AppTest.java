/*
 * Tests the app from its launcher under Robolectric, with ApiServer and ImServer started once for
 * the class. Before each test the server and TIMManager are reset and every configStrings session
 * field is cleared, so each test starts signed out. Helpers build the common paths: launch
 * resolves the manifest launcher, signIn types credentials into the login screen, and home fills
 * configStrings directly and waits for MainActivity's three home replies. started, page and opens
 * check what a click started. AppStart reuses waitFor. configStrings and the screens' static
 * handlers are shared static state, so tests set session fields before building a screen.
 */
package com.dravovan.braingoing.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.message.Constants2;
import com.dravovan.braingoing.timchat.ui.ConversationFragment;
import com.dravovan.braingoing.tlslibrary.activity.LoginActivity;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.shouye.fragment.ShouyeFragment;
import com.dravovan.braingoing.teacher.TeacherApplicationTest;
import com.dravovan.braingoing.ui.tongxunlu.activity.MyCourseActivity;
import com.dravovan.braingoing.ui.wode.activity.AppyTeacher;
import com.dravovan.braingoing.ui.wode.activity.SettingsActivity;
import com.dravovan.braingoing.utils.configStringshelp;
import com.dravovan.braingoing.utils.cycleviewpager.CycleViewPager;
import com.garvazo.im.utils.Encode;
import com.garvazo.im.utils.XMLUtils;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.ilivesdk.ILiveSDK;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import standin.ImServer;

/** The app from its launcher: sign-in against the IM stand-in, the home screen and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@BeforeClass
	public static void startServers() throws Exception {
		ApiServer.start();
		ImServer.start();
	}

	@AfterClass
	public static void stopServers() {
		ApiServer.stop();
		ImServer.stop();
	}

	@Before
	public void signedOut() {
		ApiServer.reset();
		TIMManager.getInstance().resetForTest();
		// Every session field the screens read is nulled, so the launcher finds no userid and
		// takes the signed-out path.
		configStrings.userid = configStrings.token = configStrings.username = configStrings.usersign = null;
		configStrings.name = configStrings.userType = configStrings.headerImgurl = null;
	}

	/** Runs the main looper until done holds, failing after 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 rounds with a 20 ms sleep each give about 10 s, plus the time the looper work itself
		// takes.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		// fail throws, so a caller never continues past a timeout.
		fail("timed out");
	}

	/** Starts the manifest's launcher and lets its presenter decide. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		// asSubclass fails at once if the manifest's launcher is not an Activity.
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return splash;
	}

	/** Opens the login screen from the launcher and sends the user's name and password. */
	static LoginActivity signIn(String name, String password) throws Exception {
		Intent next = shadowOf(launch()).getNextStartedActivity();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		waitFor(() -> login.out != null);
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Returns without waiting. Callers wait for the screen to finish or for a toast, depending
		// on whether the password is right.
		return login;
	}

	static MainActivity home() throws InterruptedException {
		// Fills the fields that signIn would set for the 1001 account (userid and token 1001,
		// username and name), so home skips the login screen.
		configStrings.userid = configStrings.token = "1001";
		configStrings.username = "alice";
		configStrings.name = "Alice";
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the home tab's three replies come in now, so that none reaches the next test
		final ViewPager banners = (ViewPager) ((CycleViewPager) main.findViewById(R.id.fragment_cycle_viewpager_content)).getChildAt(0);
		waitFor(() -> ((AdapterView<?>) main.findViewById(R.id.PopularTeacherDataGrid)).getAdapter() != null
				&& ((AdapterView<?>) main.findViewById(R.id.PopularCoursesGrid)).getAdapter() != null && banners.getAdapter() != null);
		return main;
	}

	static Intent started(Activity activity, Class<?> screen) {
		// getNextStartedActivity removes the intent from the queue, so each call checks the next
		// start, and a second call for the same start finds nothing.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static int resId(Drawable drawable) {
		// Drawables are compared by the resource they were made from, because the tabs swap
		// between two icons.
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void launcherOpensLoginWhenSignedOutAndHomeWhenSignedIn() throws Exception {
		Activity splash = launch();
		assertTrue(splash.getApplication() instanceof MyApplication);
		started(splash, LoginActivity.class);
		assertTrue(splash.isFinishing());

		configStrings.userid = "1001";
		// Only userid is set, and that alone makes the launcher open home.
		started(launch(), MainActivity.class);
	}

	@Test
	public void signInFillsTheSessionAndOpensHome() throws Exception {
		final LoginActivity login = signIn("alice", "123456");
		// The login screen finishes only after a successful sign-in.
		waitFor(login::isFinishing);

		started(login, MainActivity.class);
		assertEquals("1001", configStrings.userid);
		assertEquals("1001", configStrings.token);
		assertEquals("alice", configStrings.username);
		assertEquals("sig-1001-alice", configStrings.usersign);
		assertEquals("Alice", configStrings.name);
		// This account signs in with userType 2. The teacher account used below signs in with 1,
		// and that value decides whether the teacher page opens.
		assertEquals("2", configStrings.userType);
		assertEquals("alice", TIMManager.getInstance().getLoginUser());
	}

	/** Signs in through the login screen and opens the me tab of the home screen it starts. */
	static MainActivity meTabAfterSignIn(String name) throws Exception {
		final LoginActivity login = signIn(name, "123456");
		waitFor(login::isFinishing);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started(login, MainActivity.class)).setup().get();
		main.findViewById(R.id.wode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// friendstext asks for the teacher page of the me tab's pager. Whether it opens depends on
		// configStrings.userType.
		main.findViewById(R.id.friendstext).performClick();
		return main;
	}

	@Test
	public void anApprovedTeacherSignsInAsATeacher() throws Exception {
		MainActivity main = meTabAfterSignIn("carol");
		assertEquals("1", configStrings.userType);
		// Item 1 of view_pager is the teacher menu, and the teacher account reaches it.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void aStudentIsRefusedTheTeacherPageAndReachesTheApplication() throws Exception {
		MainActivity main = meTabAfterSignIn("alice");
		assertEquals("您还不是教师身份，请去申请教师", ShadowToast.getTextOfLatestToast());
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		assertEquals(0, pager.getCurrentItem());
		// The page is found by what it contains, not by child index, because ViewPager children
		// need not follow item order.
		page(pager, R.id.applyTeacher).findViewById(R.id.applyTeacher).performClick();
		Robolectric.buildActivity(AppyTeacher.class, started(main, AppyTeacher.class)).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TeacherApplicationTest.texts(TeacherApplicationTest.latestDialog()).contains("原因：证件照片不清晰"));
	}

	@Test
	public void wrongPasswordKeepsTheLoginScreenAndSaysWhy() throws Exception {
		final LoginActivity login = signIn("alice", "654321");
		// A toast is the only sign of the outcome here. After it, the test checks that no screen
		// started and userid is still unset.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(configStrings.userid);
	}

	@Test
	public void homeSwitchesTabsDrivesTheMenuAndKeepsTheSession() throws Exception {
		Field avContext = ILiveSDK.class.getDeclaredField("context");
		avContext.setAccessible(true);
		// Clears ILiveSDK's private context by reflection, so the non-null check after home shows
		// that MainActivity sets it up.
		avContext.set(ILiveSDK.getInstance(), null);
		final MainActivity main = home();
		assertNotNull(ILiveSDK.getInstance().getAVContext());

		// Each row holds the tab button, its idle icon, its chosen icon, and a view found only on
		// that tab's page.
		int[][] tabs = { { R.id.shouye, R.drawable.index, R.drawable.index_cur, R.id.scrollView1 },
				{ R.id.ktms, R.drawable.mc, R.drawable.mc_cur, R.id.mingshitext },
				{ R.id.tongxunlu, R.drawable.group, R.drawable.group_cur, R.id.mycourseline },
				{ R.id.wode, R.drawable.me, R.drawable.me_cur, R.id.headimgline } };
		for (int[] chosen : tabs) {
			main.findViewById(chosen[0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int[] tab : tabs) {
				// tab == chosen compares the row arrays by identity, which is enough because each
				// row is its own array.
				assertEquals(tab == chosen ? tab[2] : tab[1], resId(((ImageView) main.findViewById(tab[0])).getDrawable()));
				View page = main.findViewById(tab[3]);
				// A tab that was never opened may have no view yet, and that counts as not shown.
				assertEquals(tab == chosen, page != null && page.isShown());
			}
		}

		View menu = main.findViewById(R.id.menu);
		// Message 274 is expected to hide the bottom menu, and 273 to show it again.
		MainActivity.handler.sendEmptyMessage(274);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, menu.getVisibility());
		MainActivity.handler.sendEmptyMessage(273);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, menu.getVisibility());

		waitFor(() -> main.out != null);
		// Sends a login request for another account over the home screen's connection. The wait
		// below passes once configStringshelp.sessionid becomes 1002, so that reply updates the
		// shared session id.
		main.out.setMsg(XMLUtils.createLoginRequestXML("bob", Encode.getEncode("MD5", "123456")));
		waitFor(() -> "1002".equals(configStringshelp.sessionid));

		// Message 275 is expected to finish the home screen.
		MainActivity.handler.sendEmptyMessage(275);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void unreadBadgeAndBackKey() throws Exception {
		MainActivity main = home();
		TextView badge = (TextView) main.findViewById(R.id.menu).findViewById(R.id.unread_num);
		// Sets the unread count: 5 shows "5" on point1, 99 shows "99" on point2, 100 is capped to
		// "99+", and 0 hides the badge.
		main.setMsgUnread(5);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("5", badge.getText().toString());
		assertEquals(R.drawable.point1, resId(badge.getBackground()));
		main.setMsgUnread(99);
		assertEquals("99", badge.getText().toString());
		assertEquals(R.drawable.point2, resId(badge.getBackground()));
		main.setMsgUnread(100);
		assertEquals("99+", badge.getText().toString());
		main.setMsgUnread(0);
		assertEquals(View.GONE, badge.getVisibility());

		// The first back press only shows the warning toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出脑动", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100); // the app reads the wall clock: a second press after 2 s only warns again
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// This press comes right after the previous one, well inside 2 s, so it kills the process.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void homeTabShowsTheApiDataAndOpensItsPages() throws Exception {
		final MainActivity main = home();
		final AdapterView<?> teachers = (AdapterView<?>) main.findViewById(R.id.PopularTeacherDataGrid);
		final AdapterView<?> courses = (AdapterView<?>) main.findViewById(R.id.PopularCoursesGrid);
		final ViewPager banners = (ViewPager) ((CycleViewPager) main.findViewById(R.id.fragment_cycle_viewpager_content)).getChildAt(0);
		waitFor(() -> teachers.getAdapter() != null && courses.getAdapter() != null && banners.getAdapter() != null);

		assertEquals(2, teachers.getAdapter().getCount());
		View carol = teachers.getAdapter().getView(0, null, teachers);
		assertEquals("Carol", ((TextView) carol.findViewById(R.id.teachername)).getText().toString());
		assertEquals("数学", ((TextView) carol.findViewById(R.id.teachercourse)).getText().toString());
		teachers.performItemClick(carol, 0, 0);
		Intent page = started(main, WebViewActivity.class);
		// The teacher row opens a web page whose uids parameter is the teacher's id, 1003, titled
		// with the teacher's name.
		assertEquals("http://app-server.example/index.php?g=Mobile&m=User&a=t_detail&uids=1003", page.getStringExtra("url"));
		assertEquals("Carol", page.getStringExtra("title"));

		assertEquals(3, courses.getAdapter().getCount());
		courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
		page = started(main, WebViewActivity.class);
		assertEquals("http://app-server.example/index.php?g=Mobile&m=Public&a=course&id=1&uid=1001", page.getStringExtra("url"));
		assertEquals("初中数学提高班", page.getStringExtra("title"));

		assertEquals(4, banners.getAdapter().getCount());
		// The adapter has 4 pages and the pager starts on item 1.
		assertEquals(1, banners.getCurrentItem());
		((View) banners.getAdapter().instantiateItem(banners, 1)).performClick();
		page = started(main, WebViewActivity.class);
		assertEquals("http://app-server.example/index.php?g=Mobile&m=Public&a=goodteachers", page.getStringExtra("url"));
		assertEquals("名师推荐", page.getStringExtra("title"));
		// a second banner reply replaces the first
		final PagerAdapter first = banners.getAdapter();
		((ShouyeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).getNetData();
		waitFor(() -> banners.getAdapter() != first);
		assertEquals(4, banners.getAdapter().getCount());

		main.findViewById(R.id.kechengmoreline).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) main.findViewById(R.id.webview);
		assertTrue(web.isShown());
		// The courses "more" entry switches to the web tab and loads the courses URL.
		assertEquals(configStringshelp.famousCourseUrl, shadowOf(web).getLastLoadedUrl());
		main.findViewById(R.id.shouye).performClick();
		// Going back home and choosing the teachers "more" entry reuses the same WebView with the
		// teachers URL.
		main.findViewById(R.id.mingshimoreline).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(configStringshelp.famousTeacherUrl, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void teachersAndCoursesTabSwitchesItsPages() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.ktms).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) main.findViewById(R.id.webview);
		assertEquals(configStringshelp.famousTeacherUrl, shadowOf(web).getLastLoadedUrl());
		main.findViewById(R.id.kechengtext).performClick();
		// Asserted without idling, so the URL changes as soon as the sub-tab is clicked.
		assertEquals(configStringshelp.famousCourseUrl, shadowOf(web).getLastLoadedUrl());
		main.findViewById(R.id.mingshitext).performClick();
		assertEquals(configStringshelp.famousTeacherUrl, shadowOf(web).getLastLoadedUrl());
	}

	static TIMMessage text(String text) {
		TIMTextElem elem = new TIMTextElem();
		elem.setText(text);
		TIMMessage message = new TIMMessage();
		message.addElement(elem);
		return message;
	}

	@Test
	public void conversationsTabListsConversationsWithUnreadCounts() throws Exception {
		// Signs in to TIMManager before home is built, so the two messages from one sender already
		// make one conversation with 2 unread when the tab appears.
		TIMManager.getInstance().login("alice", "sig-1001-alice", null);
		TIMManager.getInstance().deliverForTest("bob", TIMConversationType.C2C, "alice", text("明天上课吗"));
		TIMManager.getInstance().deliverForTest("bob", TIMConversationType.C2C, "alice", text("下午三点"));
		MainActivity main = home();
		main.findViewById(R.id.tongxunlu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View tab = (View) main.findViewById(R.id.mycourseline).getParent();
		final ListView list = (ListView) tab.findViewById(R.id.list);
		TextView badge = (TextView) main.findViewById(R.id.menu).findViewById(R.id.unread_num);

		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("下午三点", ((TextView) row.findViewById(R.id.last_message)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.unread)).getText().toString());
		// The badge shows the total unread count over all conversations.
		assertEquals("2", badge.getText().toString());

		TIMManager.getInstance().deliverForTest("carol", TIMConversationType.C2C, "alice", text("作业收到了"));
		waitFor(() -> list.getAdapter().getCount() == 2);
		// A second sender adds a conversation, and the badge becomes 3, that is 2 + 1.
		assertEquals("3", badge.getText().toString());

		Message signedOut = new Message();
		signedOut.arg1 = 0;
		// A message with arg1 0 is expected to empty the list and hide the badge, and one with
		// arg1 1 to bring both conversations back.
		ConversationFragment.handler.sendMessage(signedOut);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, badge.getVisibility());
		Message signedIn = new Message();
		signedIn.arg1 = 1;
		ConversationFragment.handler.sendMessage(signedIn);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());

		main.findViewById(R.id.mycourseline).performClick();
		started(main, MyCourseActivity.class);
	}

	/** The page of the "me" tab's pager that holds the view with that id. */
	static View page(ViewPager pager, int id) {
		// Searches by content, because the pager's child order need not be its item order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page holds " + id);
	}

	/** Clicks each entry {id, screen, url, title[, extra, value]} of a menu page and checks what it starts. */
	static void opens(Activity main, View page, Object[][] entries) {
		for (Object[] entry : entries) {
			// entry[0] is the clicked id and entry[1] the expected screen. A null url or title
			// means that extra must be absent.
			page.findViewById((Integer) entry[0]).performClick();
			Intent intent = started(main, (Class<?>) entry[1]);
			assertEquals(entry[2], intent.getStringExtra("url"));
			assertEquals(entry[3], intent.getStringExtra("title"));
			// An entry longer than four must also carry an extra's name and its expected value at
			// 4 and 5.
			if (entry.length > 4) {
				assertEquals(entry[5], intent.getStringExtra((String) entry[4]));
			}
		}
	}

	@Test
	public void meTabShowsTheUserAndOpensEachMenuEntry() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.wode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View tab = (View) main.findViewById(R.id.headimgline).getParent();
		assertEquals("Alice", ((TextView) tab.findViewById(R.id.name)).getText().toString());
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		main.findViewById(R.id.friendstext).performClick();
		assertEquals("您还不是教师身份，请去申请教师", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pager.getCurrentItem());
		// Clears the toast, so the next assertion can only pass if the swipe shows a new one.
		ShadowToast.reset();
		pager.setCurrentItem(1); // a swipe is refused too
		assertEquals("您还不是教师身份，请去申请教师", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pager.getCurrentItem());
		// Changing userType in place lets the same screen reach the teacher page without signing
		// in again.
		configStrings.userType = "1";
		main.findViewById(R.id.friendstext).performClick();
		assertEquals(1, pager.getCurrentItem());

		String uid = "1001";
		// Each URL is a configStringshelp prefix with the uid appended, and some also end with
		// version=2.
		Object[][] entries = {
				{ R.id.openclassline, WebViewActivity.class, configStringshelp.StuCollectCourse + uid, "我的课程" },
				{ R.id.myteacherline, WebViewActivity.class, configStringshelp.myteacherUrl + uid + "&version=2", "我的老师" },
				{ R.id.mywalletline, WebViewActivity.class, configStringshelp.myWalletUrl + uid, "我的钱包" },
				{ R.id.myorder, WebViewActivityOne.class, configStringshelp.stuOrder + uid, "我的订单" },
				{ R.id.applyTeacher, AppyTeacher.class, "http://edu-portal.example/index.php?g=Mobile&m=User&a=t_apply&uid=" + uid, "教师申请" },
				{ R.id.courseplanline, com.dravovan.braingoing.ui.wode.activity.CoursePlanActivity.class, null, null, "userType", "2" } };
		opens(main, page(pager, R.id.openclassline), entries);

		Object[][] teacherEntries = {
				{ R.id.teacherhome, WebViewActivity.class, configStringshelp.MY + uid + "&version=2", "教师主页" },
				{ R.id.openclass, com.dravovan.braingoing.ui.wode.activity.MyClassesTeacher.class, configStringshelp.TopenCourseUrl + uid, "我的课程" },
				{ R.id.mystudents, WebViewActivity.class, configStringshelp.mystudentUrl + uid, "我的学生" },
				{ R.id.mywalletline, WebViewActivity.class, configStringshelp.myWalletUrl + uid, "我的钱包" },
				{ R.id.issue, WebViewActivity.class, configStringshelp.Mobile + uid, "发布课程" },
				{ R.id.myorder, WebViewActivityOne.class, configStringshelp.myOrder + uid, "我的订单" },
				{ R.id.myPPT, com.dravovan.braingoing.ui.tongxunlu.activity.PPTActivity.class, null, null, "type", "1" },
				{ R.id.myInvitation, com.dravovan.braingoing.ui.wode.activity.MyInvitation.class, null, null },
				{ R.id.nickline, com.dravovan.braingoing.ui.wode.activity.CoursePlanActivity.class, null, null, "userType", "1" } };
		opens(main, page(pager, R.id.teacherhome), teacherEntries);

		main.findViewById(R.id.headimgline).performClick();
		started(main, SettingsActivity.class);
	}

	@Test
	public void settingsSignsOutOverTheImConnection() throws Exception {
		final LoginActivity login = signIn("alice", "123456");
		waitFor(login::isFinishing);
		final List<String> replies = new ArrayList<String>();
		// Collects the MSGKEY payload of every ACTION broadcast, which is how replies from the IM
		// connection reach this test.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent.getStringExtra(Constants2.MSGKEY));
			}
		}, new IntentFilter(Constants2.ACTION));
		final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("Alice", ((TextView) settings.findViewById(R.id.name)).getText().toString());
		waitFor(() -> settings.out != null);

		settings.findViewById(R.id.logout).performClick();
		// Waits until one of the broadcast replies is a logout command that reports success.
		waitFor(() -> replies.stream().anyMatch(r -> r != null && "logout".equals(XMLUtils.getCMD(r)) && XMLUtils.getResult(r)));
		// After logout the session fields are cleared, TIMManager has no login user, the login
		// screen is started and settings finishes.
		assertNull(configStrings.userid);
		assertNull(configStrings.token);
		assertNull(TIMManager.getInstance().getLoginUser());
		started(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
	}
}
