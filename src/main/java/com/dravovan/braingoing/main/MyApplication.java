package com.dravovan.braingoing.main;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// every screen's displayImage needs the loader initialised
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
