// Stand-in for the iLive SDK's ILiveSDK: initialisation only (no audio/video engine is started).
package com.tencent.ilivesdk;

import android.content.Context;

public class ILiveSDK {
    private static final ILiveSDK instance = new ILiveSDK();

    private Context context;

    public static ILiveSDK getInstance() {
        return instance;
    }

    /** Returns 0; sign-in needs this first. */
    public int initSdk(Context context, int appId, int accountType) {
        // Ignores appId and accountType, which iLive uses to initialise IM.
        this.context = context.getApplicationContext();
        return 0;
    }

    /** The context the SDK was initialised with; null until initSdk. */
    public Context getAVContext() {
        return context;
    }
}
