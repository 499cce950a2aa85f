package com.quavator.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One thread pool for background work and one handler for the main thread, shared by the whole
 * process. init may be called more than once; the pool is created only once, on first need.
 */
public class GlobalThreadManager {

    private static ExecutorService sThreadPool;
    private static Handler sUiHandler;

    protected GlobalThreadManager() {
    }

    public static void init(Context context) {
        synchronized (GlobalThreadManager.class) {
            sUiHandler = new Handler(context.getMainLooper());
        }
        getThreadPool();
    }

    /**
     * Runs the task on a pooled background thread.
     */
    public static void runInThreadPool(Runnable runnable) {
        getThreadPool().execute(runnable);
    }

    /**
     * Runs the task on the main thread: at once when already there, otherwise posted.
     */
    public static void runInUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getUiHandler().post(runnable);
        }
    }

    /**
     * Posts the task to the main thread, to run after delayMillis.
     */
    public static void runInUiThreadDelayed(Runnable runnable, long delayMillis) {
        getUiHandler().postDelayed(runnable, delayMillis);
    }

    private static synchronized ExecutorService getThreadPool() {
        if (sThreadPool == null) {
            sThreadPool = Executors.newCachedThreadPool(new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "GlobalThread-" + count.incrementAndGet());
                }
            });
        }
        return sThreadPool;
    }

    private static synchronized Handler getUiHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }
}
