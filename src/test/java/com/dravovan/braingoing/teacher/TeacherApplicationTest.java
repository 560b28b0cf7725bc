/*
 * Drives the three-page teacher application screen AppyTeacher against ApiServer. On opening, the
 * screen asks for the user's application state and shows it in a dialog, and the uid set in
 * configStrings before opening chooses which seeded state is returned: none, under review,
 * rejected or approved. Tests confirm that dialog, fill the pages, and pick pictures through the
 * local Gallery provider: a temp file is written, its path stored in Gallery.path, and a content
 * URI returned as the pick result. Uploads finish asynchronously, so tests wait on the fragments'
 * path fields and then inspect the parameters ApiServer recorded for Apply/applyTeacher.
 */
package com.dravovan.braingoing.teacher;

import static com.dravovan.braingoing.main.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.wode.activity.AppyTeacher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** The three-page teacher application (AppyTeacher) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeacherApplicationTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Before
	public void signIn() {
		// Every test acts as a student with a fixed token and sets its own userid before opening
		// the form.
		ApiServer.reset();
		configStrings.token = "token-1";
		configStrings.userType = "2";
	}

	/** Every text shown under the view, joined. */
	public static String texts(View view) {
		// Unlike a visibility-aware walk, this includes hidden views. Each TextView adds its text
		// and "|", and groups recurse into their children in order.
		StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** The first view under root showing that text. */
	static View find(View root, String text) {
		// Searches depth-first in pre-order for an exact text match and returns the first one, or
		// null when nothing matches.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static View latestDialog() {
		// Throws when no dialog has been shown yet, so callers open the form with open() first.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Ticks the named items of the latest choice dialog, then confirms it. */
	static void choose(String... items) {
		// tick only ever checks boxes and never unchecks them, so choose() with no items confirms
		// whatever the dialog already holds.
		tick(latestDialog(), Arrays.asList(items));
		find(latestDialog(), "确定").performClick();
	}

	private static void tick(View view, java.util.List<String> items) {
		// A CompoundButton is a TextView and not a group, so matching items are checked here and
		// the recursion goes down only through groups.
		if (view instanceof CompoundButton && items.contains(((CompoundButton) view).getText().toString())) {
			((CompoundButton) view).setChecked(true);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				tick(((ViewGroup) view).getChildAt(i), items);
			}
		}
	}

	/** Answers a gallery pick with the MediaStore DATA column of one image. */
	public static class Gallery extends ContentProvider {
		/**
		 * The path is static because Robolectric creates the provider instance itself. The test
		 * sets it before each pick, and every query answers with it.
		 */
		static String path;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns one row whatever the URI or selection. MatrixCursor rejects a row whose
			// length differs from its column count, so this works only for a one-column
			// projection.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {path});
			return cursor;
		}
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Taps the image view, picks a new picture file in the gallery and returns its bytes. */
	static byte[] pickPicture(Activity activity, int imageView, String name) throws Exception {
		// The bytes are plain text with a .png suffix, and they are returned so a test can compare
		// them with what the server later serves.
		byte[] png = ("PNG of " + name).getBytes("UTF-8");
		File file = File.createTempFile(name, ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(png);
		}
		Gallery.path = file.getPath();
		activity.findViewById(imageView).performClick();
		// The pick is captured as an intent started for a result. Answering it with RESULT_OK and
		// a URI under the provider's authority makes the screen resolve that URI to the temp
		// file's path.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.teacher/1")));
		return png;
	}

	static AppyTeacher open() throws InterruptedException {
		AppyTeacher form = Robolectric.buildActivity(AppyTeacher.class).setup().get();
		// The status dialog appears only after the server answers, so waiting for it shows that
		// the form has loaded its state.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return form;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void aNewApplicantFillsTheThreePagesAndSubmitsEveryField() throws Exception {
		configStrings.userid = "10009";
		// Registering the provider under this authority lets content URIs in the picks resolve to
		// the current Gallery.path.
		Robolectric.setupContentProvider(Gallery.class, "gallery.teacher");
		AppyTeacher form = open();
		assertTrue(texts(latestDialog()).contains("未申请"));
		find(latestDialog(), "确定").performClick();

		// page 1: base information
		byte[] avatar = pickPicture(form, R.id.userImage, "avatar");
		// The avatar path is set only after the upload finishes off the main thread.
		waitFor(() -> form.baseInfoFragment.userImagepath != null);
		type(form, R.id.name, "周杰");
		type(form, R.id.mail, "zhou@example.com");
		type(form, R.id.phoneNumber, "13611112222");
		type(form, R.id.address2, "国定路1号");
		// Choosing the second sex item is later sent as code "2".
		form.findViewById(R.id.sex).performClick();
		choose("女");
		form.findViewById(R.id.birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so (1995, 4, 6) is sent as 1995-05-06.
		date.updateDate(1995, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		form.findViewById(R.id.address1).performClick();
		// Confirming the address picker without changes keeps its default choice. The joined
		// province, city and district text goes out as the high_school parameter.
		find(latestDialog(), "确定").performClick();
		assertEquals("上海市上海市杨浦区", ((TextView) form.findViewById(R.id.address1)).getText().toString());

		// page 2: education
		form.findViewById(R.id.next).performClick();
		// The page switch is posted to the main looper, so idling is needed before checking the
		// back button.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, form.findViewById(R.id.last).getVisibility());
		form.findViewById(R.id.teacherGrade).performClick();
		// The chosen grades are sent as codes "3,4", and the subject below as "2".
		choose("初中", "高中");
		// a picker confirmed with nothing ticked keeps what was chosen
		form.findViewById(R.id.teacherGrade).performClick();
		// Confirming with nothing ticked leaves the earlier choice in place, as the check on
		// class_type shows for the subject picker.
		choose();
		form.findViewById(R.id.class_type).performClick();
		choose("数学");
		form.findViewById(R.id.class_type).performClick();
		choose();
		assertEquals("数学", ((TextView) form.findViewById(R.id.class_type)).getText().toString());
		form.findViewById(R.id.highestEducation).performClick();
		choose("本科");
		type(form, R.id.highSchool, "复旦附中");
		type(form, R.id.college, "复旦大学");
		type(form, R.id.major, "数学");
		type(form, R.id.grade, "大二");
		type(form, R.id.price, "120");
		type(form, R.id.introduction, "耐心细致");

		// page 3: credentials, then submit
		form.findViewById(R.id.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, form.findViewById(R.id.next).getVisibility());
		form.findViewById(R.id.credential_type).performClick();
		choose("护照");
		type(form, R.id.credentialNumber, "E12345678");
		pickPicture(form, R.id.identify_image, "identify");
		waitFor(() -> !form.secureInfoFragment.identify_path.isEmpty());
		pickPicture(form, R.id.student_card_image, "card");
		waitFor(() -> !form.secureInfoFragment.student_card_path.isEmpty());
		form.findViewById(R.id.btn_login).performClick();
		waitFor(form::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

		// A new applicant sends t_id and id "0", and the picture parameters carry the paths the
		// uploads returned.
		Map<String, String> sent = ApiServer.lastRequest("Apply/applyTeacher").params;
		String[][] expected = { { "uid", "10009" }, { "t_id", "0" }, { "id", "0" }, { "token", "token-1" }, { "name", "周杰" },
				{ "sex", "2" }, { "birthday", "1995-05-06" }, { "email", "zhou@example.com" }, { "phone", "13611112222" },
				{ "high_school", "上海市上海市杨浦区" }, { "address", "国定路1号" }, { "professor", "3,4" }, { "subjects", "2" },
				{ "schooling", "本科" }, { "biye", "复旦附中" }, { "school", "复旦大学" }, { "professional", "数学" },
				{ "class_c", "大二" }, { "j_price", "120" }, { "des", "耐心细致" }, { "card_type", "2" }, { "card", "E12345678" },
				{ "q_pic", form.secureInfoFragment.identify_path }, { "card_pic", form.secureInfoFragment.student_card_path } };
		for (String[] field : expected) {
			assertEquals(field[0], field[1], sent.get(field[0]));
		}
		// the uploaded pictures are what the image hosts serve under the paths sent
		assertTrue(sent.get("pic").startsWith("/upload/"));
		// Fetching the sent avatar path from the image host returns the same bytes that were
		// picked, so the avatar was uploaded, not only named.
		assertEquals(new String(avatar, "UTF-8"), new String(fetch("http://images.example" + sent.get("pic")), "UTF-8"));

		// opened again, the application is under review; confirming closes the form
		AppyTeacher again = open();
		// The same uid now reads as under review, and confirming that dialog closes the form with
		// nothing to fill.
		assertTrue(texts(latestDialog()).contains("您的相关信息正在审核中"));
		find(latestDialog(), "确定").performClick();
		assertTrue(again.isFinishing());
	}

	public static byte[] fetch(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void aRejectedApplicationShowsTheReasonAndResubmitsTheRestoredCodesUnchanged() throws Exception {
		// uid 1001 has a rejected application with a reason, and the form is pre-filled from it.
		configStrings.userid = "1001";
		AppyTeacher form = open();
		String shown = texts(latestDialog());
		assertTrue(shown.contains("审核不通过") && shown.contains("原因：证件照片不清晰"));
		find(latestDialog(), "确定").performClick();
		assertEquals("李明", ((EditText) form.findViewById(R.id.name)).getText().toString());
		assertEquals("男", ((TextView) form.findViewById(R.id.sex)).getText().toString());
		assertEquals("示例大学", ((EditText) form.findViewById(R.id.college)).getText().toString());

		// Two presses of next reach the credentials page, which shows the restored credential
		// type.
		form.findViewById(R.id.next).performClick();
		form.findViewById(R.id.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("身份证", ((TextView) form.findViewById(R.id.credential_type)).getText().toString());
		// a field changed on a page still on screen goes out too
		type(form, R.id.price, "95");
		// The price field on the education page is still in the view hierarchy, so its changed
		// value is read at submit time.
		form.findViewById(R.id.btn_login).performClick();
		waitFor(form::isFinishing);

		Map<String, String> sent = ApiServer.lastRequest("Apply/applyTeacher").params;
		// Restored grade and subject codes go out unchanged, and t_id and id come from the stored
		// application instead of "0".
		assertEquals("3,4", sent.get("professor"));
		assertEquals("2,5", sent.get("subjects"));
		assertEquals("95", sent.get("j_price"));
		assertEquals("101", sent.get("t_id"));
		assertEquals("501", sent.get("id"));
		assertEquals("1", sent.get("card_type"));
		assertEquals("/upload/card.png", sent.get("q_pic"));
	}

	@Test
	public void anApprovedApplicantRestartsAsATeacher() throws Exception {
		// For an approved uid, confirming sets userType to "1" and restarts the app's launch
		// activity with CLEAR_TOP, without submitting anything.
		configStrings.userid = "1003";
		AppyTeacher form = open();
		assertTrue(texts(latestDialog()).contains("恭喜您已审核通过"));
		find(latestDialog(), "确定").performClick();
		assertEquals("1", configStrings.userType);
		Intent relaunch = shadowOf(form).getNextStartedActivity();
		assertNotNull(relaunch);
		assertEquals(form.getPackageManager().getLaunchIntentForPackage(form.getPackageName()).getComponent(),
				relaunch.getComponent());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(ApiServer.calls().contains("Apply/applyTeacher"));
	}

	/** A picked picture without a media row is not uploaded and the form stays open. */
	@Test
	public void aPictureWithoutAMediaRowUploadsNothing() throws Exception {
		configStrings.userid = "10009";
		// Registered as an instance because it is an anonymous subclass. Its empty cursor has no
		// row for any URI.
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("gallery.empty", new Gallery() {
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return new MatrixCursor(projection);
			}
		});
		AppyTeacher form = open();
		find(latestDialog(), "确定").performClick();
		// The identity and student-card images both sit on the third page, so the pages are
		// advanced once, before the second pick.
		for (int image : new int[] { R.id.userImage, R.id.identify_image, R.id.student_card_image }) {
			if (image == R.id.identify_image) {
				form.findViewById(R.id.next).performClick();
				form.findViewById(R.id.next).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			form.findViewById(image).performClick();
			Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
			shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.empty/1")));
		}
		shadowOf(Looper.getMainLooper()).idle();
		// A pick that resolves to no row starts no upload and leaves the form open.
		assertFalse(ApiServer.calls().contains("Reg/uploadPic"));
		assertFalse(form.isFinishing());
	}

	/** An uploaded identity picture is shown from the portal over TLS. */
	@Test
	public void theUploadedIdentityPictureIsFetchedOverTls() throws Exception {
		configStrings.userid = "10009";
		Robolectric.setupContentProvider(Gallery.class, "gallery.teacher");
		AppyTeacher form = open();
		find(latestDialog(), "确定").performClick();
		form.findViewById(R.id.next).performClick();
		form.findViewById(R.id.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pickPicture(form, R.id.identify_image, "identify");
		waitFor(() -> !form.secureInfoFragment.identify_path.isEmpty());
		// The ImageLoader's loading URI for the image view shows where the picture is fetched
		// from: the portal base over https followed by the path the upload returned.
		String loading = com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.getLoadingUriForView((android.widget.ImageView) form.findViewById(R.id.identify_image));
		assertTrue(loading, loading.startsWith("https://edu-portal.example" + form.secureInfoFragment.identify_path));
	}
}
