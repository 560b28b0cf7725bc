/*
 * Starts the iLive SDK with the app id and account type from Constant. It is called once for the
 * process.
 */
package com.dravovan.braingoing.presentation.business;

import android.content.Context;

import com.dravovan.braingoing.sdk.Constant;
import com.tencent.ilivesdk.ILiveSDK;

/**
 * Initialises the iLive SDK (and TIM with it) once per process.
 */
public class InitBusiness {

	public static void initApp(Context context) {
		// The application context keeps no Activity alive in the SDK.
		ILiveSDK.getInstance().initSdk(context.getApplicationContext(), Constant.SDK_APPID, Constant.ACCOUNT_TYPE);
	}
}
