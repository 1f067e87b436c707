/*
 * Shows a text toast for the long duration; call it from a thread with a looper, usually the main
 * one.
 */
package com.brirator.core.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts.
 */
public class ToastUtil {

    public static void showLongTimeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
