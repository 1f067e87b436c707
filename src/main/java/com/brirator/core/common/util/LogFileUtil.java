/*
 * Appends timestamped lines to a file that exists only if initLogFile ran while logging was
 * enabled. Until then write returns at once, so lines logged earlier never reach the file.
 */
package com.brirator.core.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies LogUtil's lines into "sdk.log" in the app's files folder, only while logging is enabled
 * (DebugUtils.isEnableLog()).
 */
public class LogFileUtil {
    private static File logFile;

    /**
     * Sets up the log file; later calls keep the first one.
     */
    public static synchronized void initLogFile(Context context) {
        // If logging is off at this call, the file stays unset, and a later call made once logging
        // is on can still set it.
        if (logFile == null && DebugUtils.getInstance().isEnableLog()) {
            logFile = new File(context.getFilesDir(), "sdk.log");
        }
    }

    static synchronized void write(String level, String msg) {
        if (logFile == null) {
            return;
        }
        // Locale.US keeps the digits ASCII; the time is in the device's time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            // Opens in append mode and closes after each line, so every line is on disk at once;
            // synchronized keeps lines from different threads whole.
            writer = new FileWriter(logFile, true);
            writer.write(time + " " + level + " " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
