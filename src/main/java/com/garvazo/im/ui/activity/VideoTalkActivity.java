/*
 * Activity with no layout and empty hooks. It holds public static fields: a bitmap and a camera
 * size of 640 by 480.
 */
package com.garvazo.im.ui.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

public class VideoTalkActivity extends BaseActivity {

	/**
	 * Being static and public, it can be read or set from anywhere; this class never assigns it.
	 */
	public static Bitmap beCalledBitmap;
	public static int CAMERA_W = 640;   //摄像头宽度
    public static int CAMERA_H = 480;   //摄像头高度

	@Override
	protected void initView() {
		
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void processClick(View v) {
		
		
	}

	@Override
	protected void findViewById() {
		
		
	}

	@Override
	protected void initListener() {
		
		
	}

	@Override
	public void doHandler(Message message) {
		
		
	}

	@Override
	public void getMessage(String string) {
		
		
	}

}
