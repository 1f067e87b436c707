/*
 * Gives EventBus a prebuilt table of AppEventsManager's four subscriber methods, so registration
 * can look them up instead of scanning the class. The table is filled once in the static block and
 * only read afterwards.
 */
package com.brirator.appevents;

import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.account.LoginResultEvent;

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

        // Method names, parameter types and thread modes must match the @Subscribe methods in
        // AppEventsManager, so renaming one there means editing it here; the true flag tells
        // EventBus to check superclasses as well.
        putIndex(new SimpleSubscriberInfo(AppEventsManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSdkEvent", SdkEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdateRoleInfoEvent", RoleInfoEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSdkAccountResultEvent", LoginResultEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class not in the table gets null, meaning no index entry for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
