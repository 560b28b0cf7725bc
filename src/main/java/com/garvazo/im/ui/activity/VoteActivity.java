/*
 * Screen that shows activity_metting_vote with the shared title bar, whose right button shows the
 * metting_edt icon. The back button stays hidden, and clicks on the right button reach
 * processClick, which is empty.
 */
package com.garvazo.im.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvazo.im.R;

public class VoteActivity extends BaseActivity {

	private RelativeLayout title_vote;

	@Override
	protected void initView() {
		
		setContentView(R.layout.activity_metting_vote);
		findViewById();
		// This needs title_vote from findViewById. initTitleBar then wires btn_right to this
		// activity and hides btn_left.
		initTitleBar(title_vote);
		btn_right.setImageResource(R.drawable.metting_edt);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void processClick(View v) {
		
		
	}

	@Override
	protected void findViewById() {
		
		title_vote = (RelativeLayout) findViewById(R.id.title_vote);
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
