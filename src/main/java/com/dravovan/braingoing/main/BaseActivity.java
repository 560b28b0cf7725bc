/*
 * Base for plain activities whose onCreate calls setView, getView and setListener in that fixed
 * order, so subclasses set content before finding views and attaching listeners.
 */
package com.dravovan.braingoing.main;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

	protected abstract void setView();

	public abstract void getView();

	public abstract void setListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		getView();
		setListener();
	}
}
