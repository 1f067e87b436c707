/*
 * Receives events from the bus and passes each one to the code that does the work. Application
 * creation starts config setup, and an authorized login result goes to ThirdLoginHandler. Order,
 * query and payment events go to OrderTaskManager, and init events go to InitTasks. Guest account
 * requests are answered right here by posting a result event back onto the bus. The single
 * instance registers itself with EventCenter when it is built, so no handler here fires until
 * getInstance has been called at least once.
 */
package com.brirator.task;

import com.brirator.core.common.constant.AccountPlatform;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.StatusCode;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.init.InitAddressEvent;
import com.brirator.core.common.event.init.InitEvent;
import com.brirator.core.common.event.account.ThirdAccountEvent;
import com.brirator.core.common.event.account.ThirdLoginResultEvent;
import com.brirator.core.common.event.pay.CreateOrderEvent;
import com.brirator.core.common.event.pay.PayResultEvent;
import com.brirator.core.common.event.pay.PostDataEvent;
import com.brirator.core.common.entity.Response;
import com.brirator.task.config.ConfigInitializer;
import com.brirator.task.order.request.QueryOrderRequest;
import com.brirator.task.order.request.QuerySkuListRequest;
import com.brirator.task.order.request.QuerySubsStatusRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务管理器<br/>
 */

public class TaskManager {

    /**
     * Registering in the constructor ties the subscription to the single instance built by
     * InstanceHolder, so the handlers are registered only once.
     */
    private TaskManager() {
        EventCenter.register(this);
    }

    /**
     * The JVM builds InstanceHolder on first use, so the instance is created lazily, without
     * locking, and only once even when threads race.
     */
    public static TaskManager getInstance() {
        return InstanceHolder.instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
        LifecycleEventType lifecycleEventType = lifecycleEvent.getLifecycleEventType();
        // A null lifecycle type would throw NullPointerException at this enum switch.
        switch (lifecycleEventType) {
            // Only application creation has work to do here; every other lifecycle type is
            // ignored.
            case onApplicationCreate:
                //初始化app配置
                ConfigInitializer.initConfig(lifecycleEvent.getApplication());
                break;
            default:
                break;
        }
    }

    /**
     * 用户渠道登录，登录状态码回调后回调
     */
    @Subscribe
    public void onThirdLoginResultEvent(ThirdLoginResultEvent thirdLoginResultEvent) {

        Response res = thirdLoginResultEvent.getRes();
        // Only AUTHORIZED results are passed on. LOGOUT_SUCCESS and failure codes end here. This
        // handler has no thread mode, so ThirdLoginHandler runs on whichever thread posted the
        // event.
        switch (StatusCode.fromStatusCode(res.getCode())) {
            case AUTHORIZED:
                // 登陆成功
                ThirdLoginHandler.getInstance().handle(thirdLoginResultEvent);
                break;
            default:
                break;
        }
    }

    /**
     * 用户第三方登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdAccountEvent(ThirdAccountEvent thirdAccountEvent) {

        // Only guest accounts are handled here; events for other platforms are ignored by this
        // method.
        if (thirdAccountEvent.getAccountPlatform() == AccountPlatform.GUEST) {
            switch (thirdAccountEvent.getEventType()) {
                case LOGIN_REQ:
                    // Guest login needs no outside check, so an AUTHORIZED result is built and
                    // posted right away. It comes back through onThirdLoginResultEvent and reaches
                    // ThirdLoginHandler, with needBind copied from the request.
                    EventCenter.postEvent(new ThirdLoginResultEvent.ThirdLoginResultEventBuilder(EventType.LOGIN_RES)
                            .res(new Response(StatusCode.AUTHORIZED.getCode(), StatusCode.AUTHORIZED.getDes()))
                            .loginPlatform(AccountPlatform.GUEST)
                            .needBind(thirdAccountEvent.isNeedBind()).build());
                    break;

                case LOGOUT_REQ:
                    // This result carries LOGOUT_SUCCESS, so onThirdLoginResultEvent's switch does
                    // not pass it to ThirdLoginHandler.
                    EventCenter.postEvent(new ThirdLoginResultEvent.ThirdLoginResultEventBuilder(EventType.LOGOUT_RES)
                            .res(new Response(StatusCode.LOGOUT_SUCCESS.getCode(), StatusCode.LOGOUT_SUCCESS.getDes()))
                            .loginPlatform(AccountPlatform.GUEST)
                            .build());
                    break;
                default:
                    break;
            }
        }
    }

    /***
     * 创建订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderEvent(CreateOrderEvent createOrderEvent) {

        OrderTaskManager.getInstance().handle(createOrderEvent);
    }

    /**
     * 查询订单、商品列表、订阅状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostDataEvent(PostDataEvent<Object> postDataEvent) {
        // The event type decides which request class the data is cast to. Data of any other class
        // throws ClassCastException. Calling equals on the constant means a null event type simply
        // matches nothing, and types not listed are ignored.
        if (EventType.QUERY_ORDER_REQ.equals(postDataEvent.getEventType())) {
            // The cast also decides which handle overload of OrderTaskManager gets called.
            OrderTaskManager.getInstance().handle((QueryOrderRequest) postDataEvent.getData());
        } else if (EventType.QUERY_SKULIST_REQ.equals(postDataEvent.getEventType())) {
            OrderTaskManager.getInstance().handle((QuerySkuListRequest) postDataEvent.getData());
        } else if (EventType.QUERY_SUBSSTATUS_REQ.equals(postDataEvent.getEventType())) {
            OrderTaskManager.getInstance().handle((QuerySubsStatusRequest) postDataEvent.getData());
        }
    }

    /***
     * 支付订单通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent payResultEvent) {

        OrderTaskManager.getInstance().handle(payResultEvent);
    }

    /**
     * 初始化配置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitEvent(InitEvent initEvent) {
        InitTasks.getInstance().init();
    }

    /**
     * 初始化地址配置信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitAddressEvent(InitAddressEvent initAddressEvent) {
        InitTasks.getInstance().initAddress();
    }
    private static class InstanceHolder {
        private static TaskManager instance = new TaskManager();
    }
}
