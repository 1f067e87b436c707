/*
 * After a channel login, handle sends the device id and platform name to "account/guest-login". It
 * turns the answer into a LOGIN_RES LoginResultEvent carrying the login's platform, posted from
 * SdkServerClient's background thread.
 */
package com.brirator.task;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.account.LoginResultEvent;
import com.brirator.core.common.event.account.ThirdLoginResultEvent;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道登录成功后登录SDK服务器: a guest login with the device id, answered by LOGIN_RES.
 */
public class ThirdLoginHandler {

    private ThirdLoginHandler() {
    }

    /**
     * The holder class creates the instance on first use, and class initialization makes this
     * thread-safe.
     */
    public static ThirdLoginHandler getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Posts a LoginResultEvent with the server's account on success, or with only the failure
     * result and the platform.
     */
    public void handle(final ThirdLoginResultEvent thirdLoginResultEvent) {
        Map<String, Object> body = new HashMap<>();
        body.put("deviceId", BasicInfo.getInstance().getUniqueId());
        // Read on the caller's thread, before the request is queued.
        body.put("platform", thirdLoginResultEvent.getLoginPlatform().getPlatformName());
        SdkServerClient.post("account/guest-login", body, new SdkServerClient.Callback() {
            @Override
            public void onResult(Response res, JsonObject data) {
                LoginResultEvent.Builder builder = new LoginResultEvent.Builder(EventType.LOGIN_RES)
                        .res(res).accountPlatform(thirdLoginResultEvent.getLoginPlatform());
                // data is non-null only on SUCCESS, and then all five fields must be present: a
                // missing one makes get return null, and the callback throws before postEvent.
                if (data != null) {
                    builder.platformUId(data.get("platformUId").getAsString())
                            .platformToken(data.get("platformToken").getAsString())
                            .firstJoin(data.get("firstJoin").getAsBoolean())
                            .firstJoinDate(data.get("firstJoinDate").getAsLong())
                            .loginDate(data.get("loginDate").getAsLong());
                }
                EventCenter.postEvent(builder.build());
            }
        });
    }

    private static class InstanceHolder {
        private static final ThirdLoginHandler instance = new ThirdLoginHandler();
    }
}
