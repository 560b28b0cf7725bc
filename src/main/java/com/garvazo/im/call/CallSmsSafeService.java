/*
 * Shows a floating, draggable caller-info card over other apps while the phone rings or an
 * outgoing call is placed. onCreate registers a receiver for outgoing-call broadcasts and a
 * call-state listener. The receiver loads company, department, name and job from the "contact"
 * preferences into fields. When the phone rings, the listener reuses three of those fields and
 * puts the address-book name, or the raw number, in the name slot. showLocation owns the single
 * overlay held in view, the idle state removes it, and onDestroy undoes both registrations.
 */
package com.garvazo.im.call;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvazo.im.R;

public class CallSmsSafeService extends Service {

	private TelephonyManager tm;
	private MyPhoneStateListener listener;
	private WindowManager wm;
	private View view;
	/**
	 * These fields are filled only by InnerReceiver from preferences. Until an outgoing call has
	 * been seen they are null, and showLocation then shows its "无" placeholders. mname is stored,
	 * but the ringing path passes the caller's name instead.
	 */
	String mcompany;
	String mdepartment;
	String mname;
	String mposition;

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("绑定了服务，开始数据传输");
		return null;
	}
	/**
	 * Layout of the current overlay. Each showLocation rebuilds it and the drag handler mutates it
	 * in place, so every new card starts again at (20, 40).
	 */
	private WindowManager.LayoutParams params;

	/**
	 * Each call removes the overlay still shown, if any, then inflates and adds a new view, so IDLE
	 * removes the only overlay.
	 */
	public void showLocation(String company, String department, String name, String position) {
		if (view != null) {
			wm.removeView(view);
		}
		view = View.inflate(getApplicationContext(), R.layout.call_in_toast, null);
		// Each move adds the raw-pointer delta since the previous event to params and pushes the
		// new layout. E.g. a press at (100,200) then a move to (130,190) shifts the card by +30 x
		// and -10 y, and (130,190) becomes the start for the next delta.
		view.setOnTouchListener(new View.OnTouchListener() {

			int startX;
			int startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 按下(1次)---->移动(n次)--->抬起(1次)
				switch (event.getAction()) {// 动作的类型
					case MotionEvent.ACTION_DOWN:// 按下

						// 初始化坐标
						startX = (int) event.getRawX();
						startY = (int) event.getRawY();


						break;
					case MotionEvent.ACTION_MOVE:// 移动
						// 1.获取移动后新的坐标
						int newX = (int) event.getRawX();
						int newY = (int) event.getRawY();

						// 2.计算移动偏移量
						int dx = newX - startX;
						int dy = newY - startY;

						// 3.更新浮窗位置
						params.x += dx;
						params.y += dy;
						wm.updateViewLayout(view, params);

						// 4.重新初始化起始坐标
						startX = (int) event.getRawX();
						startY = (int) event.getRawY();
						break;

					default:
						break;
				}

				// Consuming ACTION_DOWN is what keeps the later move events coming to this
				// listener.
				return true;// 自己处理该触摸事件
			}
		});
		TextView tv_toast_company = (TextView) view.findViewById(R.id.tv_toast_company);
		// An empty or null field gets a labelled "none" placeholder rather than being hidden,
		// unlike ShowToast.
		if (TextUtils.isEmpty(company)) {
			tv_toast_company.setText("公司：无");
		} else {
			tv_toast_company.setText(company);
		}
		TextView tv_toast_deparment = (TextView) view.findViewById(R.id.tv_toast_deparment);
		if (TextUtils.isEmpty(department)) {
			tv_toast_deparment.setText("部门：无");
		} else {
			tv_toast_deparment.setText(department);
		}
		TextView tv_toast_name = (TextView) view.findViewById(R.id.tv_toast_name);
		System.out.println("设置名字：" + name);
		if (TextUtils.isEmpty(name)) {
			tv_toast_name.setText("名字：无");
		} else {
			tv_toast_name.setText(name);
		}
		TextView tv_toast_position = (TextView) view.findViewById(R.id.tv_toast_position);
		if (TextUtils.isEmpty(position)) {
			tv_toast_position.setText("职位：无");
		} else {
			tv_toast_position.setText(position);
		}
		params = new WindowManager.LayoutParams();
		// 指定窗体的宽和高
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;

		// With LEFT|TOP gravity, x and y are offsets from the top-left corner, which is why the
		// drag handler can add deltas to them directly.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 20;
		params.y = 40;
		// 指定窗体的显示效果
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// 指定窗体的显示的格式(透明)
		params.format = PixelFormat.TRANSLUCENT;
		// 指定窗体显示的级别--->代表的是所有应用程序的最前端
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		wm.addView(view, params);
	}

	@Override
	public void onCreate() {
		System.out.println("接收到服务");
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Registered at runtime, this receiver fires only while the service exists. Priority 1000
		// places it early among ordered receivers of this broadcast.
		receiver = new InnerReceiver();
		// 过滤意图
		IntentFilter filter = new IntentFilter();
		// 指定意图特定的动作--->拨打电话
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filter.setPriority(1000);//设置优先级
		registerReceiver(receiver, filter);

		//获取系统电话服务
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		listener = new MyPhoneStateListener();
		// 对电话状态的变化进行监听
		// 注册监听
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);


		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// 取消监听
		tm.listen(listener, PhoneStateListener.LISTEN_NONE);
		listener = null;
		unregisterReceiver(receiver);
		receiver = null;
		super.onDestroy();
	}

	private InnerReceiver receiver;

	private class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// The contacts query runs on every state change, idle included, although only the
			// ringing branch uses the name.
			String name = getPeople(incomingNumber);

			switch (state) {
				// Shows the contact's display name when the number matches a contact, otherwise
				// the number itself; e.g. an unknown caller shows the digits in the name row. The
				// other three rows come from the last outgoing-call read. OFFHOOK matches no case,
				// so the card stays up during the call.
				case TelephonyManager.CALL_STATE_RINGING:// 响铃的状态
					if (TextUtils.isEmpty(name)) {
						showLocation(mcompany, mdepartment, incomingNumber, mposition);
					} else {
						showLocation(mcompany, mdepartment, name, mposition);
					}
					break;

				// Clearing view makes the next showLocation add the card without first removing
				// one.
				case TelephonyManager.CALL_STATE_IDLE: // 空闲状态
					if (view != null) {
						wm.removeView(view);
						view = null;
					}

					break;

			}


		}
	}

	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("jieshou dao guangbo");
			// Preferences are re-read on each broadcast, so edited values appear on the next
			// outgoing call. Missing keys become empty strings and so show the placeholders.
			SharedPreferences sh = getSharedPreferences("contact", MODE_PRIVATE);
			mcompany = sh.getString("company", "");
			mdepartment = sh.getString("department", "");
			mname = sh.getString("name", "");
			mposition = sh.getString("job", "");
			showLocation(mcompany, mdepartment, mname, mposition);
		}

	}

	/**
	 * 查看这个号码的姓名
	 */
	public String getPeople(String num) {
		// 1.获取内容解析者
		ContentResolver resolver = getContentResolver();
		// Exact match on the number string, so a differently formatted number, with spaces or a
		// country prefix, matches no row and yields "".
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{String.valueOf(num)}, null);

		String name = "";
		if (cursor != null) {
			// When several contacts share the number, each row overwrites name, so the last row's
			// display name is returned. A null cursor or zero rows returns the empty string.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				int nameFieldColumnIndex = cursor.getColumnIndex(
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				name = cursor.getString(nameFieldColumnIndex);

			}
			cursor.close();
		}

		return name;
	}


}
