/*
 * Contacts screen. initView sets the layout and calls findViewById, which looks up the title bar,
 * list and container and attaches a ContactAdapter built with this activity and null. Click,
 * message and data hooks are empty.
 */
package com.garvazo.im.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garvazo.im.R;
import com.garvazo.im.adapter.ContactAdapter;

public class ContactsActivity extends BaseActivity{
	
	private RelativeLayout title_contacts;
	private ListView lv_constacts;
	private LinearLayout ll_constacts;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_constacts);
		// BaseActivity never calls findViewById, so initView must, before the list can get its
		// adapter.
		findViewById();
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void processClick(View v) {
		
	}

	@Override
	protected void findViewById() {
		
		title_contacts = (RelativeLayout) findViewById(R.id.title_contacts);
		lv_constacts = (ListView) findViewById(R.id.lv_constacts);
		ll_constacts = (LinearLayout) findViewById(R.id.ll_constacts);
		
		// The second adapter argument is null.
		lv_constacts.setAdapter(new ContactAdapter(ct,null));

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
