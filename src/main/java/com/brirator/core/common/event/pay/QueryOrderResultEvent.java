/*
 * Immutable SdkEvent fixed to QUERY_ORDER_RES. data is typed Object, so a reader checks res and
 * then casts the order list to the type the sender used.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.event.SdkEvent;

/**
 * Result of an order history query (QUERY_ORDER_RES); data is the order list on success.
 */
public class QueryOrderResultEvent extends SdkEvent {
    private final Response res;
    private final Object data;

    public QueryOrderResultEvent(Response res, Object data) {
        super(EventType.QUERY_ORDER_RES);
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
