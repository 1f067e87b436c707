/*
 * Wraps Google Mobile Ads banner, interstitial and rewarded-video ads behind one process-wide
 * instance, reporting each ad lifecycle step both to analytics and to the caller's listener. init
 * must run first: it sets test devices, builds the wrapping listener that every ad callback goes
 * through, starts the SDK and schedules the first interstitial and rewarded loads. Rewarded ads
 * that finish loading are cached by unit id, and a show takes the first loaded one out of the
 * cache, then reloads that id when the ad closes or fails to show. Show calls recheck readiness
 * through PollingTask and report "Not ready yet" when it gives up, while failed loads retry on a
 * fixed delay.
 */
package com.brirator.admob;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.brirator.admob.listener.AdmobInitListener;
import com.brirator.appevents.config.EventTokens;
import com.brirator.core.common.constant.AdType;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.AppEvent;
import com.brirator.core.common.event.track.TrackEvent;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.GameExitHelper;
import com.brirator.core.common.util.HandlerUtil;
import com.brirator.core.common.util.LogUtil;
import com.brirator.core.common.util.PollingTask;
import com.safedk.android.internal.special.SpecialsBridge;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdmobManager {
    /**
     * Holder idiom: INSTANCE is built when the holder class is first initialised, which happens on
     * the first getInstance call, and JVM class initialisation runs that constructor once.
     */
    private static class SingletonHolder {
        private static final AdmobManager INSTANCE = new AdmobManager();
    }

    /**
     * One interstitial object serves every show; createInterstitial builds it lazily and its
     * listener reloads it after each close.
     */
    private InterstitialAd interstitialAd;

    /**
     * The banner currently on screen, or null after destroyBanner; delayed retries compare against
     * it to tell whether they are stale.
     */
    private AdView bannerView;
    private ViewGroup bannerContainer;// banner根视图

    /**
     * Set only by init; every ad callback below calls it without a null check, so init has to run
     * before any ad is created or shown.
     */
    private com.brirator.core.base.callback.AdListener listener;
    /**
     * True when createBanner replaced a banner that still existed, including its own retries; used
     * to send the "requested" event and load-failure reports only for a first banner.
     */
    private boolean hadBanner;
    /**
     * Set by onUserEarnedReward, passed as "finished" when the rewarded ad closes, then reset so
     * the next ad starts at false.
     */
    private boolean rewardGranted;
    /**
     * Counts rewarded shows that timed out; at 5 it resets to 0 and forces both unit ids to
     * reload.
     */
    private int rewardFailCount;
    /**
     * Placements are stored at show time and read later by the ad callbacks, so each callback
     * reports the placement of the most recent show call of that type.
     */
    private String bannerPlacement;
    private String interstitialPlacement;
    private String rewardedPlacement;
    private String offerwallPlacement;

    /**
     * 激励视频广告id
     */
    private String rewardedAdId;
    /**
     * 备用激励视频广告id
     */
    private String rewardedBackupAdId;


    /**
     * Insertion order decides which cached ad takeReadyRewarded hands out first; every access
     * synchronises on the map itself. Example: after the primary id is taken and reloaded, it is
     * re-inserted behind the backup id, so the next show picks the backup.
     */
    private final Map<String, RewardedAd> rewardedAds = new LinkedHashMap<>();
    private String appKey;

    private AdmobManager() {

    }

    /**
     * Reads the "appkey_is" resource only while the cached value is null or empty, so an empty
     * lookup is repeated on every call.
     */
    public String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = AppResUtil.findStringByName("appkey_is");
        }
        return appKey;
    }

    public static AdmobManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Forwards the activity lifecycle to the IronSource SDK; onPause does the same for pausing.
     */
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity) {

        IronSource.onPause(activity);
    }

    /**
     * Order matters: the listener must exist before any ad callback can fire, and the rewarded ids
     * must be read before the delayed runnables below use them.
     */
    public void init(final Activity activity, String userId, com.brirator.core.base.callback.AdListener delegate) {

        // 初始化设置测试设备
        String admobTestDevices[] = AppResUtil.findStringArrayByName("admobTestDevices");
        // A missing or empty "admobTestDevices" array leaves the request configuration untouched.
        if (admobTestDevices != null && admobTestDevices.length > 0) {
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(Arrays.asList(admobTestDevices))
                            .build());
        }


        // Each callback records a numeric adAction through trackAdEvent and then forwards to the
        // delegate when one was given: 2 open failed, 3 opened, 4 closed, 5 rewarded, 6 clicked; 1
        // is sent by the show and banner paths.
        this.listener = new com.brirator.core.base.callback.AdListener() {
            @Override
            public void onAdOpened(AdType type, @NonNull String placement) {
                trackAdEvent(type, 3, placement, null, null);
                if (null != delegate) {
                    delegate.onAdOpened(type, placement);
                }
            }

            @Override
            public void onAdOpenFailed(AdType type, String placement, int errorCode, String errorMessage) {
                trackAdEvent(type, 2, placement, errorCode, errorMessage);

                if (null != delegate) {
                    delegate.onAdOpenFailed(type, placement, errorCode, errorMessage);
                }
            }

            @Override
            public void onAdClosed(AdType type, @NonNull String placement, boolean finished) {
                trackAdEvent(type, 4, placement, null, null);

                // A rewarded video closed with the reward earned records action 5 in addition to
                // the closing action 4.
                if (finished && type == AdType.REWARDEDVIDEO) {
                    trackAdEvent(type, 5, placement, null, null);
                }

                if (null != delegate) {
                    delegate.onAdClosed(type, placement, finished);
                }
            }

            // Offerwall credits go to the delegate without any tracking event.
            @Override
            public void onOfferwallAdCredited(int reward, int total, boolean incompleteReward, String errorMsg) {

                if (null != delegate) {
                    delegate.onOfferwallAdCredited(reward, total, incompleteReward, errorMsg);
                }
            }

            @Override
            public void onAdClicked(AdType type, String placement) {
                trackAdEvent(type, 6, placement, null, null);

                if (null != delegate) {
                    delegate.onAdClicked(type, placement);
                }
            }
        };


        MobileAds.initialize(activity, new AdmobInitListener());

        //创建插屏缓存
        createInterstitial();
        rewardedAdId = AppResUtil.findStringByName("admob_id_rewarded");
        rewardedBackupAdId = AppResUtil.findStringByName("admob_id_rewarded1");


        // After 500 ms the interstitial and the primary rewarded unit start loading; the backup
        // unit, when configured, loads 20 s after init so the two requests do not start together.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
                loadRewarded(rewardedAdId);
            }
        }, 500L);

        if (!TextUtils.isEmpty(rewardedBackupAdId)) {
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewarded(rewardedBackupAdId);
                }
            }, 20000L);
        }
    }

    /**
     * 创建插屏广告实例，已创建则直接返回
     */
    private InterstitialAd createInterstitial() {
        // Builds the interstitial only while none exists, bound to the game activity from
        // GameExitHelper. A failed load retries after 2 * 60 * 1000 = 120000 ms, and each close
        // starts the next load so a later show finds a cached ad.
        if (null == interstitialAd) {
            synchronized (AdmobManager.class) {

                interstitialAd = new InterstitialAd(GameExitHelper.getGameActivity());
                interstitialAd.setAdUnitId(AppResUtil.findStringByName("admob_id_interstitial"));

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(final int errorCode) {
                        HandlerUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadInterstitial();
                            }
                        }, 2 * 60 * 1000L);
                        LogUtil.d("LyAD eCode:" + errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        LogUtil.d("LyAD PlacementName:" + interstitialPlacement);
                        listener.onAdOpened(AdType.INTERSTITIAL, interstitialPlacement);
                    }

                    @Override
                    public void onAdClicked() {
                        LogUtil.d("LyAD PlacementName:" + interstitialPlacement);
                        listener.onAdClicked(AdType.INTERSTITIAL, interstitialPlacement);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        LogUtil.d("LyAD :" + "onAdLeftApplication");
                    }

                    @Override
                    public void onAdClosed() {
                        loadInterstitial();//再缓存一条
                        // Interstitial closes always report finished as false.
                        listener.onAdClosed(AdType.INTERSTITIAL, interstitialPlacement, false);
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                });
            }

        }
        return interstitialAd;
    }

    /**
     * @param viewWidthPx banner的宽度,0为内置宽度
     */
    public void createBanner(final Activity activity, final int viewWidthPx, final String placementId, final int gravity) {
        // Must be captured before destroyBanner, which sets bannerView to null.
        hadBanner = (bannerView != null);
        destroyBanner();

        bannerPlacement = placementId;
        bannerView = new AdView(activity);
        bannerView.setAdUnitId(AppResUtil.findStringByName("admob_id_banner"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;

        // The banner is added straight onto the window's decor view, so it overlays the game
        // content at the requested gravity with full width.
        bannerContainer = (ViewGroup) activity.getWindow().getDecorView();
        bannerContainer.addView(bannerView, lp);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize(activity, viewWidthPx);
        bannerView.setAdSize(adSize);
        bannerView.loadAd(adRequest);// 加载广告

        // Captures this particular AdView so the delayed retry can tell whether it is still the
        // current banner.
        final AdView failedView = bannerView;
        bannerView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(final int errorCode) {
                // Retries after 3 * 60 * 1000 = 180000 ms. The retry runs while bannerView is
                // still failedView, so createBanner sees hadBanner true and stays silent.
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the banner that failed is retried: after destroyBanner() or a newer
                        // createBanner() this retry does nothing. Each retry builds a fresh AdView
                        // with the same arguments.
                        if (bannerView == failedView) {
                            createBanner(activity, viewWidthPx, placementId, gravity);
                        }
                    }
                }, 3 * 60 * 1000);


                LogUtil.d("LyAD PlacementName:" + bannerPlacement);
                // Only a first banner's failure reaches the listener; retries and replacements
                // fail without a report.
                if (!hadBanner) {
                    listener.onAdOpenFailed(AdType.BANNER, bannerPlacement, errorCode, "");
                }
            }

            @Override
            public void onAdOpened() {
                LogUtil.d("LyAD PlacementName:" + bannerPlacement);
                listener.onAdOpened(AdType.BANNER, bannerPlacement);
            }

            @Override
            public void onAdClicked() {
                LogUtil.d("LyAD PlacementName:" + bannerPlacement);
                listener.onAdClicked(AdType.BANNER, bannerPlacement);
            }

            @Override
            public void onAdClosed() {
                LogUtil.d("LyAD PlacementName:" + bannerPlacement);
                listener.onAdClosed(AdType.BANNER, bannerPlacement, false);
            }
        });

        // The "requested" event (action 1) is tracked once per first banner, not on each
        // replacement or retry.
        if (!hadBanner) {
            trackAdEvent(AdType.BANNER, 1, placementId, null, null);
        }

    }

    /**
     * A positive width is capped at the screen width and converted to dp for an adaptive anchored
     * banner; zero or less gives SMART_BANNER. Example: viewWidthPx 1200 on a 1080 px screen with
     * density 2.75 gives min 1080, then 1080 / 2.75 = 392.7, truncated to 392 dp.
     */
    private AdSize buildAdSize(Activity activity, final int viewWidthPx) {
        if (viewWidthPx > 0) {
            Display mDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            mDisplay.getMetrics(dm);
            // 将屏幕最小宽度传入以获取一个建议的Banner尺寸
            int adWidth = Math.min(viewWidthPx, dm.widthPixels);// 传入px
            float density = dm.density;
            adWidth = (int) (adWidth / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);// 动态获取Banner
        }

        return AdSize.SMART_BANNER;
    }

    /**
     * Does nothing when no banner exists or no container was ever set; bannerContainer is kept for
     * the next banner.
     */
    public void destroyBanner() {
        if (null != this.bannerView && null != this.bannerContainer) {
            try {
                this.bannerContainer.removeView(bannerView);
                bannerView.destroy();
                bannerView = null;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param placementId 广告位置标识
     */
    public void showRewardedVideo(final String placementId) {
        // Stored for the rewarded callbacks, which read this field rather than the parameter.
        this.rewardedPlacement = placementId;

        new PollingTask(false, 500, 12, false) {
            Map.Entry<String, RewardedAd> readyEntry = null;

            @Override
            public boolean judge() {
                // takeReadyRewarded removes the entry from the cache as soon as it is found, so
                // one loaded ad cannot be handed to two shows; its id is reloaded later by the
                // show callbacks.
                readyEntry = takeReadyRewarded();
                return readyEntry != null && readyEntry.getValue() != null && readyEntry.getValue().isLoaded();
            }

            @Override
            public void win() {
                showRewardedAd(readyEntry);
            }

            @Override
            public void lose() {
                listener.onAdOpenFailed(AdType.REWARDEDVIDEO, placementId, -1, "Not ready yet");
                // After five timed-out shows the primary id reloads at once and the backup 10 s
                // later; loadRewarded skips an empty id or one already loaded.
                rewardFailCount++;
                if (rewardFailCount >= 5) {
                    rewardFailCount = 0;
                    loadRewarded(rewardedAdId);
                    HandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRewarded(rewardedBackupAdId);
                        }
                    }, 10000L);
                }
            }

            @Override
            public void prepare(int tryCount) {
                // The "requested" event is sent once per show call, on the first try only.
                if (1 == tryCount) {
                    trackAdEvent(AdType.REWARDEDVIDEO, 1, placementId, null, null);

                }
            }
        }.start();

    }

    /**
     * Callbacks reload the same unit id that was taken from the cache, so that id is cached again
     * for later shows.
     */
    private void showRewardedAd(final Map.Entry<String, RewardedAd> readyEntry) {

        final RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                LogUtil.d("LyAD PlacementName:" + rewardedPlacement);
                listener.onAdOpened(AdType.REWARDEDVIDEO, rewardedPlacement);
            }

            @Override
            public void onRewardedAdClosed() {
                LogUtil.d("LyAD PlacementName:" + rewardedPlacement);
                // The earned flag is passed as "finished" and then reset before the reload, so the
                // next ad starts at false.
                listener.onAdClosed(AdType.REWARDEDVIDEO, rewardedPlacement, rewardGranted);
                rewardGranted = false;
                loadRewarded(readyEntry.getKey());//缓存视频
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem reward) {
                LogUtil.d("LyAD placement:" + rewardedPlacement);
                rewardGranted = true;
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                LogUtil.d("LyAD PlacementName:" + rewardedPlacement + " eCode:" + errorCode);
                listener.onAdOpenFailed(AdType.REWARDEDVIDEO, rewardedPlacement, errorCode, "");
                loadRewarded(readyEntry.getKey());
            }
        };
        // Shown on the current activity from GameExitHelper, which may differ from the game
        // activity used for the interstitial.
        SpecialsBridge.rewardedAdShow(readyEntry.getValue(), GameExitHelper.getCurrentActivity(), adCallback);

    }


    /**
     * Every call posts one TrackEvent with adType, adAction and adPlacement, plus eCode when
     * errorCode is not null and eMsg when the message is not empty. Example: a show timeout (-1,
     * "Not ready yet") adds eCode "-1" and eMsg "Not ready yet", while the banner's "" message is
     * left out.
     */
    private void trackAdEvent(AdType type, int adAction, @NonNull String placement, Integer errorCode, String errorMsg) {
        LogUtil.d("LyAD " + type + " adAction:" + adAction + " placement:" + placement);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("adType", type.typeName);
        map.put("adAction", "" + adAction);
        map.put("adPlacement", placement);
        if (null != errorCode) {
            map.put("eCode", "" + errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            map.put("eMsg", errorMsg);
        }

        EventCenter.postEvent(new TrackEvent.Builder().eventType(EventType.AD_EVENT).properties(map).build());
        // Only interstitial actions 1, 3, 4, 6 and rewarded actions 1, 3, 5, 6 also post an
        // AppEvent, whose event name is used again to look up its token; failures (2) and every
        // banner action get only the TrackEvent.
        if(type== AdType.INTERSTITIAL&&adAction==1){
            EventCenter.postEvent(new AppEvent.Builder().context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId(""+EventTokens.lyChannelId).eventName("interstitial_requested").eventToken(EventTokens.getEventToken("interstitial_requested")).build());
        }else if(type== AdType.INTERSTITIAL&&adAction==3){
            EventCenter.postEvent(new AppEvent.Builder().context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId(""+EventTokens.lyChannelId).eventName("interstitial_opened").eventToken(EventTokens.getEventToken("interstitial_opened")).build());
        }else if(type== AdType.INTERSTITIAL&&adAction==4){
            EventCenter.postEvent(new AppEvent.Builder().context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId(""+EventTokens.lyChannelId).eventName("interstitial_closed").eventToken(EventTokens.getEventToken("interstitial_closed")).build());

        }else if(type== AdType.REWARDEDVIDEO&&adAction==1){
            EventCenter.postEvent(new AppEvent.Builder().context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId(""+EventTokens.lyChannelId).eventName("rewardedvideo_requested").eventToken(EventTokens.getEventToken("rewardedvideo_requested")).build());

        }else if(type== AdType.REWARDEDVIDEO&&adAction==3){
            EventCenter.postEvent(new AppEvent.Builder().context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId(""+EventTokens.lyChannelId).eventName("rewardedvideo_opened").eventToken(EventTokens.getEventToken("rewardedvideo_opened")).build());
        }else if(type== AdType.REWARDEDVIDEO&&adAction==5){
            EventCenter.postEvent(new AppEvent.Builder().context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId(""+EventTokens.lyChannelId).eventName("rewardedvideo_rewarded").eventToken(EventTokens.getEventToken("rewardedvideo_rewarded")).build());

        }else if(type== AdType.INTERSTITIAL&&adAction==6){
            EventCenter.postEvent(new AppEvent.Builder().context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId(""+EventTokens.lyChannelId).eventName("interstitial_clicked").eventToken(EventTokens.getEventToken("interstitial_clicked")).build());
        }else if(type== AdType.REWARDEDVIDEO&&adAction==6){
            EventCenter.postEvent(new AppEvent.Builder().context(GameExitHelper.getApplicationContext()).platforms("FB,Adjust,Firebase").channelId(""+EventTokens.lyChannelId).eventName("rewardedvideo_clicked").eventToken(EventTokens.getEventToken("rewardedvideo_clicked")).build());
        }


    }

    /**
     * Called from init, after a close, from the failure retry and from showInterstitial; the
     * loaded/loading check below keeps these calls from stacking requests.
     */
    private void loadInterstitial() {
         interstitialAd = createInterstitial();
        if (interstitialAd == null) {
            throw new RuntimeException("请先调用初始化方法");
        }

        // 已加载或加载中时不重复加载
        if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Replaces any ad already cached under the same id; an id taken out by takeReadyRewarded goes
     * back in at the end of the order.
     */
    private void cacheRewardedAd(String adId, RewardedAd rewardedAd) {

        synchronized (rewardedAds) {
            rewardedAds.put(adId, rewardedAd);
        }
    }

    /**
     * Only a cached ad that reports loaded counts as ready; a load still in progress is not in the
     * map yet.
     */
    private boolean isRewardedReady(String adId) {
        synchronized (rewardedAds) {
            RewardedAd rewardedAd = rewardedAds.get(adId);
            return rewardedAd != null && rewardedAd.isLoaded();
        }
    }

    /**
     * 从激励视频ID列表中取出已经缓存的一个视频ID进行播放，若无ready的则返回null
     */
    private Map.Entry<String, RewardedAd> takeReadyRewarded() {
        // Returns the first loaded entry in insertion order and removes it from the cache, or null
        // when the cache is empty or nothing in it is loaded.
        Map.Entry<String, RewardedAd> adEntry = null;
        synchronized (rewardedAds) {
            if (0 == rewardedAds.size()) {
                return null;
            }
            for (Map.Entry<String, RewardedAd> entry : rewardedAds.entrySet()) {
                RewardedAd rad = entry.getValue();
                if (rad != null && rad.isLoaded()) {
                    adEntry = entry;
                    break;
                }
            }

            if (null != adEntry) {
                rewardedAds.remove(adEntry.getKey());
                LogUtil.d("当前激励视频id：" + adEntry.getKey());
            }

        }
        return adEntry;
    }

    /**
     * An empty id, such as a missing backup id, is only logged. Each call builds a fresh
     * RewardedAd on the application context, and only a successful load puts it in the cache.
     */
    private void loadRewarded(@NonNull final String adId) {
        if (TextUtils.isEmpty(adId)) {
            LogUtil.e("传进来的激励视频id为空");
            return;
        }
        if (isRewardedReady(adId)) {
            return;
        }
        final RewardedAd rewardedAd = new RewardedAd(GameExitHelper.getApplicationContext(), adId);

        final RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                cacheRewardedAd(adId, rewardedAd);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Retries after 2 * 60 * 1000 = 120000 ms, and only if no ad for this id was
                // cached meanwhile.
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRewardedReady(adId)) {
                            loadRewarded(adId);
                        }
                    }
                }, 2 * 60 * 1000L);
            }
        };

        if (!rewardedAd.isLoaded()) {
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        } else {
            cacheRewardedAd(adId, rewardedAd);
        }


    }

    /**
     * The first try starts a load if none is cached and tracks the request; a show happens once
     * the ad reports loaded, otherwise the listener gets -1 "Not ready yet".
     */
    public void showInterstitial(final String placementId) {
        this.interstitialAd = createInterstitial();
        this.interstitialPlacement = placementId;


        new PollingTask(false, 500, 5, false) {

            @Override
            public boolean judge() {
                return interstitialAd.isLoaded();
            }

            @Override
            public void win() {
                SpecialsBridge.interstitialAdShow(interstitialAd);
            }

            @Override
            public void lose() {
                listener.onAdOpenFailed(AdType.INTERSTITIAL, placementId, -1, "Not ready yet");
            }

            @Override
            public void prepare(int tryCount) {
                if (tryCount == 1) {
                    if (!interstitialAd.isLoaded())
                        loadInterstitial();
                    trackAdEvent(AdType.INTERSTITIAL, 1, placementId, null, null);

                }
            }
        }.start();

    }

    /**
     * Only records the placement; no offerwall is shown here.
     */
    public void showOfferwall(final String placementId) {
        offerwallPlacement=placementId;

     }

    public void getOfferwallCredits() {

    }


}
