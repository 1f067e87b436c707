/*
 * Turns text into one-line Base64 of its UTF-8 bytes; NO_WRAP keeps out the newlines that the
 * default flags insert every 76 output characters.
 */
package com.brirator.core.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * String encoding for data sent on.
 */
public class CodecUtil {

    /**
     * Base64 (no line breaks) of the UTF-8 bytes.
     */
    public static String encodeString(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
