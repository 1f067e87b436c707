/*
 * Runs AppLovin MAX ads for one activity through a single shared instance. It initializes the SDK,
 * then creates and loads the interstitial and rewarded units listed in string-array resources on
 * staggered delays. It also attaches banner and MREC views to the window. Each format's listener
 * turns AdStatus events into calls on the wrapper adListener built in init, which logs an action
 * number and forwards to the caller's AdListener, so init must run before any show, hide or
 * listener callback. Interstitial and rewarded shows rotate through their loaded units with
 * getNextId inside a PollingTask, and events report the placement from the most recent call for
 * that format.
 */
package com.brirator.applovinmax;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.brirator.applovinmax.listener.AdStatus;
import com.brirator.applovinmax.listener.BannerAdListener;
import com.brirator.applovinmax.listener.InterstitialAdListener;
import com.brirator.applovinmax.listener.MrecAdListener;
import com.brirator.applovinmax.listener.RewardedAdListener;
import com.brirator.core.base.callback.AdListener;
import com.brirator.core.common.constant.AdType;
import com.brirator.core.common.util.GameExitHelper;
import com.brirator.core.common.util.PollingTask;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.HandlerUtil;
import com.brirator.core.common.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApplovinMaxManager {

    /**
     * Id of the interstitial unit chosen last; it persists between showInterstitial calls, so
     * rotation resumes from it instead of restarting at the first key.
     */
    private String interstitialId;
    private String rewardedId;
    private MaxInterstitialAd interstitialAd;
    /**
     * Keyed by ad unit id and filled on the UI thread by the delayed tasks that init posts, so it
     * stays empty until the first task runs; showInterstitial and needReload read it.
     */
    private Map<String, MaxInterstitialAd> interstitialAds = new HashMap<>();
    private MaxRewardedAd rewardedAd;
    private Map<String, MaxRewardedAd> rewardedAds = new HashMap<>();
    /**
     * Wrapper set by init; every listener below and showMrec/hideMrec call it directly.
     */
    private AdListener adListener;

    /**
     * Reports every event with the current interstitialPlacement, whichever unit raised it. A
     * click is only logged as action 6, and an open failure is always sent as code 1 with an empty
     * message.
     */
    private InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void interstitialStatus(AdStatus adStatus, String adUnitId) {
            if (adStatus == AdStatus.ADS_OPENED) {
                adListener.onAdOpened(AdType.INTERSTITIAL, interstitialPlacement);
            } else if (adStatus == AdStatus.ADS_CLOSED) {
                adListener.onAdClosed(AdType.INTERSTITIAL, interstitialPlacement, false);
            } else if (adStatus == AdStatus.ADS_CLICKED) {
                logAdAction(AdType.INTERSTITIAL, 6, interstitialPlacement, null, null);
            } else if (adStatus == AdStatus.ADS_OPENFAIL) {
                adListener.onAdOpenFailed(AdType.INTERSTITIAL, interstitialPlacement, 1, "");
            }
        }

        @Override
        public void needReload(String adUnitId) {
            // An id with no map entry, such as a unit whose creation threw, is ignored rather than
            // reloaded.
            MaxInterstitialAd maxInterstitialAd = interstitialAds.get(adUnitId);
            if (maxInterstitialAd != null) {
                maxInterstitialAd.loadAd();
            }
        }
    };

    /**
     * On close, the finished flag comes from getRewardStatus(); the wrapper logs a reward only
     * when that flag is true.
     */
    private final RewardedAdListener rewardedListener = new RewardedAdListener() {
        @Override
        public void rewardedStatus(AdStatus adStatus, String adUnitId) {
            if (adStatus == AdStatus.ADS_OPENED) {
                adListener.onAdOpened(AdType.REWARDEDVIDEO, rewardedPlacement);
            } else if (adStatus == AdStatus.ADS_CLOSED) {
                adListener.onAdClosed(AdType.REWARDEDVIDEO, rewardedPlacement, getRewardStatus());
            } else if (adStatus == AdStatus.ADS_CLICKED) {
                logAdAction(AdType.REWARDEDVIDEO, 6, rewardedPlacement, null, null);
            } else if (adStatus == AdStatus.ADS_OPENFAIL) {
                adListener.onAdOpenFailed(AdType.REWARDEDVIDEO, rewardedPlacement, 1, "");
            }
        }

        @Override
        public void needReload(String adUnitId) {
            MaxRewardedAd maxRewardedAd = rewardedAds.get(adUnitId);
            if (maxRewardedAd != null) {
                maxRewardedAd.loadAd();
            }
        }
    };
    /**
     * Banner events carry bannerPlacement; createBanner also calls bannerStatus directly when the
     * unit id resource is missing.
     */
    private BannerAdListener bannerListener = new BannerAdListener() {
        @Override
        public void bannerStatus(AdStatus adStatus, String adUnitId) {
            if (adStatus == AdStatus.ADS_OPENED) {
                adListener.onAdOpened(AdType.BANNER, bannerPlacement);
            } else if (adStatus == AdStatus.ADS_CLOSED) {
                LogUtil.e("rewardId:" + adUnitId);
                adListener.onAdClosed(AdType.BANNER, bannerPlacement, false);
            } else if (adStatus == AdStatus.ADS_CLICKED) {
                logAdAction(AdType.BANNER, 6, bannerPlacement, null, null);
            } else if (adStatus == AdStatus.ADS_OPENFAIL) {
                adListener.onAdOpenFailed(AdType.BANNER, bannerPlacement, 1, "");
            }
        }

        @Override
        public void needReload(String adUnitId) {
            // Reloads whichever banner view is current, whatever adUnitId the event names; after
            // destroyBanner the field is null and nothing happens.
            if (bannerView != null)
                bannerView.loadAd();
        }
    };
    /**
     * Mirrors the banner listener for the single MREC view, including reloading mrecView rather
     * than a view looked up by adUnitId.
     */
    private MrecAdListener mrecListener = new MrecAdListener() {
        @Override
        public void mrecStatus(AdStatus adStatus, String adUnitId) {
            if (adStatus == AdStatus.ADS_OPENED) {
                adListener.onAdOpened(AdType.MREC, mrecPlacement);
            } else if (adStatus == AdStatus.ADS_CLOSED) {
                adListener.onAdClosed(AdType.MREC, mrecPlacement, false);
            } else if (adStatus == AdStatus.ADS_CLICKED) {
                logAdAction(AdType.MREC, 6, mrecPlacement, null, null);
            } else if (adStatus == AdStatus.ADS_OPENFAIL) {
                adListener.onAdOpenFailed(AdType.MREC, mrecPlacement, 1, "");
            }
        }

        @Override
        public void needReload(String adUnitId) {
            if (mrecView != null)
                mrecView.loadAd();
        }
    };
    /**
     * At most one banner and one MREC view exist at a time; createBanner replaces bannerView,
     * while showMrec reuses mrecView after creating it once.
     */
    private MaxAdView bannerView;
    private MaxAdView mrecView;
    /**
     * Each placement field is overwritten by the latest show or create call for its format, and
     * the listeners read it when an event arrives.
     */
    private String mrecPlacement;
    private String bannerPlacement;
    private String interstitialPlacement;
    private String rewardedPlacement;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches InstanceHolder, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final ApplovinMaxManager INSTANCE = new ApplovinMaxManager();
    }

    private ApplovinMaxManager() {

    }

    public static ApplovinMaxManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Builds the logging wrapper around listener, which may be null, configures the SDK and starts
     * initialization; units are created only after onSdkInitialized fires.
     */
    public void init(final Activity activity, String userId, final AdListener listener) {
        adListener = new AdListener() {
            @Override
            public void onAdOpened(AdType adType, String placement) {

                // Action 3 is logged for every opened event, even when the caller passed no
                // listener.
                logAdAction(adType, 3, placement, null, null);
                if (listener != null) {
                    listener.onAdOpened(adType, placement);
                }
            }

            @Override
            public void onAdOpenFailed(AdType adType, String placement, int code, String msg) {

                // Open failures log action 2 with the code and message before forwarding them.
                logAdAction(adType, 2, placement, code, msg);
                if (listener != null) {
                    listener.onAdOpenFailed(adType, placement, code, msg);
                }
            }

            @Override
            public void onAdClicked(AdType adType, String placement) {
            }

            @Override
            public void onAdClosed(AdType adType, String placement, boolean finished) {

                // Action 4 is logged for every close, before the possible reward entry, so a
                // finished rewarded video logs 4 and then 5.
                logAdAction(adType, 4, placement, null, null);
                // A reward is logged only for a rewarded video closed with finished true.
                if (finished && adType == AdType.REWARDEDVIDEO) {
                    logAdAction(adType, 5, placement, null, null);
                }
                if (listener != null) {
                    listener.onAdClosed(adType, placement, finished);
                }
            }

            @Override
            public void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag, String errorMsg) {
            }
        };
        // In debug mode the mediation debugger opens as soon as init runs, before SDK
        // initialization completes.
        if (DebugUtils.getInstance().isDebugMode()) {
            AppLovinSdk.getInstance(activity).showMediationDebugger();
        }
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(DebugUtils.getInstance().isEnableLog());
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // A missing or empty string-array resource just means no interstitial units are
                // created.
                String[] interstitialIds = AppResUtil.findStringArrayByName("applovinmax_interstitial_adunits");
                if (interstitialIds != null && interstitialIds.length > 0) {
                    for (int i = 0; i < interstitialIds.length; i++) {
                        final String adUnitId = interstitialIds[i];
                        // Each unit is built on the activity's UI thread after a delay, so units
                        // appear in the map one by one instead of all at once.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            MaxInterstitialAd ad = new MaxInterstitialAd(adUnitId, activity);
                                            ad.setListener(interstitialListener);
                                            ad.loadAd();
                                            // The unit enters the map only after setListener and
                                            // loadAd return; if any step throws, that id never
                                            // enters the map and rotation skips it.
                                            interstitialAds.put(adUnitId, ad);
                                        } catch (Throwable er) {
                                            er.printStackTrace();
                                            LogUtil.e(er.getMessage());
                                        }
                                    }
                                });
                            }
                        };
                        // Delay is (i + 1) * 10 * 1000: 10000 for the first unit, 20000 for the
                        // second, 30000 for the third.
                        HandlerUtil.postDelayed(runnable, (i + 1) * 10 * 1000);
                    }
                }
                // Rewarded units come from their own string-array resource and are created the
                // same way, but on a different schedule.
                String[] rewardedIds = AppResUtil.findStringArrayByName("applovinmax_reward_adunits");
                if (rewardedIds != null && rewardedIds.length > 0) {
                    for (int i = 0; i < rewardedIds.length; i++) {
                        final String adUnitId = rewardedIds[i];
                        // Delay is i * 15 * 1000: 0 for the first unit, 15000 for the second,
                        // 30000 for the third.
                        HandlerUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
                                            rewardedAd.setListener(rewardedListener);
                                            rewardedAd.loadAd();
                                            rewardedAds.put(adUnitId, rewardedAd);
                                        } catch (Throwable er) {
                                            er.printStackTrace();
                                            LogUtil.e(er.getMessage());
                                        }
                                    }
                                });
                            }
                        }, i * 15 * 1000);
                    }
                }
            }
        });
    }

    /**
     * Every call builds a new MaxAdView, in place of the previous one, and attaches it to the
     * decor view, full width, positioned by gravity.
     */
    public void createBanner(final Activity activity, int marginH, String placement, int gravity) {
        bannerPlacement = placement;
        // The request (action 1) is logged before the id check, so a missing id produces a request
        // entry followed by an open failure.
        logAdAction(AdType.BANNER, 1, bannerPlacement, null, null);
        String id = AppResUtil.findStringByName("applovinmax_banner_adunit");
        if (TextUtils.isEmpty(id)) {
            // Goes through the banner listener, so the caller gets onAdOpenFailed(BANNER,
            // placement, 1, "") and action 2 is logged.
            bannerListener.bannerStatus(AdStatus.ADS_OPENFAIL, "NoFoundId");
            return;
        }
        // The previous banner is destroyed and detached first.
        destroyBanner();
        bannerView = new MaxAdView(id, activity);
        bannerView.setListener(bannerListener);
        int height = AppLovinSdkUtils.dpToPx(activity, (int) AppResUtil.findDimenByName("banner_height"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The frame gravity places the full-width banner, for example at the bottom for
        // Gravity.BOTTOM; setGravity below also centers the ad horizontally inside the view.
        layoutParams.gravity = gravity;
        bannerView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        bannerView.setGravity(gravity | Gravity.CENTER_HORIZONTAL);
        // The view goes on the window's decor view, above the activity's content frame, where the
        // MREC is placed.
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        viewGroup.addView(bannerView, layoutParams);
        bannerView.loadAd();
    }

    /**
     * Destroys the view before detaching it, then clears the field so a later needReload has
     * nothing to reload; calling this with no banner does nothing.
     */
    public void destroyBanner() {
        if (bannerView != null) {
            bannerView.destroy();
            ViewParent parent = bannerView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(bannerView);
            }
            bannerView = null;
        }
    }

    /**
     * Retries through PollingTask until a rewarded unit is ready. win() shows it and lose() reports an
     * open failure.
     */
    public void showRewardedVideo(String placement) {
        // Placement is stored before polling starts so that events fired while the ad shows report
        // it.
        rewardedPlacement = placement;
        new PollingTask(false, 300, 15, false) {
            @Override
            public void prepare(int tryCount) {
                // Each try moves rotation one step from rewardedId. If getNextId returns null, for
                // example because the map is still empty, the id is restored and rewardedAd keeps
                // its earlier value.
                String rewIdPre = rewardedId;
                rewardedId = getNextId(rewardedId, rewardedAds);
                if (TextUtils.isEmpty(rewardedId)) {
                    rewardedId = rewIdPre;
                    return;
                }
                rewardedAd = rewardedAds.get(rewardedId);
                // If the picked unit is missing or not ready, one more unit is tried. Trace with
                // keys a, b and no previous id: a is picked first; if a is not ready and b is, b
                // is used. If neither is ready, the id reverts to a, so the next try starts from
                // b.
                if (rewardedAd == null || !rewardedAd.isReady()) {
                    rewIdPre = rewardedId;
                    rewardedId = getNextId(rewardedId, rewardedAds);
                    if (TextUtils.isEmpty(rewardedId)) {
                        rewardedId = rewIdPre;
                        return;
                    }
                    MaxRewardedAd rewardedAdNext = rewardedAds.get(rewardedId);
                    if (rewardedAdNext != null && rewardedAdNext.isReady()) {
                        rewardedAd = rewardedAdNext;
                    } else {
                        rewardedId = rewIdPre;
                    }
                }
                // Only the first try reloads an unready unit and logs the request, so repeated
                // tries do not start repeated loads.
                if (1 == tryCount) {
                    if (rewardedAd != null && !rewardedAd.isReady()) {
                        rewardedAd.loadAd();
                    }
                    logAdAction(AdType.REWARDEDVIDEO, 1, rewardedPlacement, null, null);
                }
            }

            @Override
            public boolean judge() {
                // PollingTask decides between win and lose from this readiness check.
                return rewardedAd != null && rewardedAd.isReady();
            }

            @Override
            public void win() {
                // A null or empty placement uses the no-argument showAd; any other value is passed
                // on to the SDK.
                if (TextUtils.isEmpty(rewardedPlacement)) {
                    rewardedAd.showAd();
                } else {
                    rewardedAd.showAd(rewardedPlacement);
                }
                LogUtil.d(rewardedId);
            }

            @Override
            public void lose() {
                // Reported through the rewarded listener, so the caller gets
                // onAdOpenFailed(REWARDEDVIDEO, placement, 1, "") and action 2 is logged.
                rewardedListener.rewardedStatus(AdStatus.ADS_OPENFAIL,
                        rewardedId);
            }
        }.start();
    }

    /**
     * Returns the MREC size, 300 by 250 dp converted to pixels for the current activity, matching
     * the size showMrec uses.
     */
    public int[] getMrecSize() {
        int[] size = new int[2];
        size[0] = AppLovinSdkUtils.dpToPx(GameExitHelper.getCurrentActivity(),300);
        size[1] = AppLovinSdkUtils.dpToPx(GameExitHelper.getCurrentActivity(),250);
        return size;
    }

    /**
     * The first call creates, attaches and loads the MREC; later calls only move it, show it and
     * restart auto-refresh. A missing unit id returns without any callback.
     */
    public void showMrec(final Activity activity, String placement, final int x, final int y) {
        mrecPlacement = placement;
        final int width = AppLovinSdkUtils.dpToPx(activity, 300);
        final int height = AppLovinSdkUtils.dpToPx(activity, 250);
        if (mrecView == null) {
            final String id = AppResUtil.findStringByName("applovinmax_mrec_adunit");
            if (TextUtils.isEmpty(id)) {
                return;
            }
            mrecView = new MaxAdView(id, MaxAdFormat.MREC, activity);
            mrecView.setListener(mrecListener);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            // Margins make (x, y) the view's center. If the conversions give 600 by 500 px, then x
            // = 540 and y = 960 produce a left margin of 240 and a top margin of 710.
            layoutParams.leftMargin = x - width / 2;
            layoutParams.topMargin = y - height / 2;
            mrecView.setLayoutParams(layoutParams);
            mrecView.setBackgroundResource(R.color.applovin_transparent);
            // The MREC is added to the content frame, so x and y are measured from that frame and
            // not from the decor view.
            final FrameLayout rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            rootView.addView(mrecView);
            mrecView.loadAd();
            mrecView.setVisibility(View.VISIBLE);
            mrecView.startAutoRefresh();
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mrecView.getLayoutParams();
            layoutParams.leftMargin = x - width / 2;
            layoutParams.topMargin = y - height / 2;
            mrecView.setLayoutParams(layoutParams);
            mrecView.setVisibility(View.VISIBLE);
            mrecView.startAutoRefresh();
        }
        // Opened is reported on every call, before the ad has loaded, and logs action 3 through
        // the wrapper.
        adListener.onAdOpened(AdType.MREC, mrecPlacement);
    }

    /**
     * Hides the view and stops auto-refresh but keeps it for the next showMrec; if no MREC was
     * ever created, it returns without reporting a close.
     */
    public void hideMrec() {
        if (mrecView == null) {
            return;
        }
        mrecView.setVisibility(View.GONE);
        mrecView.stopAutoRefresh();
        adListener.onAdClosed(AdType.MREC, mrecPlacement, false);
    }

    // adAction: 1 request, 2 open failed, 3 opened, 4 closed, 5 rewarded, 6 clicked
    private void logAdAction(AdType adType, int adAction, String placement, Integer code, String msg) {
        LogUtil.d("DJAD " + adType + " adAction:" + adAction + " placement:" + placement);
    }

    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    /**
     * Works like showRewardedVideo for interstitial units, with a PollingTask built with 8 where
     * the rewarded path passes 15.
     */
    public void showInterstitial(String placement) {
        interstitialPlacement = placement;
        new PollingTask(false, 300, 8, false) {
            @Override
            public void prepare(int tryCount) {
                String interIdPre = interstitialId;
                // If getNextId returns null, for example because no unit has been created yet, the
                // previous id is kept and interstitialAd is left as it was.
                interstitialId = getNextId(interstitialId, interstitialAds);
                if (TextUtils.isEmpty(interstitialId)) {
                    interstitialId = interIdPre;
                    return;
                }
                interstitialAd = interstitialAds.get(interstitialId);
                // Only a unit that exists but is not ready triggers the extra step to the next id;
                // if that unit is not ready either, the id reverts, so the next try starts one
                // unit further on.
                if (interstitialAd != null && !interstitialAd.isReady()) {
                    interIdPre = interstitialId;
                    interstitialId = getNextId(interstitialId, interstitialAds);
                    if (TextUtils.isEmpty(interstitialId)) {
                        interstitialId = interIdPre;
                        return;
                    }
                    MaxInterstitialAd interstitialAdNext = interstitialAds.get(interstitialId);
                    if (interstitialAdNext != null && interstitialAdNext.isReady()) {
                        interstitialAd = interstitialAdNext;
                    } else {
                        interstitialId = interIdPre;
                    }
                }
                // On the first try only, an unready unit is reloaded and the request (action 1) is
                // logged.
                if (1 == tryCount) {
                    if (interstitialAd != null && !interstitialAd.isReady()) {
                        interstitialAd.loadAd();
                    }
                    logAdAction(AdType.INTERSTITIAL, 1, interstitialPlacement, null, null);
                }
            }

            @Override
            public boolean judge() {
                return interstitialAd != null && interstitialAd.isReady();
            }

            @Override
            public void win() {
                // A null or empty placement shows the ad without a placement name.
                if (TextUtils.isEmpty(interstitialPlacement)) {
                    interstitialAd.showAd();
                } else {
                    interstitialAd.showAd(interstitialPlacement);
                }
            }

            @Override
            public void lose() {
                // Reported as an interstitial open failure with code 1, which logs action 2
                // through the wrapper.
                interstitialListener.interstitialStatus(AdStatus.ADS_OPENFAIL,
                        interstitialId);
            }
        }.start();
    }

    /**
     * Round-robin over the map's keys: returns the key after currentId, or wraps to the first
     * key when it is the last one. Keys follow HashMap order, not insertion order. With keys
     * iterated as a, b, c: "" gives a, "b" gives c, "c" gives a. An empty or null map, or an id
     * not in the map, gives null.
     */
    public String getNextId(String currentId, Map<String, ?> ads) {
        if (ads != null && ads.size() > 0) {
            final Set<String> set = ads.keySet();
            Iterator<String> iterator = set.iterator();
            if (TextUtils.isEmpty(currentId)) {
                if (iterator.hasNext()) {
                    return iterator.next();
                }
            } else {
                // Holds the first key seen, so that when currentId is the last key the method
                // wraps back to it.
                String first = "";
                while (iterator.hasNext()) {
                    String id = iterator.next();
                    if (TextUtils.isEmpty(first)) {
                        first = id;
                    }
                    if (id.equals(currentId)) {
                        if (iterator.hasNext()) {
                            return iterator.next();
                        } else {
                            return first;
                        }
                    }
                }
            }
        }
        return null;
    }
}
