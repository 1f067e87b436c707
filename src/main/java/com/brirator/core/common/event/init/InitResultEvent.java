/*
 * Immutable SdkEvent fixed to INIT_RES so that subscribers can cast by type. data is typed Object,
 * so a reader checks res first and then casts data to the type the sender used.
 */
package com.brirator.core.common.event.init;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.event.SdkEvent;

/**
 * Result of SDK init (INIT_RES); data is the server's init data on success.
 */
public class InitResultEvent extends SdkEvent {
    private final Response res;
    private final Object data;

    public InitResultEvent(Response res, Object data) {
        super(EventType.INIT_RES);
        this.res = res;
        this.data = data;
    }

    public Response getRes() {
        return res;
    }

    public Object getData() {
        return data;
    }
}
