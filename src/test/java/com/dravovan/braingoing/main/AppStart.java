/*
 * Walks the app the way a user would and prints what it shows instead of asserting: the launcher
 * is resolved from the manifest, the intent it starts feeds the login screen, and the intent login
 * starts feeds MainActivity. Between steps it polls with AppTest.waitFor, because replies from
 * ApiServer and ImServer reach the screens as main-looper messages. Once home has its data, a chat
 * message is delivered to the signed-in user, each tab is clicked in turn, and dump walks that
 * tab's view tree to print its visible contents. The unread badge is printed last, after every tab
 * has seen the delivered message.
 */
package com.dravovan.braingoing.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.tlslibrary.activity.LoginActivity;
import com.dravovan.braingoing.utils.cycleviewpager.CycleViewPager;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;
import standin.ImServer;

/**
 * The README's start (not a test: surefire's default includes skip it): starts the stand-in
 * servers, launches the app from its launcher, signs in as alice through the login screen and
 * prints what each of the four tabs shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Before the app starts, so that its IM connection finds the server. */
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

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher is found through the manifest's MAIN/LAUNCHER entry instead of a fixed
		// class, so this follows whichever activity the manifest marks.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();
		// One second of looper time lets the launcher's posted and delayed work start the next
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("launcher " + launcher.activityInfo.name + " opened "
				+ shadowOf(splash).peekNextStartedActivity().getComponent().getShortClassName());

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity())
				.setup().get();
		// Waits for login.out, the same readiness check AppTest.signIn uses, before typing the
		// credentials.
		AppTest.waitFor(() -> login.out != null);
		((EditText) login.findViewById(R.id.username)).setText("alice");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		System.out.println("signing in as alice / 123456");
		login.findViewById(R.id.btn_login).performClick();
		// A successful sign-in is seen as the login screen starting another activity.
		AppTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

		final MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		final AdapterView<?> teachers = (AdapterView<?>) home.findViewById(R.id.PopularTeacherDataGrid);
		final AdapterView<?> courses = (AdapterView<?>) home.findViewById(R.id.PopularCoursesGrid);
		// Both grids having adapters means the home data replies have been applied.
		AppTest.waitFor(() -> teachers.getAdapter() != null && courses.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();

		TIMTextElem text = new TIMTextElem();
		text.setText("明天的课改到下午三点");
		TIMMessage message = new TIMMessage();
		message.addElement(text);
		System.out.println("(bob sends alice a message through the TIM stand-in)");
		// deliverForTest hands the message to TIMManager as if it had arrived from outside, so the
		// conversations tab and the badge have something to show.
		TIMManager.getInstance().deliverForTest("bob", TIMConversationType.C2C, "alice", message);

		int[] tabs = { R.id.shouye, R.id.ktms, R.id.tongxunlu, R.id.wode };
		String[] names = { "首页 (home)", "明师课程 (teachers and courses)", "通讯录 (conversations)", "我的 (me)" };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			// Ten rounds of idle plus a 20 ms sleep, about 200 ms per tab, with no condition to
			// wait for. A reply slower than that shows up as an incomplete tab in the output.
			for (int j = 0; j < 10; j++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			System.out.println();
			System.out.println("== tab " + i + ": " + names[i] + " ==");
			List<String> lines = new ArrayList<String>();
			dump(home.findViewById(R.id.content), lines);
			for (String line : lines) {
				System.out.println("  " + line);
			}
		}
		View badge = home.findViewById(R.id.menu).findViewById(R.id.unread_num);
		System.out.println();
		// isShown is false if the badge or any of its parents is hidden, so "hidden" covers both
		// cases.
		System.out.println("unread badge: " + (badge.isShown() ? ((TextView) badge).getText() : "hidden"));
	}

	/** The visible texts, list rows and web pages under view, in screen order. */
	private static void dump(View view, List<String> lines) {
		// Invisible and gone views are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// WebView, CycleViewPager, AdapterView and ViewPager are all ViewGroups, so they are
		// tested before the generic ViewGroup branch, which would otherwise walk their children.
		if (view instanceof WebView) {
			// A WebView's page is not rendered here, so only its last loaded URL is printed.
			lines.add("[web page] " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof CycleViewPager) {
			ViewPager pager = (ViewPager) ((ViewGroup) view).getChildAt(0);
			// Reports the adapter count less two. An adapter with 4 pages gives 2 pictures, and
			// the banner pager opens on item 1, not 0.
			int pages = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount() - 2;
			lines.add("[banner carousel] " + pages + " pictures");
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			// Each row is built through getView and flattened into one printed line, its texts
			// joined by " | ".
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				List<String> row = new ArrayList<String>();
				dump(list.getAdapter().getView(i, null, list), row);
				lines.add("- " + String.join(" | ", row));
			}
		} else if (view instanceof ViewPager) {
			ViewPager pager = (ViewPager) view;
			for (int i = 0; i < pager.getChildCount(); i++) {
				// Only the child whose left edge matches the pager's scroll offset is the page on
				// screen. The other pages are laid out to its sides and are skipped.
				if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
					dump(pager.getChildAt(i), lines);
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), lines);
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			lines.add(((TextView) view).getText().toString());
		}
	}

}
