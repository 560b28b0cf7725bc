/*
 * Drives the teacher's course-package list, its course web page, the invitation screen and the
 * question screens under Robolectric, against ApiServer. The server is started once for the class
 * and reset before every test, with a teacher signed in as user 1003. Screens are built with
 * Robolectric.buildActivity, and their network work is awaited with waitFor, which polls
 * conditions such as ApiServer call counts, adapter sizes or toast text. Assertions check what the
 * screens show (row texts, visibility, toasts, dialogs) and what reached the server, read through
 * ApiServer.lastRequest, calls and where.
 */
package com.dravovan.braingoing.teacher;

import static com.dravovan.braingoing.teacher.TeacherApplicationTest.choose;
import static com.dravovan.braingoing.teacher.TeacherApplicationTest.find;
import static com.dravovan.braingoing.teacher.TeacherApplicationTest.texts;
import static com.dravovan.braingoing.main.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.WebViewPayActivity;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.wode.activity.MyClassesTeacher;
import com.dravovan.braingoing.ui.wode.activity.MyInvitation;
import com.dravovan.braingoing.ui.wode.activity.QAActivity;
import com.dravovan.braingoing.ui.wode.fragment.TeachingInfoFragment;
import com.dravovan.braingoing.ui.wode.fragment.UnsolvedQAFragment;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** The teacher's course packages and course page, invitations and the Q&A screens. */
@RunWith(RobolectricTestRunner.class)
public class TeacherToolsTest {

	/**
	 * Passed to MyClassesTeacher as its "url" extra; the web-page test expects it to be loaded
	 * unchanged, and its uid matches the user id set in signIn.
	 */
	static final String COURSES = "http://app-server.example/index.php?g=Mobile&m=Teacher&a=open_class&uid=1003";

	@BeforeClass
	public static void startServer() {
		// Started once for the whole class; per-test isolation comes from the reset in signIn, not
		// from restarting.
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Before
	public void signIn() {
		// Resetting before every test keeps call counts, stored packages and lastRequest results
		// from leaking between tests, so waits that compare against earlier counts stay
		// meaningful.
		ApiServer.reset();
		// Cleared so the invitation test can expect exactly one recorded WeChat share.
		WXAPIFactory.sharedForTests.clear();
		// The static configStrings fields act as the signed-in session; 1003 is the uid that the
		// seeded packages and COURSES both use.
		configStrings.userid = "1003";
		configStrings.token = "token-1";
		configStrings.userType = "1";
	}

	static MyClassesTeacher openCourses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyClassesTeacher.class);
		// setup() runs the activity through create, start and resume, so loading has already begun
		// when this returns; callers still wait for the list to fill.
		return Robolectric.buildActivity(MyClassesTeacher.class, intent.putExtra("url", COURSES).putExtra("title", "我的课程")).setup().get();
	}

	static String row(ListView list, int position) {
		// Renders a fresh row view through the adapter instead of reading on-screen children, so
		// it works without layout; texts joins each text with a trailing "|", as the expected
		// strings show.
		return texts(list.getAdapter().getView(position, null, list));
	}

	static CheckBox tickBox(ListView list, int position) {
		// Builds a new view on every call, so the checked state the tests read back must be held
		// by the adapter's data, not by one view instance.
		return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.choose);
	}

	/** Clicks change and waits for the edit dialog to be filled from saveSubjectPage. */
	static Dialog editDialog(Activity screen) throws InterruptedException {
		// The count is taken before the click so that the wait below recognises a new request and
		// not one made earlier in the test.
		int asked = ApiServer.calls().size();
		screen.findViewById(R.id.change).performClick();
		// Taken right after the click because the click shows the dialog at once; its fields are
		// filled only when the reply arrives, hence the second half of the wait.
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(() -> ApiServer.calls().size() > asked
				&& ((EditText) dialog.findViewById(R.id.class_title)).getText().length() > 0);
		return dialog;
	}

	@Test
	public void coursePackagesLoadAndAreChangedAndDeleted() throws Exception {
		MyClassesTeacher screen = openCourses();
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Two packages are seeded for uid 1003, so the list is ready once the adapter holds both.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 0 shows remaining over total lessons as "7/10"; later steps check both numbers
		// change together.
		assertEquals("|一对一|初中数学一对一|￥199.99|初中|数学|7/10|", row(list, 0));
		assertEquals(View.GONE, tickBox(list, 0).getVisibility());

		// edit mode: the rows show their boxes; change takes exactly one
		screen.findViewById(R.id.edit).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bottomLine).getVisibility());
		assertEquals(View.VISIBLE, tickBox(list, 0).getVisibility());
		// With nothing ticked, change only shows a toast and opens no dialog.
		screen.findViewById(R.id.change).performClick();
		assertEquals("至少选择一项哦", ShadowToast.getTextOfLatestToast());
		// selectAll toggles: this first click ticks both rows, and the second click below clears
		// them, so only row 0 ends up ticked.
		screen.findViewById(R.id.selectAll).performClick();
		assertTrue(tickBox(list, 0).isChecked() && tickBox(list, 1).isChecked());
		screen.findViewById(R.id.change).performClick();
		assertEquals("每次最多只能修改一个哦", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.selectAll).performClick();
		tickBox(list, 0).performClick();

		Dialog edit = editDialog(screen);
		assertEquals("初中", ((TextView) edit.findViewById(R.id.teacherGrade)).getText().toString());
		assertEquals("数学", ((TextView) edit.findViewById(R.id.class_type)).getText().toString());
		// The count field starts at the current total of 10; a new total is compared against it.
		assertEquals("10", ((EditText) edit.findViewById(R.id.totleNum)).getText().toString());
		// lessons can only be added: fewer is refused and the dialog opens again
		((EditText) edit.findViewById(R.id.totleNum)).setText("8");
		find(edit.getWindow().getDecorView(), "确定").performClick();
		assertEquals("课时数只能增加不能减少哦！", ShadowToast.getTextOfLatestToast());
		// The refusal shows a fresh dialog that loads again, so the test waits for its title
		// before editing.
		Dialog again = ShadowDialog.getLatestDialog();
		waitFor(() -> ((EditText) again.findViewById(R.id.class_title)).getText().length() > 0);
		assertFalse(ApiServer.calls().contains("Reg/saveSubjectDetail"));

		((EditText) again.findViewById(R.id.class_title)).setText("初中数学冲刺");
		((EditText) again.findViewById(R.id.totleNum)).setText("12");
		((EditText) again.findViewById(R.id.price)).setText("220");
		// The grade and subject pickers are opened from the dialog fields and confirmed through
		// choose.
		again.findViewById(R.id.teacherGrade).performClick();
		choose("高中");
		again.findViewById(R.id.class_type).performClick();
		choose("物理");
		find(again.getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Worked example: the new total of 12 against the old 10 is sent as add_num 2. The chosen
		// grade and subject go as the codes 4 and 4, and the price goes as typed.
		Map<String, String> sent = ApiServer.lastRequest("Reg/saveSubjectDetail").params;
		assertEquals("301|2|初中数学冲刺|2|4|4|220", String.join("|", sent.get("id"), sent.get("type"), sent.get("title"),
				sent.get("add_num"), sent.get("class"), sent.get("subject"), sent.get("price")));
		assertTrue(row(list, 0), row(list, 0).contains("|初中数学冲刺|220|高中|物理|9/12|"));
		// Stored totals move by the added count: num 10 + 2 = 12 and remain 7 + 2 = 9, matching
		// the row's "9/12".
		JsonObject stored = ApiServer.where("teacher_packages", "kid", "301").get(0);
		assertEquals("12 9", stored.get("num").getAsString() + " " + stored.get("remain").getAsString());

		// an emptied count adds no lessons, and pickers confirmed with nothing ticked keep their codes
		Dialog emptied = editDialog(screen);
		((EditText) emptied.findViewById(R.id.totleNum)).setText("");
		emptied.findViewById(R.id.teacherGrade).performClick();
		choose();
		emptied.findViewById(R.id.class_type).performClick();
		choose();
		find(emptied.getWindow().getDecorView(), "确定").performClick();
		// Waiting on add_num "0" tells this save apart from the previous one, whose lastRequest
		// still showed 2.
		waitFor(() -> "0".equals(ApiServer.lastRequest("Reg/saveSubjectDetail").get("add_num")));
		sent = ApiServer.lastRequest("Reg/saveSubjectDetail").params;
		assertEquals("4|4", sent.get("class") + "|" + sent.get("subject"));
		// With nothing added, the row keeps its 9/12.
		assertTrue(row(list, 0), row(list, 0).contains("|高中|物理|9/12|"));

		// delete every package
		screen.findViewById(R.id.selectAll).performClick();
		// Deletion empties the adapter at once, while removal from the server is awaited
		// separately below.
		screen.findViewById(R.id.delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		waitFor(() -> ApiServer.where("teacher_packages", "uid", "1003").isEmpty());
		// done leaves edit mode and hides the bottom bar again.
		screen.findViewById(R.id.done).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.bottomLine).getVisibility());
	}

	@Test
	public void theCoursePageLoadsItsUrlAndRoutesItsLinks() {
		MyClassesTeacher screen = openCourses();
		WebView web = (WebView) screen.findViewById(R.id.video_webview);
		// The page shows the same URL that was passed in as the extra.
		assertEquals(COURSES, shadowOf(web).getLastLoadedUrl());
		WebViewClient links = shadowOf(web).getWebViewClient();

		String detail = "http://edu-portal.example/index.php?g=Mobile&m=Public&a=l_detail&id=301";
		// A detail link is handled by the app (true) and opens WebViewPayActivity with the URL
		// unchanged.
		assertTrue(links.shouldOverrideUrlLoading(web, detail));
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebViewPayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(detail, started.getStringExtra("url"));

		// other hosts than the portal get no uid
		links.shouldOverrideUrlLoading(web, "http://app.example/index.php?g=Mobile&m=News&a=list");
		// Links on other hosts also open the same screen with the URL passed through unchanged.
		assertEquals("http://app.example/index.php?g=Mobile&m=News&a=list", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void invitationsShowTheCodeTheThreeListsAndShareToWeChat() throws Exception {
		MyInvitation screen = Robolectric.buildActivity(MyInvitation.class).setup().get();
		// Waits until the invite code and both tab labels are filled, since they arrive from the
		// server after setup.
		waitFor(() -> screen.invite_code != null && screen.student.getText().toString().startsWith("推荐学生")
				&& screen.teacher.getText().toString().startsWith("推荐老师"));
		assertEquals("邀请码：T10001", screen.inviteNum.getText().toString());
		assertEquals("推荐学生(2)", screen.student.getText().toString());
		assertEquals("推荐老师(1)", screen.teacher.getText().toString());
		ListView students = (ListView) screen.studentFragment.getView().findViewById(R.id.list);
		// Three rows against the label's count of 2: row 0 is a header row, so the label counts
		// the adapter size minus one.
		assertEquals(3, students.getAdapter().getCount());
		assertEquals("用户名|手机号|注册时间|", row(students, 0));
		assertEquals("李明|139****1111|2017-03-05|", row(students, 1));
		assertEquals("王老师|137****2222|2017-04-02|", row((ListView) screen.teacherFragment.getView().findViewById(R.id.list), 1));

		screen.rankList.performClick();
		// Idling the main looper runs the pending tab switch, so the rank fragment's view exists
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView rank = (ListView) screen.rankFragment.getView().findViewById(R.id.list);
		// Three rows mean a header plus two ranked teachers.
		waitFor(() -> rank.getAdapter().getCount() == 3);
		assertEquals("1|张老师|138****5678|3|", row(rank, 1));
		assertEquals("2|王老师|137****2222|1|", row(rank, 2));

		screen.findViewById(R.id.invitePic).performClick();
		assertEquals(1, WXAPIFactory.sharedForTests.size());
		SendMessageToWX.Req share = WXAPIFactory.sharedForTests.get(0);
		// The share goes out with scene 1, and its register URL carries the invite code T10001
		// shown above.
		assertEquals(1, share.scene);
		assertEquals("http://app.example/index.php?g=&m=Login&a=register&invite_code=T10001",
				((WXWebpageObject) share.message.mediaObject).webpageUrl);
		assertEquals("示例平台，名校大学生在线家教一对一", share.message.title);
		assertTrue(share.message.thumbData.length > 0);
	}

	@Test
	public void theQuestionScreensOpenWithTheirTabsAndPickersAndSendNothing() {
		QAActivity qa = Robolectric.buildActivity(QAActivity.class).setup().get();
		TextView unsolved = (TextView) qa.findViewById(R.id.unsolved);
		TextView solved = (TextView) qa.findViewById(R.id.solved);
		assertEquals("未解决 已解决 我的提问", unsolved.getText() + " " + solved.getText() + " "
				+ ((TextView) qa.findViewById(R.id.myQA)).getText());
		int blue = qa.getResources().getColor(R.color.babyblue);
		// The selected tab is drawn in babyblue and the other one in black; clicking solved swaps
		// the two colours.
		assertEquals(blue, unsolved.getCurrentTextColor());
		solved.performClick();
		assertEquals(blue, solved.getCurrentTextColor());
		assertEquals(Color.BLACK, unsolved.getCurrentTextColor());

		// The fragments are hosted in a plain FragmentActivity. executePendingTransactions makes
		// their views exist before getView is called.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment questions = new UnsolvedQAFragment();
		TeachingInfoFragment teaching = new TeachingInfoFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, questions)
				.add(android.R.id.content, teaching).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(questions.getView().findViewById(R.id.list) instanceof GridView);
		teaching.class_type.performClick();
		// Several ticked subjects are joined with no separator, which gives "数学英语".
		choose("数学", "英语");
		assertEquals("数学英语", teaching.class_type.getText().toString());
		teaching.teacherGrade.performClick();
		choose("小学");
		assertEquals("小学", teaching.teacherGrade.getText().toString());

		// Idling first lets any posted work run, so the empty call list shows that none of these
		// screens sent a request.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ApiServer.calls().isEmpty());
	}
}
