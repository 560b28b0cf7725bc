/*
 * Reports whether a service is running by scanning ActivityManager's running-service list for an
 * exact class-name match.
 */
package com.garvazo.im.call;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

public class ServiceStatusUtil {

	/**
	 * 返回指定的服务是否正在运行
	 * 
	 * @param context
	 * @param serviceName
	 *            包名.类名
	 * @return true：代表服务正在运行 false：代表服务没有运行
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 要获取到所有正在运行的服务
		List<RunningServiceInfo> infos = am.getRunningServices(50);
		for (RunningServiceInfo info : infos) {
			// 获取正在运行的服务类名
			String className = info.service.getClassName();
			if (serviceName.equals(className)) {
				// 判断传递进来的包名.类名是否正在运行，如果正在运行则返回true给调用者
				return true;
			}
		}
		return false;
	}

}
