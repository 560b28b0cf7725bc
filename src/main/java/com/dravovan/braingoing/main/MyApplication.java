/*
 * Starts the app-wide IM client on a background thread and hands it to every open
 * BaseFragmentActivity. Activities created before the connection is up receive it when the thread
 * posts back. Activities created after that receive it from the lifecycle callback. Every message
 * the client receives is rebroadcast as a Constants2.ACTION intent.
 */
package com.dravovan.braingoing.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dravovan.braingoing.message.Client2;
import com.dravovan.braingoing.message.Constants2;
import com.dravovan.braingoing.message.MessageListener2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application implements MessageListener2 {

	/** The app's one IM connection; every BaseFragmentActivity gets it once it is up. */
	private final Client2 client2 = new Client2(Constants2.SERVER_IP, Constants2.SERVER_PORT);
	/**
	 * The activities created and not yet destroyed. It is touched only on the main thread, from
	 * lifecycle callbacks and the posted runnable.
	 */
	private final List<Activity> screens = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// every screen's displayImage needs the loader initialised
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				screens.add(activity);
				// While the connection is not yet up, client2.out is null and nothing is set here;
				// the post-connect loop covers this activity later.
				handOver(activity);
			}
			public void onActivityDestroyed(Activity activity) {
				screens.remove(activity);
			}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		});
		// connect off the main thread, then hand the connection to the screens already open
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				// If start returns false, no listener is attached and no activity ever receives
				// the client.
				if (client2.start()) {
					client2.getClientInputThread().setMessageListener(MyApplication.this);
					// The hand-over is posted to the main thread so it reads screens on the same
					// thread that changes it.
					main.post(new Runnable() {
						public void run() {
							for (Activity activity : screens) {
								handOver(activity);
							}
						}
					});
				}
			}
		}.start();
	}

	private void handOver(Activity activity) {
		// Only BaseFragmentActivity screens get the client, and only once client2.out exists.
		if (activity instanceof BaseFragmentActivity && client2.out != null) {
			((BaseFragmentActivity) activity).client = client2;
			((BaseFragmentActivity) activity).out = client2.out;
		}
	}

	/** Every reply reaches the screens as Constants2.ACTION with its text in "message". */
	@Override
	public void Message(String msg) {
		// Each message becomes one broadcast carrying the raw text under Constants2.MSGKEY.
		Intent intent = new Intent(Constants2.ACTION);
		intent.putExtra(Constants2.MSGKEY, msg);
		sendBroadcast(intent);
	}
}
