/*
 * Builds a request body from an event name, its properties, the stored platform uid and the
 * device's unique id, and posts it to the server's data/track path; the reply is only logged. It
 * also listens on the bus and forwards ad events the same way.
 */
package com.brirator.data;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.track.TrackEvent;
import com.brirator.core.common.util.LogUtil;
import com.brirator.task.SdkServerClient;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据上报: sends tracked events, with their properties and the current uid, to the SDK server.
 */
public class DataManager {

    /**
     * volatile so that a uid set on one thread is seen by tracking on another. It is null until
     * setPlatformUId runs, and is sent as null until then.
     */
    private volatile String platformUId;

    /**
     * Registration happens once, when the holder first creates the instance, so ad events before
     * the first getInstance are not heard.
     */
    private DataManager() {
        EventCenter.register(this);
    }

    public static DataManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setPlatformUId(String platformUId) {
        this.platformUId = platformUId;
    }

    public void sensorsTrack(final String event, Map<String, String> properties) {
        Map<String, Object> body = new HashMap<>();
        body.put("event", event);
        body.put("properties", properties);
        body.put("platformUId", platformUId);
        body.put("deviceId", BasicInfo.getInstance().getUniqueId());
        SdkServerClient.post("data/track", body, new SdkServerClient.Callback() {
            @Override
            public void onResult(Response res, JsonObject data) {
                // Logs the event and the response whatever the outcome; nothing is retried.
                LogUtil.d("sensorsTrack " + event + ":" + res);
            }
        });
    }

    /**
     * 广告事件: AD_EVENT track events are sent under the event name "AD_EVENT".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackEvent(TrackEvent trackEvent) {
        if (EventType.AD_EVENT == trackEvent.getEventType()) {
            // The enum constant's name becomes the event name.
            sensorsTrack(trackEvent.getEventType().name(), trackEvent.getProperties());
        }
    }

    private static class InstanceHolder {
        private static final DataManager instance = new DataManager();
    }
}
