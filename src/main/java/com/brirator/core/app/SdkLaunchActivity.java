/*
 * Launch activity that shows a splash image, waits for the required permissions, then checks
 * whether the expansion (obb) file is already downloaded before starting the game activity. When
 * the file is missing, it asks an obb download component to fetch it by posting ObbEvents through
 * EventCenter, and gets progress and permission results back as subscribed events. loadFinished
 * and loadSucceeded keep the outcome so that onResume can replay finishLoad. finishLoad leaves the
 * event bus, so onDestroy unregisters only while loading is still pending. A failed load exits the
 * game instead of launching it.
 */
package com.brirator.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.vending.expansion.downloader.Helpers;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.PermissionResultEvent;
import com.brirator.core.common.event.SdkEvent;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.obb.ObbEvent;
import com.brirator.core.common.event.obb.ObbEvent.ObbEventType;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.GameExitHelper;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.HandlerUtil;
import com.brirator.core.common.util.SpUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.widget.LoadingView;

import java.lang.reflect.Method;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SDK启动Activity
 * 负责obb文件下载+游戏文件加载的逻辑
 */
public class SdkLaunchActivity extends Activity {
    
    /**
     * Set by finishLoad; once true, onResume replays finishLoad and stops asking the download to
     * continue.
     */
    private boolean loadFinished;
    /**
     * Result kept by finishLoad so that a later onResume can replay the same launch or exit.
     */
    private boolean loadSucceeded;
    private LoadingView loadingView;
    private ImageView splashView;
    /**
     * Expected obb size from the obbSize meta-data; it is sent with the download start event and
     * used for the exact-size file check.
     */
    private long obbSize;
    /**
     * Assigned only in checkObbAndLoad, so it stays false if permissions were denied first; it
     * gates the continue and disconnect events.
     */
    private boolean hasObb;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 请求全屏
        ScreenUtil.getInstance(this).requestFullScreen(this);
        super.onCreate(savedInstanceState);
        
        // If any required permission is missing, the result comes back later as
        // CHECK_PERMISSIONS_RES in onSdkEvent instead of being loaded here.
        boolean allForceAgreePermission = PermissionChecker.getInstance().isPassAllForceAgreePermissions(this);
        
        // Registration comes before the permission check and the obb check, because both answer
        // through subscribed events and finishLoad unregisters.
        EventCenter.register(this);
        if (!allForceAgreePermission) {
            PermissionChecker.getInstance().checkPermissionOnInit(this);
        } else {
            checkObbAndLoad();
        }
        
        // Added at index 0 of the decor view so it sits under children added later, such as the
        // loading view.
        splashView = new ImageView(this);
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashView.setBackgroundResource(AppResUtil.findDrawableIdByName("launch_screen"));
        ((ViewGroup) getWindow().getDecorView()).addView(splashView, 0);
    }
    
    /**
     * 检查obb并加载资源
     */
    private void checkObbAndLoad() {
        obbSize = AppResUtil.getApplicationLongMetaData("obbSize");
        hasObb = obbSize > 0;
        // Starts true, so with no obb, with a key of 100 characters or fewer, or when the try
        // block throws before succ is reassigned, the game launches with no download.
        boolean succ = true;
        String key = AppResUtil.findStringByName("obb_key");
        if (hasObb && key.length() > 100) {
            // 判断是否已下载完毕
            try {
                // A positive obbVersion meta-data overrides the app version; for example,
                // obbVersion 0 falls back to the installed version code.
                int version = AppResUtil.getApplicationIntMetaData("obbVersion");
                int appVersion;
                if (version > 0) {
                    appVersion = version;
                } else {
                    appVersion = AppResUtil.getApkVersionCode(this, getPackageName());
                }
                // Main expansion file name for that version, also used as the SpUtil key that
                // records a finished download.
                String subKey = Helpers.getExpansionAPKFileName(this, true, appVersion);
                succ = SpUtil.getBoolean(subKey, false);
                if (succ) {
                    // The stored flag alone is not enough: the file must also exist with exactly
                    // obbSize bytes, and the false argument keeps a mismatched file instead of
                    // deleting it.
                    succ = Helpers.doesFileExist(this, subKey, obbSize, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (succ) {
            finishLoad(true);
        } else {
            startObbDownload();
        }
    }
    
    /**
     * 开始下载obb文件
     */
    private void startObbDownload() {
        // 先初始化ObbManager
        try {
            // The obb library is loaded by reflection and its getInstance is called so that the
            // singleton exists before the start event is posted; if this fails, the error is
            // logged and the event is still posted.
            Class<?> clazz = Class.forName("com.brirator.sdk.obblib.ObbManager");
            Method m = clazz.getMethod("getInstance");
            m.invoke(null);
        } catch (Exception e) {
            Log.e("LyLog", "listener：" + "com.brirator.sdk.obblib.ObbManager");
            e.printStackTrace();
        }
        
        // The receiver gets the original launch intent and the expected size under the keys
        // launchIntent and obbSize.
        Map<String, Object> data = new ArrayMap<>();
        data.put("launchIntent", getIntent());
        data.put("obbSize", obbSize);
        EventCenter.postEvent(new ObbEvent.ObbEventBuilder()
                .context(this)
                .data(data)
                .obbEventType(ObbEventType.OBB_DOWNLOAD_START)
                .build());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // After loading has finished, every resume repeats finishLoad with the stored result, so
        // the launch or exit is tried again.
        if (loadFinished) {
            finishLoad(loadSucceeded);
        }
        PermissionChecker.getInstance().onResume(this);
        // While a download is pending, each resume asks the obb component to continue.
        if (!loadFinished && hasObb) {
            EventCenter.postEvent(new ObbEvent.ObbEventBuilder()
                    .context(this)
                    .obbEventType(ObbEventType.OBB_DOWNLOAD_CONTINUE)
                    .build());
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent event) {
        EventType eventType = event.getEventType();
        // Only permission results are handled; all granted goes on to the obb check, otherwise
        // finishLoad(false) exits the game.
        if (eventType == EventType.CHECK_PERMISSIONS_RES) {
            PermissionResultEvent permissionEvent = (PermissionResultEvent) event;
            boolean granted = PermissionChecker.getInstance().assertResults(permissionEvent.getPermissionResults());
            if (granted) {
                checkObbAndLoad();
            } else {
                finishLoad(false);
            }
        }
    }
    
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObbEvent(ObbEvent obbEvent) {
        if (obbEvent.getObbEventType() == ObbEventType.OBB_PROGRESSUPDATE) {
            Map<String, Object> data = obbEvent.getData();
            // TextUtils.isEmpty treats both a missing and an empty tips entry as no tip.
            if (!TextUtils.isEmpty((String) data.get("tips"))) {
                showTips((String) data.get("tips"));
            }
            // finished and exitApp are unboxed directly, so a progress event must carry both as
            // non-null Booleans; finished with exitApp true becomes finishLoad(false).
            if ((Boolean) data.get("finished")) {
                finishLoad(!(Boolean) data.get("exitApp"));
            }
        }
    }
    
    private void showTips(String tips) {
        // The loading view is created only when the first non-empty tip arrives, and the tip then
        // replaces its default text.
        if (loadingView == null) {
            ensureLoadingView();
        }
        loadingView.setContentText(tips);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The navigation bar is hidden again each time the window regains focus.
        if (hasFocus) {
            ScreenUtil.getInstance(this).hideNavigationBar(this.getWindow());
        }
    }
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one AppResUtil.changeLocale returns, so this
        // activity's resources resolve through it.
        super.attachBaseContext(AppResUtil.changeLocale(newBase, null));
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // After a configuration change, the navigation bar is hidden and the locale applied again.
        ScreenUtil.getInstance(this).hideNavigationBar(this.getWindow());
        AppResUtil.changeLocale(this, null);
    }
    
    /**
     * Records the outcome, closes the obb dialog and leaves the bus; it can run again from
     * onResume with the stored result.
     */
    public void finishLoad(boolean loadSucceeded) {
        this.loadFinished = true;
        this.loadSucceeded = loadSucceeded;
        
        EventCenter.postEvent(new ObbEvent.ObbEventBuilder()
                .context(this)
                .obbEventType(ObbEventType.OBB_CLOSEDIALOG)
                .build());
        EventCenter.unregister(this);
        if (loadSucceeded) {
            try {
                // Asks for a garbage collection before the game starts; any throwable is only
                // logged.
                System.gc();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            
            // isDelay extra of the launch intent, false when absent.
            boolean delayGo = getIntent().getBooleanExtra("isDelay", false);
            
            Runnable startrunnable = new Runnable() {
                
                @Override
                public void run() {
                    // A launch that onResume posted again while the first one waited starts nothing.
                    if (isFinishing()) {
                        return;
                    }
                    // Setting the package and action resolves the game activity inside this app,
                    // and putExtras passes on all of the launch intent's extras.
                    Intent gameIntent = new Intent();
                    gameIntent.setPackage(SdkLaunchActivity.this.getPackageName());
                    gameIntent.setAction("com.brirator.action.main");
                    gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    gameIntent.putExtras(getIntent());
                    
                    startActivity(gameIntent);
                    // Zero animations make the switch to the game without a transition.
                    SdkLaunchActivity.this.overridePendingTransition(0, 0);
                    finish();
                }
            };
            
            // The start waits 360 ms when isDelay is set or the screen is landscape; for example,
            // portrait without isDelay starts the game at once.
            if (delayGo || ScreenUtil.getInstance(this).isLandscape(this)) {
                HandlerUtil.postDelayed(startrunnable, 360);
            } else {
                startrunnable.run();
            }
        } else {
            // Any failed load, whether from denied permissions or an exitApp progress event, ends
            // here.
            GameExitHelper.exitGame();
        }
    }
    
    private synchronized void ensureLoadingView() {
        if (loadingView == null) {
            // Created at most once; for example, a 1920 px tall screen gives a top padding of 1280
            // px.
            loadingView = new LoadingView(this);
            // 内容从屏幕高度的2/3处开始显示
            loadingView.setPadding(loadingView.getPaddingLeft(), ScreenUtil.getInstance(this).getScreenHeight() * 2 / 3, loadingView.getPaddingRight(),
                    loadingView.getPaddingBottom());
            ((ViewGroup) getWindow().getDecorView()).addView(loadingView);
            // Default text, shown until showTips sets a tip.
            String tips = AppResUtil.findStringByName(this, "tips_loading");
            loadingView.setContentText(tips);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Each start sends an onSdkActivityStart lifecycle event that carries this activity.
        EventCenter.postEvent(new LifecycleEvent.Builder().lifecycleEventType(LifecycleEventType.onSdkActivityStart).activity(this).build());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        // 通知断开obb连接
        if (hasObb) {
            // Sent only when an obb was expected, so that the download component drops its
            // connection.
            EventCenter.postEvent(new ObbEvent.ObbEventBuilder()
                    .context(this)
                    .obbEventType(ObbEventType.OBB_DISCONNECT)
                    .build());
        }
        
        // finishLoad unregisters; while loading is still pending the activity is registered.
        if (!loadFinished) {
            EventCenter.unregister(this);
        }
        // 清除obb界面所使用的资源对象
        if (loadingView != null) {
            // The loading view gets its own onDestroy before both views are dropped, so their
            // resources are released with the activity.
            loadingView.onDestroy();
            loadingView = null;
        }
        if (splashView != null) {
            splashView.setImageDrawable(null);
            splashView = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded to PermissionChecker, which is expected to report them
        // back as CHECK_PERMISSIONS_RES.
        PermissionChecker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    public void onBackPressed() {
        // 返回桌面
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // super is not called, so back never finishes this activity; it only brings the home
        // screen forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
    
    
}
