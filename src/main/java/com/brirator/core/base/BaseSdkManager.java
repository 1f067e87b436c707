/*
 * Abstract contract the game calls for init, login, roles, payment, sharing, ads, remote config
 * and lifecycle forwarding; a concrete subclass supplies every method. The static
 * GAMEACTIVITYCLAZZ is filled by BaseSdkApplication.onCreate, so it is null before that and stays
 * null when no activity answers the action. The only concrete code is createWebDialog, a helper
 * for subclasses.
 */
package com.brirator.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.collection.ArrayMap;

import com.brirator.core.base.callback.AdListener;
import com.brirator.core.base.callback.AddressCallback;
import com.brirator.core.base.callback.SdkCallback;
import com.brirator.core.common.constant.AccountPlatform;
import com.brirator.core.common.entity.PayParams;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.entity.VerifiedSubsOrder;
import com.brirator.core.common.share.ShareContent;
import com.brirator.core.widget.SplashView;

import java.util.List;
import java.util.Map;

/**
 * The SDK's game-facing API.
 */
public abstract class BaseSdkManager {

    /**
     * The game's main activity: the one that answers the action "com.brirator.action.main".
     */
    public static Class<?> GAMEACTIVITYCLAZZ;

    /**
     * Told when the list of verified subscription orders changes.
     */
    public interface VerifiedSubsOrderUpdateListener {
        void onUpdate();
    }

    /**
     * onUpdate carries no data, so a listener must call getVerifiedSubsOrders to see the new list.
     */
    public abstract void setVerifiedSubsOrderUpdateListener(VerifiedSubsOrderUpdateListener listener);

    public abstract void showSplashView(Activity activity, SplashView.FinishListener listener);

    public abstract void init(Activity activity, SdkCallback callback);

    /**
     * Same as the two-argument form, plus the AdListener that receives events from every ad
     * network.
     */
    public abstract void init(Activity activity, SdkCallback listener, AdListener adListener);

    public abstract void login(Activity activity);

    /**
     * platform picks GUEST or FB. The one-argument overload leaves the choice to the
     * implementation.
     */
    public abstract void login(Activity activity, AccountPlatform platform);

    public abstract void userCenter();

    public abstract void logout();

    public abstract void updateRoleInfo(RoleInfo roleInfo);

    public abstract void onCreateRoleSuc(RoleInfo roleInfo);

    public abstract void onCreateRoleFail(String code, String message);

    public abstract void onLoginServerSuc(RoleInfo roleInfo);

    public abstract void onLoginServerFail(String code, String message);

    /**
     * Here payChannel is a String, while PaymentInfo keeps the channel as an int payChannelId.
     */
    public abstract void pay(Activity activity, PayParams payParams, String payChannel);

    public abstract void queryHistoryOrder(Activity activity);

    public abstract void share(Activity activity, ShareContent shareContent);

    /**
     * Returns a Context, so an implementation may hand back a wrapper around base rather than base
     * itself.
     */
    public abstract Context attachBaseContext(Context base);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void showExitDialog(Activity activity);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public abstract void onBackPressed(Activity activity);

    public abstract void rateUs(Activity activity);

    public abstract void trackEvent(String event, String key, Map<String, String> values);

    public abstract void sensorsTrack(String event, Map<String, String> properties);

    public abstract void openMarketDetailPage(Activity activity);

    /**
     * The result is untyped. The caller casts it to the type it named in valueType, and defaultVal
     * is passed alongside key.
     */
    public abstract Object getConfig(String key, String valueType, Object defaultVal);

    public abstract List<VerifiedSubsOrder> getVerifiedSubsOrders();

    public abstract void showPrivacyPolicy(Activity activity);

    public abstract void showTermsOfService(Activity activity);

    public abstract void showRewardedVideo(String placement);

    public abstract void showInterstitial(String placement);

    public abstract void showOfferwall(String placement);

    public abstract void initAddress(Activity activity, AddressCallback callback);

    public abstract void createBanner(Activity activity, int position, String placement, int size);

    public abstract void destroyBanner();

    public abstract void setAdUserProperty(ArrayMap<String, String> map);

    /**
     * Protected, so only subclasses and classes in this package can call these, not the game.
     */
    protected abstract void resumeAdNetworks(Activity activity);

    protected abstract void pauseAdNetworks(Activity activity);

    /**
     * A full-screen dialog that shows the page at url.
     */
    protected Dialog createWebDialog(Activity activity, String url, String title, Object unused) {
        // Dialog and WebView are both bound to the activity, so call this on the main thread, as
        // WebView requires.
        Dialog dialog = new Dialog(activity);
        dialog.setTitle(title);
        WebView webView = new WebView(activity);
        // Redirects stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // Loading starts now, before anything is on screen. The method never calls show(), so the
        // caller must.
        webView.loadUrl(url);
        dialog.setContentView(webView);
        // getWindow() exists once the Dialog is constructed. Setting MATCH_PARENT after
        // setContentView makes the window fill the screen instead of wrapping the WebView.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
