/*
 * Holds the one field every SDK event shares, its EventType. A subclass constructor sets it once,
 * and subscribers read it to decide which subclass to cast to.
 */
package com.brirator.core.common.event;

import com.brirator.core.common.constant.EventType;

/**
 * Base of the events that onSdkEvent subscribers switch on by type. Each type has one class:
 * LOGIN_RES/LOGOUT_RES LoginResultEvent, INIT_RES InitResultEvent, PAY_RES PaymentResultEvent,
 * QUERY_ORDER_RES QueryOrderResultEvent, CHECK_PERMISSIONS_* PermissionResultEvent.
 */
public class SdkEvent {
    private final EventType eventType;

    protected SdkEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
