/*
 * Gives EventBus a ready-made table of TaskManager's subscriber methods, so it does not have to
 * search the class for them when TaskManager registers. The static block fills the map once, when
 * the class loads. getSubscriberInfo then only reads the map. Each entry's method name, event
 * class and thread mode must match a method in TaskManager, or EventBus will not be able to find
 * that handler.
 */
package com.brirator.task;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.init.InitAddressEvent;
import com.brirator.core.common.event.init.InitEvent;
import com.brirator.core.common.event.account.ThirdAccountEvent;
import com.brirator.core.common.event.account.ThirdLoginResultEvent;
import com.brirator.core.common.event.pay.CreateOrderEvent;
import com.brirator.core.common.event.pay.PayResultEvent;
import com.brirator.core.common.event.pay.PostDataEvent;

/**
 * 索引<br/>
 *
 */
public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    static {
        // The true flag tells EventBus to check TaskManager's superclasses for subscriber info
        // too. onThirdLoginResultEvent has no thread mode, so it runs on the thread that posted
        // the event, as its plain @Subscribe annotation also says.
        putIndex(new SimpleSubscriberInfo(TaskManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onThirdLoginResultEvent", ThirdLoginResultEvent.class),
                new SubscriberMethodInfo("onThirdAccountEvent", ThirdAccountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCreateOrderEvent", CreateOrderEvent.class, ThreadMode.MAIN),
                // 查询订单、商品列表、订阅状态
                new SubscriberMethodInfo("onPostDataEvent", PostDataEvent.class, ThreadMode.MAIN),
                // 支付订单通知
                new SubscriberMethodInfo("onPayResultEvent", PayResultEvent.class, ThreadMode.MAIN),
                // 初始化配置
                new SubscriberMethodInfo("onInitEvent", InitEvent.class, ThreadMode.MAIN),
                // 初始化地址配置
                new SubscriberMethodInfo("onInitAddressEvent", InitAddressEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo subscriberInfo) {
        // If the same subscriber class is put twice, the later info replaces the earlier one.
        SUBSCRIBER_INDEX.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class other than TaskManager gets null back, and EventBus then falls back to its own
        // method lookup for that class.
        SubscriberInfo subscriberInfo = SUBSCRIBER_INDEX.get(subscriberClass);
        if (subscriberInfo != null) {
            return subscriberInfo;
        } else {
            return null;
        }
    }
}
