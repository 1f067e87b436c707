/*
 * Static wrapper around one greenrobot EventBus. init builds it, and register, unregister and
 * postEvent go through bus(), which builds it on first use if init has not run. Index classes are
 * loaded by name and created with their no-argument constructor. An index that is missing or fails
 * to load is left out, and the bus is built anyway.
 */
package com.brirator.core.common.event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * The one event bus of the SDK. It is built once per process with the modules' subscriber
 * indexes; a module that is not in the build has no index and is skipped.
 */
public class EventCenter {
    private static final String[] INDEXES = {
            "com.brirator.sdk.EventBusIndex",
            "com.brirator.task.EventBusIndex",
            "com.brirator.appevents.EventBusIndex",
            "com.brirator.firebase.EventBusIndex",
            "com.brirator.googlepay.EventBusIndex",
            "com.brirator.tenjin.EventBusIndex"};

    private static EventBus bus;

    /**
     * Builds the bus; later calls do nothing.
     */
    public static synchronized void init() {
        // This guard makes repeated calls, such as a second Application start in tests, keep the
        // existing bus and its registrations.
        if (bus != null) {
            return;
        }
        EventBusBuilder builder = EventBus.builder();
        for (String name : INDEXES) {
            try {
                builder.addIndex((SubscriberInfoIndex) Class.forName(name).newInstance());
            } catch (ClassNotFoundException e) {
                // module absent
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bus = builder.build();
    }

    private static EventBus bus() {
        // bus() is not synchronized itself. A caller that sees null goes into the synchronized
        // init, whose guard stops a second build.
        if (bus == null) {
            init();
        }
        return bus;
    }

    /**
     * Registers the subscriber unless it is already registered.
     */
    public static void register(Object subscriber) {
        // EventBus throws if a subscriber registers twice, so this check lets callers call
        // register again without harm.
        if (!bus().isRegistered(subscriber)) {
            bus().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        bus().unregister(subscriber);
    }

    public static void postEvent(Object event) {
        bus().post(event);
    }
}
