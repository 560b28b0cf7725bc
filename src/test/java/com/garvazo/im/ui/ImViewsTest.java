/*
 * Exercises the library's custom and progress dialogs, a name-picking popup and a
 * touch-intercepting layout, all hosted by a MainActivity set up for each test instance. A shared
 * DialogInterface listener records the button constant each dialog reports, so the order of clicks
 * maps to indexes in clicked.
 */
package com.garvazo.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvazo.im.R;
import com.garvazo.im.adapter.MettingTypeAdapter;
import com.garvazo.im.ui.activity.MainActivity;
import com.garvazo.im.ui.view.ExpressionsLayout;
import com.garvazo.im.ui.view.MyPopupWindow;
import com.garvazo.im.ui.view.dialog.CustomDialog;
import com.garvazo.im.ui.view.dialog.MettingTypeDialog;
import com.garvazo.im.utils.DialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The IM library's dialogs, popups and gesture layout. */
@RunWith(RobolectricTestRunner.class)
public class ImViewsTest {

	/**
	 * JUnit builds a new instance for each test, so every test gets its own resumed MainActivity
	 * as host and an empty clicked list.
	 */
	private final Activity screen = Robolectric.setupActivity(MainActivity.class);
	private final List<Integer> clicked = new ArrayList<Integer>();
	private final DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			clicked.add(which);
		}
	};

	@Test
	public void customDialogShowsAMessageOrAViewAndCallsTheButtonsBack() {
		// A message with only a positive button hides the cancel button; confirm reports
		// BUTTON_POSITIVE and dismisses the dialog.
		CustomDialog asking = new CustomDialog.Builder(screen).setTitle("提示").setMessage("确定删除？")
				.setPositiveButton("确定", record).create();
		asking.show();
		assertEquals("提示", ((TextView) asking.findViewById(R.id.title)).getText().toString());
		assertEquals("确定删除？", ((TextView) asking.findViewById(R.id.message)).getText().toString());
		assertEquals(View.GONE, asking.findViewById(R.id.cancel_btn).getVisibility());
		asking.findViewById(R.id.confirm_btn).performClick();
		assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE), clicked);
		assertFalse(asking.isShowing());

		TextView body = new TextView(screen);
		// A custom view takes the message's place inside ll_message. With only a negative button,
		// the confirm button is hidden.
		CustomDialog custom = new CustomDialog.Builder(screen).setTitle("选择").setContentView(body)
				.setNegativeButton("取消", record).create();
		custom.show();
		assertSame(custom.findViewById(R.id.ll_message), body.getParent());
		assertEquals(View.GONE, custom.findViewById(R.id.confirm_btn).getVisibility());
		custom.findViewById(R.id.cancel_btn).performClick();
		// Index 1 is checked because the first dialog's click already sits at index 0.
		assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicked.get(1));
		assertFalse(custom.isShowing());
	}

	@Test
	public void meetingTypeAndProgressDialogsShowTheirContent() {
		MettingTypeDialog types = new MettingTypeDialog(screen);
		types.show();
		// The type list is the first child of ll_content and uses MettingTypeAdapter.
		ListView list = (ListView) ((LinearLayout) types.findViewById(R.id.ll_content)).getChildAt(0);
		assertTrue(list.getAdapter() instanceof MettingTypeAdapter);

		Dialog progress = DialogUtil.createProgressDialog(screen, "加载中");
		progress.show();
		ViewGroup content = (ViewGroup) progress.findViewById(android.R.id.content);
		// The progress text is the second child of the first layout in the dialog's content.
		assertEquals("加载中", ((TextView) ((LinearLayout) content.getChildAt(0)).getChildAt(1)).getText().toString());
	}

	@Test
	public void popupPicksPeopleOneByOneOrAll() {
		List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
		for (String name : Arrays.asList("bob", "eve")) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("name", name);
			people.add(row);
		}
		// The caller owns the flags; the popup writes picks into this Vector, one per name.
		Vector<Boolean> picked = new Vector<Boolean>(Arrays.asList(false, false));
		MyPopupWindow popup = new MyPopupWindow(screen, people, picked);
		popup.showAtLocation(screen.getWindow().getDecorView(), 0, 0, 0);
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.gridView1);
		assertEquals("eve", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.textView1)).getText().toString());
		// one flag per name, the caller's own
		assertEquals(2, picked.size());

		// Clicking cell 1 sets only flag 1 and gives that name a right-hand compound drawable
		// (index 2), while the other name has none.
		grid.performItemClick(null, 1, 1);
		assertEquals(Boolean.TRUE, picked.get(1));
		assertEquals(Boolean.FALSE, picked.get(0));
		// the checked name shows its check mark, the other none
		assertNotNull(((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.textView1)).getCompoundDrawables()[2]);
		assertNull(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView1)).getCompoundDrawables()[2]);
		// imageView1 toggles all flags: the first click sets every flag true and the second sets
		// every one false. imageView2 dismisses the popup.
		View all = popup.getContentView().findViewById(R.id.imageView1);
		all.performClick();
		assertFalse(picked.contains(false));
		all.performClick();
		assertFalse(picked.contains(true));
		popup.getContentView().findViewById(R.id.imageView2).performClick();
		assertFalse(popup.isShowing());

		// With no flags, the popup toasts the empty-list text. Select-all then adds one true flag
		// per name, so the vector grows to two.
		Vector<Boolean> fresh = new Vector<Boolean>();
		MyPopupWindow empty = new MyPopupWindow(screen, people, fresh);
		assertEquals("可查看人员为空", ShadowToast.getTextOfLatestToast());
		empty.getContentView().findViewById(R.id.imageView1).performClick();
		assertEquals(Arrays.asList(true, true), fresh);
	}

	/**
	 * Sends one event straight to onInterceptTouchEvent, with down time equal to event time, and
	 * returns whether the layout takes the gesture.
	 */
	private static boolean intercepts(ExpressionsLayout layout, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		return layout.onInterceptTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void expressionsLayoutTakesHorizontalDragsOnly() {
		ExpressionsLayout layout = new ExpressionsLayout(screen);
		// Ten pixels beyond the paging touch slop, so any axis set to far counts as a move.
		int far = ViewConfiguration.get(screen).getScaledPagingTouchSlop() + 10;
		assertFalse(intercepts(layout, MotionEvent.ACTION_DOWN, 0, 0));
		// A horizontal move past the slop is taken. Once taken, a later mostly vertical move is
		// still taken, and UP releases it.
		assertTrue(intercepts(layout, MotionEvent.ACTION_MOVE, far, 2));
		assertTrue(intercepts(layout, MotionEvent.ACTION_MOVE, far, far * 3));
		assertFalse(intercepts(layout, MotionEvent.ACTION_UP, far, 0));

		// A new gesture whose first move is vertical is left to the children.
		assertFalse(intercepts(layout, MotionEvent.ACTION_DOWN, 0, 0));
		assertFalse(intercepts(layout, MotionEvent.ACTION_MOVE, 2, far));
		// once the gesture went vertical it stays with the children
		assertFalse(intercepts(layout, MotionEvent.ACTION_MOVE, far * 3, far));
	}
}
