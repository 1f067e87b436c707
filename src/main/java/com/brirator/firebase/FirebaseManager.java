/*
 * Connects SDK events on the event bus to Firebase Analytics, Remote Config and Messaging. The
 * singleton registers itself with EventCenter when it is first created, and its handlers run on
 * the main thread. The application-create lifecycle event initializes FRCHelper. The
 * game-activity-create event creates the analytics instance and requests the messaging token. Role
 * updates turn into login or level-up events, app events flagged for Firebase are forwarded, and
 * SDK results set the user id or log init success or failure. The analytics instance is cached
 * once created, and lastRoleInfo keeps the previous role both to detect changes and to fill user
 * properties.
 */
package com.brirator.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.StatusCode;
import com.brirator.core.common.event.AppEvent;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.init.InitResultEvent;
import com.brirator.core.common.event.account.LoginResultEvent;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.GameExitHelper;
import com.brirator.core.common.util.LogUtil;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirebaseManager {

    /**
     * Filled from BasicInfo.getInstance on first use by applyBasicInfo or setUserProperty, then
     * reused.
     */
    private BasicInfo basicInfo;
    /**
     * The previous role seen by onUpdateRoleInfoEvent, compared against the next one to detect an
     * account switch or a level up, and replayed as user properties by setUserProperty.
     */
    private RoleInfo lastRoleInfo;
    private FirebaseAnalytics analytics;

    private FirebaseManager() {
        // Registration happens once, when the holder creates the instance, so no events reach
        // these handlers until getInstance has been called.
        EventCenter.register(this);
    }

    public static FirebaseManager getInstance() {
        return FirebaseManagerHolder.instance;
    }

    /**
     * The first call creates and caches the instance from the activity it is given; later calls
     * ignore their argument and return the cached one.
     */
    private FirebaseAnalytics getAnalytics(Activity activity) {
        if (analytics == null) {
            synchronized (this) {
                if (analytics == null) {
                    analytics = FirebaseAnalytics.getInstance(activity);
                }
            }
        }
        return analytics;
    }

    public void getFirebaseToken() {
        try {
            // The token is requested asynchronously and its result is only logged, never stored or
            // returned; a failed task logs a warning.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w("LyLog", "getFirebaseToken failed", task.getException());
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    // Log
                    Log.d("LyLog", "Firebase token:" + token);
                }
            });
        } catch (Throwable t) {
            // Any Throwable raised while starting the request is printed and swallowed, so it does
            // not escape into the lifecycle handler.
            t.printStackTrace();
        }
    }

    /**
     * 接受 LifecycleEventType 生命周期事件
     *
     * @param event 生命周期事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        LifecycleEventType eventType = event.getLifecycleEventType();
        switch (eventType) {
            case onApplicationCreate:
                // Remote Config starts at application creation, before any activity exists;
                // FRCHelper ignores any repeated call.
                FRCHelper.getInstance().init(event.getApplication());
                break;
            case onGameActivityCreate:
                // Called only to create and cache the analytics instance with this activity, so
                // later lookups through the current activity reuse it.
                getAnalytics(event.getActivity());
                getFirebaseToken();
                break;
            default:
                break;
        }
    }

    /**
     * 更新角色信息
     *
     * @param event 更新角色信息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleInfoEvent event) {
        RoleInfo roleInfo = event.getRoleInfo();
        if (roleInfo == null) {
            return;
        }

        String eventName = null;
        // Example: the first role, or a different platformUId, gives "login"; the same account
        // with level 5 after level 4 gives "level_up"; the same or a lower level sends nothing.
        if (lastRoleInfo == null || !lastRoleInfo.getPlatformUId().equals(roleInfo.getPlatformUId())) {
			// 用户账号不一样
            eventName = EVENT_LOGIN;
        } else if (lastRoleInfo.getRoleLevel() < roleInfo.getRoleLevel()) {
            //角色等级提升
            eventName = EVENT_LEVEL_UP;
        }
        // Updated before the early return, so the next comparison uses this role even when no
        // event was sent.
        lastRoleInfo = roleInfo;
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        FirebaseAnalytics mFirebaseAnalytics = getAnalytics(GameExitHelper.getCurrentActivity());
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.setUserProperty("platformUId", roleInfo.getPlatformUId());
        mFirebaseAnalytics.setUserProperty("serverId", roleInfo.getServerId());
        mFirebaseAnalytics.setUserProperty("roleId", roleInfo.getRoleId());
        mFirebaseAnalytics.setUserProperty("roleCreateTime", roleInfo.getRoleCTime() + "");

        Bundle params = new Bundle();
        params.putString("platformUId", roleInfo.getPlatformUId());
        params.putString("serverId", roleInfo.getServerId());
        params.putString("roleId", roleInfo.getRoleId());
        params.putString("roleCreateTime", roleInfo.getRoleCTime() + "");
        // Login time is the current epoch time in milliseconds, sent as a string like every other
        // value here.
        params.putString("roleLoginTime", System.currentTimeMillis() + "");
        params.putString("lv", roleInfo.getRoleLevel() + "");
        params.putString("vipLv", roleInfo.getVipLevel() + "");

        // sendFirebaseEvent also attaches the basic device info to both the user properties and
        // these params.
        sendFirebaseEvent(eventName, params);
    }

    /**
     * These strings are the same as Firebase Analytics' built-in LOGIN and LEVEL_UP event names.
     */
    private static final String EVENT_LOGIN = "login";//用户登录
    private static final String EVENT_LEVEL_UP = "level_up";//角色升级

    private static class FirebaseManagerHolder {
        private static final FirebaseManager instance = new FirebaseManager();
    }

    /**
     * 填充基础自定义参数
     */
    private void applyBasicInfo(FirebaseAnalytics mFirebaseAnalytics, Bundle params) {
        if (basicInfo == null) {
            basicInfo = BasicInfo.getInstance();
        }
        // The analytics instance and the bundle are checked separately, so either one can be null
        // and the other is still filled.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty("osVersion", basicInfo.getOsVersion());
            mFirebaseAnalytics.setUserProperty("phoneModel", basicInfo.getModel());
            mFirebaseAnalytics.setUserProperty("channelId", basicInfo.getChannelId() + "");
            mFirebaseAnalytics.setUserProperty("packageName", basicInfo.getPackageName());
        }

        if (params != null) {
            params.putString("osVersion", basicInfo.getOsVersion());
            params.putString("phoneModel", basicInfo.getModel());
            params.putString("channelId", basicInfo.getChannelId() + "");
            params.putString("packageName", basicInfo.getPackageName());
        }
    }

    /**
     * A null map does nothing. Basic info is set first, then the last role, then the caller's
     * entries, so a caller key such as "roleId" overrides the value written before it.
     */
    public void setUserProperty(Map<String, String> userProperty) {
        if (userProperty != null) {
            FirebaseAnalytics mFirebaseAnalytics = getAnalytics(GameExitHelper.getCurrentActivity());
            if (mFirebaseAnalytics == null) {
                return;
            }
            if (basicInfo == null) {
                basicInfo = BasicInfo.getInstance();
            }
            mFirebaseAnalytics.setUserProperty("osVersion", basicInfo.getOsVersion());
            mFirebaseAnalytics.setUserProperty("phoneModel", basicInfo.getModel());
            mFirebaseAnalytics.setUserProperty("channelId", basicInfo.getChannelId() + "");
            mFirebaseAnalytics.setUserProperty("packageName", basicInfo.getPackageName());
			if (lastRoleInfo != null) {
                mFirebaseAnalytics.setUserProperty("platformUId", lastRoleInfo.getPlatformUId());
                mFirebaseAnalytics.setUserProperty("serverId", lastRoleInfo.getServerId());
                mFirebaseAnalytics.setUserProperty("roleId", lastRoleInfo.getRoleId());
                mFirebaseAnalytics.setUserProperty("roleCreateTime", lastRoleInfo.getRoleCTime() + "");
            }

            for (Map.Entry<String, String> entry : userProperty.entrySet()) {
                mFirebaseAnalytics.setUserProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 向 Firebase 发送事件
     *
     * @param eventName 事件名称
     * @param params    事件参数
     */
    public void sendFirebaseEvent(String eventName, Bundle params) {
        FirebaseAnalytics mFirebaseAnalytics = getAnalytics(GameExitHelper.getCurrentActivity());
        if (mFirebaseAnalytics == null) {
            return;
        }
        // A null bundle is replaced with an empty one, so the basic device info is still attached.
        if (params == null) {
            params = new Bundle();
        }
        applyBasicInfo(mFirebaseAnalytics, params);
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * 接受 AppEvent *自定义事件* 事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(AppEvent event) {
        // Unlike sendFirebaseEvent, this path adds no basic device info; the params come only from
        // the event.
        String flags = event.getPlatforms();
        String channelId = event.getChannelId();
        String channelUid = event.getUserId();
        String roleId = event.getRoleId();
        String eventName = event.getEventName();
        String orderId = event.getOrderId();
        String revenue = event.getAmount();
        String currency = event.getCurrencyCode();
        Map<String, String> extendParams = event.getExtendParams();

        // A substring match, so a platform string such as "Adjust,Firebase" passes and one without
        // "Firebase" is ignored.
        if (!flags.contains("Firebase")) {
            return;
        }

        // 准备参数
        Bundle params = new Bundle();

        // Each fixed field is added only when it is non-empty.
        if (!TextUtils.isEmpty(channelId)) {
            params.putString("channelId", channelId);
        }
        if (!TextUtils.isEmpty(channelUid)) {
            params.putString("platformUId", channelUid);
        }
        if (!TextUtils.isEmpty(roleId)) {
            params.putString("roleId", roleId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            params.putString("orderId", orderId);
        }
        if (!TextUtils.isEmpty(revenue)) {
            params.putString("amount", revenue);
        }
        if (!TextUtils.isEmpty(currency)) {
            params.putString("currencyCode", currency);
        }
        // Extended params are added after the fixed fields, so a key like "amount" replaces the
        // event's own value. The log joins pairs without a separator, e.g. {a=1, b=2} logs
        // "a:1b:2" in the map's iteration order.
        if (extendParams != null && !extendParams.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : extendParams.entrySet()) {
                builder.append(entry.getKey()).append(":").append(entry.getValue());
                params.putString(entry.getKey(), entry.getValue());
            }
            LogUtil.d(builder.toString());
        }
        // 发送 Firebase 事件
        FirebaseAnalytics mFirebaseAnalytics = getAnalytics(GameExitHelper.getCurrentActivity());
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent sdkEvent) {
        // LOGIN_RES sets the analytics user id, INIT_RES logs an init result event, and every
        // other type is ignored.
        switch (sdkEvent.getEventType()) {
			case LOGIN_RES:
                // The cast relies on every LOGIN_RES event being a LoginResultEvent.
                LoginResultEvent loginResEvent = (LoginResultEvent) sdkEvent;
                String loginId = loginResEvent.getPlatformUId();
                FirebaseAnalytics mFirebaseAnalytics = getAnalytics(GameExitHelper.getCurrentActivity());
                if (mFirebaseAnalytics != null) {
                    // The user id is the platform UId from the login result, so later analytics
                    // events are tied to that account.
                    mFirebaseAnalytics.setUserId(loginId);
                }
                break;
            case INIT_RES:
                InitResultEvent initResEvent = (InitResultEvent) sdkEvent;
                // Any code other than SUCCESS logs sdkInitFail. Both events go out with null
                // params, so they carry only the basic device info.
                if (initResEvent.getRes().getCode() == StatusCode.SUCCESS.getCode()) {
                    sendFirebaseEvent("sdkInitSuccess", null);
                } else {
                    sendFirebaseEvent("sdkInitFail", null);
                }
                break;
            default:
                break;
        }
    }
}
