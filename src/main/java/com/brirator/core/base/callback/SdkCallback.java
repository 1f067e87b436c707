/*
 * Results come back as success/failure method pairs for init, login, logout, payment, order query
 * and share. Failures carry an int code and a message. Payment results return gameExt, a field of
 * the same name in PayParams, so the game can match a result to its order.
 */
package com.brirator.core.base.callback;

import java.util.List;

/**
 * The game's listener for SDK results.
 */
public interface SdkCallback {
    void onInitSuccess();

    void onInitFail(int code, String msg);

    void onLogin(String platformUId, String platformToken);

    void onLoginFail(int code, String msg);

    void onLogoutSuccess();

    void onLogoutFail();

    void onExit(int code);

    void onPaySuccess(String gameExt);

    void onPayFail(String gameExt, int code, String msg);

    void onQueryOrderSuccess(List<Object> orders);

    void onQueryOrderFail();

    void onShareSuccess(String shareMethod);

    void onShareCancel(String shareMethod);

    void onShareError(String shareMethod);
}
