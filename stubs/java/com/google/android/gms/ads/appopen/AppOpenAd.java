package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInLoad;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * A stand-in for the Google Mobile Ads SDK (not the real SDK), written from this project's calls.
 * A load answers on the main looper a moment later; a shown ad shows and, a moment later, is
 * dismissed by the viewer.
 */
public abstract class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean used;

    /**
     * Unlike the real load, the orientation and the request are ignored: the result rests on
     * StandInLoad alone.
     */
    public static void load(final Context context, final String adUnitId, AdRequest adRequest,
                            int orientation, final AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            int error = StandInLoad.loadError(context, adUnitId);
            if (error < 0) {
                loadCallback.onAdLoaded(new AppOpenAd() {
                });
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(error,
                        error == 1 ? "Invalid ad unit id" : "Network error", "com.google.android.gms.ads"));
            }
        }, 100);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /**
     * An ad is shown once: a second show fails with ERROR_CODE_AD_REUSED, and a show with no
     * activity or a finishing one (the app is not in the foreground) fails with
     * ERROR_CODE_APP_NOT_FOREGROUND.
     */
    public void show(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        final int error = used ? 1 : activity == null || activity.isFinishing() ? 3 : -1;
        used = true;
        if (error >= 0) {
            main.post(() -> {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(error,
                            error == 1 ? "The ad has already been shown." : "The app is not in the foreground.",
                            "com.google.android.gms.ads"));
                }
            });
            return;
        }
        // No ad screen is drawn, unlike the real show. The callback only hears showed at 100 ms
        // and dismissed at 200 ms.
        main.postDelayed(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
        }, 100);
        main.postDelayed(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        }, 200);
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
