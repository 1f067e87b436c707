/*
 * Acts as the game-facing SDK facade: a singleton that turns game calls for init, login, logout,
 * pay, order query, share and ads into events posted through EventCenter. Its subscriber methods,
 * marked for main-thread delivery, receive the result events that come back and relay them to the
 * game's SdkCallback through the internal initCallback. Init completes only when two separate
 * answers are joined: the permission check result and the INIT_RES server result, tracked by the
 * nullable initSuccess and permissionGranted flags. Failed init or login shows a retry dialog
 * while the game activity is resumed, and a later resume retries any flagged failure. Lifecycle
 * callbacks for the game activity class are forwarded as LifecycleEvents and drive ad-network
 * pause, resume and banner teardown, and ad calls are passed to each enabled network on the main
 * queue.
 */
package com.brirator.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.brirator.admob.AdmobManager;
import com.brirator.appevents.AppEventsManager;
import com.brirator.applovinmax.ApplovinMaxManager;
import com.brirator.core.base.BaseSdkManager;
import com.brirator.core.base.callback.AddressCallback;
import com.brirator.core.base.callback.AdListener;
import com.brirator.core.base.callback.SdkCallback;
import com.brirator.core.common.constant.AccountPlatform;
import com.brirator.core.common.constant.CreateOrderStatus;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.constant.NotifyServerStatus;
import com.brirator.core.common.constant.PaymentStatus;
import com.brirator.core.common.constant.ShareStatus;
import com.brirator.core.common.constant.StatusCode;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.PermissionResultEvent;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.ShareEvent;
import com.brirator.core.common.event.ShareResultEvent;
import com.brirator.core.common.event.ValueEvent;
import com.brirator.core.common.event.init.InitEvent;
import com.brirator.core.common.event.init.InitResultEvent;
import com.brirator.core.common.event.account.AccountRequestEvent;
import com.brirator.core.common.event.account.LoginResultEvent;
import com.brirator.core.common.event.account.ThirdAccountEvent;
import com.brirator.core.common.event.account.ThirdLoginResultEvent;
import com.brirator.core.common.event.pay.PaymentRequestEvent;
import com.brirator.core.common.event.pay.PaymentResultEvent;
import com.brirator.core.common.event.pay.PostDataEvent;
import com.brirator.core.common.event.pay.QueryOrderResultEvent;
import com.brirator.core.common.share.ShareContent;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.PayParams;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.entity.VerifiedSubsOrder;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.GameExitHelper;
import com.brirator.core.common.util.HandlerUtil;
import com.brirator.core.common.util.LogFileUtil;
import com.brirator.core.common.util.LogUtil;
import com.brirator.core.common.util.MarketUtil;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.common.util.SpUtil;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.widget.CommonDialog;
import com.brirator.core.widget.DialogManager;
import com.brirator.core.widget.SplashView;
import com.brirator.core.widget.listener.DialogClickListener;
import com.brirator.data.DataManager;
import com.brirator.firebase.FirebaseManager;
import com.brirator.firebase.FRCHelper;
import com.brirator.ironsource.IronSourceManager;
import com.brirator.task.order.request.QueryOrderRequest;
import com.brirator.task.bean.response.InitData;
import com.brirator.task.bean.response.OrderListData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each ActivityLifecycleCallbacks method here acts only when the activity's class is exactly
 * GAMEACTIVITYCLAZZ, so other activities and subclasses of the game activity are ignored.
 */
public class LySDKManager extends BaseSdkManager implements Application.ActivityLifecycleCallbacks {

    // UID
    private static String platformUId;

    /**
     * Set whenever an init failure is routed to the dialog and cleared on init success or on a
     * retry; onActivityResumed and the login-fail dialog's negative button re-run init while it is
     * set. Volatile because it is read and written from callbacks that may run on different
     * threads.
     */
    private volatile boolean initFailed = false;

    /**
     * Mirror of initFailed for login: set by a login failure, cleared on login success or retry,
     * and checked by onActivityResumed and the init-fail retry button to log in again.
     */
    private volatile boolean loginFailed = false;

    /**
     * Remembered so that dialog retries and resume retries log in with the same platform the game
     * asked for; it stays null until login is first called.
     */
    private AccountPlatform loginPlatform;
    /**
     * Gate for showing the failure dialogs; onActivityResumed sets it when the game activity
     * resumes. While it is false a failure only sets its flag, and the next resume performs the
     * retry.
     */
    private boolean activityResumed;
    private CommonDialog initFailDialog;
    private CommonDialog loginFailDialog;
    private CommonDialog exitDialog;

    /**
     * Tri-state join flags for init: null means that answer has not arrived yet. Whichever of
     * INIT_RES or CHECK_PERMISSIONS_RES arrives second reports the outcome, and both are reset to
     * null afterwards so the next init call starts a fresh join.
     */
    private volatile Boolean initSuccess = null;
    private volatile Boolean permissionGranted = null;

    /**
     * Select which ad networks receive ad calls. With these defaults only AppLovin MAX is
     * initialized and used, and the AdMob and ironSource branches below stay dormant until these
     * flags change.
     */
    private boolean admobEnabled = false;
    private boolean ironSourceEnabled = false;
    private boolean applovinEnabled = true;

    /**
     * Internal callback through which every result passes before it reaches the game's listener.
     * Init and login failures are intercepted here and turned into retry dialogs; they are not
     * forwarded to the game.
     */
    private SdkCallback initCallback;
    /**
     * Current game role, required by pay and queryHistoryOrder. It is cleared when login starts,
     * on a failed login, on logout and when the game activity is destroyed, so the game must call
     * updateRoleInfo again after each login.
     */
    private RoleInfo roleInfo;

    /**
     * In-memory cache of verified subscription orders. It is replaced by each matching ValueEvent,
     * or restored lazily from the JSON saved in SpUtil when getVerifiedSubsOrders is first called.
     */
    private List<VerifiedSubsOrder> verifiedSubsOrders;
    private VerifiedSubsOrderUpdateListener verifiedSubsListener;

    /**
     * The game's callback, supplied by init and reused by every retry path, so a retry keeps
     * reporting to the same listener.
     */
    private SdkCallback listener;
    private AdListener adListener;

    @Override
    public void setVerifiedSubsOrderUpdateListener(VerifiedSubsOrderUpdateListener listener) {
        // The listener is told after every verified-subscription update, once the new list has
        // been cached and persisted.
        this.verifiedSubsListener = listener;
    }

    /**
     * The holder class is loaded on the first call, so the constructor, and with it the
     * EventCenter registration, runs once; class initialization makes this thread-safe without
     * locking.
     */
    public static LySDKManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final LySDKManager INSTANCE = new LySDKManager();
    }

    private LySDKManager() {
        // Registration happens first so the subscriber methods below can receive result events
        // from the first request onward.
        EventCenter.register(this);
        initCallback = new SdkCallback() {
            @Override
            public void onInitSuccess() {
                // Clearing the flag stops a later resume from running init again after it has
                // already succeeded.
                initFailed = false;
                if (listener != null) {
                    // Exceptions thrown by the game's success handler are caught and printed here
                    // so they do not escape into event delivery; the other forwarding methods do
                    // not catch.
                    try {
                        listener.onInitSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onInitFail(int code, String msg) {
                // The failure goes to a dialog instead of the game's listener; that dialog's retry
                // button, or the next resume, runs init again.
                showInitFailDialog(code, msg);
            }

            @Override
            public void onLogin(String platformUId, String platformToken) {
                // Clearing the flag stops onActivityResumed from starting another login after this
                // success.
                loginFailed = false;
                if (listener != null) {
                    listener.onLogin(platformUId, platformToken);
                }
            }

            @Override
            public void onLoginFail(int code, String msg) {
                // Shown as a retry dialog; the game's onLoginFail is not called.
                showLoginFailDialog(code, msg);
            }

            @Override
            public void onLogoutSuccess() {
                if (listener != null) {
                    listener.onLogoutSuccess();
                }
            }

            @Override
            public void onLogoutFail() {
                if (listener != null) {
                    listener.onLogoutFail();
                }
            }

            @Override
            public void onExit(int code) {
                if (listener != null) {
                    listener.onExit(code);
                }
            }

            @Override
            public void onPaySuccess(String gameExt) {
                if (listener != null) {
                    listener.onPaySuccess(gameExt);
                }
            }

            @Override
            public void onPayFail(String gameExt, int code, String msg) {
                if (listener != null) {
                    listener.onPayFail(gameExt, code, msg);
                }
            }

            @Override
            public void onQueryOrderSuccess(List<Object> orders) {
                if (listener != null) {
                    listener.onQueryOrderSuccess(orders);
                }
            }

            @Override
            public void onQueryOrderFail() {
                if (listener != null) {
                    listener.onQueryOrderFail();
                }
            }

            @Override
            public void onShareSuccess(String shareMethod) {
                if (listener != null) {
                    listener.onShareSuccess(shareMethod);
                }
            }

            @Override
            public void onShareCancel(String shareMethod) {
                if (listener != null) {
                    listener.onShareCancel(shareMethod);
                }
            }

            @Override
            public void onShareError(String shareMethod) {
                if (listener != null) {
                    listener.onShareError(shareMethod);
                }
            }
        };
    }

    /**
     * Clears the role, which also posts a null RoleInfoEvent, and dismisses any open exit dialog
     * so it does not outlive the destroyed activity.
     */
    private void cleanupOnDestroy(Activity activity) {
        // 重置RoleInfo
        updateRoleInfo(null);
        if (exitDialog != null) {
            exitDialog.dismissDialog();
            exitDialog = null;
        }
    }

    /**
     * Result routing in onSdkEvent and showExitDialog goes through this accessor, which returns
     * the callback built in the constructor.
     */
    private SdkCallback getCallback() {
        return initCallback;
    }

    @Override
    public void showSplashView(Activity activity, SplashView.FinishListener listener) {
        // Wraps the caller's listener so that a null listener is tolerated when the splash view
        // finishes.
        SplashView.showSplashView(activity, new SplashView.FinishListener() {
            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    @Override
    public void init(Activity activity, SdkCallback callback) {
        // The two-argument overload always throws; callers must use the overload that also takes
        // an AdListener.
        throw new RuntimeException("请调用带有广告回调的初始化方法");
    }

    @Override
    public void init(final Activity activity, SdkCallback listener, AdListener adListener) {
        // Both listeners are stored before the network check so that retries from the failure
        // dialog or from a resume can call init again with the same listeners.
        this.listener = listener;
        this.adListener = adListener;
        // 判断网络是否可用
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            initCallback.onInitFail(StatusCode.FAIL_NONETWORK.getCode(), StatusCode.FAIL_NONETWORK.getDes());
            return;
        }

        // The activity is registered with GameExitHelper only when no current activity is tracked
        // yet.
        if (GameExitHelper.getCurrentActivity() == null) {
            GameExitHelper.addActivity(activity, false);
        }
        // When the force-agree permission list is empty, a permission check request is posted and
        // its answer arrives later as CHECK_PERMISSIONS_RES; otherwise permission is marked
        // granted at once, so INIT_RES alone completes the join.
        if (PermissionChecker.getInstance().getPermissionForceAgrees().length == 0) {
            EventCenter.postEvent(new PermissionResultEvent.Builder(EventType.CHECK_PERMISSIONS_REQ).activity(activity).build());
        } else {
            permissionGranted = true;
        }

        // Init request; its answer arrives as INIT_RES in onSdkEvent, where it is joined with the
        // permission result.
        EventCenter.postEvent(new InitEvent.Builder().build());

        // Ad SDK init is queued on the main thread for each enabled network, passing the device
        // unique id and the game's AdListener. It runs whatever the server init outcome turns out
        // to be.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (admobEnabled) {
                    AdmobManager.getInstance().init(activity, BasicInfo.getInstance().getUniqueId(), adListener);
                }

                if (ironSourceEnabled) {
                    IronSourceManager.getInstance().init(activity, BasicInfo.getInstance().getUniqueId(), adListener);
                }

                if (applovinEnabled) {
                    ApplovinMaxManager.getInstance().init(activity, BasicInfo.getInstance().getUniqueId(), adListener);
                }
            }
        });

    }

    @Override
    public void login(final Activity activity) {
        // Defaults to guest login.
        login(activity, AccountPlatform.GUEST);
    }

    @Override
    public void login(final Activity activity, AccountPlatform platform) {
        // The platform is kept for retries, and the role is dropped so pay and order queries are
        // refused until the game reports a role for the new session.
        loginPlatform = platform;
        roleInfo = null;
        AccountRequestEvent accountRequestEvent = new AccountRequestEvent(EventType.LOGIN_REQ);
        accountRequestEvent.setPlatformDef(platform);
        EventCenter.postEvent(accountRequestEvent);
    }

    /**
     * Receives the AccountRequestEvents posted by login and logout and turns them into
     * ThirdAccountEvents for the account platform modules.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountEvent(AccountRequestEvent accountRequestEvent) {
        AccountPlatform platformDef = accountRequestEvent.getPlatformDef();
        // Requests without a platform are ignored here; this includes the USERCENTER_REQ from
        // userCenter, which never sets one.
        if (accountRequestEvent.getPlatformDef() == null) {
            return;
        }
        switch (accountRequestEvent.getEventType()) {
            case LOGIN_REQ:
                // Login targets the game activity and does not ignore cached credentials. The
                // platform name is saved under LOGIN_SP_DIRECT_PLATFORM through SpUtil so that
                // logout can find the platform later.
                ThirdAccountEvent thirdAccountEvent = new ThirdAccountEvent.Builder(EventType.LOGIN_REQ).activity(GameExitHelper.getGameActivity()).fragment(null).accountPlatform(platformDef).ignoreCache(false).build();
                EventCenter.postEvent(thirdAccountEvent);
                SpUtil.setString("LOGIN_SP_DIRECT_PLATFORM", platformDef.getPlatformName());
                break;
            case LOGOUT_REQ:
                // Logout is sent to whichever activity is current rather than the game activity.
                ThirdAccountEvent thirdLogoutEvent = new ThirdAccountEvent.Builder(EventType.LOGOUT_REQ).activity(GameExitHelper.getCurrentActivity()).accountPlatform(platformDef).build();
                EventCenter.postEvent(thirdLogoutEvent);
                break;
            default:
                break;
        }
    }

    /**
     * Converts platform-level outcomes into SDK-level result events: auth failure and cancel
     * become LOGIN_RES, and logout success becomes LOGOUT_RES. Any other status code produces
     * nothing from this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginResultEvent(ThirdLoginResultEvent thirdLoginResultEvent) {
        Response res = thirdLoginResultEvent.getRes();
        StatusCode statusCode = StatusCode.fromStatusCode(res.getCode());
        switch (statusCode) {
            case AUTHFAIL:
                postLoginResult(res);
                break;
            case CANCEL:
                postLoginResult(res);
                break;
            case LOGOUT_SUCCESS:
                postLogoutResult(res);
                break;
        }
    }

    /**
     * LOGIN_RES is handled in onSdkEvent, where a non-success code clears the role and leads to
     * the login-fail dialog.
     */
    private void postLoginResult(Response res) {
        LoginResultEvent loginResultEvent = new LoginResultEvent.Builder(EventType.LOGIN_RES).res(res).build();
        EventCenter.postEvent(loginResultEvent);
    }

    /**
     * LOGOUT_RES is handled in onSdkEvent, which reports logout success and clears the role.
     */
    private void postLogoutResult(Response res) {
        LoginResultEvent loginResultEvent = new LoginResultEvent.Builder(EventType.LOGOUT_RES).res(res).build();
        EventCenter.postEvent(loginResultEvent);
    }

    @Override
    public void userCenter() {
        AccountRequestEvent accountRequestEvent = new AccountRequestEvent(EventType.USERCENTER_REQ);
        EventCenter.postEvent(accountRequestEvent);
    }

    @Override
    public void logout() {
        // The platform saved by the last login request decides who handles the logout. With
        // nothing saved, logout is reported as successful right away through LOGOUT_RES without
        // contacting any platform.
        String lastLoginPlatform = SpUtil.getString("LOGIN_SP_DIRECT_PLATFORM");
        if (TextUtils.isEmpty(lastLoginPlatform)) {
            postLogoutResult(new Response(StatusCode.LOGOUT_SUCCESS.getCode(), StatusCode.LOGOUT_SUCCESS.getDes()));
            return;
        }

        AccountRequestEvent accountRequestEvent = new AccountRequestEvent(EventType.LOGOUT_REQ);
        // The saved name is mapped back to its AccountPlatform, which onSdkAccountEvent then uses
        // to pick the logout target.
        accountRequestEvent.setPlatformDef(AccountPlatform.getPlatformDefByName(lastLoginPlatform));
        EventCenter.postEvent(accountRequestEvent);
    }

    @Override
    public void updateRoleInfo(RoleInfo roleInfo) {
        // Passing null clears the role. A non-null role must carry a platform uid, server id and
        // role id, or postRoleInfo throws.
        this.roleInfo = roleInfo;
        postRoleInfo(roleInfo);
    }

    @Override
    public void onCreateRoleSuc(RoleInfo roleInfo) {
        updateRoleInfo(roleInfo);
    }

    @Override
    public void onCreateRoleFail(String code, String message) {}

    @Override
    public void onLoginServerSuc(RoleInfo roleInfo) {
        updateRoleInfo(roleInfo);
    }

    @Override
    public void onLoginServerFail(String code, String message) {}

    /**
     * Requires a role reported through updateRoleInfo. Without one, the call logs an error and
     * returns, and neither onPaySuccess nor onPayFail is called.
     */
    @Override
    public void pay(final Activity activity, PayParams payParams, String payChannel) {
        if (roleInfo == null) {
            LogUtil.e("roleInfo is null, make sure you had call the updateRoleInfo method when user login");
            return;
        }
        // Role fields are copied into the payment so the order is tied to the current server and
        // role. The channel id is 101 only for the exact string "googlepay"; any other value,
        // including null, gives 103.
        PaymentInfo paymentInfo = new PaymentInfo.Builder()
                .productCode(payParams.getProductCode())
                .gameOrderId(payParams.getGameOrderId())
                .gameExt(payParams.getGameExt())
                .platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .amount(payParams.getAmount())
                .currency(payParams.getCurrency())
                .payChannelId("googlepay".equals(payChannel) ? 101 : 103)
                .build();
        // The payment result comes back as PAY_RES in onSdkEvent and carries this PaymentInfo,
        // whose gameExt is handed back to the game.
        PaymentRequestEvent paymentRequestEvent = new PaymentRequestEvent.Builder()
                .platform(payChannel).activity(activity).roleInfo(roleInfo).paymentInfo(paymentInfo).build();
        EventCenter.postEvent(paymentRequestEvent);
    }

    @Override
    public void queryHistoryOrder(final Activity activity) {
        // Uses the same role guard as pay: with no role the query is not sent and no callback
        // fires.
        if (roleInfo == null) {
            LogUtil.e("roleInfo is null, make sure you had call the updateRoleInfo method when user login");
            return;
        }
        // The request is scoped to the current role and server; the answer arrives as
        // QUERY_ORDER_RES.
        PostDataEvent<QueryOrderRequest> postDataEvent = new PostDataEvent<QueryOrderRequest>(EventType.QUERY_ORDER_REQ);
        postDataEvent.setData(new QueryOrderRequest.Builder().platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId()).serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId()).roleName(roleInfo.getRoleName()).build());
        EventCenter.postEvent(postDataEvent);
    }

    @Override
    public void share(Activity activity, ShareContent shareContent) {
        // shareContent is dereferenced here to pick the platform, so it must be non-null; the
        // outcome arrives as SHARE_RES.
        ShareEvent shareEvent = new ShareEvent.Builder().platform(shareContent.getSharePlatform()).activity(activity).shareObject(shareContent).build();
        EventCenter.postEvent(shareEvent);
    }

    /**
     * Runs whenever an SDK event is received.
     * <p>
     * Events can be key events such as logging in or making a purchase.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent baseEvent) {
        if (getCallback() == null) {
            return;
        }
        // Holds the response of the event being handled; it is set only in the cases that carry
        // one.
        Response res = null;
        switch (baseEvent.getEventType()) {
            // Permission half of the init join. The log file is set up, and the permission result
            // is taken from assertResults on the reported results.
            case CHECK_PERMISSIONS_RES:
                LogFileUtil.initLogFile(GameExitHelper.getApplicationContext());
                PermissionResultEvent permissionResultEvent = (PermissionResultEvent) baseEvent;
                permissionGranted = PermissionChecker.getInstance().assertResults(permissionResultEvent.getPermissionResults());
                if (permissionGranted) {
                    // 不处理权限通过事件，由侧重SDK初始化事件进行判断
                }
                // When INIT_RES has not arrived yet, the permission result is only stored; the
                // INIT_RES branch will finish the join.
                if (initSuccess == null) {
                    // 初始化请求还未返回
                    return;
                }
                // Both answers are in. With server init and permission both true, init succeeds.
                // Otherwise init fails with code -1 and the permission event's description, for
                // example when init succeeded but permission was refused. In either case both
                // flags are reset.
                if (initSuccess != null && initSuccess && permissionGranted != null && permissionGranted) {
                    getCallback().onInitSuccess();
                    permissionGranted = null;
                    initSuccess = null;
                    return;
                } else if (initSuccess != null) {

                    getCallback().onInitFail(-1, permissionResultEvent.getDes());
                    permissionGranted = null;
                    initSuccess = null;
                    return;
                }

                break;
            // Server half of the init join. On success the server timestamp from InitData is saved
            // under lastInitTime; any other code marks init as failed.
            case INIT_RES:
                InitResultEvent initResultEvent = (InitResultEvent) baseEvent;
                res = initResultEvent.getRes();
                if (res.getCode() == StatusCode.SUCCESS.getCode()) {
                    initSuccess = true;
                    // The data is cast to InitData only on the success path, where the response is
                    // expected to carry it.
                    InitData initData = (InitData) initResultEvent.getData();
                    SpUtil.setLong("lastInitTime", initData.getTimestamp());
                } else {
                    initSuccess = false;
                }
                LogUtil.d("INIT_RES:" + res.toString());
                LogFileUtil.initLogFile(GameExitHelper.getApplicationContext());
                // When permissionGranted is still null, this branch falls through and the later
                // CHECK_PERMISSIONS_RES decides. Otherwise success needs both flags true, and any
                // other combination reports the server's code and message, for example a server
                // failure code with permission granted.
                if (initSuccess != null && initSuccess && permissionGranted != null && permissionGranted) {
                    getCallback().onInitSuccess();
                    permissionGranted = null;
                    initSuccess = null;
                    return;
                } else if (permissionGranted != null) {
                    getCallback().onInitFail(res.getCode(), res.getMsg());
                    permissionGranted = null;
                    initSuccess = null;
                    return;
                }

                break;
            // On success the uid is stored both statically and in DataManager before the game is
            // told. On failure the role is cleared and initCallback shows the login-fail dialog
            // instead of calling the game.
            case LOGIN_RES:
                LoginResultEvent loginEvent = (LoginResultEvent) baseEvent;
                res = loginEvent.getRes();
                LogUtil.d("LOGIN_RES:" + res.toString());
                if (StatusCode.SUCCESS.getCode() == res.getCode()) {
                    platformUId = loginEvent.getPlatformUId();
                    DataManager.getInstance().setPlatformUId(platformUId);
                    getCallback().onLogin(loginEvent.getPlatformUId(), loginEvent.getPlatformToken());
                } else {
                    updateRoleInfo(null);
                    getCallback().onLoginFail(res.getCode(), res.getMsg());
                }
                break;
            // Every LOGOUT_RES counts as success. The role is cleared after the game's callback
            // returns, which also posts a null RoleInfoEvent.
            case LOGOUT_RES:
                getCallback().onLogoutSuccess();
                updateRoleInfo(null);
                break;
            // Success means payment and server notification both succeeded, or the payment status
            // is FINISH.
            case PAY_RES:
                PaymentResultEvent paymentResultEvent = (PaymentResultEvent) baseEvent;
                if ((PaymentStatus.SUCCESS.getCode() == paymentResultEvent.getPaymentResult().getCode() && NotifyServerStatus.SUCCESS.getCode() == paymentResultEvent.getNotifyServerResult().getCode())
                        || PaymentStatus.FINISH.getCode() == paymentResultEvent.getPaymentResult().getCode()) {
                    getCallback().onPaySuccess(paymentResultEvent.getPaymentInfo().getGameExt());
                } else {
                    // On failure the first failing stage is reported: order creation, then
                    // payment, then server notification. A NULL status is treated like success
                    // when checking a stage, so a stage reporting NULL is skipped. For example, if
                    // the order was created and payment returned a cancel code, the payment code
                    // and message are passed to onPayFail.
                    int code = 0;
                    String msg = "";
                    if (CreateOrderStatus.SUCCESS.getCode() != paymentResultEvent.getCreateOrderResult().getCode()
                            && CreateOrderStatus.NULL.getCode() != paymentResultEvent.getCreateOrderResult().getCode()) {
                        code = paymentResultEvent.getCreateOrderResult().getCode();
                        msg = paymentResultEvent.getCreateOrderResult().getMsg();
                    } else if (PaymentStatus.SUCCESS.getCode() != paymentResultEvent.getPaymentResult().getCode()
                            && PaymentStatus.NULL.getCode() != paymentResultEvent.getPaymentResult().getCode()) {
                        code = paymentResultEvent.getPaymentResult().getCode();
                        msg = paymentResultEvent.getPaymentResult().getMsg();
                    } else {
                        code = paymentResultEvent.getNotifyServerResult().getCode();
                        msg = paymentResultEvent.getNotifyServerResult().getMsg();
                    }
                    LogUtil.d("PAY_RES: code:" + code + " msg" + msg);
                    getCallback().onPayFail(paymentResultEvent.getPaymentInfo().getGameExt(), code, msg);
                }
                break;
            // Success requires both a SUCCESS code and non-null data; the data is then cast to
            // OrderListData and its order list is handed to the game.
            case QUERY_ORDER_RES:
                QueryOrderResultEvent queryOrderResultEvent = (QueryOrderResultEvent) baseEvent;
                res = queryOrderResultEvent.getRes();
                LogUtil.d("QUERY_ORDER_RES:" + res.toString());
                if (StatusCode.SUCCESS.getCode() == res.getCode() && queryOrderResultEvent.getData() != null) {
                    getCallback().onQueryOrderSuccess(((OrderListData) queryOrderResultEvent.getData()).getOrderList());
                } else {
                    getCallback().onQueryOrderFail();
                }
                break;
            // Only the success, cancel and fail share statuses produce a callback; any other code
            // produces none.
            case SHARE_RES:
                ShareResultEvent shareResultEvent = (ShareResultEvent) baseEvent;
                if (ShareStatus.SUCCESS.getCode() == shareResultEvent.getRes().getCode()) {
                    getCallback().onShareSuccess(shareResultEvent.getPlatform());
                } else if (ShareStatus.CANCEL.getCode() == shareResultEvent.getRes().getCode()) {
                    getCallback().onShareCancel(shareResultEvent.getPlatform());
                } else if (ShareStatus.FAIL.getCode() == shareResultEvent.getRes().getCode()) {
                    getCallback().onShareError(shareResultEvent.getPlatform());
                }
                break;
        }
    }

    /**
     * Generic type arguments are erased at runtime, so every ValueEvent reaches this method; the
     * type-name string is what selects subscription-order updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifiedSubsOrderEvent(ValueEvent<List<VerifiedSubsOrder>> valueEvent) {
        if ("List<VerifiedSubsOrder>".equals(valueEvent.getTypeName())) {
            verifiedSubsOrders = valueEvent.getData();
            // A null list is normalized to an empty one so that readers and the persisted JSON
            // never hold null.
            if (verifiedSubsOrders == null) {
                verifiedSubsOrders = new ArrayList<>();
            }
            // Persisted as JSON so that getVerifiedSubsOrders can restore the list after a
            // restart, before any new event arrives.
            SpUtil.setString("SP_VERIFIEDSUBSORDERS", GsonUtil.getInstance().toJson(verifiedSubsOrders));
            if (verifiedSubsListener != null) {
                verifiedSubsListener.onUpdate();
            }
        }
    }

    @Override
    public Context attachBaseContext(Context base) {
        // Wraps the base context through AppResUtil with no explicit locale.
        return changeLocale(base, null);
    }

    public Context changeLocale(Context context, String locale) {
        return AppResUtil.changeLocale(context, locale);
    }

    /**
     * Activity results are not handled here; they are posted as a lifecycle event for platform
     * modules such as login or payment to consume.
     */
    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        LifecycleEvent lifecycleEvent = new LifecycleEvent.Builder().lifecycleEventType(
                LifecycleEventType.onGameActivityResult).activity(activity).requestCode(requestCode).resultCode(resultCode)
                .data(data).build();
        EventCenter.postEvent(lifecycleEvent);
    }

    /**
     * The flag is always set. The dialog appears only while the game activity is resumed and no
     * login-fail dialog is open, so the two dialogs are never up together. When it is not shown,
     * the next resume performs the retry.
     */
    private void showInitFailDialog(int code, String msg) {
        initFailed = true;
        if (activityResumed && loginFailDialog == null) {
            // A dialog that is already open is dismissed and replaced, so only the latest failure
            // is shown.
            if (initFailDialog != null) {
                initFailDialog.dismissDialog();
                initFailDialog = null;
            }
            // The failure message is shown as-is only for the no-network code with a non-empty
            // message; other cases use the tips_init_failed resource. The buttons are a retry and
            // a jump to Wi-Fi settings.
            initFailDialog = CommonDialog.newInstance(
                    code == StatusCode.FAIL_NONETWORK.getCode() && !TextUtils.isEmpty(msg) ? msg : AppResUtil.findStringByName(GameExitHelper.getGameActivity(), "tips_init_failed"), AppResUtil.findStringByName(GameExitHelper.getGameActivity(), "tips_init_try"),
                    AppResUtil.findStringByName(GameExitHelper.getGameActivity(), "tips_init_towifi"),
                    new DialogClickListener() {
                        @Override
                        public void onDialogPositiveClick(DialogInterface dialog) {
                            // Retry runs init again with the stored listeners, and if a login also
                            // failed meanwhile, logs in again with the remembered platform.
                            initFailed = false;
                            initFailDialog = null;
                            init(GameExitHelper.getGameActivity(), listener, adListener);

                            if (loginFailed) {
                                loginFailed = false;
                                login(GameExitHelper.getCurrentActivity(), loginPlatform);
                            }
                        }

                        @Override
                        public void onDialogNegativeClick(DialogInterface dialog) {
                            // The flag is kept set so that returning from the Wi-Fi settings
                            // screen, which resumes the game activity, runs init again.
                            initFailed = true;
                            initFailDialog = null;
                            NetworkUtil.toWifiSettings(GameExitHelper.getCurrentActivity());
                        }
                    });
            initFailDialog.setCancelable(false);
            initFailDialog.showDialog(GameExitHelper.getGameActivity());
        }
    }

    /**
     * Symmetric to showInitFailDialog: the flag is always set, and the dialog appears only while
     * the game activity is resumed and no init-fail dialog is open.
     */
    private void showLoginFailDialog(int code, String msg) {
        loginFailed = true;
        if (activityResumed && initFailDialog == null) {
            if (loginFailDialog != null) {
                loginFailDialog.dismissDialog();
                loginFailDialog = null;
            }
            // Uses the same message rule as the init dialog, falling back to the tips_login_failed
            // resource.
            loginFailDialog = CommonDialog.newInstance(
                    code == StatusCode.FAIL_NONETWORK.getCode() && !TextUtils.isEmpty(msg) ? msg : AppResUtil.findStringByName(GameExitHelper.getGameActivity(), "tips_login_failed"), AppResUtil.findStringByName(GameExitHelper.getGameActivity(), "tips_init_try"),
                    AppResUtil.findStringByName(GameExitHelper.getGameActivity(), "tips_init_towifi"),
                    new DialogClickListener() {
                        @Override
                        public void onDialogPositiveClick(DialogInterface dialog) {
                            // Retry logs in again with the platform remembered from the last login
                            // call.
                            loginFailed = false;
                            loginFailDialog = null;
                            login(GameExitHelper.getCurrentActivity(), loginPlatform);
                        }

                        @Override
                        public void onDialogNegativeClick(DialogInterface dialog) {
                            // Before leaving for Wi-Fi settings, any pending init failure is
                            // retried; loginFailed stays set so the resume on return retries
                            // login.
                            if (initFailed) {
                                initFailed = false;
                                init(GameExitHelper.getGameActivity(), listener, adListener);
                            }
                            loginFailed = true;
                            loginFailDialog = null;
                            NetworkUtil.toWifiSettings(GameExitHelper.getGameActivity());
                        }
                    });
            loginFailDialog.setCancelable(false);
            loginFailDialog.showDialog(GameExitHelper.getGameActivity());
        }
    }

    @Override
    public void showExitDialog(final Activity activity) {
        // No exit dialog opens while another DialogManager dialog is showing, when the activity is
        // missing or finishing, or when an exit dialog is already up.
        if (DialogManager.isShowing()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (exitDialog != null) {
            return;
        }
        String cancel = AppResUtil.findStringByName("dl_btn_exit_cancel");
        String ok = AppResUtil.findStringByName("dl_btn_exit_ok");

        // The positive button posts the onGameExit lifecycle event and then reports exit code 0 to
        // the game; the negative button only drops the reference so a later call can open a new
        // dialog.
        exitDialog = CommonDialog.newInstance(AppResUtil.findStringByName("tips_exit"), ok, cancel, new DialogClickListener() {
            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                exitDialog = null;
                LifecycleEvent lifecycleEvent = new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onGameExit).activity(activity).build();
                EventCenter.postEvent(lifecycleEvent);
                getCallback().onExit(0);
            }

            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {
                exitDialog = null;
            }
        });
        // Unlike the failure dialogs, this one can be cancelled.
        exitDialog.setCancelable(true);
        exitDialog.showDialog(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        // Permission results are forwarded as a lifecycle event; the permission checker's answer
        // then returns as CHECK_PERMISSIONS_RES.
        LifecycleEvent lifecycleEvent = new LifecycleEvent.Builder().lifecycleEventType(
                LifecycleEventType.onRequestPermissionsResult).activity(activity).requestCode(requestCode).permissions(permissions)
                .grantResults(grantResults).build();
        EventCenter.postEvent(lifecycleEvent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // Forwarded unchanged as a lifecycle event for other modules.
        LifecycleEvent lifecycleEvent = new LifecycleEvent.Builder().lifecycleEventType(
                LifecycleEventType.onGameWindowFocusChanged).activity(activity).hasFocus(hasFocus).build();
        EventCenter.postEvent(lifecycleEvent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        // Back presses are only forwarded; showing the exit dialog is left to the game, which
        // calls showExitDialog.
        LifecycleEvent lifecycleEvent = new LifecycleEvent.Builder().lifecycleEventType(
                LifecycleEventType.onGameActivityBackPressed).activity(activity).build();
        EventCenter.postEvent(lifecycleEvent);
    }

    @Override
    public void rateUs(final Activity activity) {
        String cancel = AppResUtil.findStringByName("dl_btn_rateus_cancel");
        String ok = AppResUtil.findStringByName("dl_btn_rateus_ok");
        // Non-cancelable: the user must pick a button. Only the positive button acts, by opening
        // the store page.
        CommonDialog dialog = CommonDialog.newInstance(AppResUtil.findStringByName("tips_rateus"), ok, cancel, new DialogClickListener() {
            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                MarketUtil.openMarketDetailPage(activity);
            }

            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {
            }
        });
        dialog.setCancelable(false);
        dialog.showDialog(activity);
    }

    @Override
    public void trackEvent(String event, String key, Map<String, String> values) {
        // Delegates event tracking to AppEventsManager.
        AppEventsManager.getInstance().trackEvent(event, key,values);
    }

    @Override
    public void sensorsTrack(String event, Map<String, String> properties) {
        // Delegates property tracking to DataManager.
        DataManager.getInstance().sensorsTrack(event, properties);
    }

    @Override
    public void openMarketDetailPage(Activity activity) {
        MarketUtil.openMarketDetailPage(activity);
    }

    @Override
    public Object getConfig(String key, String valueType, Object defaultVal) {
        // Reads remote config through FRCHelper and logs the key, type, default and resolved
        // value.
        Object value = FRCHelper.getInstance().getConfig(key, valueType, defaultVal);
        LogUtil.d(" getConfig " + "key:" + key + " valueType:" + valueType + " defaultVal:" + defaultVal + " value:" + value);
        return value;
    }

    @Override
    public List<VerifiedSubsOrder> getVerifiedSubsOrders() {
        // Restored lazily: the in-memory list if present, otherwise the JSON saved by
        // onVerifiedSubsOrderEvent. Parse errors are printed and leave an empty list, so this
        // method never returns null, and the same list instance is returned until the next update
        // replaces it.
        if (verifiedSubsOrders == null) {
            String verifiedSubsOrdersStr = SpUtil.getString("SP_VERIFIEDSUBSORDERS");
            if (!TextUtils.isEmpty(verifiedSubsOrdersStr)) {
                try {
                    verifiedSubsOrders = GsonUtil.getInstance().fromJson(verifiedSubsOrdersStr, new TypeToken<List<VerifiedSubsOrder>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (verifiedSubsOrders == null) {
                verifiedSubsOrders = new ArrayList<>();
            }
        }
        return verifiedSubsOrders;
    }

    @Override
    public void showPrivacyPolicy(Activity activity) {
        // The bundled resource URL is only the default; a remote-config value under
        // sdk_url_privacypolicy overrides it.
        String url = AppResUtil.findStringByName("url_privacypolicy");
        createWebDialog(activity,
                (String) FRCHelper.getInstance().getConfig("sdk_url_privacypolicy", "STRING", url), "", null).show();
    }

    @Override
    public void showTermsOfService(Activity activity) {
        // Same override scheme as the privacy policy, using the sdk_url_termsofservice key.
        String url = AppResUtil.findStringByName("url_termsofservice");
        createWebDialog(activity,
                (String) FRCHelper.getInstance().getConfig("sdk_url_termsofservice", "STRING", url), "", null).show();
    }

    /**
     * A null role is posted as-is to signal clearing. A non-null role missing its platform uid,
     * server id or role id throws a RuntimeException, for example a role whose roleId is an empty
     * string.
     */
    private void postRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null && (TextUtils.isEmpty(roleInfo.getPlatformUId()) || TextUtils.isEmpty(roleInfo.getServerId()) || TextUtils.isEmpty(roleInfo.getRoleId()))) {
            throw new RuntimeException("PlatformUId 、 ServerId和RoleId不能为空");
        }

        EventCenter.postEvent(new RoleInfoEvent(roleInfo));
    }


    @Override
    public void showRewardedVideo(final String placement) {
        // Every enabled network receives the request, so with several enabled the same placement
        // is asked of each.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (admobEnabled) {
                    AdmobManager.getInstance().showRewardedVideo(placement);
                }

                if (ironSourceEnabled) {
                    IronSourceManager.getInstance().showRewardedVideo(placement);
                }

                if (applovinEnabled) {
                    ApplovinMaxManager.getInstance().showRewardedVideo(placement);
                }
            }
        });

    }

    @Override
    public void showInterstitial(final String placement) {
        // Same fan-out as rewarded video: each enabled network gets the interstitial request on
        // the main queue.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (admobEnabled) {
                    AdmobManager.getInstance().showInterstitial(placement);
                }

                if (ironSourceEnabled) {
                    IronSourceManager.getInstance().showInterstitial(placement);
                }

                if (applovinEnabled) {
                    ApplovinMaxManager.getInstance().showInterstitial(placement);
                }

            }
        });

    }

    @Override
    public void showOfferwall(final String placement) {
        // Only the AdMob and ironSource flags are consulted for the offerwall.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (admobEnabled) {
                    AdmobManager.getInstance().showOfferwall(placement);
                }

                if (ironSourceEnabled) {
                    IronSourceManager.getInstance().showOfferwall(placement);
                }
            }
        });

    }

    @Override
    public void initAddress(Activity activity, AddressCallback callback) {

    }

    @Override
    public void createBanner(final Activity activity, final int position, final String placement, final int size) {
        // Position, placement and size are passed unchanged to each enabled network.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (admobEnabled) {
                    AdmobManager.getInstance().createBanner(activity, position, placement, size);
                }

                if (ironSourceEnabled) {
                    IronSourceManager.getInstance().createBanner(activity, position, placement, size);
                }

                if (applovinEnabled) {
                    ApplovinMaxManager.getInstance().createBanner(activity, position, placement, size);
                }

            }
        });

    }

    @Override
    public void destroyBanner() {
        // Queued on the main thread; when called from onActivityDestroyed it is queued before the
        // destroy event is posted.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (admobEnabled) {
                    AdmobManager.getInstance().destroyBanner();
                }

                if (ironSourceEnabled) {
                    IronSourceManager.getInstance().destroyBanner();
                }

                if (applovinEnabled) {
                    ApplovinMaxManager.getInstance().destroyBanner();
                }

            }
        });

    }

    @Override
    public void setAdUserProperty(final ArrayMap<String, String> map) {
        // Firebase always receives the user properties; ironSource receives them as a segment only
        // when it is enabled.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FirebaseManager.getInstance().setUserProperty(map);

                if (ironSourceEnabled) {
                    IronSourceManager.getInstance().setIronSourceSegment(map);
                }

            }
        });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // Exact class identity is compared, so only the configured game activity produces
        // lifecycle events.
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            LifecycleEvent lifecycleEvent = new LifecycleEvent.Builder().lifecycleEventType(
                    LifecycleEventType.onGameActivityCreate).activity(activity).build();
            EventCenter.postEvent(lifecycleEvent);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            LifecycleEvent lifecycleEvent = new LifecycleEvent.Builder().lifecycleEventType(
                    LifecycleEventType.onGameActivityStart).activity(activity).build();
            EventCenter.postEvent(lifecycleEvent);
        }
    }

    /**
     * Order matters: the resumed flag is set first so new failures can show dialogs, stale dialogs
     * are dismissed before retrying, and init is retried before login. Each retry clears its flag
     * first, so a repeated failure sets the flag again and shows a fresh dialog.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            activityResumed = true;
            LifecycleEvent lifecycleEvent = new LifecycleEvent.Builder().lifecycleEventType(
                    LifecycleEventType.onGameActivityResume).activity(activity).build();
            EventCenter.postEvent(lifecycleEvent);
            resumeAdNetworks(activity);
            if (initFailDialog != null) {
                initFailDialog.dismissDialog();
                initFailDialog = null;
            }

            if (initFailed) {
                initFailed = false;
                init(activity, listener, adListener);
            }
            if (loginFailDialog != null) {
                loginFailDialog.dismissDialog();
                loginFailDialog = null;
            }

            if (loginFailed) {
                loginFailed = false;
                login(activity, loginPlatform);
            }

        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Ad networks are paused together with the game activity.
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            LifecycleEvent lifecycleEvent = new LifecycleEvent.Builder().lifecycleEventType(
                    LifecycleEventType.onGameActivityPause).activity(activity).build();
            EventCenter.postEvent(lifecycleEvent);
            pauseAdNetworks(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            LifecycleEvent lifecycleEvent = new LifecycleEvent.Builder().lifecycleEventType(
                    LifecycleEventType.onGameActivityStop).activity(activity).build();
            EventCenter.postEvent(lifecycleEvent);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The banner teardown is queued first, then the destroy event is posted, and finally the
        // role and exit dialog are cleared.
        if (GAMEACTIVITYCLAZZ == activity.getClass()) {
            destroyBanner();
            LifecycleEvent lifecycleEvent = new LifecycleEvent.Builder().lifecycleEventType(
                    LifecycleEventType.onGameActivityDestroy).activity(activity).build();
            EventCenter.postEvent(lifecycleEvent);
            cleanupOnDestroy(activity);
        }
    }

    /**
     * Only AdMob and ironSource get resume notifications here; AppLovin MAX is not called.
     */
    @Override
    protected void resumeAdNetworks(Activity activity) {
        if (admobEnabled) {
            AdmobManager.getInstance().onResume(activity);
        }
        if (ironSourceEnabled) {
            IronSourceManager.getInstance().onResume(activity);
        }
    }

    /**
     * Mirrors resumeAdNetworks for pause, again only for AdMob and ironSource.
     */
    @Override
    protected void pauseAdNetworks(Activity activity) {
        if (admobEnabled) {
            AdmobManager.getInstance().onPause(activity);
        }
        if (ironSourceEnabled) {
            IronSourceManager.getInstance().onPause(activity);
        }
    }

    /**
     * Ad calls go through HandlerUtil's main queue so that the ad SDKs are driven from the main
     * thread.
     */
    private void runOnMainThread(Runnable runnable) {
        HandlerUtil.runOnMainQueue(runnable);
    }
}
