/*
 * Covers the activity's content with the launch_screen drawable; a main-looper timer then removes
 * the cover and tells the listener.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.HandlerUtil;

/**
 * The launch_screen drawable over the activity's content for a short time.
 */
public class SplashView {
    private static final long SHOW_MS = 2000L;

    /**
     * Shows the splash, removes it after SHOW_MS, then calls listener.onFinish().
     */
    public static void showSplashView(Activity activity, final FinishListener listener) {
        // android.R.id.content holds the activity's layout, and a child added last draws on top of
        // it.
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final View splash = new View(activity);
        splash.setBackgroundResource(AppResUtil.findDrawableIdByName("launch_screen"));
        // Swallows touches meant for the game while it shows.
        splash.setClickable(true);
        // MATCH_PARENT makes the splash cover the whole content area.
        content.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(splash);
                // Runs on the main thread once the splash is gone, even if the activity has since
                // finished.
                listener.onFinish();
            }
        }, SHOW_MS);
    }

    public interface FinishListener {
        void onFinish();
    }
}
