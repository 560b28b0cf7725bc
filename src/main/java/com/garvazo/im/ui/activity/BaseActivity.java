/*
 * Base screen for the app's activities, built on FragmentActivity. onCreate hides the window
 * title, takes the output thread from the client if one is set, and registers the activity with
 * AppManager. It then runs the subclass hooks initData, initView and initListener in that order.
 * Clicks on views that use this activity as their listener are passed to processClick. It also
 * provides title-bar setup, toasts, a progress dialog, uncached xUtils HTTP requests with a
 * network check, a loading/fail overlay, a looping sound player, and a broadcast receiver that
 * hands message extras to getMessage.
 */
package com.garvazo.im.ui.activity;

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
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvazo.im.R;
import com.garvazo.im.message.Client;
import com.garvazo.im.message.ClientOutputThread;
import com.garvazo.im.ui.view.dialog.CustomProgressDialog;
import com.garvazo.im.utils.AppManager;
import com.garvazo.im.utils.CommonUtil;
import com.garvazo.im.utils.SharedUtils;
import com.garvazo.im.webrtc.service.VoipService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement six abstract hooks. onCreate never calls findViewById, so a subclass must
 * call it itself, usually from initView.
 */
public abstract class BaseActivity extends FragmentActivity implements OnClickListener{
	private static final String TAG = "BaseActivity";//标签
	
	protected ImageButton btn_left;//左面按钮
	protected ImageButton btn_right;//右面按钮
	protected Button btn_right_text;//右面按钮
	protected TextView tv_title;//标题
	
	protected ImageView iv_loading;//加载
	protected LinearLayout ll_loading;//加载布局
	protected Button btn_again;
	protected LinearLayout ll_load_fail;
	protected ImageView iv_load_fail;
	
	protected CustomProgressDialog dialog;
	protected ImageLoader imageLoader = ImageLoader.getInstance(); // 图片缓存;
	/**
	 * This is the root of the overlay. The show/dismiss overlay methods do nothing while it is
	 * null, and nothing in this class assigns it or ll_loading/ll_load_fail.
	 */
	protected View  loadingView;
	/**
	 * startLoading sets this from iv_loading. The overlay methods only start or stop it when it is
	 * non-null, and onDestroy stops and clears it.
	 */
	private AnimationDrawable animationDrawable;
	
	/**
	 * This is assigned in onCreate before initData, so toasts, the dialog and the network check
	 * that use ct work from initData onward.
	 */
	protected Context ct;
	
	protected ClientOutputThread out;
	protected VoipService voipService;
	protected Client client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which subclasses call in initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		checkAndCreateClient();
		// The activity is removed again in onDestroy through finishActivity.
		AppManager.getAppManager().addActivity(this);//传入当前对象
		ct = this;
		// initData runs before any layout is set, so it must not touch views.
		initData();
		// initView sets the layout and looks up its views, which initListener then wires.
		initView();
		initListener();
		
	};
	
	/**
	 * It fetches the output thread only when none is cached and a client exists; with client null,
	 * out stays null.
	 */
	protected void checkAndCreateClient(){
		if(out == null && client!=null){
			out = client.getClientOutputThread();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Clicks from the title-bar buttons and from any view that registers this activity all end
		// up in processClick.
		processClick(v);
	}
	
	protected abstract void processClick(View v);

	/**
	 * 初始化数据
	 */
	protected abstract void initData();
	
	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	/**
	 * findById
	 */
	protected abstract void findViewById();
	
	/**
	 * 监听事件
	 */
	protected abstract void initListener();
	
	/**
	 * 标题栏初始化
	 * @param v
	 */
	protected void initTitleBar(View v){
		
		// The lookups search only inside v, the title-bar view, so any of these can be null when
		// that layout lacks the widget.
		btn_left = (ImageButton) v.findViewById(R.id.btn_left);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		btn_right = (ImageButton) v.findViewById(R.id.btn_right);
		btn_right_text = (Button) v.findViewById(R.id.btn_right_text);
		
		if(null != btn_left){//判断此button是否为空
			// The back button starts hidden; callers such as MettingWorldActivity make it visible
			// again after this call.
			btn_left.setVisibility(View.GONE);
			btn_left.setOnClickListener(this);
		}
		
		if(null != btn_right){//判断此button是否为空
			btn_right.setOnClickListener(this);
		}
	}

	/**
	 * Each status is a View visibility constant such as View.VISIBLE or View.GONE. Unlike
	 * initTitleBar there are no null checks, so all four title views must have been found.
	 */
	protected void setTitleBarName(String title,int left_status,int right_status,int right_text_status){

		tv_title.setText(title);
		btn_left.setVisibility(left_status);
		btn_right.setVisibility(right_status);
		btn_right_text.setVisibility(right_text_status);
	}
	
	/**
	 * left and right are drawable resource ids; the same precondition as setTitleBarName applies.
	 */
	protected void setTitleBarIcon(int left,int right,String right_text) {
		
		btn_left.setImageResource(left);
		btn_right.setImageResource(right);
		btn_right_text.setText(right_text);
		
	}
	@Override
	protected void onDestroy() {
		
		AppManager.getAppManager().finishActivity(this);
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable = null;
		}
		// This pairs with the registration in onStart.
		unregisterReceiver(msgReceiver); 
		super.onDestroy();
	}
	
	protected void showToast(String msg){
		Toast.makeText(ct, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The dialog is created once with the first content and reused afterwards, so later content
	 * strings are not applied.
	 */
	protected void showProgressDialog(String content) {
		
		if(dialog == null && ct != null){
			dialog = CustomProgressDialog.show(ct, content, true, null);
		}
		dialog.show();
	}
	
	/**
	 * It does nothing when no dialog exists. The dialog is dismissed but kept, so the next
	 * showProgressDialog shows the same one.
	 */
	protected void closeProgressDialog() {
		
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Each request gets a fresh HttpUtils with response caching off, and null params become an
	 * empty RequestParams. With no network it only shows a toast, and callBack is never invoked.
	 */
	protected void loadData(HttpMethod method, String url,
			RequestParams params, RequestCallBack<String> callBack){
		
		HttpUtils http = new HttpUtils();
		// 这里设置不缓存http响应
		http.configCurrentHttpCacheExpiry(0);
		// This switches on xUtils debug logging globally, not only for this request.
		LogUtils.allowD=true;
		if(params!=null){
			if(params.getQueryStringParams()!=null){
				LogUtils.d(url+"?"+params.getQueryStringParams().toString());
			}
		}else{
			params=new RequestParams();
		}
		// A result of 0 from CommonUtil.isNetworkAvailable means no network; any other value sends
		// the request.
		if(CommonUtil.isNetworkAvailable(ct)==0){
			showToast("加载失败，请检查网络！");
		}else{
			LogUtils.d(url);
			http.send(method, url, params, callBack);
		}
	}
	
	/**
	 * This behaves like loadData, but with no network it also hides page (when given) and switches
	 * the overlay to its fail state.
	 */
	protected void loadDataLoad(View page,HttpMethod method, String url,
			RequestParams params,RequestCallBack<String> callBack){
		
		HttpUtils http = new HttpUtils();
		// 这里设置不缓存http响应
		http.configCurrentHttpCacheExpiry(0);
		LogUtils.allowD=true;
		if(params!=null){
			if(params.getQueryStringParams()!=null){
				LogUtils.d(url+"?"+params.getQueryStringParams().toString());
			}
		}else{
			params=new RequestParams();
		}
		if(CommonUtil.isNetworkAvailable(ct)==0){
			showToast("加载失败，请检查网络！");
			if(page !=null){
				page.setVisibility(View.GONE);
			}
			showLoadFailView();
		}else{
			LogUtils.d(url);
			http.send(method, url, params, callBack);
		}
	}
	
	public JSONObject parseJson(String jsonString){
		
		return null;
	}
	
	
	/**
	 * iv_loading must be set and must hold an AnimationDrawable. The drawable is kept so the
	 * overlay methods and onDestroy can stop it.
	 */
	public void startLoading(){
		
		animationDrawable = (AnimationDrawable) iv_loading
				.getDrawable();
		animationDrawable.start();
	}
	
	/**
	 * This leaves ll_loading and ll_load_fail as they are, so after a failure call
	 * dismissLoadFailView to get the spinner back.
	 */
	public void showLoadingView(){
		
		if (loadingView!=null) {
			if(animationDrawable !=null){
				animationDrawable.start();
			}
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	public void dismissLoadingView(){
		
		if (loadingView!=null) {
			if(animationDrawable !=null){
				animationDrawable.stop();
			}
			loadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The overlay stays visible while the spinner part is swapped for the fail part.
	 */
	public void showLoadFailView(){
		
		if (loadingView!=null) {
			if (animationDrawable !=null) {
				animationDrawable.stop();
			}
			loadingView.setVisibility(View.VISIBLE);
			ll_load_fail.setVisibility(View.VISIBLE);
			ll_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * The overlay stays visible and switches back to the spinner part; dismissLoadingView is what
	 * hides it.
	 */
	public void dismissLoadFailView(){
		
		if (loadingView!=null) {
			loadingView.setVisibility(View.VISIBLE);
			ll_loading.setVisibility(View.VISIBLE);
			ll_load_fail.setVisibility(View.GONE);
		}
	}
	
	/************action************/
	class VoipServiceHandler extends Handler{
		/**
		 * Every message goes to the subclass doHandler first. Then message.obj is parsed as a JSON
		 * string, and for an event of "call" the type field is stored in shared preferences under
		 * "type". A call event without fromId or type throws JSONException before the store, and
		 * the exception is only printed.
		 */
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			doHandler(message);
			try {
				JSONObject json = new JSONObject((String) message.obj);
				if(json.has("event") && json.getString("event").equals("call")){
					json.getString("fromId");
					String type = json.getString("type");
					SharedUtils.setShare(BaseActivity.this, "type", type);
				}
				if(json.has("event") && json.getString("event").equals("call")){
					json.getBoolean("multi");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs there.
	 */
	protected VoipServiceHandler voipServiceHandler = new VoipServiceHandler();
	
	public abstract void doHandler(Message message);

	public abstract void getMessage(String string);
	
	@Override
	protected void onResume() {

		super.onResume();
	}
	
	/**
	 * At most one SoundPool is held at a time: playSound replaces it and stopSound releases it.
	 */
	private  SoundPool pool = null;
	@Override
	protected void onStop() {
		Log.i(TAG, "unbind service");
		// Any looping sound stops when the activity leaves the screen.
		stopSound();
		super.onStop();
	}
	/**
	 * sound is a resource id. The old pool is released first, then a new pool loads the sound.
	 * Playback starts in the load callback with loop -1, so it repeats until stopSound or onStop.
	 */
	public void playSound(int sound) {
		stopSound();
		pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		final int sourceid = pool.load(this, sound, 0);
		pool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// 播放，这里可以设置是否循环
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
	/**
	 * 发送关闭广播并结束当前页面
	 */
	public void close() {
		// The broadcast carries no message extra, so every registered BaseActivity receiver that
		// gets it finishes its own activity.
		final Intent i = new Intent();
		i.setAction("com.garvazo.message");
		sendBroadcast(i);
		finish();
	}

	/**
	 * A broadcast with a message string goes to getMessage; one without it finishes this activity.
	 */
	public BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String msg = (String) intent.getSerializableExtra("message");
			if (msg != null) {
				getMessage(msg);
			} else {
				finish();
			}
		}

	};

	@Override
	public void onStart() {
		super.onStart();
		// The receiver is registered on every start; onRestart and onDestroy unregister it, which
		// keeps each registration paired with one removal.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.garvazo.message");
		registerReceiver(msgReceiver, intentFilter);
        Intent service = new Intent(BaseActivity.this, VoipService.class);
        Log.i(TAG, "bind service");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStart, which follows, registers the receiver again.
		unregisterReceiver(msgReceiver);
	}
	
	/**
	 * The positive button opens the system wireless settings; the negative button only closes the
	 * dialog.
	 */
	protected void netWorkToast(Context context){
		new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("亲！您的网络连接未打开哦").setPositiveButton("前往打开", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent ("android.settings.WIRELESS_SETTINGS");
				startActivity(intent);
			}}).setNegativeButton("取消",null).create().show();
	}
	/**
	 * Returns true at the first network whose state is CONNECTED, and false when the list is null
	 * or none is connected.
	 */
	protected boolean isNetworkAvailable(){
	    ConnectivityManager mgr = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] info = mgr.getAllNetworkInfo();
	    if (info != null){
	        for (int i = 0; i < info.length; i++){
	            if (info[i].getState() == NetworkInfo.State.CONNECTED){
	                return true;
	            }
	        }
	    }
	    return false;
	}

}
