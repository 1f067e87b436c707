/*
 * Wraps window and display calls. getInstance makes a new wrapper on each call, holding the
 * context that getScreenHeight reads; the other methods act only on their own arguments.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full screen, navigation bar and screen facts, for the given context.
 */
public class ScreenUtil {
    private final Context context;

    private ScreenUtil(Context context) {
        this.context = context;
    }

    public static ScreenUtil getInstance(Context context) {
        return new ScreenUtil(context);
    }

    /**
     * No title bar, no status bar. Call before the activity's content is set.
     */
    public void requestFullScreen(Activity activity) {
        // requestWindowFeature throws once content has been set, which is why this must come
        // before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Immersive sticky: the navigation and status bars stay hidden until swiped in.
     */
    public void hideNavigationBar(Window window) {
        // The LAYOUT_ flags lay the content out as if the bars were gone, so it does not jump when
        // they slide in. STICKY lets a swipe show the bars briefly; they then hide again without
        // these flags being cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Uses the context passed here, not the one the wrapper holds.
     */
    public boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Height in pixels of the display area.
     */
    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
