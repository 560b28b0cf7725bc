// Stand-in for Bugly's background task runner (obfuscated name v): one daemon worker thread.
package com.tencent.bugly.imsdk.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class v {

    private static v instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "BUGLY_THREAD");
        t.setDaemon(true);
        return t;
    });

    public static synchronized v a() {
        if (instance == null) {
            instance = new v();
        }
        return instance;
    }

    /** Runs the task on the worker thread; false if it was not taken. */
    public boolean a(Runnable task) {
        if (task == null) {
            return false;
        }
        try {
            executor.execute(task);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }
}
