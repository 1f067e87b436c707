/*
 * Application base class that a game extends. attachBaseContext creates the event bus before any
 * other SDK code can post. onCreate then sets up the context helper, finds the game activity and
 * creates the module singletons before it announces the application on the bus. Each phase ends
 * with its subclass hook, attachBaseSdkContext or onSdkCreate. Modules are found only by
 * reflection, so the core runs with any subset of them present.
 */
package com.brirator.core.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.brirator.core.base.BaseSdkManager;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.util.GameExitHelper;
import com.brirator.core.common.util.LogUtil;

import java.util.List;

/**
 * Starts the SDK: the event bus, activity tracking, the game activity class and the modules'
 * managers, then posts onApplicationCreate (remote config is fetched on it), then the subclass, so
 * what the subclass creates reads remote config after its init. A second start in the same process
 * (tests) finds the bus and the managers already there.
 */
public abstract class BaseSdkApplication extends Application {

    /**
     * Module managers, created by name so an absent module is skipped.
     */
    private static final String[] MANAGERS = {
            "com.brirator.task.TaskManager",
            "com.brirator.firebase.FirebaseManager",
            "com.brirator.appevents.AppEventsManager",
            "com.brirator.googlepay.GooglePayManager",
            "com.brirator.tenjin.TenjinManager",
            "com.brirator.data.DataManager",
            "com.brirator.core.common.util.permission.PermissionChecker"};

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The bus comes first so that everything registered or posted from here on finds it.
        // Repeated calls to init return at once.
        EventCenter.init();
        attachBaseSdkContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GameExitHelper.init(this);
        // Looks in this package for activities that answer the action com.brirator.action.main,
        // with no extra match flags. If several match, the first in the list wins. If none match,
        // GAMEACTIVITYCLAZZ keeps its old value, which is null on a first start.
        List<ResolveInfo> games = getPackageManager().queryIntentActivities(
                new Intent("com.brirator.action.main").setPackage(getPackageName()), 0);
        if (!games.isEmpty()) {
            try {
                BaseSdkManager.GAMEACTIVITYCLAZZ = Class.forName(games.get(0).activityInfo.name);
            } catch (ClassNotFoundException e) {
                LogUtil.e("game activity not found: " + games.get(0).activityInfo.name);
            }
        }
        // getInstance is called only to create each singleton. An absent module is logged at
        // verbose level. Any other failure, including an exception thrown inside getInstance, is
        // printed and the loop goes on.
        for (String name : MANAGERS) {
            try {
                Class.forName(name).getMethod("getInstance").invoke(null);
            } catch (ClassNotFoundException e) {
                LogUtil.v("module absent: " + name);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        EventCenter.postEvent(new LifecycleEvent.Builder()
                .lifecycleEventType(LifecycleEventType.onApplicationCreate).application(this).build());
        onSdkCreate();
    }

    public abstract void onSdkCreate();

    public abstract void attachBaseSdkContext(Context base);
}
