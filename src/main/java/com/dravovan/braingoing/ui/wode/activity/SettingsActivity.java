/*
 * Shows the signed-in user's name and id. Logout tells the IM server when connected, signs out of
 * TIM, empties configStrings and opens the login screen.
 */
package com.dravovan.braingoing.ui.wode.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragmentActivity;
import com.dravovan.braingoing.tlslibrary.activity.LoginActivity;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.garvazo.im.utils.XMLUtils;
import com.tencent.TIMManager;

/**
 * 设置：显示当前用户，退出登录（通知 IM 服务器，清除会话，回到登录页）
 */
public class SettingsActivity extends BaseFragmentActivity {

	private ImageView back;
	private TextView name;
	private TextView userid;
	private Button logout;

	@Override
	protected void setView() {
		setContentView(R.layout.activity_settings);
	}

	@Override
	public void getView() {
		back = (ImageView) findViewById(R.id.locationpic);
		name = (TextView) findViewById(R.id.name);
		userid = (TextView) findViewById(R.id.userid);
		logout = (Button) findViewById(R.id.logout);
		// Read from configStrings, so this shows values from the latest login in this process.
		name.setText(configStrings.name);
		userid.setText("ID: " + configStrings.userid);
	}

	@Override
	public void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection the server is not told; the local logout still happens.
				if (out != null) {
					out.setMsg(XMLUtils.logoutXML(configStrings.token));
				}
				// The null callback means the result is not watched.
				TIMManager.getInstance().logout(null);
				// With userid null, SplashActivity treats the user as signed out.
				configStrings.userid = null;
				configStrings.token = null;
				configStrings.username = null;
				configStrings.usersign = null;
				configStrings.name = null;
				configStrings.userType = null;
				configStrings.headerImgurl = null;
				startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
				finish();
			}
		});
	}

	/**
	 * Server messages are ignored on this screen.
	 */
	@Override
	public void getMessage(String message) {
	}
}
