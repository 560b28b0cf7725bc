/*
 * Screen that shows activity_vote_edt. Its add button uses this activity as its click listener, so
 * its clicks reach processClick, which is empty.
 */
package com.garvazo.im.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.garvazo.im.R;

public class VodeAddActivity extends BaseActivity {

	private ImageButton iv_add;

	@Override
	protected void initView() {
		
		setContentView(R.layout.activity_vote_edt);
		findViewById();
		// BaseActivity.onCreate calls initListener again right after initView. Setting the same
		// listener a second time just replaces it.
		initListener();
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void processClick(View v) {
		
		
	}

	@Override
	protected void findViewById() {
		
		iv_add = (ImageButton) findViewById(R.id.iv_add);
	}

	@Override
	protected void initListener() {
		
		iv_add.setOnClickListener(this);
	}

	@Override
	public void doHandler(Message message) {
		
		
	}

	@Override
	public void getMessage(String string) {
		
		
	}

}
