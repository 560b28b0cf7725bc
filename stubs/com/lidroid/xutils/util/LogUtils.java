// Stand-in for xUtils 2 LogUtils: debug logging that can be switched off, tagged with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static boolean allowD = true;

    public static void d(String content) {
        if (allowD) {
            String caller = new Throwable().getStackTrace()[1].getClassName();
            // The tag is the simple class name alone; xUtils also adds method and line.
            Log.d(caller.substring(caller.lastIndexOf('.') + 1), content);
        }
    }
}
