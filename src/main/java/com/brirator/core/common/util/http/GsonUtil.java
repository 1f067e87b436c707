/*
 * Hands out one shared Gson, created on first use through the holder-class idiom; a Gson instance
 * is thread-safe, so callers may share it.
 */
package com.brirator.core.common.util.http;

import com.google.gson.Gson;

/**
 * The SDK's one Gson.
 */
public class GsonUtil {

    public static Gson getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final Gson INSTANCE = new Gson();
    }
}
