// Stand-in for the iLive SDK's ILiveLoginManager: signs the user in to iLive and to the TIM stand-in.
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;

public class ILiveLoginManager {
    private static final ILiveLoginManager instance = new ILiveLoginManager();

    private String myUserId;

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    /** Fails when ILiveSDK.initSdk has not run; otherwise signs id in to iLive and TIM. */
    public void iLiveLogin(final String id, String sig, final ILiveCallBack cb) {
        if (ILiveSDK.getInstance().getAVContext() == null) {
            post(new Runnable() {
                public void run() {
                    cb.onError("ILiveSDK", 1, "ILiveSDK is not initialised");
                }
            });
            return;
        }
        TIMManager.getInstance().login(id, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                cb.onError("IMSDK", code, desc);
            }

            @Override
            public void onSuccess() {
                cb.onSuccess(0);
            }
        });
        if (id != null && !id.isEmpty()) {
            myUserId = id;
        }
    }

    public void iLiveLogout(final ILiveCallBack cb) {
        myUserId = null;
        TIMManager.getInstance().logout(null);
        if (cb != null) {
            post(new Runnable() {
                public void run() {
                    cb.onSuccess(0);
                }
            });
        }
    }

    /** The signed-in identity, or null. */
    public String getMyUserId() {
        return myUserId;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
