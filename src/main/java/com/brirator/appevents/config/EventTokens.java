/*
 * Holds the analytics event names and a shared map from event name to Adjust token. initConfig
 * fills the map from a string-array resource of name and token pairs, and getEventToken adds any
 * other name on its first lookup from a string resource of the same name. initConfig must run
 * before getEventToken, because the map is null until then.
 */
package com.brirator.appevents.config;

import androidx.collection.ArrayMap;

import com.brirator.core.common.util.AppResUtil;

public class EventTokens {

    //上报平台指定flag
    public static final String PT_ADJUST_FLAG = "Adjust";

    public static final String event_registration = "ev_registration";
    public static final String event_iap_events = "ev_iap_events";
    public static final String event_iap_users = "ev_iap_users";
    public static final String event_guestLogin = "ev_guest_login";

    //广告事件-开始
    public static final String event_interstitial_requested = "ev_interstitial_requested";
    public static final String event_interstitial_opened = "ev_interstitial_opened";
    public static final String event_interstitial_closed = "ev_interstitial_closed";
    public static final String event_interstitial_clicked = "ev_interstitial_clicked";
    public static final String event_rewardedvideo_requested = "ev_rewardedvideo_requested";
    public static final String event_rewardedvideo_opened = "ev_rewardedvideo_opened";
    public static final String event_rewardedvideo_rewarded = "ev_rewardedvideo_rewarded";
    public static final String event_rewardedvideo_clicked = "ev_rewardedvideo_clicked";
    public static final String event_openscreen_requested = "ev_openscreen_requested";
    public static final String event_openscreen_open = "ev_openscreen_open";
    public static final String event_openscreen_close = "ev_openscreen_close";
    //广告事件-结束
    // adjust event token映射配置
    public static ArrayMap<String, String> adjust_events_tokens;
    //渠道id
    public static int lyChannelId = 1000;


    //初始化adjust每日登陆事件token配置
    public static void initConfig() {
        // A new map is made on each call, which drops any tokens cached earlier.
        adjust_events_tokens = new ArrayMap<>();

        // Entries alternate name then token, e.g. ["day1_login", T1, "day7_login", T7] maps
        // day1_login to T1 and day7_login to T7.
        String[] adjustTokenArray = AppResUtil.findStringArrayByName("ev_n_days_login");
        // With no array the map stays empty, and every token then comes from getEventToken's
        // resource lookup.
        if (null == adjustTokenArray || 0 == adjustTokenArray.length) {
            return;
        }
        for (int index = 0; index < adjustTokenArray.length; index += 2) {
            adjust_events_tokens.put(adjustTokenArray[index], adjustTokenArray[index + 1]);
        }
    }

    /**
     * 7 gives day7_login, the key form looked up in the resource array.
     */
    public static String buildNDaysLoginEventName(int nDays) {
        return "day" + nDays + "_login";
    }

    public static String getEventToken(String eventName) {
        // The looked-up value is cached, so each name is read from resources only once per
        // initConfig.
        if (!adjust_events_tokens.containsKey(eventName)) {
            adjust_events_tokens.put(eventName, AppResUtil.findStringByName(eventName));
        }
        return adjust_events_tokens.get(eventName);
    }


}
