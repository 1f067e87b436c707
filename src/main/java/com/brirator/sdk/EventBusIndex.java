/*
 * Keeps a fixed table from subscriber class to its handler methods' names, event types and thread
 * modes, filled once when the class is initialized. EventBus asks getSubscriberInfo for a class
 * and uses the returned description instead of reflecting over it. Only LySDKManager has an entry,
 * so every other class gets null.
 */
package com.brirator.sdk;

import java.util.HashMap;
import java.util.Map;

import com.brirator.core.common.event.account.AccountRequestEvent;
import com.brirator.core.common.event.account.ThirdLoginResultEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.ValueEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Precomputed subscriber index, so EventBus can look up LySDKManager's handlers without
 * scanning that class by reflection.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Written only inside the static initializer and read afterwards, so lookups never run
     * alongside a write.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry must match a @Subscribe method name and parameter type in
        // LySDKManager; true lets superclasses be searched too.
        putIndex(new SimpleSubscriberInfo(LySDKManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSdkAccountEvent", AccountRequestEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onThirdLoginResultEvent", ThirdLoginResultEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSdkEvent", SdkEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onVerifiedSubsOrderEvent", ValueEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // HashMap.put replaces any earlier entry for the same subscriber class, so indexing a
        // class twice keeps only the last description.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The match is on the exact class, so a subclass of LySDKManager finds no entry here.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
