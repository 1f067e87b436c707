/*
 * Turns SDK lifecycle, login, payment and role-update events from the event bus into analytics
 * events, posting each back to the bus as an AppEvent addressed to the FB, Adjust and Firebase
 * platforms. The singleton's constructor loads the token table in EventTokens before registering
 * with EventCenter, so handlers only run once tokens can be looked up. Login results and role
 * updates store the current user id and role id in fields that every outgoing event reads. Flags
 * saved with SpUtil keep n-day login, paying-user and app-presence events from firing twice for
 * the same stored key.
 */
package com.brirator.appevents;

import android.text.TextUtils;

import com.brirator.appevents.config.EventTokens;
import com.brirator.core.common.constant.AccountPlatform;
import com.brirator.core.common.constant.StatusCode;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.NotifyServerStatus;
import com.brirator.core.common.constant.PaymentStatus;
import com.brirator.core.common.constant.ShareStatus;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.AppEvent;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.ShareResultEvent;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.account.LoginResultEvent;
import com.brirator.core.common.event.pay.PaymentResultEvent;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.GameExitHelper;
import com.brirator.core.common.util.DateUtil;
import com.brirator.core.common.util.LogUtil;
import com.brirator.core.common.util.SpUtil;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppEventsManager {
    /**
     * Set by login results and role updates, and stamped on every outgoing event as its user id.
     */
    private String platformUserId;//平台uid
    /**
     * Set only by role updates, and cleared together with platformUserId when the role info is
     * null.
     */
    private String roleId;//角色id
    private RoleInfo roleInfo;

    /**
     * The holder class lets the JVM create the single instance lazily and thread-safely on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        public final static AppEventsManager instance = new AppEventsManager();
    }

    public static AppEventsManager getInstance() {
        return AppEventsManager.InstanceHolder.instance;
    }

    public AppEventsManager() {
        // Must come before registration, because the handlers call getEventToken, which reads the
        // map that initConfig creates.
        EventTokens.initConfig();
        EventCenter.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        LifecycleEventType lifecycleEventType = event.getLifecycleEventType();
        // Only the SDK activity start does any work; every other lifecycle type falls through.
        switch (lifecycleEventType) {
            case onSdkActivityStart:
                trackFacebookAppStatus();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent event) {
        switch (event.getEventType()) {
            case LOGIN_RES:
                LoginResultEvent loginResultEvent = (LoginResultEvent) event;
                // Stored before the status check, so a failed login still replaces the user id.
                platformUserId = loginResultEvent.getPlatformUId();
                if (StatusCode.SUCCESS.getCode() == loginResultEvent.getRes().getCode()) {
                    // A first join reports registration with amount 0; a returning login reports
                    // an n-day login event instead.
                    if (loginResultEvent.isFirstJoin()) {
                        sendAppEventsEvent(EventTokens.event_registration, EventTokens.getEventToken(EventTokens.event_registration), null, "0", null);
                    } else {
                        long loginDate = loginResultEvent.getLoginDate();
                        // A zero login date means none was supplied, so the current time is used.
                        if (0 == loginDate) {
                            loginDate = System.currentTimeMillis();
                        }

                        // If daysBetween returns 3, the name built is day3_login.
                        String eventName = EventTokens.buildNDaysLoginEventName(DateUtil.daysBetween(loginResultEvent.getFirstJoinDate(), loginDate));
                        // Only names present in the map are reported; getEventToken caches every
                        // name it looks up in this same map, so a name looked up earlier also
                        // passes.
                        if (EventTokens.adjust_events_tokens.containsKey(eventName)) {
                            //判斷是否上報過該事件
                            if (false == SpUtil.getBoolean(platformUserId + "_" + eventName)) {
                                //保存已經上報事件
                                SpUtil.setBoolean(platformUserId + "_" + eventName, true);
                                // The flag key joins user id and event name, so each user reports
                                // each n-day event at most once on this device.
                                sendAppEventsEvent(eventName, EventTokens.getEventToken(eventName), null, "0", null);
                            }
                        }
                    }
                }
                break;
            case PAY_RES:
                PaymentResultEvent paymentFinishedEvent = (PaymentResultEvent) event;
                // Test orders are never tracked.
                if (paymentFinishedEvent.isTestOrder()) {//测试订单
                    break;
                }
                // Reporting needs both the payment and the server notification to succeed.
                if (PaymentStatus.SUCCESS.getCode() == paymentFinishedEvent.getPaymentResult().getCode() && //支付成功
                        NotifyServerStatus.SUCCESS.getCode() == paymentFinishedEvent.getNotifyServerResult().getCode()) {//通知服务器成功

                    // Zero-priced items are skipped: an empty amount or one below 0.01, such as
                    // "0.00", stops here, while "0.99" goes on.
                    if (TextUtils.isEmpty(paymentFinishedEvent.getPaymentInfo().getAmount()) ||
                            Double.parseDouble(paymentFinishedEvent.getPaymentInfo().getAmount()) < 0.01) {
                        LogUtil.e("預註冊商品不上報iap_events事件！");
                        break;
                    }
                    //这里将已经上报iap_events的订单号保存到本地
                    String lastSentOrderId = SpUtil.getString("lastSentPlatformOrderId");
                    // Only the last reported order id is stored, so this check catches a repeat of
                    // that one order.
                    if (!TextUtils.isEmpty(lastSentOrderId) && lastSentOrderId.equals(paymentFinishedEvent.getPaymentInfo().getPlatformOrderId())) {
                        LogUtil.e("該訂單已經上報過iap_events事件！");
                        break;
                    }
                    // The id is saved before the event is posted, so the next result for this
                    // order stops at the check above.
                    SpUtil.setString("lastSentPlatformOrderId", paymentFinishedEvent.getPaymentInfo().getPlatformOrderId());


                    //iap_events
                    sendAppEventsEvent(EventTokens.event_iap_events,
                            EventTokens.getEventToken(EventTokens.event_iap_events),
                            paymentFinishedEvent.getPaymentInfo().getPlatformOrderId(),
                            paymentFinishedEvent.getPaymentInfo().getAmount(),
                            paymentFinishedEvent.getPaymentInfo().getCurrency());

                    //避免重複上報
                    if (false == SpUtil.getBoolean("hasSentIapUsers")) {
                        // The key is not tied to a user, so iap_users is sent at most once on this
                        // device, after the first qualifying payment by whichever user makes it.
                        SpUtil.setBoolean("hasSentIapUsers", true);
                        //iap_users
                        sendAppEventsEvent(EventTokens.event_iap_users,
                                EventTokens.getEventToken(EventTokens.event_iap_users),
                                null,
                                "0",
                                null);
                    }else{
                        LogUtil.e("該設備已經上報過iap_users！");
                    }
                }
                break;
            case SHARE_RES:
                ShareResultEvent shareResultEvent = (ShareResultEvent) event;
                // share results are checked but no event is tracked for them
                if (ShareStatus.SUCCESS.getCode() == shareResultEvent.getRes().getCode()) {
                } else if (ShareStatus.CANCEL.getCode() == shareResultEvent.getRes().getCode()) {
                } else if (ShareStatus.FAIL.getCode() == shareResultEvent.getRes().getCode()) {
                }
                break;
        }
    }

    //更新角色信息事件--
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleInfoEvent event) {
        // A null role info clears both ids, so later events carry no user or role.
        roleInfo = event.getRoleInfo();
        if (null == roleInfo) {
            platformUserId = null;
            roleId = null;
            return;
        }
        platformUserId = roleInfo.getPlatformUId();
        roleId = roleInfo.getRoleId();
    }

    /**
     * Builds an AppEvent from the given values plus the stored ids and posts it to EventCenter
     * rather than calling any platform directly; non-payment callers pass amount "0" with no order
     * or currency.
     */
    public void sendAppEventsEvent(String eventName, String eventToken, String orderId, String amount, String currencyCode) {
        LogUtil.d("sendAppEventsEvent->eventName:" + eventName + ", eventToken:" + eventToken + ", orderId:" + orderId + ", amount:" + amount + ", currencyCode:" + currencyCode);
        AppEvent event = new AppEvent.Builder()
                .context(GameExitHelper.getApplicationContext())
                .platforms("FB,Adjust,Firebase")
                .channelId(EventTokens.lyChannelId + "")
                .userId(platformUserId)
                .roleId(roleId)
                .eventName(eventName)
                .eventToken(eventToken)
                .orderId(orderId)
                .amount(amount + "")
                .currencyCode(currencyCode).build();
        EventCenter.postEvent(event);
    }

    /**
     * 事件上报
     *
     * @param eventName  自定义事件名称
     * @param eventToken adjust平台事件对应的token 没有传null即可
     * @param extendParams  扩展参数  无扩展参数传null
     */
    public void trackEvent(String eventName, String eventToken, Map<String, String> extendParams) {
        // Works like sendAppEventsEvent but carries extra parameters in place of order, amount and
        // currency.
        LogUtil.d("eventName:" + eventName + ", eventToken:" + eventToken);
        AppEvent event = new AppEvent.Builder()
                .context(GameExitHelper.getApplicationContext())
                .platforms("FB,Adjust,Firebase")
                .channelId(EventTokens.lyChannelId + "")
                .userId(platformUserId)
                .roleId(roleId)
                .eventName(eventName)
                .eventToken(eventToken)
                .extendParams(extendParams)
                .build();
        EventCenter.postEvent(event);
    }

    //游客登录事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountResultEvent(LoginResultEvent event) {
        Response res = event.getRes();
        // Only a successful login on the GUEST platform counts, and without a configured token
        // nothing is sent.
        if (StatusCode.SUCCESS.getCode() == res.getCode() && event.getAccountPlatform() == AccountPlatform.GUEST) {
            String eventToken = EventTokens.getEventToken(EventTokens.event_guestLogin);
            if (TextUtils.isEmpty(eventToken)) {
                LogUtil.e("guest_login 为空");
                return;
            }
            trackEvent(EventTokens.event_guestLogin, eventToken, null);
        }
    }

    //检测安装卸载Facebook--
    public void trackFacebookAppStatus() {
        // The full app is checked before the lite app, so having both reports only the full one;
        // each of the three outcomes has its own flag and is reported at most once on this device.
        String keyPrefix = "event";
        if (AppResUtil.isAppInstalled(GameExitHelper.getApplicationContext(), "com.facebook.katana")) {
            if (SpUtil.getBoolean(keyPrefix + "_facebook_installed", false) == false) {
                SpUtil.setBoolean(keyPrefix + "_facebook_installed", true);
                trackEvent("Facebook_installed", null, null);
            }
        } else if (AppResUtil.isAppInstalled(GameExitHelper.getApplicationContext(), "com.facebook.lite")) {
            if (SpUtil.getBoolean(keyPrefix + "_facebook_lite_installed", false) == false) {
                SpUtil.setBoolean(keyPrefix + "_facebook_lite_installed", true);
                trackEvent("Facebook_lite_installed", null, null);
            }
        } else {
            if (SpUtil.getBoolean(keyPrefix + "_facebook_uninstalled", false) == false) {
                SpUtil.setBoolean(keyPrefix + "_facebook_uninstalled", true);
                trackEvent("Facebook_uninstalled", null, null);
            }
        }
    }

}
