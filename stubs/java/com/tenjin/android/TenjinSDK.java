// A stand-in for the Tenjin Android SDK (com.tenjin.android), not the real SDK; written from
// this project's calls. It sends nothing: it keeps each call for tests to read.
package com.tenjin.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TenjinSDK {

    public enum AppStoreType {
        other
    }

    private static TenjinSDK instance;

    private final List<String> calls = new ArrayList<>();

    private TenjinSDK() {
    }

    /**
     * The one instance.
     */
    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        // This stub ignores context and apiKey, while the real Tenjin SDK keeps the API key to
        // authenticate what it sends.
        if (instance == null) {
            instance = new TenjinSDK();
        }
        return instance;
    }

    public void setAppStore(AppStoreType type) {
        calls.add("setAppStore(" + type + ")");
    }

    public void optIn() {
        calls.add("optIn()");
    }

    public void connect() {
        calls.add("connect()");
    }

    public void transaction(String productName, String currencyCode, int quantity, double unitPrice,
                            String purchaseData, String dataSignature) {
        calls.add("transaction(" + productName + "," + currencyCode + "," + quantity + "," + unitPrice
                + "," + purchaseData + "," + dataSignature + ")");
    }

    public void eventWithName(String name) {
        calls.add("eventWithName(" + name + ")");
    }

    /**
     * Test accessor: each call so far as "name(arg,...)", e.g. "eventWithName(level_up)", oldest
     * first (the live list).
     */
    public List<String> getCalls() {
        return calls;
    }
}
