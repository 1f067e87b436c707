/*
 * Tracking payload built through its Builder, which fills one TrackEvent made with the Builder and
 * returns it from build. The class does not fix the EventType, so the sender chooses it, and it
 * stays null if the Builder's eventType is never called.
 */
package com.brirator.core.common.event.track;

import com.brirator.core.common.constant.EventType;

import java.util.Map;

/**
 * A data-tracking event (e.g. AD_EVENT) with its properties.
 */
public class TrackEvent {
    private EventType eventType;
    private Map<String, String> properties;

    public EventType getEventType() {
        return eventType;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public static class Builder {
        private final TrackEvent event = new TrackEvent();

        public Builder eventType(EventType eventType) {
            event.eventType = eventType;
            return this;
        }

        public Builder properties(Map<String, String> properties) {
            event.properties = properties;
            return this;
        }

        public TrackEvent build() {
            return event;
        }
    }
}
