/*
 * Decides from configStrings.userid whether a user is signed in, and SplashPresenter uses that to
 * choose the next screen. userid lives only in memory, so a new process always shows the login
 * page.
 */
package com.dravovan.braingoing.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.MainActivity;
import com.dravovan.braingoing.presentation.presenter.SplashPresenter;
import com.dravovan.braingoing.presentation.viewfeatures.SplashView;
import com.dravovan.braingoing.tlslibrary.activity.LoginActivity;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;

/**
 * 启动页：一秒后已登录进主页，未登录进登录页
 */
public class SplashActivity extends Activity implements SplashView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new SplashPresenter(this).start();
	}

	@Override
	public boolean isUserLogin() {
		return configStrings.userid != null;
	}

	@Override
	public void navToLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		// finish keeps Back from returning to the splash.
		finish();
	}

	@Override
	public void navToHome() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
