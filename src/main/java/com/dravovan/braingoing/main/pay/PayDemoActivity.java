/*
 * Runs an Alipay payment for an order that was created elsewhere. onCreate reads the order details
 * from the launching intent and picks one of two flows: a top-up flow (type "pay") or a course
 * flow that also carries uid, num and kid. getmyclist then asks the server for a signed order
 * string. handler passes that string to payV2, which runs PayTask on a background thread and posts
 * the result to mHandler. mHandler then either closes the screen or opens CoursActivity, depending
 * on the payment status and the flow. A server error or a failed payment finishes the activity.
 */
package com.dravovan.braingoing.main.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.TIMFriendStatus;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.main.httphelp.ToastUtil;
import com.dravovan.braingoing.presentation.presenter.FriendshipManagerPresenter;
import com.dravovan.braingoing.presentation.viewfeatures.FriendshipManageView;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.tongxunlu.activity.CoursActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDemoActivity extends FragmentActivity implements FriendshipManageView {

	public static final String APPID = "YOUR_ALIPAY_APP_ID";
	public static final String PID = "";
	public static final String RSA_PRIVATE = "";
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * These are filled from the intent in onCreate. uid, num and kid are set only in the non-"pay"
	 * flow and stay null for top-ups.
	 */
	String order,price,notifyurl,type,uid,num,kid;
	TextView text;
	public static final String TARGET_ID = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the Map that PayTask.payV2 returned; PayResult reads the status and
				// result values from it.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Only the status string "9000" takes the success branch. Any other status,
				// including a missing one, is reported as a failure and closes the screen.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					if (type.equals("pay")){
						finish();
						// This break leaves the switch, so a top-up only closes the screen and
						// never reaches the CoursActivity launch below.
						break;
					}else if (type.equals("2")){
						// For flow type "2", a friend request is also sent to uid before moving
						// on. Its outcome arrives in onAddFriend, which does nothing.
						FriendshipManagerPresenter presenter = new FriendshipManagerPresenter(PayDemoActivity.this);
						presenter.addFriend(uid, "", "默认分组", "您的学生");
					}
					Intent intent = new Intent(PayDemoActivity.this, CoursActivity.class);
					intent.putExtra("order",order);
					intent.putExtra("price",price);
					intent.putExtra("uid",uid);
					intent.putExtra("type",type);
					intent.putExtra("kid",kid);
					intent.putExtra("num",num);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// Authorization counts as successful only when both the status and the result code
				// match. The auth code is shown in either case.
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(PayDemoActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PayDemoActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()),
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paydemo);
		text=(TextView)findViewById(R.id.text);
		String types;
		type=getIntent().getStringExtra("type");
		// The types code sent to the server is "2" for top-ups and "1" for every other flow. The
		// else branch also uses a fixed notifyurl instead of reading one from the intent.
		if (type.equals("pay")){
			types="2";
			 order = getIntent().getStringExtra("order");
			 price = getIntent().getStringExtra("price");
			 notifyurl = getIntent().getStringExtra("notifyurl");
		}else {
			types="1";
			 order = getIntent().getStringExtra("order");
			 price = getIntent().getStringExtra("price");
			 uid = getIntent().getStringExtra("uid");
			 num = getIntent().getStringExtra("num");
			 kid = getIntent().getStringExtra("kid");
			notifyurl="http://shop.example/index.php/Mobile/Alipay/appPay";
		}

		getmyclist(order,types);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("msg", msg.obj.toString());
			switch (msg.what) {
				case 0:
					try {
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						// On success, the data field holds the string that is passed unchanged to
						// payV2. On failure, the server message is shown and the screen closes. A
						// JSONException is only logged, which leaves the screen open with no
						// payment started.
						if (jsonObj.getString("status").equals("success")){
							String sign=jsonObj.getString("data");
							payV2(sign);
						}else {
							ToastUtil.show(PayDemoActivity.this,jsonObj.getString("msg"));
							finish();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
			}
		}
	};

	/**
	 * Requests the payment string for order_id; the reply reaches handler with what 0. The type
	 * parameter here receives the types code from onCreate, not the type field.
	 */
	private void getmyclist(String order_id,String type) {
		String url = "g=Yapi&m=Bank&a=apliayRsa";
		HashMap<String, String> params = new HashMap<>();
		params.put("type",type);
		params.put("order_id",order_id);
		params.put("token", configStrings.token);
		MyProtocol.getQuestionClassifyFromNet(handler, 0, params, url, PayDemoActivity.this,
				true);
	}


	/**
	 * PayTask.payV2 blocks until it returns a result, so it runs on a new thread. The result map
	 * is handed back through mHandler with SDK_PAY_FLAG, so the UI work happens on the main
	 * thread.
	 */
	public void payV2(final String sign) {

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayDemoActivity.this);
				Map<String, String> result = alipay.payV2(sign, true);
				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}


	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	public void h5Pay(View v) {
		Intent intent = new Intent(this, H5PayDemoActivity.class);
		Bundle extras = new Bundle();
		String url = "http://m.taobao.com";
		extras.putString("url", url);
		intent.putExtras(extras);
		startActivity(intent);
	}

	/**
	 * The friendship callbacks are required by FriendshipManageView, but they ignore the status
	 * they receive.
	 */
	@Override
	public void onAddFriend(TIMFriendStatus status) {

	}

	@Override
	public void onDelFriend(TIMFriendStatus status) {

	}

	@Override
	public void onChangeGroup(TIMFriendStatus status, String groupName) {

	}
}
