/*
 * Keeps a static stack of activities. Activities join it through addActivity and leave through
 * finishActivity, which also finishes them. The stack is static, so it is shared no matter how
 * getAppManager is reached.
 */
package com.garvazo.im.utils;

import java.util.Stack;

import android.app.Activity;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/** 单一实例 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到堆栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束指定的Activity并移出堆栈 */
	public void finishActivity(Activity activity) {
		// finish runs only when the activity was on the stack and is not already finishing, so a
		// second call for the same activity does nothing.
		if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
