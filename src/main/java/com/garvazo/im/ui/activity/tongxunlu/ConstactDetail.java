/*
 * Shows a contact detail screen: initView inflates the layout, sets the title text and makes the
 * left button close the activity. The other BaseActivity hooks are empty, so this screen loads no
 * data and ignores clicks and messages.
 */
package com.garvazo.im.ui.activity.tongxunlu;

import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvazo.im.R;
import com.garvazo.im.ui.activity.BaseActivity;

public class ConstactDetail extends BaseActivity{
	private TextView tv_title;
	private  ImageButton btn_left;

	@Override
	protected void initView() {
		// The layout has to be set before the view lookups below, otherwise they would find
		// nothing.
		setContentView(R.layout.activity_contact_detail);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("个人信息");
		btn_left = (ImageButton)findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	} 

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {

	}

	@Override
	public void doHandler(Message msg) {
	}
	@Override
	public void getMessage(String message) {
		
	}

}
