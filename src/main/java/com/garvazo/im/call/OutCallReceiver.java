/*
 * On each outgoing-call broadcast, starts CallSmsSafeService, requesting the start only when
 * ServiceStatusUtil does not find that class among the running services.
 */
package com.garvazo.im.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 专门用来接收外拨电话的监听，一旦接收到外拨电话，立即开启拦截电话的服务
 */
public class OutCallReceiver  extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("发现外拨电话");
		//判断拦截电话的服务是否开启，如果开启来，直接return
		if(ServiceStatusUtil.isServiceRunning(context, CallSmsSafeService.class.getName())){
			return;
		}
		context.startService(new Intent(context,CallSmsSafeService.class));
	}

}
