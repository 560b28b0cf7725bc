/*
 * Screen that only shows the activity_metting_vote_edt layout. All other hooks are empty, so no
 * views are looked up and clicks and messages are ignored.
 */
package com.garvazo.im.ui.activity;

import android.os.Message;
import android.view.View;

import com.garvazo.im.R;

public class MettingVodeActivity extends BaseActivity {

	@Override
	protected void initView() {
		
		setContentView(R.layout.activity_metting_vote_edt);
		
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
