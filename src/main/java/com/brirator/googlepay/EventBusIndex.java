/*
 * Gives EventBus a prebuilt table of GooglePayManager's subscriber methods, so it can look them up
 * without reflection. The static initializer fills a map from subscriber class to SubscriberInfo.
 * getSubscriberInfo answers from that map and returns null for any class not in it.
 */
package com.brirator.googlepay;

import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.pay.CreateOrderResultEvent;
import com.brirator.core.common.event.pay.NotifyServerResultEvent;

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

        // Each name, parameter type and thread mode must match a handler in GooglePayManager, or
        // delivery to it fails. Two entries take SdkEvent, so every posted SdkEvent reaches both
        // onSdkPayEvent and onSdkEvent. The true flag lets EventBus also check superclasses.
        putIndex(new SimpleSubscriberInfo(com.brirator.googlepay.GooglePayManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkPayEvent", SdkEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreateOrderResultEvent", CreateOrderResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyServerResultEvent", NotifyServerResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRoleInfoEvent", RoleInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkEvent", SdkEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by subscriber class, so a second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
