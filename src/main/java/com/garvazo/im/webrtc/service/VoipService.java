/*
 * A started service only: onBind returns null, so a bind gets no IBinder.
 */
package com.garvazo.im.webrtc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 音视频通话服务：BaseActivity 按类名启动它，界面只持有它的引用
 */
public class VoipService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
