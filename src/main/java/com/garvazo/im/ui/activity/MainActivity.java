package com.garvazo.im.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.garvazo.im.R;

/**
 * Extends plain Activity, not BaseActivity, so it has no title bar, AppManager tracking or message
 * receiver.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
