/*
 * Each handle overload sends one request type to one server path through SdkServerClient and turns
 * the answer into the event the SDK waits for. The callbacks, and so the event posts, run on the
 * client's background thread. orderBody gives order creation and notification the same payment
 * fields, and the notify handler adds the purchase data carried by a PayResultEvent. Sku list and
 * subscription status answers are not typed; postValue passes them on as Gson's generic maps and
 * lists.
 */
package com.brirator.task;

import com.brirator.core.common.constant.CreateOrderStatus;
import com.brirator.core.common.constant.PaymentStatus;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.ValueEvent;
import com.brirator.core.common.event.pay.CreateOrderEvent;
import com.brirator.core.common.event.pay.CreateOrderResultEvent;
import com.brirator.core.common.event.pay.NotifyServerResultEvent;
import com.brirator.core.common.event.pay.PayResultEvent;
import com.brirator.core.common.event.pay.QueryOrderResultEvent;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.task.bean.response.OrderListData;
import com.brirator.task.order.request.QueryOrderRequest;
import com.brirator.task.order.request.QuerySkuListRequest;
import com.brirator.task.order.request.QuerySubsStatusRequest;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单任务: order create, server notify, order query, sku list and subscription status, each sent
 * to the SDK server and answered by its result event.
 */
public class OrderTaskManager {

    private OrderTaskManager() {
    }

    /**
     * The holder class creates the instance on first use, and class initialization makes this
     * thread-safe.
     */
    public static OrderTaskManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 创建订单: on success the payment info gets the server's order id.
     */
    public void handle(final CreateOrderEvent createOrderEvent) {
        // Final so the callback sets the order id on the same object that the
        // CreateOrderResultEvent carries.
        final PaymentInfo paymentInfo = createOrderEvent.getPaymentInfo();
        SdkServerClient.post("order/create", orderBody(paymentInfo), new SdkServerClient.Callback() {
            @Override
            public void onResult(Response res, JsonObject data) {
                // On failure the payment keeps its previous platform order id, and the event
                // carries the failure res.
                if (data != null) {
                    paymentInfo.setPlatformOrderId(data.get("platformOrderId").getAsString());
                }
                EventCenter.postEvent(new CreateOrderResultEvent.Builder().activity(createOrderEvent.getActivity())
                        .paymentInfo(paymentInfo).res(res).build());
            }
        });
    }

    /**
     * 查询历史订单: QUERY_ORDER_RES with OrderListData on success, null data on failure.
     */
    public void handle(QueryOrderRequest queryOrderRequest) {
        // Gson writes the request object under its field names as the body.
        SdkServerClient.post("order/query", queryOrderRequest, new SdkServerClient.Callback() {
            @Override
            public void onResult(Response res, JsonObject data) {
                OrderListData orderListData = data == null ? null : GsonUtil.getInstance().fromJson(data, OrderListData.class);
                EventCenter.postEvent(new QueryOrderResultEvent(res, orderListData));
            }
        });
    }

    public void handle(QuerySkuListRequest querySkuListRequest) {
        // The type name is what lets listeners tell this ValueEvent apart from the "SubsStatus"
        // one.
        postValue("sku/list", querySkuListRequest, "SkuList");
    }

    public void handle(QuerySubsStatusRequest querySubsStatusRequest) {
        postValue("subs/status", querySubsStatusRequest, "SubsStatus");
    }

    /**
     * 支付结果通知服务器. The game already got its PAY_RES, so the result is supplementary: it only
     * lets GooglePayManager record the verified order.
     */
    public void handle(final PayResultEvent payResultEvent) {
        final PaymentInfo paymentInfo = payResultEvent.getPaymentInfo();
        // Starts from the same fields as order creation, then adds the platform order id and the
        // purchase fields.
        Map<String, Object> body = orderBody(paymentInfo);
        body.put("platformOrderId", paymentInfo.getPlatformOrderId());
        body.put("purchaseOrderId", payResultEvent.getPurchaseOrderId());
        body.put("purchaseData", payResultEvent.getPurchaseData());
        body.put("purchaseSign", payResultEvent.getPurchaseSign());
        body.put("skuType", payResultEvent.getSkuType());
        SdkServerClient.post("order/notify", body, new SdkServerClient.Callback() {
            @Override
            public void onResult(Response res, JsonObject data) {
                NotifyServerResultEvent notifyServerResultEvent = new NotifyServerResultEvent();
                notifyServerResultEvent.setPaymentInfo(paymentInfo);
                // The create-order and payment results are fixed to SUCCESS, since this runs only
                // after a paid purchase. Only the notify result follows the server's answer, and
                // it is FAIL when the server cannot be reached.
                notifyServerResultEvent.setCreateOrderResult(new Response(CreateOrderStatus.SUCCESS.getCode(), CreateOrderStatus.SUCCESS.getDes()));
                notifyServerResultEvent.setPaymentResult(new Response(PaymentStatus.SUCCESS.getCode(), PaymentStatus.SUCCESS.getDes()));
                notifyServerResultEvent.setNotifyServerResult(res);
                notifyServerResultEvent.setPurchaseOrderId(payResultEvent.getPurchaseOrderId());
                notifyServerResultEvent.setSupplementary(true);
                EventCenter.postEvent(notifyServerResultEvent);
            }
        });
    }

    /**
     * Posts a ValueEvent named typeName with the server's data (maps and lists), null on failure.
     */
    private void postValue(String path, Object request, final String typeName) {
        SdkServerClient.post(path, request, new SdkServerClient.Callback() {
            @Override
            public void onResult(Response res, JsonObject data) {
                ValueEvent<Object> valueEvent = new ValueEvent<>();
                valueEvent.setTypeName(typeName);
                // For example, data {"n":1} becomes a map with "n" mapped to 1.0, because Gson
                // reads untyped numbers as Double.
                valueEvent.setData(data == null ? null : GsonUtil.getInstance().fromJson(data, Object.class));
                EventCenter.postEvent(valueEvent);
            }
        });
    }

    /**
     * A new map on every call, so the extra puts made in the notify handler never reach another
     * request. A field added here is sent by both create and notify.
     */
    private Map<String, Object> orderBody(PaymentInfo paymentInfo) {
        Map<String, Object> body = new HashMap<>();
        body.put("platformUId", paymentInfo.getPlatformUId());
        body.put("serverId", paymentInfo.getServerId());
        body.put("serverName", paymentInfo.getServerName());
        body.put("roleId", paymentInfo.getRoleId());
        body.put("roleName", paymentInfo.getRoleName());
        body.put("productCode", paymentInfo.getProductCode());
        body.put("goodsId", paymentInfo.getGoodsId());
        body.put("gameOrderId", paymentInfo.getGameOrderId());
        body.put("gameExt", paymentInfo.getGameExt());
        body.put("amount", paymentInfo.getAmount());
        body.put("currency", paymentInfo.getCurrency());
        body.put("payChannelId", paymentInfo.getPayChannelId());
        return body;
    }

    private static class InstanceHolder {
        private static final OrderTaskManager instance = new OrderTaskManager();
    }
}
