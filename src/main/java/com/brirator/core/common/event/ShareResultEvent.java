/*
 * Immutable result of a share, fixed to SHARE_RES so that subscribers switching on the type can
 * cast to this class. It pairs the Response with the platform name given at construction.
 */
package com.brirator.core.common.event;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.Response;

/**
 * Result of a share (SHARE_RES); the code is a ShareStatus code.
 */
public class ShareResultEvent extends SdkEvent {
    private final Response res;
    private final String platform;

    public ShareResultEvent(Response res, String platform) {
        super(EventType.SHARE_RES);
        this.res = res;
        this.platform = platform;
    }

    public Response getRes() {
        return res;
    }

    public String getPlatform() {
        return platform;
    }
}
