package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * One SDK per app. Initialising reports on the main looper after INIT_MS; the stand-in has no
 * mediation debugger screen.
 */
public class AppLovinSdk {

    static final long INIT_MS = 1000;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static class InstanceHolder {
        private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    }

    private AppLovinSdk() {
    }

    /**
     * Ignores the context, which the real SDK uses.
     */
    public static AppLovinSdk getInstance(Context context) {
        return InstanceHolder.INSTANCE;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The configuration is empty, unlike the SDK's, which reports consent state and
                // country.
                listener.onSdkInitialized(new AppLovinSdkConfiguration() {
                });
            }
        }, INIT_MS);
    }

    public void showMediationDebugger() {
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }
}
