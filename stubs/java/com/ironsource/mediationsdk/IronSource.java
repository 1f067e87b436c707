package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A stand-in for the ironSource mediation SDK (not the real SDK), written from this project's calls.
 * Static, like the real one. Listeners are called on the main looper, in steps of 100 ms. init with
 * an app key makes the rewarded video and the offerwall available; loadInterstitial readies an
 * interstitial and loadBanner fills a banner. A shown ad opens and then closes (a rewarded video is
 * watched to the end first, so it rewards). Without init with an app key, loads and shows fail.
 */
public class IronSource {

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static Boolean consent;
    private static IronSourceSegment segment;
    private static boolean initialized;
    private static boolean rewardedVideoAvailable;
    private static boolean interstitialReady;

    private IronSource() {
    }

    private static void post(int steps, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, steps * 100L);
    }

    private static IronSourceError noAdsToShow() {
        return new IronSourceError(509, "Show Fail: No ads to show");
    }

    private static IronSourceError notInitialized() {
        return new IronSourceError(508, "Init Fail: init was not called with an app key");
    }

    // Settings that nothing in the stand-in depends on: ads are not shown over the activity, there
    // are no adapters, offers are credited on the client and the network is not watched.

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setAdaptersDebug(boolean enabled) {
    }

    public static void setUserId(String userId) {
    }

    public static void setDynamicUserId(String userId) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    /**
     * Only stored for getConsentForTests; the real SDK passes consent on to its ad networks.
     */
    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void setSegment(IronSourceSegment segment) {
        IronSource.segment = segment;
    }

    /**
     * For tests: the consent last set, null before any setConsent.
     */
    public static Boolean getConsentForTests() {
        return consent;
    }

    /**
     * For tests: the key/value pairs of the segment last set, null before any setSegment.
     */
    public static Map<String, String> getSegmentForTests() {
        return segment == null ? null : new LinkedHashMap<>(segment.data);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void init(Activity activity, String appKey) {
        initialized = !TextUtils.isEmpty(appKey);
        if (initialized) {
            post(1, () -> {
                setRewardedVideoAvailable(true);
                if (offerwallListener != null) {
                    offerwallListener.onOfferwallAvailable(true);
                }
            });
        }
    }

    private static void setRewardedVideoAvailable(boolean available) {
        rewardedVideoAvailable = available;
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    /**
     * The video opens, plays to the end, rewards and closes; then the next one is available.
     */
    public static void showRewardedVideo(final String placementName) {
        final RewardedVideoListener l = rewardedVideoListener;
        if (l == null) {
            return;
        }
        if (!rewardedVideoAvailable) {
            post(1, () -> l.onRewardedVideoAdShowFailed(noAdsToShow()));
            return;
        }
        rewardedVideoAvailable = false;
        post(1, () -> {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAvailabilityChanged(false);
            l.onRewardedVideoAdStarted();
        });
        // Rewarded always comes before closed here, 200 ms after the show; in the real SDK the
        // reward may arrive before or after the ad closes, so listener code should not rely on
        // this order.
        post(2, () -> {
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(new Placement(placementName));
            l.onRewardedVideoAdClosed();
        });
        // The next video is available 300 ms after the show with no new load, while in the real
        // SDK it depends on a network filling one.
        post(3, () -> setRewardedVideoAvailable(true));
    }

    public static void loadInterstitial() {
        post(1, () -> {
            interstitialReady = initialized;
            if (interstitialListener == null) {
                return;
            }
            if (initialized) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(notInitialized());
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    public static void showInterstitial(String placementName) {
        final InterstitialListener l = interstitialListener;
        if (l == null) {
            return;
        }
        if (!interstitialReady) {
            post(1, () -> l.onInterstitialAdShowFailed(noAdsToShow()));
            return;
        }
        interstitialReady = false;
        post(1, () -> {
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdOpened();
        });
        post(2, l::onInterstitialAdClosed);
    }

    public static void showOfferwall() {
        showOfferwall("DefaultOfferwall");
    }

    public static void showOfferwall(String placementName) {
        final OfferwallListener l = offerwallListener;
        if (l == null) {
            return;
        }
        if (!initialized) {
            post(1, () -> l.onOfferwallShowFailed(noAdsToShow()));
            return;
        }
        post(1, l::onOfferwallOpened);
        post(2, l::onOfferwallClosed);
    }

    /**
     * No offer can be completed in the stand-in, so the balance is 0 new credits of 0 in total.
     */
    public static void getOfferwallCredits() {
        final OfferwallListener l = offerwallListener;
        if (l == null) {
            return;
        }
        post(1, () -> {
            if (initialized) {
                l.onOfferwallAdCredited(0, 0, false);
            } else {
                l.onGetOfferwallCreditsFailed(notInitialized());
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        loadBanner(banner, "DefaultBanner");
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        post(1, () -> {
            BannerListener l = banner.bannerListener;
            if (banner.destroyed || l == null) {
                return;
            }
            if (initialized) {
                l.onBannerAdLoaded();
            } else {
                l.onBannerAdLoadFailed(notInitialized());
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
    }
}
