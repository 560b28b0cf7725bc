// Stand-in for Bugly's app info (obfuscated name crashreport.common.info.a): the process name from the Context; no native log sink.
package com.tencent.bugly.imsdk.crashreport.common.info;

import android.content.Context;

public class a {

    /** Where log lines also go in native code; this stand-in has none, so it stays null. */
    public interface NativeLog {
        boolean appendLogToNative(String level, String tag, String content);
    }

    private static a instance;

    /** The process name. */
    public String d;
    public NativeLog C;

    private a(Context context) {
        String process = context.getApplicationInfo() == null ? null : context.getApplicationInfo().processName;
        d = process != null ? process : context.getPackageName();
    }

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a(context);
        }
        return instance;
    }

    public static synchronized a b() {
        return instance;
    }
}
