/*
 * Gives EventBus a prebuilt lookup of FirebaseManager's subscriber methods, so the bus can find
 * its four main-thread handlers from a map instead of scanning the class by reflection.
 */
package com.brirator.firebase;

import com.brirator.core.common.event.AppEvent;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.SdkEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The method names and event types must match FirebaseManager's @Subscribe methods
        // exactly; the true flag tells EventBus to also check superclasses.
        putIndex(new SimpleSubscriberInfo(FirebaseManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRoleInfoEvent", RoleInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppEventsEvent", AppEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkEvent", SdkEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Only FirebaseManager is registered, so null is returned for any other class, meaning
        // this index has no entry for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
