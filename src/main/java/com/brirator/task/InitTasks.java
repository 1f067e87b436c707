/*
 * Both methods send the same device description to the "init" path through SdkServerClient. init
 * turns the answer into an InitResultEvent, while initAddress only logs it. Callbacks run on
 * SdkServerClient's background thread, so the event is also posted from there.
 */
package com.brirator.task;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.init.InitResultEvent;
import com.brirator.core.common.util.LogUtil;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.task.bean.response.InitData;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化任务: asks the SDK server for init and posts INIT_RES.
 */
public class InitTasks {

    private InitTasks() {
    }

    /**
     * The holder class creates the instance on the first getInstance call, and the JVM's class
     * initialization makes this thread-safe.
     */
    public static InitTasks getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Posts InitResultEvent with the server's code and message; the data is InitData on success,
     * null on failure.
     */
    public void init() {
        SdkServerClient.post("init", deviceInfo(), new SdkServerClient.Callback() {
            @Override
            public void onResult(Response res, JsonObject data) {
                // data is non-null only when the code is SUCCESS and data is an object, so a
                // failure gives null InitData along with the failure res.
                InitData initData = data == null ? null : GsonUtil.getInstance().fromJson(data, InitData.class);
                EventCenter.postEvent(new InitResultEvent(res, initData));
            }
        });
    }

    /**
     * 地址配置: the same init call; the answer is only logged, as nothing waits for it.
     */
    public void initAddress() {
        SdkServerClient.post("init", deviceInfo(), new SdkServerClient.Callback() {
            @Override
            public void onResult(Response res, JsonObject data) {
                LogUtil.d("initAddress:" + res + " " + data);
            }
        });
    }

    /**
     * Built fresh for each call from BasicInfo's current values.
     */
    private Map<String, Object> deviceInfo() {
        BasicInfo basicInfo = BasicInfo.getInstance();
        Map<String, Object> body = new HashMap<>();
        body.put("deviceId", basicInfo.getUniqueId());
        body.put("packageName", basicInfo.getPackageName());
        body.put("channelId", basicInfo.getChannelId());
        body.put("osVersion", basicInfo.getOsVersion());
        body.put("model", basicInfo.getModel());
        return body;
    }

    private static class InstanceHolder {
        private static final InitTasks instance = new InitTasks();
    }
}
