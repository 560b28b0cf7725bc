/*
 * Forwards an identity and signature to ILiveLoginManager. Success or failure reaches only the
 * given callback.
 */
package com.dravovan.braingoing.presentation.business;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

/**
 * Signs the user in to the live SDK (and with it to TIM).
 */
public class LoginBusiness {

	/** id is the user's TIM/iLive identity and sig its signature; the result goes to callBack. */
	public static void iLiveLogin(String id, String sig, ILiveCallBack callBack) {
		// Asynchronous: this returns before the login finishes.
		ILiveLoginManager.getInstance().iLiveLogin(id, sig, callBack);
	}
}
