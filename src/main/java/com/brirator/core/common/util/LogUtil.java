/*
 * Writes every message to logcat at its level, whatever the log switch says, and hands it to
 * LogFileUtil with a one-letter level for the file line; that file part does nothing while no log
 * file is set.
 */
package com.brirator.core.common.util;

import android.util.Log;

/**
 * SDK log lines under the tag "LyLog"; also appended to the log file once LogFileUtil has made it.
 */
public class LogUtil {
    private static final String TAG = "LyLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
        LogFileUtil.write("D", msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        LogFileUtil.write("E", msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
        LogFileUtil.write("V", msg);
    }
}
