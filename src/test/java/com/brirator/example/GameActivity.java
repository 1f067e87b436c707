/*
 * Hands the SDK an SdkCallback and an AdListener in onCreate, and turns every callback into one
 * text line through print. The static CALLBACKS list therefore holds the callbacks in the order
 * they arrived. Because onInitSuccess chains straight into login, a successful start yields
 * "onInitSuccess" followed by "onLogin <uid> <token>". onActivityResult hands every result to
 * LySDKManager, so flows the SDK starts from this activity get their outcomes. Tests read the
 * lines back by splitting them on spaces.
 */
package com.brirator.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brirator.core.base.callback.AdListener;
import com.brirator.core.base.callback.SdkCallback;
import com.brirator.core.common.constant.AdType;
import com.brirator.sdk.LySDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: the game activity as a game writes it. It answers the action
 * com.brirator.action.main (src/test/AndroidManifest.xml), starts the SDK on create, logs in once
 * init succeeds, and prints each callback it gets.
 */
public class GameActivity extends Activity {

    /** Every callback received, in order, for the tests that drive this example. */
    public static final List<String> CALLBACKS = new ArrayList<>();

    /**
     * Each line is the callback name followed by its arguments, joined by single spaces; for
     * example onPayFail("e4", -101, msg) gives "onPayFail e4 -101 msg". CALLBACKS is static and is
     * never cleared here, so it outlives the activity, and each test clears it before starting.
     */
    private static void print(String line) {
        CALLBACKS.add(line);
        System.out.println("GameActivity: " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init receives both listeners in one call, with this activity as the context.
        LySDKManager.getInstance().init(this, new SdkCallback() {
            @Override
            public void onInitSuccess() {
                print("onInitSuccess");
                // login runs only after init reports success. GameActivity.this is needed because
                // a plain this here would be the anonymous callback.
                LySDKManager.getInstance().login(GameActivity.this);
            }

            @Override
            public void onInitFail(int code, String msg) {
                print("onInitFail " + code + " " + msg);
            }

            @Override
            public void onLogin(String platformUId, String platformToken) {
                print("onLogin " + platformUId + " " + platformToken);
            }

            @Override
            public void onLoginFail(int code, String msg) {
                print("onLoginFail " + code + " " + msg);
            }

            @Override
            public void onLogoutSuccess() {
                print("onLogoutSuccess");
            }

            @Override
            public void onLogoutFail() {
                print("onLogoutFail");
            }

            @Override
            public void onExit(int code) {
                print("onExit " + code);
            }

            @Override
            public void onPaySuccess(String gameExt) {
                print("onPaySuccess " + gameExt);
            }

            @Override
            public void onPayFail(String gameExt, int code, String msg) {
                print("onPayFail " + gameExt + " " + code + " " + msg);
            }

            @Override
            public void onQueryOrderSuccess(List<Object> orders) {
                // Only the number of orders is printed, never the orders themselves.
                print("onQueryOrderSuccess " + orders.size());
            }

            @Override
            public void onQueryOrderFail() {
                print("onQueryOrderFail");
            }

            @Override
            public void onShareSuccess(String shareMethod) {
                print("onShareSuccess " + shareMethod);
            }

            @Override
            public void onShareCancel(String shareMethod) {
                print("onShareCancel " + shareMethod);
            }

            @Override
            public void onShareError(String shareMethod) {
                print("onShareError " + shareMethod);
            }
        }, new AdListener() {
            @Override
            public void onAdOpened(AdType type, String placement) {
                print("onAdOpened " + type + " " + placement);
            }

            @Override
            public void onAdOpenFailed(AdType type, String placement, int code, String msg) {
                print("onAdOpenFailed " + type + " " + placement + " " + code + " " + msg);
            }

            @Override
            public void onAdClosed(AdType type, String placement, boolean finished) {
                print("onAdClosed " + type + " " + placement + " " + finished);
            }

            @Override
            public void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag, String placement) {
                // Only credits is printed; totalCredits, the flag and the placement are dropped,
                // so tests see "onOfferwallAdCredited <credits>".
                print("onOfferwallAdCredited " + credits);
            }

            @Override
            public void onAdClicked(AdType type, String placement) {
                print("onAdClicked " + type + " " + placement);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the SDK, whatever its request code, after the platform's own
        // handling.
        LySDKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
