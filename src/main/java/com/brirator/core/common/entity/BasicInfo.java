/*
 * Lazily created singleton: the holder class builds INSTANCE on the first getInstance call. It
 * supplies device, package and channel strings. Only the unique id is cached in a field; the other
 * getters read Build, EventTokens or the application context on every call. The context comes
 * through GameExitHelper, which BaseSdkApplication.onCreate initializes before it creates the
 * module managers.
 */
package com.brirator.core.common.entity;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirator.appevents.config.EventTokens;
import com.brirator.core.common.util.GameExitHelper;
import com.brirator.core.common.util.SpUtil;

import java.util.UUID;

/**
 * Device and package facts sent with analytics and ad requests.
 */
public class BasicInfo {
    private static final String SP_UNIQUE_ID = "SP_UNIQUE_ID";

    private String uniqueId;

    public static BasicInfo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final BasicInfo INSTANCE = new BasicInfo();
    }

    private BasicInfo() {
    }

    /**
     * Stable per device: ANDROID_ID, else a random UUID made once and kept in the preferences.
     */
    public synchronized String getUniqueId() {
        // The method is synchronized so that two first calls cannot create two different UUIDs.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = Settings.Secure.getString(GameExitHelper.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = SpUtil.getString(SP_UNIQUE_ID);
                if (TextUtils.isEmpty(uniqueId)) {
                    // Reached only when both ANDROID_ID and the stored value are empty. The new
                    // UUID is saved so that the same id comes back after the process restarts.
                    uniqueId = UUID.randomUUID().toString();
                    SpUtil.setString(SP_UNIQUE_ID, uniqueId);
                }
            }
        }
        return uniqueId;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getChannelId() {
        return String.valueOf(EventTokens.lyChannelId);
    }

    public String getPackageName() {
        return GameExitHelper.getApplicationContext().getPackageName();
    }
}
