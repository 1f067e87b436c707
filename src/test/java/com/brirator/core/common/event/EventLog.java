/*
 * Collects every object delivered through EventCenter into a list so tests can query it afterwards
 * by type. start builds a log and registers it in one step, of filters the list in arrival order,
 * and last returns the newest match of a type, or null when none arrived.
 */
package com.brirator.core.common.event;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records every event posted on the SDK's bus, for the tests. */
public class EventLog {

    /**
     * CopyOnWriteArrayList lets events be added from a posting thread while a test iterates in of
     * without a ConcurrentModificationException.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    public static EventLog start() {
        EventLog log = new EventLog();
        EventCenter.register(log);
        return log;
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    public <T> List<T> of(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    public <T> T last(Class<T> type) {
        List<T> found = of(type);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }
}
