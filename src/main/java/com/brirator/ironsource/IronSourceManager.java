/*
 * Wraps the IronSource mediation SDK in a process-wide singleton that loads and shows banner,
 * interstitial, rewarded video and offerwall ads, and receives the SDK's callbacks through the
 * four listener interfaces it implements. init must run before anything else: it builds the
 * internal adListener that every callback goes through, registers this object with the SDK and
 * starts the SDK. The show and create methods store the caller's placement name in a per-type
 * field, which the later SDK callbacks read to label what they report, so each callback carries
 * the placement of the most recent request of that type. Every reported event is first recorded by
 * trackAdEvent and then forwarded to the caller's listener.
 */
package com.brirator.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.brirator.appevents.config.EventTokens;
import com.brirator.core.base.callback.AdListener;
import com.brirator.core.common.constant.AdType;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.AppEvent;
import com.brirator.core.common.event.track.TrackEvent;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.PollingTask;
import com.brirator.core.common.util.GameExitHelper;
import com.brirator.core.common.util.RegionUtil;
import com.brirator.core.common.util.LogUtil;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.HandlerUtil;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * IronSource管理类
 */
public class IronSourceManager implements BannerListener, InterstitialListener,
        OfferwallListener, RewardedVideoListener {
    /**
     * Built by init; it records each event and then forwards it to the caller's listener. It stays
     * null until init has run, so the SDK callbacks that use it depend on init having been called.
     */
    private AdListener adListener;
    /**
     * Cached app key, filled lazily by getAppKey.
     */
    private String appKey;
    /**
     * Placement of the current banner, set by createBanner. Here and in the next three fields,
     * null or empty means the SDK's default placement is used.
     */
    private String bannerPlacement;
    private String interstitialPlacement;
    private String offerwallPlacement;
    private String rewardedPlacement;
    /**
     * Set by the reward callback and read and cleared by the rewarded close callback, so the
     * reward is reported together with the close.
     */
    private boolean rewarded;
    /**
     * The banner view currently attached to the window, or null when no banner exists.
     */
    private IronSourceBannerLayout bannerLayout;

    /**
     * Reads the string resource named "appkey_is" only while the cached value is empty, so an
     * empty resource is looked up again on every call.
     */
    public String getAppKey() {
        if (TextUtils.isEmpty(this.appKey)) {
            this.appKey = AppResUtil.findStringByName("appkey_is");
        }

        return this.appKey;
    }

    public void onInterstitialAdReady() {
        LogUtil.d("LyAD PlacementName:" + this.interstitialPlacement);
    }

    public void onInterstitialAdLoadFailed(IronSourceError error) {
        LogUtil.d("LyAD eCode:" + error.getErrorCode() + " errorMsg:" + error.getErrorMessage());
    }

    public void onInterstitialAdOpened() {
        LogUtil.d("LyAD PlacementName:" + this.interstitialPlacement);
        this.adListener.onAdOpened(AdType.INTERSTITIAL, this.interstitialPlacement);
    }

    public void onInterstitialAdClosed() {
        LogUtil.d("LyAD PlacementName:" + this.interstitialPlacement);
        // Requests the next interstitial as soon as one closes, so a later showInterstitial is
        // more likely to find one ready. The load is requested before the close is forwarded.
        this.loadInterstitial();
        this.adListener.onAdClosed(AdType.INTERSTITIAL, this.interstitialPlacement, false);
    }

    public void onInterstitialAdShowSucceeded() {
        LogUtil.d("LyAD PlacementName:" + this.interstitialPlacement);
    }

    public void onInterstitialAdShowFailed(IronSourceError error) {
        LogUtil.d("LyAD PlacementName:" + this.interstitialPlacement + " eCode:" + error.getErrorCode() + " errorMsg:" + error.getErrorMessage());
        // Only error code 509 triggers a reload here. Any other show failure is forwarded without
        // a new load request.
        if (509 == error.getErrorCode()) {
            this.loadInterstitial();
        }
        this.adListener.onAdOpenFailed(AdType.INTERSTITIAL, this.interstitialPlacement, error.getErrorCode(), error.getErrorMessage());
    }

    public void onInterstitialAdClicked() {
        LogUtil.d("LyAD PlacementName:" + this.interstitialPlacement);
        this.adListener.onAdClicked(AdType.INTERSTITIAL, this.interstitialPlacement);
    }

    public void onOfferwallAvailable(boolean available) {
        LogUtil.d("LyAD :" + available);
    }

    public void onOfferwallOpened() {
        LogUtil.d("LyAD PlacementName:" + this.offerwallPlacement);
        this.adListener.onAdOpened(AdType.OFFERWALL, this.offerwallPlacement);
    }

    public void onOfferwallShowFailed(IronSourceError error) {
        LogUtil.d("LyAD PlacementName:" + this.offerwallPlacement + " eCode:" + error.getErrorCode() + " errorMsg:" + error.getErrorMessage());
        this.adListener.onAdOpenFailed(AdType.OFFERWALL, this.offerwallPlacement, error.getErrorCode(), error.getErrorMessage());
    }

    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        LogUtil.d("LyAD PlacementName:" + this.offerwallPlacement + " credits:" + credits + " totalCredits:" + totalCredits + " totalCreditsFlag:" + totalCreditsFlag);
        this.adListener.onOfferwallAdCredited(credits, totalCredits, totalCreditsFlag, this.offerwallPlacement);
        // Returns true whatever the forwarded listener does with the credits.
        return true;
    }

    public void onGetOfferwallCreditsFailed(IronSourceError error) {
        LogUtil.d("LyAD PlacementName:" + this.offerwallPlacement + " eCode:" + error.getErrorCode() + " errorMsg:" + error.getErrorMessage());
    }

    public void onOfferwallClosed() {
        LogUtil.d("LyAD PlacementName:" + this.offerwallPlacement);
        this.adListener.onAdClosed(AdType.OFFERWALL, this.offerwallPlacement, false);
    }

    public void onRewardedVideoAdOpened() {
        LogUtil.d("LyAD PlacementName:" + this.rewardedPlacement);
        this.adListener.onAdOpened(AdType.REWARDEDVIDEO, this.rewardedPlacement);
    }

    public void onRewardedVideoAdClosed() {
        LogUtil.d("LyAD PlacementName:" + this.rewardedPlacement);
        // Passes the reward flag with the close and then resets it, so the next video starts
        // unrewarded. Resetting before this call would always report false.
        this.adListener.onAdClosed(AdType.REWARDEDVIDEO, this.rewardedPlacement, this.rewarded);
        this.rewarded = false;
    }

    public void onRewardedVideoAvailabilityChanged(boolean available) {
        LogUtil.d("LyAD :" + available);
    }

    public void onRewardedVideoAdStarted() {
        LogUtil.d("LyAD PlacementName:" + this.rewardedPlacement);
    }

    public void onRewardedVideoAdEnded() {
        LogUtil.d("LyAD PlacementName:" + this.rewardedPlacement);
    }

    public void onRewardedVideoAdRewarded(Placement placement) {
        LogUtil.d("LyAD placement:" + placement);
        // Only records the reward. It is reported when the video closes.
        this.rewarded = true;
    }

    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        LogUtil.d("LyAD PlacementName:" + this.rewardedPlacement + " eCode:" + error.getErrorCode() + " errorMsg:" + error.getErrorMessage());
        this.adListener.onAdOpenFailed(AdType.REWARDEDVIDEO, this.rewardedPlacement, error.getErrorCode(), error.getErrorMessage());
    }

    public void onRewardedVideoAdClicked(Placement placement) {
        LogUtil.d("LyAD placement:" + placement);
        this.adListener.onAdClicked(AdType.REWARDEDVIDEO, this.rewardedPlacement);
    }

    public void onBannerAdLoaded() {
        LogUtil.d("LyAD PlacementName:" + this.bannerPlacement);
        // A loaded banner is reported as opened, which trackAdEvent records as action 3.
        this.adListener.onAdOpened(AdType.BANNER, this.bannerPlacement);
    }

    public void onBannerAdLoadFailed(IronSourceError error) {
        LogUtil.d("LyAD PlacementName:" + this.bannerPlacement + " eCode:" + error.getErrorCode() + " errorMsg:" + error.getErrorMessage());

        // Retry loading the banner after 30 seconds
        HandlerUtil.postDelayed(new Runnable() {
            public void run() {
                // The delayed task reads bannerLayout when it runs, not when it was posted. If
                // destroyBanner ran in the meantime nothing is loaded, and if a new banner was
                // created, that new layout is loaded instead.
                if (bannerLayout != null) {
                    if (TextUtils.isEmpty(bannerPlacement)) {
                        IronSource.loadBanner(bannerLayout);
                    } else {
                        IronSource.loadBanner(bannerLayout, bannerPlacement);
                    }
                }
            }
        }, 30000L);

        this.adListener.onAdOpenFailed(AdType.BANNER, this.bannerPlacement, error.getErrorCode(), error.getErrorMessage());
    }

    public void onBannerAdClicked() {
        LogUtil.d("LyAD PlacementName:" + this.bannerPlacement);
        this.adListener.onAdClicked(AdType.BANNER, this.bannerPlacement);
    }

    public void onBannerAdScreenPresented() {
        LogUtil.d("LyAD PlacementName:" + this.bannerPlacement);
    }

    public void onBannerAdScreenDismissed() {
        LogUtil.d("LyAD PlacementName:" + this.bannerPlacement);
        // A dismissed banner screen is reported as a close with no reward.
        this.adListener.onAdClosed(AdType.BANNER, this.bannerPlacement, false);
    }

    public void onBannerAdLeftApplication() {
        LogUtil.d("LyAD PlacementName:" + this.bannerPlacement);
    }

    /**
     * Private, so the only instance is the one held by SingletonHolder.
     */
    private IronSourceManager() {
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily, and
     * JVM class initialisation makes that creation happen once.
     */
    public static IronSourceManager getInstance() {
        return IronSourceManager.SingletonHolder.instance;
    }

    /**
     * Passes the activity's resume to the SDK; call it from the host activity's onResume.
     */
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    /**
     * Passes the activity's pause to the SDK; call it from the host activity's onPause.
     */
    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    /**
     * Order matters here: the wrapper listener and the SDK listeners are set up before
     * IronSource.init, so no early callback finds adListener null. The first interstitial load is
     * posted 500 ms after init. The caller's listener may be null, in which case events are only
     * tracked.
     */
    public void init(Activity activity, String userId, final AdListener listener) {
        IronSource.setAdaptersDebug(DebugUtils.getInstance().isDebugMode());
        // Each wrapper method tracks the event with an action number and then forwards it: 3 for
        // opened, 2 for open failed, 4 for closed, 5 for rewarded and 6 for clicked. Offerwall
        // credits are forwarded without tracking.
        this.adListener = new AdListener() {
            public void onAdOpened(AdType adType, String placementName) {
                IronSourceManager.this.trackAdEvent(adType, 3, placementName, null, null);
                if (listener != null) {
                    listener.onAdOpened(adType, placementName);
                }

            }

            public void onAdOpenFailed(AdType adType, String placementName, int eCode, String eMsg) {
                IronSourceManager.this.trackAdEvent(adType, 2, placementName, eCode, eMsg);
                if (listener != null) {
                    listener.onAdOpenFailed(adType, placementName, eCode, eMsg);
                }

            }

            public void onAdClosed(AdType adType, String placementName, boolean rewarded) {
                IronSourceManager.this.trackAdEvent(adType, 4, placementName, null, null);
                // A rewarded video that closes with its reward is tracked twice, first as 4 and
                // then as 5. Other ad types ignore the flag for tracking.
                if (rewarded && adType == AdType.REWARDEDVIDEO) {
                    IronSourceManager.this.trackAdEvent(adType, 5, placementName, null, null);
                }

                if (listener != null) {
                    listener.onAdClosed(adType, placementName, rewarded);
                }

            }

            public void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag, String placementName) {
                if (listener != null) {
                    listener.onOfferwallAdCredited(credits, totalCredits, totalCreditsFlag, placementName);
                }

            }

            public void onAdClicked(AdType adType, String placementName) {
                IronSourceManager.this.trackAdEvent(adType, 6, placementName, null, null);
                if (listener != null) {
                    listener.onAdClicked(adType, placementName);
                }

            }
        };
        // Only these three ad types get their listener here. The banner listener is attached to
        // each layout in createBanner.
        IronSource.setRewardedVideoListener(this);
        IronSource.setInterstitialListener(this);
        IronSource.setOfferwallListener(this);
        // A null or empty userId skips both user-id setters, leaving the SDK's own id.
        if (!TextUtils.isEmpty(userId)) {
            IronSource.setUserId(userId);
            IronSource.setDynamicUserId(userId);
        }

        // Consent is decided by the country of the device's default locale, not by where the
        // device actually is.
        if (RegionUtil.isGDPRZONE(Locale.getDefault().getCountry())) {
            IronSource.setConsent(false);
        } else {
            IronSource.setConsent(true);
        }

        IronSource.shouldTrackNetworkState(activity, true);
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.init(activity, this.getAppKey());
        // Runs 500 ms after init returns, as the first interstitial load request.
        HandlerUtil.postDelayed(new Runnable() {
            public void run() {
                IronSourceManager.this.loadInterstitial();
            }
        }, 500L);
    }

    /**
     * Destroys any existing banner first, so at most one banner layout stays attached. The
     * placement is stored before loading, so the load callbacks can label their events with it.
     */
    public void createBanner(Activity activity, int width, String placementName, int gravity) {
        this.destroyBanner();
        this.bannerPlacement = placementName;
        this.bannerLayout = IronSource.createBanner(activity, this.createBannerSize(activity, width));
        // The banner is laid over the window's decor view at the given gravity.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The banner spans the full width and is placed inside the decor view by the caller's
        // gravity value.
        layoutParams.gravity = gravity;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this.bannerLayout, layoutParams);
        // The listener is attached before the load request, so the loaded or failed callback of
        // this load reaches this object.
        this.bannerLayout.setBannerListener(this);
        if (TextUtils.isEmpty(placementName)) {
            IronSource.loadBanner(this.bannerLayout);
        } else {
            IronSource.loadBanner(this.bannerLayout, placementName);
        }

        // Tracked as action 1. No AppEvent is posted for banners, because trackAdEvent maps only
        // interstitial and rewarded video to AppEvents.
        this.trackAdEvent(AdType.BANNER, 1, placementName, null, null);
    }

    /**
     * Zero or a negative width selects the SMART size. Otherwise the width is clamped to the
     * screen width in pixels, converted to dp by dividing by density and truncated, with the
     * height fixed at 50. Example: wanted 1200 on a 1080 px screen at density 2.625 gives min
     * 1080, and 1080 / 2.625 = 411.4, so the size is 411 x 50.
     */
    private ISBannerSize createBannerSize(Activity activity, int wantedWidth) {
        if (wantedWidth <= 0) {
            return ISBannerSize.SMART;
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            wantedWidth = (int) (Math.min(wantedWidth, widthPixels) / density);
            return new ISBannerSize(wantedWidth, 50);
        }
    }

    /**
     * Does nothing when there is no banner. Any throwable from the SDK destroy or from removing
     * the view is printed and swallowed, and the field is cleared regardless, so a failed destroy
     * never leaves a stale layout behind for createBanner or the retry task.
     */
    public void destroyBanner() {
        if (this.bannerLayout != null) {
            try {
                IronSource.destroyBanner(this.bannerLayout);
                ViewParent parent = this.bannerLayout.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.bannerLayout);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            this.bannerLayout = null;
        }

    }

    /**
     * Stores the placement for the callbacks and polls the SDK's availability without requesting a
     * load itself. The first attempt tracks the request as action 1. If polling gives up, lose
     * reports an open failure with code -1 through adListener, so it is tracked as action 2 and
     * forwarded like an SDK failure.
     */
    public void showRewardedVideo(final String placementName) {
        this.rewardedPlacement = placementName;
        (new PollingTask(false, 500, 12, false) {
            public void prepare(int tryTimes) {
                if (1 == tryTimes) {
                    IronSourceManager.this.trackAdEvent(AdType.REWARDEDVIDEO, 1, placementName, null, null);
                }

            }

            public boolean judge() {
                return IronSource.isRewardedVideoAvailable();
            }

            public void win() {
                if (TextUtils.isEmpty(placementName)) {
                    IronSource.showRewardedVideo();
                } else {
                    IronSource.showRewardedVideo(placementName);
                }

            }

            public void lose() {
                IronSourceManager.this.adListener.onAdOpenFailed(AdType.REWARDEDVIDEO, placementName, -1, "Not ready yet");
            }
        }).start();
    }

    /**
     * Builds the property map for every event. eCode is added only when it is non-null, and eMsg
     * only when it is non-empty, while adPlacement may be null. A TrackEvent is posted every time.
     * An AppEvent is also posted only for interstitial actions 1, 3, 4 and 6 and rewarded video
     * actions 1, 3, 5 and 6. Example: a rewarded close with a reward calls this twice; action 4
     * posts only the TrackEvent, and action 5 posts the TrackEvent plus "rewardedvideo_rewarded".
     */
    private void trackAdEvent(AdType adType, int adAction, String placementName, Integer eCode, String eMsg) {
        LogUtil.d("LyAD " + adType + " adAction:" + adAction + " placement:" + placementName);
        Map<String, String> properties = new ArrayMap<>();
        properties.put("adType", adType.typeName);
        // The action number is stored as a string, as all property values are.
        properties.put("adAction", "" + adAction);
        properties.put("adPlacement", placementName);
        if (eCode != null) {
            properties.put("eCode", "" + eCode);
        }

        if (!TextUtils.isEmpty(eMsg)) {
            properties.put("eMsg", eMsg);
        }

        EventCenter.postEvent((new TrackEvent.Builder()).eventType(EventType.AD_EVENT).properties(properties).build());
        if (adType == AdType.INTERSTITIAL && adAction == 1) {
            EventCenter.postEvent((new AppEvent.Builder()).context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId("" + EventTokens.lyChannelId).eventName("interstitial_requested").eventToken(EventTokens.getEventToken("interstitial_requested")).build());
        } else if (adType == AdType.INTERSTITIAL && adAction == 3) {
            EventCenter.postEvent((new AppEvent.Builder()).context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId("" + EventTokens.lyChannelId).eventName("interstitial_opened").eventToken(EventTokens.getEventToken("interstitial_opened")).build());
        } else if (adType == AdType.INTERSTITIAL && adAction == 4) {
            EventCenter.postEvent((new AppEvent.Builder()).context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId("" + EventTokens.lyChannelId).eventName("interstitial_closed").eventToken(EventTokens.getEventToken("interstitial_closed")).build());
        } else if (adType == AdType.REWARDEDVIDEO && adAction == 1) {
            EventCenter.postEvent((new AppEvent.Builder()).context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId("" + EventTokens.lyChannelId).eventName("rewardedvideo_requested").eventToken(EventTokens.getEventToken("rewardedvideo_requested")).build());
        } else if (adType == AdType.REWARDEDVIDEO && adAction == 3) {
            EventCenter.postEvent((new AppEvent.Builder()).context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId("" + EventTokens.lyChannelId).eventName("rewardedvideo_opened").eventToken(EventTokens.getEventToken("rewardedvideo_opened")).build());
        } else if (adType == AdType.REWARDEDVIDEO && adAction == 5) {
            EventCenter.postEvent((new AppEvent.Builder()).context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId("" + EventTokens.lyChannelId).eventName("rewardedvideo_rewarded").eventToken(EventTokens.getEventToken("rewardedvideo_rewarded")).build());
        } else if (adType == AdType.INTERSTITIAL && adAction == 6) {
            EventCenter.postEvent((new AppEvent.Builder()).context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId("" + EventTokens.lyChannelId).eventName("interstitial_clicked").eventToken(EventTokens.getEventToken("interstitial_clicked")).build());
        } else if (adType == AdType.REWARDEDVIDEO && adAction == 6) {
            EventCenter.postEvent((new AppEvent.Builder()).context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId("" + EventTokens.lyChannelId).eventName("rewardedvideo_clicked").eventToken(EventTokens.getEventToken("rewardedvideo_clicked")).build());
        }

    }

    /**
     * Every interstitial load request goes through here: the delayed task in init, the close
     * callback, show failure 509 and the first polling attempt of showInterstitial.
     */
    private void loadInterstitial() {
        IronSource.loadInterstitial();
    }

    /**
     * Unlike the rewarded path, the first polling attempt requests a load when no interstitial is
     * ready, and then tracks the request as action 1. The later attempts only check readiness.
     * Giving up is reported as an open failure with code -1.
     */
    public void showInterstitial(final String placementName) {
        this.interstitialPlacement = placementName;
        (new PollingTask(false, 500, 5, false) {
            public void prepare(int tryTimes) {
                if (tryTimes == 1) {
                    if (!IronSource.isInterstitialReady()) {
                        IronSourceManager.this.loadInterstitial();
                    }

                    IronSourceManager.this.trackAdEvent(AdType.INTERSTITIAL, 1, placementName, null, null);
                }

            }

            public boolean judge() {
                return IronSource.isInterstitialReady();
            }

            public void win() {
                if (TextUtils.isEmpty(placementName)) {
                    IronSource.showInterstitial();
                } else {
                    IronSource.showInterstitial(placementName);
                }

            }

            public void lose() {
                IronSourceManager.this.adListener.onAdOpenFailed(AdType.INTERSTITIAL, placementName, -1, "Not ready yet");
            }
        }).start();
    }

    /**
     * Shows the offerwall directly, without a readiness check. It then requests the credit
     * balance, whose result arrives through onOfferwallAdCredited or onGetOfferwallCreditsFailed.
     */
    public void showOfferwall(String placementName) {
        this.offerwallPlacement = placementName;
        if (TextUtils.isEmpty(placementName)) {
            IronSource.showOfferwall();
        } else {
            IronSource.showOfferwall(placementName);
        }

        this.getOfferwallCredits();
    }

    public void getOfferwallCredits() {
        IronSource.getOfferwallCredits();
    }

    /**
     * A null or empty map only logs an error and sets no segment. Entries with empty values are
     * skipped. age and lvl are parsed as int, pay as boolean (anything other than "true" in any
     * case becomes false), iapt as double and ucd as long, and a malformed number throws out of
     * the method before setSegment. Any other key becomes a custom field. Example:
     * {"age":"25","vip":"gold"} sets age 25 and custom vip=gold.
     */
    public void setIronSourceSegment(ArrayMap<String, String> segment) {
        if (segment != null && !segment.isEmpty()) {
            IronSourceSegment ironsourceSegment = new IronSourceSegment();
            Iterator<Map.Entry<String, String>> iterator = segment.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (!TextUtils.isEmpty(entry.getValue())) {
                    if ("age".equals(entry.getKey())) {
                        ironsourceSegment.setAge(Integer.parseInt(entry.getValue()));
                    } else if ("gen".equals(entry.getKey())) {
                        ironsourceSegment.setGender(entry.getValue());
                    } else if ("lvl".equals(entry.getKey())) {
                        ironsourceSegment.setLevel(Integer.parseInt(entry.getValue()));
                    } else if ("pay".equals(entry.getKey())) {
                        ironsourceSegment.setIsPaying(Boolean.parseBoolean(entry.getValue()));
                    } else if ("iapt".equals(entry.getKey())) {
                        ironsourceSegment.setIAPTotal(Double.parseDouble(entry.getValue()));
                    } else if ("ucd".equals(entry.getKey())) {
                        ironsourceSegment.setUserCreationDate(Long.parseLong(entry.getValue()));
                    } else {
                        ironsourceSegment.setCustom(entry.getKey(), entry.getValue());
                    }
                }
            }

            // After the caller's entries, four device fields are always added as custom values
            // before the segment is handed to the SDK.
            BasicInfo deviceInfo = BasicInfo.getInstance();
            ironsourceSegment.setCustom("osVersion", deviceInfo.getOsVersion());
            ironsourceSegment.setCustom("phoneModel", deviceInfo.getModel());
            // The channel id is converted to a string by concatenation, because custom values are
            // strings.
            ironsourceSegment.setCustom("channelId", "" + deviceInfo.getChannelId());
            ironsourceSegment.setCustom("packageName", deviceInfo.getPackageName());
            IronSource.setSegment(ironsourceSegment);
        } else {
            LogUtil.e("segment 不能为空！");
        }

    }

    /**
     * Holds the single instance. It is loaded on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final IronSourceManager instance = new IronSourceManager();
    }
}
