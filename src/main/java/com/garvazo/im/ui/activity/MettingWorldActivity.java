/*
 * Screen that shows activity_upload_world with the shared title bar and a visible back button.
 * Clicks on that button reach processClick, which is empty.
 */
package com.garvazo.im.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvazo.im.R;

public class MettingWorldActivity extends BaseActivity {

	private RelativeLayout title_metting_world;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_upload_world);
		findViewById();
		// findViewById has to run first so title_metting_world is set. initTitleBar hides
		// btn_left, which is why it is made visible right after.
		initTitleBar(title_metting_world);
		btn_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void processClick(View v) {
		
		
	}

	@Override
	protected void findViewById() {
		
		title_metting_world = (RelativeLayout) findViewById(R.id.title_metting_world);
		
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
