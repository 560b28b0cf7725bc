/*
 * Lighter base for fragment screens that has no layout hooks, receiver or client setup. It shares
 * BaseActivity's looping sound player, which onStop releases. It also shares the same call-event
 * handler: each message goes to doHandler, and a call event's type is saved in shared preferences.
 */
package com.garvazo.im.ui.activity;

import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.garvazo.im.utils.SharedUtils;
import com.garvazo.im.webrtc.service.VoipService;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragmentActivity extends FragmentActivity {
	protected VoipService voipService;
	public JSONObject parseJson(String jsonString){

		return null;
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		stopSound();
		super.onStop();
	}
	private  SoundPool pool = null;
	/**
	 * Only one pool exists at a time. The old one is released first, and the loaded sound loops
	 * (loop -1) until stopSound or onStop.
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
	 * This binds to the looper of the constructing thread, and call events without fromId or type
	 * only print a JSONException.
	 */
	protected VoipServiceHandler voipServiceHandler = new VoipServiceHandler();
	
	class VoipServiceHandler extends Handler{
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			doHandler(message);
			try {
				JSONObject json = new JSONObject((String) message.obj);
				if(json.has("event") && json.getString("event").equals("call")){
					json.getString("fromId");
					String type = json.getString("type");
					SharedUtils.setShare(BaseFragmentActivity.this, "type", type);
				}
				if(json.has("event") && json.getString("event").equals("call")){
					json.getBoolean("multi");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public abstract void doHandler(Message message);
}
