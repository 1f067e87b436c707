/*
 * Reads the debuggable flag from the application info on every call, and logging follows it. The
 * context comes from GameExitHelper, so GameExitHelper.init must have run before either method is
 * called.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Debug switches, taken from whether the app is built debuggable.
 */
public class DebugUtils {

    public static DebugUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final DebugUtils INSTANCE = new DebugUtils();
    }

    private DebugUtils() {
    }

    public boolean isDebugMode() {
        Context context = GameExitHelper.getApplicationContext();
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Verbose SDK logs (and the log file) are on in debug mode.
     */
    public boolean isEnableLog() {
        return isDebugMode();
    }
}
