/*
 * Decides whether an app-open ad may be shown. It uses two remote-config values in seconds, which
 * initFirebaseConfig copies into SpUtil preferences, plus stored first-start and last-show
 * timestamps. allowShowHotStart blocks ads until the install delay after the first recorded start
 * has passed, then requires the hot-start interval to have passed since the last show that
 * setHasShow recorded. initFirebaseConfig retries a few times while the remote values still equal
 * the local defaults. The read and the config copy share one lock.
 */
package com.brirator.applovinmax.admob;

import com.brirator.core.common.util.GameExitHelper;
import com.brirator.core.common.util.HandlerUtil;
import com.brirator.core.common.util.LogUtil;
import com.brirator.core.common.util.SpUtil;
import com.brirator.firebase.FRCHelper;

public class AppOpenPolicy {

    private static Object lock=new Object();
    /**
     * Counts the config reads that returned both defaults. It is never reset, so at most three
     * retries are ever scheduled.
     */
    private static int defaultConfigCount=0;
    /**
     * Local defaults in seconds: no install delay, and 120 s between hot-start ads.
     */
    private static long defaultInstallTime=0;
    private static long defaultHotStartTime=120;


    /**
     * 能否显示热启动广告
     */
    public static boolean allowShowHotStart(){
        synchronized (lock){
            long now=System.currentTimeMillis();
            long firstStart=SpUtil.getLong("openscreen_firststart");
            // Values are stored in seconds and converted to milliseconds here; a firstStart of
            // zero or less means no start has been recorded yet.
            long installTime=SpUtil.getLong("openscreen_installtime")*1000;
            // The first call records now as the first start and allows an ad only when the install
            // delay is zero. Example: a delay of 0 gives true, a delay of 60 gives false.
            if(firstStart<=0) {
                LogUtil.v("开屏日志打印：首次启动");
                SpUtil.setLong("openscreen_firststart", now);
                if(installTime<=0) {
                    LogUtil.v("开屏日志打印：安装间隔为0，允许启动");
                    return true;
                }else{
                    LogUtil.v("开屏日志打印：安装间隔不为0，不允许启动");
                    return false;
                }
            }else{
                // Example: with a 60 s delay, a call 30 s after the first start gives false; one
                // 61 s after moves on to the interval check.
                if(now-firstStart<installTime){
                    LogUtil.v("开屏日志打印：首次启动时间未到达   "+(now-firstStart));
                    return false;
                }else{
                    long lastShowTime=SpUtil.getLong("openscreen_lastshow");
                    long showInterval=SpUtil.getLong("openscreen_hotstarttime")*1000;
                    // No show has been recorded yet, so the ad is allowed.
                    if(lastShowTime<=0){
                        LogUtil.v("开屏日志打印：多次启动成功");
                        return true;
                    }else{
                        // Example: with the default 120 s interval, a show 100 s ago gives false
                        // and one 121 s ago gives true; exactly 120,000 ms gives false, because
                        // the comparison is strict.
                        if(now-lastShowTime>showInterval){
                            LogUtil.v("开屏日志打印：多次启动成功");
                            return true;
                        }else{
                            LogUtil.v("开屏日志打印：多次启动时间未到达   "+(now-lastShowTime));
                            return false;
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置上次显示时间
     */
    public static void setHasShow(){
        LogUtil.v("开屏日志打印：  修改上次显示时间");
        // Writes without taking the lock; only the read and the config copy are synchronized.
        SpUtil.setLong("openscreen_lastshow",System.currentTimeMillis());
    }

    /**
     * 查询firebase配置信息
     */
    public static void initFirebaseConfig(){
        synchronized (lock){
            long installTime=(long) FRCHelper.getInstance().getConfig("openscreen_installtime","LONG",defaultInstallTime);
            long hotstartTime=(long) FRCHelper.getInstance().getConfig("openscreen_hotstarttime","LONG",defaultHotStartTime);
            LogUtil.v("开屏日志打印：  installTime>"+installTime+"  hotstartTime>"+hotstartTime);
            // Each call overwrites both preferences, so a later non-default read replaces the
            // defaults written earlier.
            SpUtil.setLong("openscreen_installtime",installTime);
            SpUtil.setLong("openscreen_hotstarttime",hotstartTime);
            // Counts the calls that still see the defaults. The first three such calls each
            // schedule another read 3 seconds later on the game activity's UI thread.
            if(defaultInstallTime==installTime&&defaultHotStartTime==hotstartTime){
                defaultConfigCount++;
                if(defaultConfigCount<=3){
                    LogUtil.v("开屏日志打印： 当前是默认本地的配置信息");
                    HandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // No game activity yet: this read is skipped.
                            if (GameExitHelper.getGameActivity() == null) {
                                return;
                            }
                            GameExitHelper.getGameActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initFirebaseConfig();
                                }
                            });

                        }
                    },3000);
                }
            }
        }
    }


}
