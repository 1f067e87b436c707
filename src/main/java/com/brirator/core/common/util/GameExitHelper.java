/*
 * Keeps the Application and a list of live activities, updated by the lifecycle callbacks that
 * init registers. Creation and resume move an activity to the end of the list, and destruction
 * removes it. The last entry is therefore the current activity. Separately, an activity of the
 * game class becomes the game activity. exitGame finishes every listed activity and then ends the
 * process.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brirator.core.base.BaseSdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application context and tracks the live activities: the current one (last created or
 * resumed, not yet destroyed) and the game activity.
 */
public class GameExitHelper {
    /**
     * Null until init runs; SpUtil and DebugUtils read their context through
     * getApplicationContext.
     */
    private static Application application;
    /**
     * Live activities; the last one is the current activity.
     */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Last created activity of exactly BaseSdkManager.GAMEACTIVITYCLAZZ, or the last one passed to
     * addActivity as not an SDK activity. It is set back to null when that activity is destroyed.
     */
    private static Activity gameActivity;

    /**
     * Called first in BaseSdkApplication.onCreate. A new application starts a new tracking list.
     */
    public static void init(Application app) {
        application = app;
        activities.clear();
        gameActivity = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The class comparison is exact, so a subclass of the game activity class counts
                // as an SDK activity and never becomes gameActivity.
                addActivity(activity, activity.getClass() != BaseSdkManager.GAMEACTIVITYCLAZZ);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Removing and then adding moves the activity to the end without duplicating it,
                // so going back to an older activity makes it current again.
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                if (gameActivity == activity) {
                    gameActivity = null;
                }
            }
        });
    }

    public static Context getApplicationContext() {
        return application;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static Activity getCurrentActivity() {
        // Null before any activity is created, or once all of them have been destroyed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Makes the activity the current one; unless isSdkActivity, it is also the game activity.
     */
    public static void addActivity(Activity activity, boolean isSdkActivity) {
        activities.remove(activity);
        activities.add(activity);
        if (!isSdkActivity) {
            gameActivity = activity;
        }
    }

    /**
     * Finishes the tracked activities and ends the process.
     */
    public static void exitGame() {
        // Loops over a copy so that removals by the destroy callback cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Ends the process straight away, so any work still queued is abandoned.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
