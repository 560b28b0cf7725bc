/*
 * Screen that only shows activity_vedio_chat; its click, message and setup hooks are all empty.
 */
package com.garvazo.im.ui.activity;

import android.os.Message;
import android.view.View;

import com.garvazo.im.R;

public class VoiceActivity extends BaseActivity {

	@Override
	protected void initView() {
		
		setContentView(R.layout.activity_vedio_chat);
		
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
