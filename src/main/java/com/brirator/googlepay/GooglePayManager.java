/*
 * Links the SDK event bus to Google Play billing for payment channel 101. Game activity lifecycle
 * events create and drive a GooglePayHelper. Payment requests and successful order creation start
 * purchases. Every outcome becomes a PaymentResultEvent posted through EventCenter. The single
 * instance registers with EventCenter when first created, and every subscriber here runs on the
 * main thread. State shared across handlers: the current game activity, the helper, an order-id
 * map that blocks duplicate notifications, the verified subscription orders and the last role
 * info.
 */
package com.brirator.googlepay;

import android.app.Activity;

import androidx.collection.ArrayMap;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.brirator.core.common.constant.CreateOrderStatus;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.NotifyServerStatus;
import com.brirator.core.common.constant.PaymentStatus;
import com.brirator.core.common.constant.StatusCode;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.ValueEvent;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.init.InitResultEvent;
import com.brirator.core.common.event.pay.CreateOrderResultEvent;
import com.brirator.core.common.event.pay.NotifyServerResultEvent;
import com.brirator.core.common.event.pay.PaySuccessEvent;
import com.brirator.core.common.event.pay.PaymentResultEvent;
import com.brirator.core.common.event.pay.PaymentRequestEvent;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.PurchaseInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.entity.VerifiedSubsOrder;
import com.brirator.core.common.util.CodecUtil;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.GameExitHelper;
import com.brirator.core.common.util.GoogleServicesUtil;
import com.brirator.core.common.util.HandlerUtil;
import com.brirator.core.widget.DialogManager;
import com.brirator.googlepay.util.GooglePayHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GooglePayManager {
    private Activity gameActivity;
    /**
     * Grows by one entry for each purchase the server confirms, and the whole list is republished
     * each time.
     */
    private List<VerifiedSubsOrder> verifiedSubsOrders;
    /**
     * Set by initPayHelper. The resume, destroy, activity-result, order-result and payment-request
     * paths call it without a null check, so a create or start event must come first.
     */
    private GooglePayHelper helper;
    //key：订单号
    private ArrayMap<String, Purchase> purchases;
    /**
     * Kept only to detect a change of role id.
     */
    private RoleInfo roleInfo;


    private GooglePayManager() {
        // Registering here makes the handlers live as soon as getInstance first runs.
        EventCenter.register(this);
        purchases = new ArrayMap<>();
        verifiedSubsOrders = new ArrayList<>();
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, under its
     * class-initialization lock. That creates exactly one instance, lazily.
     */
    private static class GooglePayManagerHolder {
        private static final GooglePayManager INSTANCE = new GooglePayManager();
    }

    public static GooglePayManager getInstance() {
        return GooglePayManagerHolder.INSTANCE;
    }

    private void onSdkInit() {


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
        LifecycleEventType type = lifecycleEvent.getLifecycleEventType();
        Activity activity = lifecycleEvent.getActivity();
        // Create always builds a fresh helper, while start builds one only if none exists. Resume,
        // destroy and activity-result forward to the existing helper.
        switch (type) {
            case onGameActivityCreate:

                gameActivity = activity;

                initPayHelper(gameActivity);
                break;
            case onGameActivityStart:
                gameActivity = activity;

                if (helper == null) {
                    initPayHelper(activity);
                }
                break;
            case onGameActivityResume:
                gameActivity = activity;

                helper.onResume();
                break;
            case onGameActivityDestroy:
                // The field is cleared only when the destroyed activity is the current one, so a
                // late destroy of an older activity keeps a newer one.
                if (gameActivity == activity) {
                    gameActivity = null;
                }
                helper.onDestroy(activity);
                break;
            case onGameActivityResult:
                helper.onActivityResult(lifecycleEvent.getRequestCode(), lifecycleEvent.getResultCode(), lifecycleEvent.getData());
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any previous helper and registers a purchase-history listener. It then asks for
     * details of the in-app and subscription SKUs named in two string-array resources.
     */
    private void initPayHelper(Activity activity) {
        helper = new GooglePayHelper();
        helper.onCreate(activity, new GooglePayHelper.SkuQueryListener() {
            @Override
            public void onQuerySuccess(List<PurchaseHistoryRecord> purchases) {
                // A null or empty history leaves nothing to convert.
                if (purchases == null || purchases.isEmpty()) {
                    return;
                }
                List<PurchaseInfo> infoList = new ArrayList<>();
                for (PurchaseHistoryRecord record : purchases) {
                    // Each record becomes a PurchaseInfo that holds its encoded original JSON and
                    // its signature.
                    PurchaseInfo purchaseInfo = new PurchaseInfo.Builder()
                            .purchaseData(CodecUtil.encodeString(record.getOriginalJson()))
                            .purchaseSign(record.getSignature())
                            .build();
                    infoList.add(purchaseInfo);
                }
            }
        });

        String[] inappSkus = AppResUtil.findStringArrayByName("list_sku_inapp");
        // Copying into ArrayList gives the helper resizable lists instead of fixed-size
        // Arrays.asList views.
        List<String> inAppList = new ArrayList<>(Arrays.asList(inappSkus));

        String[] subSkus = AppResUtil.findStringArrayByName("list_sku_sub");
        List<String> subSkuList = new ArrayList<>(Arrays.asList(subSkus));
        helper.querySkuDetailsAsync(inAppList, subSkuList);
    }

    /**
     * 处理外部支付请求事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkPayEvent(final SdkEvent sdkEvent) {
        // Every SdkEvent reaches both this method and onSdkEvent, and only payment requests
        // continue here.
        if (!(sdkEvent instanceof PaymentRequestEvent)) {
            return;
        }
        final PaymentRequestEvent payEvent = (PaymentRequestEvent) sdkEvent;
        PaymentInfo paymentInfo = payEvent.getPaymentInfo();
        int channelId = paymentInfo.getPayChannelId();
        if (101 != channelId) {
            //表示不是Google支付类型
            return;
        }
        // Without Google services no purchase starts. After 500 ms a result is posted with payment
        // status UNSUPPORT and NULL order and server statuses.
        if (!GoogleServicesUtil.isSupportGoogleServices(gameActivity)) {
            //提示用户不支持
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotifyServerResultEvent notifyServerResultEvent = new NotifyServerResultEvent();
                    notifyServerResultEvent.setPaymentInfo(payEvent.getPaymentInfo());
                    notifyServerResultEvent.setCreateOrderResult(new Response(CreateOrderStatus.NULL.getCode(), CreateOrderStatus.NULL.getDes()));
                    notifyServerResultEvent.setPaymentResult(new Response(PaymentStatus.UNSUPPORT.getCode(), PaymentStatus.UNSUPPORT.getDes()));
                    notifyServerResultEvent.setNotifyServerResult(new Response(NotifyServerStatus.NULL.getCode(), NotifyServerStatus.NULL.getDes()));
                    notifyServerResultEvent.setSupplementary(false);
                    postPayResult(notifyServerResultEvent);
                }
            }, 500);
            return;
        }
        //使用productCode作为商品ID
        payEvent.getPaymentInfo().setGoodsId(payEvent.getPaymentInfo().getProductCode());
        // The activity comes from GameExitHelper.getGameActivity(), not from the gameActivity field.
        helper.startPay(GameExitHelper.getGameActivity(), payEvent.getPaymentInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderResultEvent(CreateOrderResultEvent createOrderResultEvent) {
        int channelId = createOrderResultEvent.getPaymentInfo().getPayChannelId();
        if (101 != channelId) {
            //表示不是Google支付类型
            return;
        }
        PaymentInfo paymentInfo = createOrderResultEvent.getPaymentInfo();
        //服务器创建订单成功返回后才调用
        if (CreateOrderStatus.SUCCESS.getCode() == createOrderResultEvent.getRes().getCode()) {
            // The purchase starts only after the server reports successful order creation, using
            // the activity carried by the event.
            helper.startPay(createOrderResultEvent.getActivity(), paymentInfo);
        } else {
            //返回失败，创建订单失败
            NotifyServerResultEvent notifyServerResultEvent = new NotifyServerResultEvent();
            // The server's failed response is kept as the order result and the later stages are
            // marked NULL, which shows where the flow stopped.
            notifyServerResultEvent.setPaymentInfo(paymentInfo);
            notifyServerResultEvent.setCreateOrderResult(createOrderResultEvent.getRes());
            notifyServerResultEvent.setPaymentResult(new Response(PaymentStatus.NULL.getCode(), PaymentStatus.NULL.getDes()));
            notifyServerResultEvent.setNotifyServerResult(new Response(NotifyServerStatus.NULL.getCode(), NotifyServerStatus.NULL.getDes()));
            notifyServerResultEvent.setSupplementary(false);
            postPayResult(notifyServerResultEvent);
        }
    }


    /**
     * 发送通知服务器结果的事件，
     *
     * @param purchase      这个参数用于检查商品是否在内存充里，如果在说明通知已经发送给服务器
     */
    public void sendNotifyServerEvent(PaymentStatus paymentStatus, RoleInfo roleInfo, PaymentInfo paymentInfo, Purchase purchase, boolean isFailed) {
        // Example with order id A: the first call posts a PaySuccessEvent, stores A and posts a
        // status. A second call with A returns at once until onNotifyServerResultEvent removes A.
        // A null purchase skips the guard and posts a status every time.
        if (purchase != null) {
            if (purchases.get(purchase.getOrderId()) != null) {
                //已发送过的订单不重复处理
                return;
            }
            sendStorePaySuccessEvent(paymentInfo.getAmount(), paymentInfo.getCurrency(), purchase);
            purchases.put(purchase.getOrderId(), purchase);
            // helper.getSkuType needs the helper to be created already.
            postPayStatus(paymentStatus, roleInfo, paymentInfo, purchase, helper.getSkuType(paymentInfo.getGoodsId()), isFailed);
        } else {
            postPayStatus(paymentStatus, roleInfo, paymentInfo, null, helper.getSkuType(paymentInfo.getGoodsId()), isFailed);
        }
    }

    /**
     * 发送通知服务端结果与支付结果的事件
     */
    private void postPayStatus(PaymentStatus paymentStatus, RoleInfo roleInfo, PaymentInfo paymentInfo, Purchase purchase, String skuType, boolean isFailed) {
        NotifyServerResultEvent notifyServerResultEvent = new NotifyServerResultEvent();
        notifyServerResultEvent.setPaymentInfo(paymentInfo);
        // The same status code and text fill all three result slots. Supplementary is false, so
        // postPayResult always forwards the result.
        notifyServerResultEvent.setCreateOrderResult(new Response(paymentStatus.getCode(), paymentStatus.getDes()));
        notifyServerResultEvent.setPaymentResult(new Response(paymentStatus.getCode(), paymentStatus.getDes()));
        notifyServerResultEvent.setNotifyServerResult(new Response(paymentStatus.getCode(), paymentStatus.getDes()));
        notifyServerResultEvent.setSupplementary(false);
        postPayResult(notifyServerResultEvent);
    }

    private void postPayResult(NotifyServerResultEvent notifyServerResultEvent) {
        // The dialog is hidden before every result post.
        DialogManager.hiddenDialog();
        EventCenter.postEvent(new PaymentResultEvent.PaymentResultBuilder()
                .createOrderResult(notifyServerResultEvent.getCreateOrderResult())
                .paymentResult(notifyServerResultEvent.getPaymentResult())
                .notifyServerResult(notifyServerResultEvent.getNotifyServerResult())
                .paymentInfo(notifyServerResultEvent.getPaymentInfo())
                .isTestOrder(notifyServerResultEvent.isTestOrder())
                .build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyServerResultEvent(NotifyServerResultEvent notifyServerResultEvent) {
        int channelId = notifyServerResultEvent.getPaymentInfo().getPayChannelId();
        if (101 != channelId) {
            //表示不是Google支付类型
            return;
        }
        //非补发订单才回传支付结果
        if (!notifyServerResultEvent.isSupplementary()) {
            postPayResult(notifyServerResultEvent);
        }
        try {
            // The order id is removed before any check, so every outcome frees it from the
            // duplicate guard.
            Purchase purchase = purchases.remove(notifyServerResultEvent.getPurchaseOrderId());
            // A verified order is recorded only when both payment and server notification report
            // SUCCESS.
            if (PaymentStatus.SUCCESS.getCode() != notifyServerResultEvent.getPaymentResult().getCode()
                    || NotifyServerStatus.SUCCESS.getCode() != notifyServerResultEvent.getNotifyServerResult().getCode()) {
                return;
            }
            //检测游戏activity是否存在
            if (gameActivity == null) {
                return;
            }
            //检测helper是否初始化
            if (helper == null || purchase == null) {
                return;
            }
            //有效期为购买时间起3天
            VerifiedSubsOrder verifiedSubsOrder =
                    new VerifiedSubsOrder.Builder()
                            .purchaseOrderId(purchase.getOrderId())
                            .expiryTime(purchase.getPurchaseTime() + 259200000L)
                            .isEffect(true)
                            .productCode(notifyServerResultEvent.getPaymentInfo().getProductCode())
                            .goodsId(purchase.getSku())
                            .build();
            // Expiry is purchase time plus 259,200,000 ms (3 × 24 × 3,600,000). For example, a
            // purchase at time T expires at T + 259,200,000. The full list is then republished,
            // not just the new order.
            verifiedSubsOrders.add(verifiedSubsOrder);
            postVerifiedSubsOrders();
        } catch (Exception e) {
            // Any exception in this bookkeeping is printed and swallowed, so the handler does not
            // throw into EventBus.
            e.printStackTrace();
        }

    }

    private void postVerifiedSubsOrders() {
        ValueEvent event = new ValueEvent();
        event.setData(verifiedSubsOrders);
        // The type name labels the payload, because the list's element type is erased at run time.
        event.setTypeName("List<VerifiedSubsOrder>");
        EventCenter.postEvent(event);
    }

    /**
     * 发送内购支付成功的事件
     *
     * @param price    支付金额
     * @param currency 币种
     * @param purchase Purchase
     */
    public static void sendStorePaySuccessEvent(String price, String currency, Purchase purchase) {
        // Uses only its arguments. Order id, SKU, signature and raw JSON come from the purchase,
        // and price and currency from the caller.
        PaySuccessEvent event = new PaySuccessEvent();
        event.orderId = purchase.getOrderId();
        event.storeSku = purchase.getSku();
        event.sign = purchase.getSignature();
        event.data = purchase.getOriginalJson();
        event.currency = currency;
        event.money = price;
        EventCenter.postEvent(event);
    }

    /**
     * 更新用户角色信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleInfoEvent updateRoleInfoEvent) {
        RoleInfo previousRoleInfo = roleInfo;
        roleInfo = updateRoleInfoEvent.getRoleInfo();
        // A null role clears the field and returns, so the next non-null role counts as a change.
        if (roleInfo == null) return;
        // The helper gets the role only when there was no previous role or the id differs. For
        // example, A then A makes no call, and A then B calls setRoleInfo once.
        if (previousRoleInfo == null || !previousRoleInfo.getRoleId().equals(roleInfo.getRoleId())) {
            if (helper != null) {
                helper.setRoleInfo(roleInfo);
            }
        }
    }

    /**
     * SDK初始化成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent sdkEvent) {
        // Only INIT_RES events go on, and they are cast to InitResultEvent.
        if (EventType.INIT_RES != sdkEvent.getEventType()) {
            return;
        }
        InitResultEvent event = (InitResultEvent) sdkEvent;
        // Only a SUCCESS code reaches onSdkInit.
        if (event.getRes().getCode() != StatusCode.SUCCESS.getCode()) {
            return;
        }
        onSdkInit();
    }
}
