/*
 * Base for the app's fragment activities, giving subclasses a fixed setup order, a shared
 * broadcast channel, a loading overlay, looping sounds and a network check. onCreate runs the
 * setView, getView and setListener hooks, then records the application and context and adds the
 * activity to AppManager, which onDestroy removes it from. A receiver for the
 * "com.garvazo.message" action is registered in onStart and removed in onDestroy. The loading
 * methods share one AnimationDrawable taken from iv_loading.
 */
package com.dravovan.braingoing.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvazo.im.ui.view.dialog.CustomProgressDialog;
import com.garvazo.im.utils.AppManager;
import com.garvazo.im.webrtc.service.VoipService;
import com.dravovan.braingoing.message.Client2;
import com.dravovan.braingoing.message.ClientOutputThread2;

import org.json.JSONObject;

public abstract class BaseFragmentActivity extends FragmentActivity {
	public static final String TAG = "BaseActivity";
	protected ImageButton btn_left, btn_right;
	protected TextView tv_title;
	protected Button btn_right_text, btn_again;
	private AnimationDrawable animationDrawable;
	protected View loadingView;
	protected ImageView iv_loading;
	protected ImageView iv_load_fail;
	protected LinearLayout ll_loading, ll_load_fail;
	private SoundPool pool;
	public VoipService voipService;
	protected TextView btn_lefttext;
	protected Context ct;
	protected MyApplication application;
	protected ClientOutputThread2 out;
	/**
	 * A broadcast carrying a "message" string goes to getMessage, while one without it finishes
	 * the activity; close() sends exactly that kind, so it finishes every BaseFragmentActivity
	 * whose receiver is registered at that moment.
	 */
	public BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = (String) intent.getSerializableExtra("message");
			if (message != null) {
				getMessage(message);
			} else {
				finish();
			}
		}
	};

	public JSONObject parseJson(String JsonString) {
		return null;
	}

	public abstract void getMessage(String message);

	protected abstract void setView();

	public abstract void getView();

	public abstract void setListener();

	protected CustomProgressDialog dialog;
	protected Client2 client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		getView();
		setListener();
		// These are set only after the three hooks run, so inside setView, getView and setListener
		// ct and application are still null unless the subclass sets them itself.
		application = (MyApplication) getApplication();
		AppManager.getAppManager().addActivity(this);
		ct = this;
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable = null;
		}
		// Undoes the registration made in onStart; stopping alone does not unregister, so a
		// stopped activity still receives broadcasts.
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}

	protected void showToast(String string) {
		Toast.makeText(ct, string, Toast.LENGTH_SHORT).show();
	}

	protected void showProgressDialog(String tip) {
		// The dialog is created once and then reused, and the tip is passed only at creation, so
		// later tips are not passed on.
		if (dialog == null && ct != null) {
			dialog = CustomProgressDialog.show(ct, tip, true, null);
		}
		dialog.show();
	}

	protected void closeProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	public void startLoading() {
		// Requires iv_loading to hold an image whose drawable is an AnimationDrawable, or the cast
		// fails; showLoadingView relies on the drawable stored here, so this must run first.
		animationDrawable = (AnimationDrawable) iv_loading.getDrawable();
		animationDrawable.start();
	}

	public void showLoadingView() {// 加载动画在正常情况下的动作
		if (loadingView != null) {
			animationDrawable.start();
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	public void dismissLoadingView() {
		// 加载动画在正常情况下的动作
		if (loadingView != null) {
			if (animationDrawable != null)
				animationDrawable.stop();
			loadingView.setVisibility(View.GONE);
		}
	}

	public void showLoadFailView() {
		if (loadingView != null) {
			if (animationDrawable != null)
				animationDrawable.stop();
			// Keeps the overlay visible but swaps the spinner panel for the failure panel;
			// dismissLoadFailView swaps them back without restarting the animation.
			loadingView.setVisibility(View.VISIBLE);
			ll_load_fail.setVisibility(View.VISIBLE);
			ll_loading.setVisibility(View.GONE);
		}
	}

	public void dismissLoadFailView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			ll_loading.setVisibility(View.VISIBLE);
			ll_load_fail.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Releasing the pool here stops any looping sound started by playSound once the activity
		// is no longer visible.
		stopSound();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStart, which follows, registers the receiver again.
		unregisterReceiver(msgReceiver);
	}

	public void playSound(int rawid) {
		stopSound();
		// Each call builds a new pool after stopSound has released the previous one, so only one
		// sound plays at a time.
		pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		final int sourceid = pool.load(this, rawid, 0);
		pool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// A loop count of -1 repeats the sound until stopSound releases the pool; both
				// volumes are 1 and a rate of 1 is normal speed.
				soundPool.play(sourceid, 1, 1, 0, -1, 1);
			}
		});
	}

	public void stopSound() {
		if (pool != null) {
			try {
				pool.release();
				pool = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void close() {
		Intent i = new Intent();
		i.setAction("com.garvazo.message");
		sendBroadcast(i);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.garvazo.message");
		registerReceiver(msgReceiver, intentFilter);
	}

	protected void netWorkToast(Context context) {
		// The positive button opens the system wireless settings; the negative one only closes the
		// dialog.
		new AlertDialog.Builder(context)
				.setTitle("温馨提示")
				.setMessage("亲！您的网络连接未打开哦")
				.setPositiveButton("前往打开",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
							}
						})
				.setNegativeButton("取消", null).create().show();
	}

	/** 是否有网络连接 */
	protected boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any network reports CONNECTED; a null array or no connected
		// network gives false.
		NetworkInfo[] ar = cm.getAllNetworkInfo();
		if (ar != null) {
			for (int i = 0; i < ar.length; i++) {
				if (ar[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
