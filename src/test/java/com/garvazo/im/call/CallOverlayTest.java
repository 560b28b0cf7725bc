/*
 * Checks the caller-ID card from the outside under Robolectric. An outgoing-call broadcast must
 * start CallSmsSafeService unless the service already runs. The running service then adds or
 * removes a window view as the shadow TelephonyManager changes call state. overlays() reads those
 * windows back, and text() reads the card's fields, treating a hidden field as empty. Contacts
 * answers number lookups and keeps every cursor so that one test can check they were all closed.
 * The last two tests cover the Toast card's field hiding and the JSON strings built by CallAbout.
 */
package com.garvazo.im.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garvazo.im.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The caller-ID card: started on an outgoing call, shown over other apps, removed when the call ends. */
@RunWith(RobolectricTestRunner.class)
public class CallOverlayTest {

	/**
	 * Broadcasts go to this application, the service is created in it, and system services come
	 * from it, so the shadows read back from it see what the code under test did.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The phone's contacts: one number with a name. It keeps the cursors it gave out. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, so it outlives whatever provider instance Robolectric creates; only the
		 * cursor-closing test clears it, so other tests keep adding to it.
		 */
		static final List<Cursor> given = new ArrayList<Cursor>();

		/**
		 * Answers every query with a cursor over the caller's own projection; addRow needs that
		 * projection to have exactly two columns, or MatrixCursor throws, and args must hold at
		 * least one entry.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Only this number gets a row; any other number, such as the unknown one rung later,
			// yields an empty cursor.
			if ("10086".equals(args[0])) {
				cursor.addRow(new Object[] {"Zhang San", "10086"});
			}
			// Recorded before returning, empty cursors included, so the closing check covers
			// lookups that found nothing.
			given.add(cursor);
			return cursor;
		}
		/**
		 * Returning true marks the provider as loaded; the write methods do nothing because the
		 * tests only query.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Re-reads the shadow WindowManager's view list on each call, so its size reflects every add
	 * and remove made up to that moment.
	 */
	private List<View> overlays() {
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return windows.getViews();
	}

	/**
	 * Returns an empty string for a field that is not VISIBLE, whatever text it still holds; the
	 * cast needs the id to name a TextView.
	 */
	private static String text(View card, int id) {
		TextView field = (TextView) card.findViewById(id);
		return field.getVisibility() == View.VISIBLE ? field.getText().toString() : "";
	}

	@Test
	public void outgoingCallStartsTheServiceUnlessItRuns() {
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		// The broadcast is delivered on the main looper, so it must be idled before the queue of
		// started services is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new ComponentName(app, CallSmsSafeService.class), shadowOf(app).getNextStartedService().getComponent());

		// Once the shadow ActivityManager lists the service as running, the same broadcast must
		// start nothing, so the next started service is null.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, CallSmsSafeService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void serviceShowsTheCardForCallsAndRemovesItWhenTheyEnd() {
		// Registered under the contacts authority so that number lookups made by the service reach
		// this provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// The card's company, department, name and job come from this preferences file; an
		// outgoing call shows these four values.
		app.getSharedPreferences("contact", 0).edit().putString("company", "Acme").putString("department", "Sales")
				.putString("name", "Li Si").putString("job", "Manager").commit();
		// Only create() is run, so call-state handling must already be in place once it returns;
		// every later card change comes from setCallState.
		Robolectric.buildService(CallSmsSafeService.class).create();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one window after the outgoing call, holding the four preference values in order.
		assertEquals(1, overlays().size());
		View card = overlays().get(0);
		assertEquals(Arrays.asList("Acme", "Sales", "Li Si", "Manager"), Arrays.asList(text(card, R.id.tv_toast_company),
				text(card, R.id.tv_toast_deparment), text(card, R.id.tv_toast_name), text(card, R.id.tv_toast_position)));
		// apps may only draw over others with this window type since Android 8
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) card.getLayoutParams()).type);

		// No looper idling follows, so the card must be gone by the time setCallState returns.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(0, overlays().size());

		// For a number the provider knows, the looked-up name replaces the stored name, while the
		// company still comes from the preferences.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		assertEquals("Zhang San", text(overlays().get(0), R.id.tv_toast_name));
		assertEquals("Acme", text(overlays().get(0), R.id.tv_toast_company));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// After the first call ends, an unknown number gets an empty cursor, so the name field
		// shows the number itself.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10010");
		assertEquals("10010", text(overlays().get(0), R.id.tv_toast_name));
	}

	@Test
	public void aCallRingingDuringAnotherLeavesOneCardAndNoOpenCursor() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// The list is static and shared, so it is emptied here to count only this test's lookups.
		Contacts.given.clear();
		Robolectric.buildService(CallSmsSafeService.class).create();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		// Ringing while already off the hook must replace, not stack, the card: one window,
		// showing the caller's name.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		assertEquals(1, overlays().size());
		assertEquals("Zhang San", text(overlays().get(0), R.id.tv_toast_name));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(0, overlays().size());
		// At least three lookups are expected across these state changes, and every cursor handed
		// out, empty or not, must be closed by the time the call goes idle.
		assertTrue(Contacts.given.size() >= 3);
		for (Cursor cursor : Contacts.given) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void toastCardHidesEmptyFields() {
		// Empty string for the department and null for the job cover both ways a field can be
		// absent; each ends up GONE.
		ShowToast.show(app, "Acme", "", "Li Si", null);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("Acme", text(toast.getView(), R.id.tv_toast_company));
		assertEquals(View.GONE, toast.getView().findViewById(R.id.tv_toast_deparment).getVisibility());
		assertEquals("Li Si", text(toast.getView(), R.id.tv_toast_name));
		assertEquals(View.GONE, toast.getView().findViewById(R.id.tv_toast_position).getVisibility());
		// The toast is shown at the top of the screen for the long duration.
		assertEquals(Gravity.TOP, toast.getGravity());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
	}

	@Test
	public void signallingMessagesNameTheirEventAndPeers() throws Exception {
		// Agree is the one builder that also carries a room id; the others take only the two
		// peers, and each is told apart by its event string.
		JSONObject agree = new JSONObject(CallAbout.Agree("7", "8", "r1"));
		assertEquals("agree", agree.getString("event"));
		assertEquals("7", agree.getString("fromId"));
		assertEquals("8", agree.getString("toId"));
		assertEquals("r1", agree.getString("roomId"));
		assertEquals("hangup", new JSONObject(CallAbout.HANGUP("7", "8")).getString("event"));
		assertEquals("deline", new JSONObject(CallAbout.DELINE("7", "8")).getString("event"));
		assertEquals("open_camera", new JSONObject(CallAbout.OPENCAMERA("7", "8")).getString("event"));
		assertEquals("close_camera", new JSONObject(CallAbout.CLOSECAMERA("7", "8")).getString("event"));
		assertEquals("sure_open_camera", new JSONObject(CallAbout.sure_open_camera("7", "8")).getString("event"));
		assertTrue(new JSONObject(CallAbout.sure_close_camera("7", "8")).getString("toId").equals("8"));
	}
}
