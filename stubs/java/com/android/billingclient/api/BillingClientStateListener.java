/*
 * A stand-in for Google Play Billing (com.android.billingclient, the 3.x API), not the real library:
 * written from this project's calls, with the library's public names.
 */
package com.android.billingclient.api;

/**
 * Told on the main thread when the connection started by BillingClient.startConnection is set up.
 */
public interface BillingClientStateListener {
    /**
     * Lacks the library's onBillingServiceDisconnected callback.
     */
    void onBillingSetupFinished(BillingResult billingResult);
}
