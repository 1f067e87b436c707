package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * A stand-in for the APK expansion downloader library (not the real library), written from this
 * project's calls.
 *
 * File names, paths and display texts of the expansion files.
 */
public class Helpers {

    /**
     * The string resources of the states, looked up by name at run time, indexed by state
     * (1 idle to 19 failed); index 0 is any unknown state.
     */
    private static final String[] STATE_STRING_NAMES = {
            "state_unknown",
            "state_idle",
            "state_fetching_url",
            "state_connecting",
            "state_downloading",
            "state_completed",
            "state_paused_network_unavailable",
            "state_paused_by_request",
            "state_paused_wifi_disabled",
            "state_paused_wifi_unavailable",
            "state_paused_wifi_disabled",
            "state_paused_wifi_unavailable",
            "state_paused_roaming",
            "state_paused_network_setup_failure",
            "state_paused_sdcard_unavailable",
            "state_failed_unlicensed",
            "state_failed_fetching_url",
            "state_failed_sdcard_full",
            "state_failed_cancelled",
            "state_failed"
    };

    private Helpers() {
    }

    /**
     * The name Google Play gives an expansion file, e.g. "main.12.com.example.game.obb".
     */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * The full path of an expansion file with the given name, in the folder of the app's expansion
     * files: &lt;shared storage&gt;/Android/obb/&lt;package&gt;.
     */
    public static String generateSaveFileName(Context c, String fileName) {
        return c.getObbDir().getAbsolutePath() + File.separator + fileName;
    }

    /**
     * Whether the expansion file with this name is in the expansion folder with exactly fileSize
     * bytes. A file of another size is deleted when deleteFileOnMismatch is true.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (!file.exists()) {
            return false;
        }
        if (file.length() == fileSize) {
            return true;
        }
        if (deleteFileOnMismatch) {
            file.delete();
        }
        return false;
    }

    /** e.g. "12.50MB / 100.00MB"; empty when the total is not known. */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        if (overallTotal == 0) {
            return "";
        }
        return String.format(Locale.getDefault(), "%.2fMB / %.2fMB",
                overallProgress / (1024F * 1024F), overallTotal / (1024F * 1024F));
    }

    /** A speed in bytes per millisecond as kilobytes per second, e.g. "97.66". */
    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format(Locale.getDefault(), "%.2f", bytesPerMillisecond * 1000F / 1024F);
    }

    /** A duration in milliseconds as "hh:mm" when over an hour, else as "mm:ss". */
    public static String getTimeRemaining(long durationInMilliseconds) {
        long seconds = durationInMilliseconds / 1000;
        if (seconds > 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d", seconds / 3600, seconds / 60 % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The id of the string that describes a download state (1 to 19), found by
     * name in the app's resources.
     */
    public static int getDownloaderStringResourceIDFromState(Context c, int state) {
        String name = state > 0 && state < STATE_STRING_NAMES.length ? STATE_STRING_NAMES[state] : STATE_STRING_NAMES[0];
        // The real helper returns the library's own R.string ids. Here the name is looked up in
        // the app's resources, and an app that lacks it gets 0 from getIdentifier.
        return c.getResources().getIdentifier(name, "string", c.getPackageName());
    }
}
