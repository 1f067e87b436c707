/*
 * Sends runnables to the main thread's queue. Each call wraps the main looper in a fresh Handler,
 * so posts made here keep the main queue's order.
 */
package com.brirator.core.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main looper.
 */
public class HandlerUtil {

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        main().postDelayed(runnable, delayMillis);
    }

    /**
     * Always posts, so the runnable runs later even when called on the main thread.
     */
    public static void runOnMainQueue(Runnable runnable) {
        main().post(runnable);
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Compares loopers rather than threads; on the main thread the runnable finishes before
        // this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main().post(runnable);
        }
    }
}
