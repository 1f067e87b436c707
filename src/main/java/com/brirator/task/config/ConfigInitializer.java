/*
 * Holds the base address in a static field, which initConfig must set before SdkServerClient's
 * first request because every path is appended to it.
 */
package com.brirator.task.config;

import android.content.Context;

import com.brirator.core.common.util.AppResUtil;

/**
 * 配置初始化<br/>
 * Keeps the SDK server's base address, read from the string resource "sdk_server_url".
 */
public class ConfigInitializer {

    private static String serverUrl;

    private ConfigInitializer() {
    }

    public static void initConfig(Context context) {
        // Looked up by resource name at run time, and overwritten on each call.
        serverUrl = AppResUtil.findStringByName(context, "sdk_server_url");
    }

    /**
     * The base address ending with "/", or null before initConfig.
     */
    public static String getServerUrl() {
        return serverUrl;
    }
}
