/*
 * Forwards purchases and order-less app events to the Tenjin SDK. The holder class creates the
 * singleton on first access, and its constructor registers it with EventCenter. The
 * application-create lifecycle event then builds and connects the TenjinSDK using the API key from
 * resources. Until that event arrives, sdk is null and nothing is sent. The reporting handlers
 * also stay silent unless getInstance last read enable_tenjin_track as true.
 */
package com.brirator.tenjin;

import android.text.TextUtils;

import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.event.AppEvent;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.pay.PaySuccessEvent;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.LogUtil;
import com.brirator.core.common.util.SpUtil;
import com.tenjin.android.TenjinSDK;

import java.math.BigDecimal;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TenjinManager {
    /**
     * Static and false until getInstance reads the resource; onLifecycleEvent ignores it, so the
     * SDK is still started when tracking is disabled.
     */
    private static boolean enabled=false;
    private TenjinManager() {
        EventCenter.register(this);
    }

    public static TenjinManager getInstance() {
        // Read again on every call, not only when the instance is first created.
        enabled= AppResUtil.findBoolByName("enable_tenjin_track",false);
        return TenjinManager.InstanceHolder.instance;
    }

    private TenjinSDK sdk;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        LifecycleEventType lifecycleEventType = event.getLifecycleEventType();
        switch (lifecycleEventType) {
            case onApplicationCreate:
                sdk = TenjinSDK.getInstance(event.getApplication(), AppResUtil.findStringByName("tenjin_apikey"));
                // Packages whose name ends in ".huawei" are reported under the "other" store type.
                if (event.getApplication().getPackageName().endsWith(".huawei")) {
                    sdk.setAppStore(TenjinSDK.AppStoreType.other);
                }
                sdk.optIn();
                sdk.connect();

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void storePaySuccessEvent(PaySuccessEvent paySuccessEvent) {
        if (!enabled) return;

        // each order is reported only once
        if (SpUtil.getBoolean("tenJin_onKryptonGold_" + paySuccessEvent.orderId,false)){
            return;
        }

        // Stays 0.0 when money is null or not a decimal string: "4.99" gives 4.99, while "abc"
        // throws inside the try and leaves 0.0.
        double value=0.0;
        try {
            BigDecimal bigDecimal = new BigDecimal(paySuccessEvent.money);
            value = bigDecimal.doubleValue();
        } catch (Throwable e) {
        }

        // The order is marked before the sdk check, so a repeat event for this order is skipped
        // even if sdk was null this time.
        SpUtil.setBoolean("tenJin_onKryptonGold_"+paySuccessEvent.orderId,true);

        if (sdk!=null){
            LogUtil.v("tenjin 充值上报：" + paySuccessEvent.storeSku);

            // The quantity is fixed at 1, so value is sent as the whole purchase amount.
            sdk.transaction(paySuccessEvent.storeSku, paySuccessEvent.currency, 1, value, paySuccessEvent.data, paySuccessEvent.sign);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(AppEvent appEvent) {
        if (!enabled) return;

        String eventName = appEvent.getEventName();
        String orderId = appEvent.getOrderId();

        // only events without an order are reported here
        if (TextUtils.isEmpty(orderId)) {
            LogUtil.v("tenjin 上报：" + eventName);
            if (sdk != null) {
                sdk.eventWithName(eventName);
            }
        }

    }

    /**
     * The JVM creates instance when this holder is first used inside getInstance, and only once
     * even across threads.
     */
    private static class InstanceHolder {
        private static final TenjinManager instance = new TenjinManager();
    }
}
