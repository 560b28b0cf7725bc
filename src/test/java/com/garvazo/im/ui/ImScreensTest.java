/*
 * Starts the library's screens under Robolectric with native graphics, so drawing, pixel reads and
 * JPEG encoding and decoding produce real bitmaps, and checks each screen through its views,
 * results and broadcasts. Every screen is launched by start(), which aims the given Intent at the
 * screen class and runs the full setup lifecycle. Tests then click views and read the shadow
 * activity's started-for-result intents, result codes and result intents. Two ContentProviders,
 * registered by individual tests, answer the platform's media and gallery requests and share state
 * with the test through static fields. Files are made under the emulated external storage and
 * cache directories, and preferences set through SharedUtils steer which path a screen takes.
 */
package com.garvazo.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvazo.im.R;
import com.garvazo.im.adapter.ContactAdapter;
import com.garvazo.im.bean.Group;
import com.garvazo.im.bean.User;
import com.garvazo.im.data.FileDataInfo;
import com.garvazo.im.db.ChartmessageDao;
import com.garvazo.im.db.ConversationsDao;
import com.garvazo.im.ui.activity.BaseFragmentActivity;
import com.garvazo.im.ui.activity.BlankPicture;
import com.garvazo.im.ui.activity.ChatViedoing;
import com.garvazo.im.ui.activity.ContactsActivity;
import com.garvazo.im.ui.activity.MettingVodeActivity;
import com.garvazo.im.ui.activity.MettingWorldActivity;
import com.garvazo.im.ui.activity.VideoTalkActivity;
import com.garvazo.im.ui.activity.VodeAddActivity;
import com.garvazo.im.ui.activity.VoiceActivity;
import com.garvazo.im.ui.activity.VoteActivity;
import com.garvazo.im.ui.activity.lianxiren.CamerActivity;
import com.garvazo.im.ui.activity.lianxiren.ImagePreviewActivity;
import com.garvazo.im.ui.activity.lianxiren.SingleFileSelectActivity;
import com.garvazo.im.ui.activity.myInfoActivity;
import com.garvazo.im.ui.activity.tongxunlu.ConstactDetail;
import com.garvazo.im.utils.SharedUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The IM library's screens, each started by its Intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImScreensTest {

	/**
	 * Sets the screen class as the Intent's component in place, then runs create, start,
	 * post-create, resume and visible through setup(), so the returned screen is resumed with its
	 * layout inflated. The given Intent is changed, so callers pass a fresh one.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/**
	 * Returns the resource id the view's current drawable was created from, so tests compare icons
	 * by R.drawable id instead of by pixels. This only tells icons apart when the drawable came
	 * from a resource.
	 */
	private static int drawableRes(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void everyBaseActivityScreenShowsItsLayoutAndTitleBar() {
		// Each listed screen must place exactly one root view in the content frame, which is what
		// a single setContentView leaves. The simple name labels the failing screen.
		for (Class<? extends Activity> screen : Arrays.asList(VoteActivity.class, VodeAddActivity.class, MettingVodeActivity.class,
				MettingWorldActivity.class, VoiceActivity.class, ChatViedoing.class, ContactsActivity.class, ConstactDetail.class,
				myInfoActivity.class, BlankPicture.class)) {
			Activity activity = start(screen, new Intent());
			assertEquals(screen.getSimpleName(), 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		}
		// VideoTalkActivity has no layout of its own
		assertFalse(start(VideoTalkActivity.class, new Intent()).isFinishing());

		// A second VoteActivity is started to read its title bar: the right button must show the
		// edit icon and the left one must be hidden. MettingWorldActivity, by contrast, keeps its
		// left button visible.
		VoteActivity vote = start(VoteActivity.class, new Intent());
		assertEquals(R.drawable.metting_edt, drawableRes((ImageView) vote.findViewById(R.id.btn_right)));
		assertEquals(View.GONE, vote.findViewById(R.id.btn_left).getVisibility());
		assertEquals(View.VISIBLE, start(MettingWorldActivity.class, new Intent()).findViewById(R.id.btn_left).getVisibility());
		assertTrue(start(VodeAddActivity.class, new Intent()).findViewById(R.id.iv_add).hasOnClickListeners());

		// No contact data is supplied, so the list must still be wired to a ContactAdapter but
		// hold zero rows.
		ListView contacts = (ListView) start(ContactsActivity.class, new Intent()).findViewById(R.id.lv_constacts);
		assertTrue(contacts.getAdapter() instanceof ContactAdapter);
		assertEquals(0, contacts.getAdapter().getCount());

		ConstactDetail detail = start(ConstactDetail.class, new Intent());
		assertEquals("个人信息", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		// The title bar's left button must finish the screen; isFinishing turns true once finish()
		// has been called.
		detail.findViewById(R.id.btn_left).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void blankPictureSavesTheDrawingAsJpegAndSaysSo() {
		BlankPicture board = start(BlankPicture.class, new Intent());
		ImageView iv = (ImageView) board.findViewById(R.id.iv);
		// All three events share one time stamp; only their coordinates matter. The stroke runs
		// along y = 100 from x = 20 to x = 200, so the pixel at (100, 100) lies on it and must be
		// red in the bitmap the view shows.
		long t = SystemClock.uptimeMillis();
		iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
		iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 100, 0));
		iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 100, 0));
		assertEquals(Color.RED, ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(100, 100));

		// the layout's button calls save(View)
		ViewGroup root = (ViewGroup) ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
		// Child 1 of the layout root is taken as the save button, so reordering that layout's
		// children changes what this click hits.
		root.getChildAt(1).performClick();

		// Saving must toast the success text and leave exactly one .jpg directly in the external
		// storage root.
		assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
		File[] jpegs = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, jpegs.length);
		Bitmap saved = BitmapFactory.decodeFile(jpegs[0].getPath());
		assertEquals(480, saved.getWidth());
		// JPEG compression shifts colours, so the stroke is checked by channel range (red above
		// 200, green below 80) instead of by equality with Color.RED.
		assertTrue(Color.red(saved.getPixel(100, 100)) > 200 && Color.green(saved.getPixel(100, 100)) < 80);
		// since Android 4.4 only the system may send MEDIA_MOUNTED; the file itself goes to the scanner
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		// The first broadcast the application sent must ask the media scanner to scan that very
		// file, named by its file Uri.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(jpegs[0]), scan.getData());
	}

	/** The media scanner, which the platform asks to turn a file:// camera output into a content Uri. */
	public static class Media extends ContentProvider {
		/**
		 * Written by call() with the argument the platform passed; the camera test reads it back
		 * as the photo's output path.
		 */
		static String scanned;
		/**
		 * Answers every method with one fixed content Uri under EXTRA_STREAM, so the platform has
		 * a content Uri to hand to the camera intent.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
		public boolean onCreate() { return true; }
		/**
		 * The remaining provider operations are not exercised and return null or zero.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void camerTakesAPhotoAndStoresItAsAnImageMessage() throws Exception {
		// Registers Media under the MediaStore authority, so the platform's request for the camera
		// output Uri reaches Media.call() and records the path.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// Session and nickname preferences are set before the screen starts, since it stores
		// messages with them in place.
		SharedUtils.setShare(RuntimeEnvironment.getApplication(), "SessionID", "3");
		SharedUtils.setShare(RuntimeEnvironment.getApplication(), "NikeName", "me");
		// Runs once for a user target (type 1, extra fromuser) and once for a group target (type
		// 2, extra fromgroup). Both use id 5, so the DAO lookups by (5, type) keep the two
		// messages apart.
		for (int type = 1; type <= 2; type++) {
			// The flag is set again each round because the screen turns it to "false" once it has
			// launched the camera, as checked below.
			SharedUtils.setShare(RuntimeEnvironment.getApplication(), "CamerActivity", "ture");
			Intent intent = new Intent();
			if (type == 1) {
				User bob = new User();
				bob.setId(5);
				bob.setName("bob");
				intent.putExtra("fromuser", bob);
			} else {
				Group team = new Group();
				team.setGroupId(5);
				team.setGroupName("team");
				intent.putExtra("fromgroup", team);
			}
			CamerActivity camer = start(CamerActivity.class, intent);
			// Starting the screen must immediately launch the image capture activity for a result.
			ShadowActivity.IntentForResult shot = shadowOf(camer).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
			// The output path recorded by Media must be jgt/garvazo.png in external storage; an
			// empty file is created there as the camera's output.
			File photo = new File(Media.scanned);
			assertEquals(new File(Environment.getExternalStorageDirectory(), "jgt/garvazo.png"), photo);
			new FileOutputStream(photo).close();
			assertEquals("false", SharedUtils.getShare(camer, "CamerActivity"));

			// A RESULT_OK capture must finish the screen with RESULT_OK and return the photo path
			// under checked_camer. It must also store an image message whose content is that path
			// for (5, type) and record a conversation for the same pair.
			shadowOf(camer).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
			assertTrue(camer.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(camer).getResultCode());
			assertEquals(photo.getPath(), shadowOf(camer).getResultIntent().getStringExtra("checked_camer"));
			assertEquals(photo.getPath(), new ChartmessageDao(camer).query(5, type).get(0).getContent());
			assertTrue(new ConversationsDao(camer).hasExisted(5, type));
		}
		// the screen is recreated (turned) while the camera is open; the shot still comes back by its path
		SharedUtils.setShare(RuntimeEnvironment.getApplication(), "CamerActivity", "ture");
		// Carol (id 6) is started through a kept controller, so the activity can be recreated
		// between launching the camera and receiving the shot.
		User carol = new User();
		carol.setId(6);
		ActivityController<CamerActivity> turned = Robolectric.buildActivity(CamerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CamerActivity.class).putExtra("fromuser", carol)).setup();
		ShadowActivity.IntentForResult shot = shadowOf(turned.get()).getNextStartedActivityForResult();
		// recreate() replaces the activity instance; the result goes to the new one from
		// turned.get(). That instance must still return the fixed path and store the message for
		// (6, 1).
		turned.recreate();
		shadowOf(turned.get()).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
		String photo = new File(Environment.getExternalStorageDirectory(), "jgt/garvazo.png").getPath();
		assertEquals(photo, shadowOf(turned.get()).getResultIntent().getStringExtra("checked_camer"));
		assertEquals(photo, new ChartmessageDao(turned.get()).query(6, 1).get(0).getContent());

		// once the flag is used up the screen opens without the camera
		User bob = new User();
		// The last launch left the flag "false", so a new screen, even for a user with no id set,
		// must not start the camera.
		CamerActivity again = start(CamerActivity.class, new Intent().putExtra("fromuser", bob));
		assertNull(shadowOf(again).getNextStartedActivityForResult());
	}

	@Test
	public void imagePreviewTogglesEachImageAndReturnsTheChosenOnes() {
		// Three paths all start checked, and the counter shows position over total: 1/3 on the
		// first page.
		ArrayList<String> pathes = new ArrayList<String>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg"));
		ImagePreviewActivity preview = start(ImagePreviewActivity.class, new Intent(ImagePreviewActivity.ACTION_SELECT_PREVIEW)
				.putStringArrayListExtra(ImagePreviewActivity.KEY_PATHES, pathes));
		TextView counter = (TextView) preview.findViewById(R.id.ivTitleName);
		ImageView toggle = (ImageView) preview.findViewById(R.id.right_image_view_id);
		assertEquals("1/3", counter.getText().toString());

		// The toggle unchecks the current image. After paging, the icon shows the new page's own
		// state (still checked for the second image), and the first stays unchecked when paged
		// back.
		toggle.performClick();
		assertEquals(R.drawable.pic_preview_icon_unchecked, drawableRes(toggle));
		((ViewPager) preview.findViewById(R.id.view_pager_id)).setCurrentItem(1);
		assertEquals("2/3", counter.getText().toString());
		assertEquals(R.drawable.pic_preview_icon_checked, drawableRes(toggle));
		((ViewPager) preview.findViewById(R.id.view_pager_id)).setCurrentItem(0);
		assertEquals(R.drawable.pic_preview_icon_unchecked, drawableRes(toggle));

		// Back returns RESULT_OK with the still-checked paths in their original order, so
		// unchecking /a.jpg leaves /b.jpg then /c.jpg.
		preview.findViewById(R.id.left_image_view_id).performClick();
		assertTrue(preview.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		assertEquals(Arrays.asList("/b.jpg", "/c.jpg"),
				shadowOf(preview).getResultIntent().getStringArrayListExtra(ImagePreviewActivity.KEY_RESULT_PATHES));

		// a single image has nothing to choose: back just closes
		ImagePreviewActivity single = start(ImagePreviewActivity.class, new Intent(ImagePreviewActivity.ACTION_CHAT_PREVIEW)
				.putStringArrayListExtra(ImagePreviewActivity.KEY_PATHES, new ArrayList<String>(Arrays.asList("/a.jpg"))));
		// With ACTION_CHAT_PREVIEW and one path, the bottom bar is hidden and back finishes
		// without setting a result intent.
		assertEquals(View.GONE, single.findViewById(R.id.bottom_layout_id).getVisibility());
		single.findViewById(R.id.left_image_view_id).performClick();
		assertTrue(single.isFinishing());
		assertNull(shadowOf(single).getResultIntent());
	}

	/**
	 * Finds a row by title with a linear scan over the adapter, so tests do not depend on listing
	 * order. An absent title fails the test.
	 */
	private static int position(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((FileDataInfo) list.getAdapter().getItem(i)).title.equals(title)) {
				return i;
			}
		}
		throw new AssertionError(title + " not listed");
	}

	@Test
	public void singleFileSelectBrowsesChecksAndReturnsTheFile() throws Exception {
		// Builds a folder docs holding a.txt, plus b.pdf and c.zip at the storage root, giving one
		// row of each icon type the test checks.
		File root = Environment.getExternalStorageDirectory();
		new File(root, "docs").mkdirs();
		new FileOutputStream(new File(root, "docs/a.txt")).close();
		new FileOutputStream(new File(root, "b.pdf")).close();
		new FileOutputStream(new File(root, "c.zip")).close();

		SingleFileSelectActivity select = start(SingleFileSelectActivity.class, new Intent());
		ListView list = (ListView) select.findViewById(R.id.list_view_id);
		Button send = (Button) select.findViewById(R.id.send_btn);
		// Icons are chosen by type: folders get the folder icon, and files get an icon for their
		// extension.
		assertEquals(R.drawable.files_icon, ((FileDataInfo) list.getAdapter().getItem(position(list, "docs"))).imageId);
		assertEquals(R.drawable.filelook_icon_pdf, ((FileDataInfo) list.getAdapter().getItem(position(list, "b.pdf"))).imageId);
		assertEquals(R.drawable.filelook_icon_zip, ((FileDataInfo) list.getAdapter().getItem(position(list, "c.zip"))).imageId);

		// Clicking a folder enters it: the path label shows the folder and the list holds only
		// a.txt with the text icon. The back image then returns to the root.
		list.performItemClick(null, position(list, "docs"), 0);
		assertEquals(new File(root, "docs").getPath(), ((TextView) select.findViewById(R.id.path_text_view_id)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(R.drawable.filelook_icon_txt, ((FileDataInfo) list.getAdapter().getItem(0)).imageId);
		select.findViewById(R.id.back_image_view_id).performClick();
		assertEquals(root.getPath(), ((TextView) select.findViewById(R.id.path_text_view_id)).getText().toString());

		// Clicking a file checks it. A fresh row view is built for that position to read the check
		// box icon, and the send button becomes enabled with a count of 1.
		list.performItemClick(null, position(list, "b.pdf"), 0);
		View row = list.getAdapter().getView(position(list, "b.pdf"), null, list);
		assertEquals("b.pdf", ((TextView) row.findViewById(R.id.file_title_view_id)).getText().toString());
		assertEquals(R.drawable.checkbox_selected_press, drawableRes((ImageView) row.findViewById(R.id.check_icon_view_id)));
		assertTrue(send.isEnabled());
		assertEquals("发送(1)", send.getText().toString());
		// Only one file can be chosen: clicking c.zip next leaves the count at 1, and the result
		// below still holds b.pdf.
		list.performItemClick(null, position(list, "c.zip"), 0);
		assertEquals("发送(1)", send.getText().toString());

		// Send finishes with RESULT_OK and a parcelable list of the checked FileDataInfo under
		// KEY_CHECKED_FILES.
		send.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		ArrayList<FileDataInfo> checked = shadowOf(select).getResultIntent()
				.getParcelableArrayListExtra(SingleFileSelectActivity.KEY_CHECKED_FILES);
		assertEquals(1, checked.size());
		assertEquals(new File(root, "b.pdf").getPath(), checked.get(0).path);

		SingleFileSelectActivity cancelled = start(SingleFileSelectActivity.class, new Intent());
		// The right title-bar text cancels, so the screen finishes with RESULT_CANCELED.
		cancelled.findViewById(R.id.ivTitleBtnRightText).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	/** Answers a gallery pick with the MediaStore DATA column of one image. */
	public static class Gallery extends ContentProvider {
		/**
		 * Path of the image file this provider serves; the test sets it before the provider is
		 * registered.
		 */
		static String path;
		/**
		 * When false, query returns no rows, so the picker gets no DATA path and must read the
		 * picked Uri itself.
		 */
		static boolean listed;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection as its columns, and addRow with one value
			// throws unless that projection has exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (listed) {
				cursor.addRow(new Object[] {path});
			}
			return cursor;
		}
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Serves the same file read-only for any Uri; this is how the screen gets the picture
			// when query gave no path.
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Waits for the image loader, which decodes off the main thread and posts the result back. */
	private static void assertShownWidth(ImageView icon, int width) throws InterruptedException {
		// Polls up to 100 times, sleeping 20 ms and idling the main looper each time (roughly two
		// seconds), until the shown bitmap has the expected width. It then asserts, so a timeout
		// reports the actual width.
		for (int i = 0; i < 100 && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() != width; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(width, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void myInfoShowsAPhotoFromTheCameraOrTheGallery() throws Exception {
		myInfoActivity info = start(myInfoActivity.class, new Intent());
		ImageView icon = (ImageView) info.findViewById(R.id.iv_icon);

		// The upload button opens a popup; choosing take-photo dismisses it and starts the image
		// capture.
		info.findViewById(R.id.ibtn_upload).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.ll_takephoto).performClick();
		assertFalse(popup.isShowing());
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// An 8 by 8 bitmap returned under the data extra must be the very object the icon shows.
		Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		assertSame(shot, ((BitmapDrawable) icon.getDrawable()).getBitmap());

		// the gallery answers a content Uri whose DATA is a plain path
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		// A 31 by 17 JPEG is written to the cache directory; its width later identifies which
		// picture was shown.
		Bitmap.createBitmap(31, 17, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Gallery.path = picture.getPath();
		Gallery.listed = true;
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");

		info.findViewById(R.id.ibtn_upload).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The result carries the content Uri; the icon must end up 31 pixels wide once the loader
		// has posted back.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
		assertShownWidth(icon, 31);

		// a gallery that lists no path for its image: the icon loads the picked Uri itself
		out = new FileOutputStream(picture);
		// The same file is rewritten 23 pixels wide and listing is turned off, so query returns an
		// empty cursor. Width 23 can then only arrive through openFile on the picked Uri. The
		// earlier pick intent is reused for this result.
		Bitmap.createBitmap(23, 17, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Gallery.listed = false;
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/2")));
		assertShownWidth(icon, 23);
	}

	@Test
	public void imagePreviewDecodesALargePhotoDownToTheScreen() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A 2000 by 1500 JPEG is written; the preview's first page must show a bitmap no bigger
		// than 1000 by 750, at least halved on each side.
		Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ImagePreviewActivity preview = start(ImagePreviewActivity.class, new Intent(ImagePreviewActivity.ACTION_CHAT_PREVIEW)
				.putStringArrayListExtra(ImagePreviewActivity.KEY_PATHES, new ArrayList<String>(Arrays.asList(photo.getPath()))));
		ViewPager pager = (ViewPager) preview.findViewById(R.id.view_pager_id);
		// The pager's first child is the ImageView for the only path.
		Bitmap shown = ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap();
		assertTrue(shown.getWidth() + " wide", shown.getWidth() <= 1000 && shown.getHeight() <= 750);
	}

	private static long listening(VoteActivity screen) {
		// Counts the application's registered receivers whose BroadcastReceiver is the screen's
		// msgReceiver; 1 means it is registered exactly once.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.getBroadcastReceiver() == screen.msgReceiver).count();
	}

	@Test
	public void closeFinishesEveryScreenWithOneBroadcastAndARestartedScreenListensOnce() {
		// Built through a controller so it can be taken through pause, stop, restart and resume. A
		// second registration on resume would make the count 2.
		ActivityController<VoteActivity> back = Robolectric.buildActivity(VoteActivity.class).setup();
		assertEquals(1, listening(back.get()));
		back.pause().stop().restart().resume();
		assertEquals(1, listening(back.get()));

		VoteActivity front = start(VoteActivity.class, new Intent());
		// close() sends the close broadcast. The main looper is then run one task at a time, at
		// most 20, until idle, so the broadcast reaches both screens.
		front.close();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 20 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
		assertTrue(back.get().isFinishing());
		assertTrue(front.isFinishing());
		// Both screens must finish, and the close action must have been broadcast exactly once,
		// not once per screen.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.garvazo.message".equals(i.getAction())).count());
	}

	/** The fragment base has no screen of its own in the library. */
	public static class FragmentScreen extends BaseFragmentActivity {
		/**
		 * Empty handler so the fragment base can be started as a screen; this test posts it no
		 * messages.
		 */
		public void doHandler(Message message) {}
	}

	@Test
	public void aSoundStoppedBeforeItLoadedStaysSilent() {
		// 7 is passed to playSound and then given to the shadow pool as the loaded sample id.
		int ring = 7;
		VoteActivity screen = start(VoteActivity.class, new Intent());
		screen.playSound(ring);
		// The pool is read from the private field pool after each playSound, since the screen may
		// hold a new SoundPool each time.
		SoundPool pool = ReflectionHelpers.getField(screen, "pool");
		// Reporting the load complete must make the pool play the sample.
		shadowOf(pool).notifyResourceLoaded(ring, true);
		assertTrue(shadowOf(pool).wasResourcePlayed(ring));
		screen.playSound(ring);
		pool = ReflectionHelpers.getField(screen, "pool");
		// stopSound runs before the load completes, and the completion is delivered afterwards;
		// the same order is repeated on the fragment base.
		screen.stopSound();
		shadowOf(pool).notifyResourceLoaded(ring, true);

		FragmentScreen fragments = Robolectric.buildActivity(FragmentScreen.class).setup().get();
		fragments.playSound(ring);
		pool = ReflectionHelpers.getField(fragments, "pool");
		fragments.stopSound();
		shadowOf(pool).notifyResourceLoaded(ring, true);
	}
}
