/*
 * Generic request wrapper. The EventType is fixed at construction and picks the kind of request,
 * while data of type T is set afterwards and stays null until setData runs.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.constant.EventType;

/**
 * A request to the SDK server (order, sku list or subscription query) with its request data.
 */
public class PostDataEvent<T> {
    private final EventType eventType;
    private T data;

    public PostDataEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
