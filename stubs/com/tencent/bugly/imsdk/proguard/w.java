// Stand-in for Bugly's internal logger (obfuscated name w): logs a throwable and says it was handled.
package com.tencent.bugly.imsdk.proguard;

import android.util.Log;

public final class w {

    public static boolean a(Throwable t) {
        Log.w("CrashReport", t);
        return true;
    }
}
