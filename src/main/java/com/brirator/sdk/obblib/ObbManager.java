/*
 * Turns ObbEvent traffic into work for ObbHandler and turns its callbacks back into events. The
 * singleton registers with EventCenter when first created and receives events on the main thread:
 * a start event passes the context, launch intent and size to handleObb with a listener that posts
 * OBB_PROGRESSUPDATE events carrying tips, finished and exitApp, and shows a pause dialog while
 * downloading is paused. Continue, disconnect and close-dialog events map to single calls on
 * ObbHandler or the dialog.
 */
package com.brirator.sdk.obblib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.obb.ObbEvent;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.HandlerUtil;
import com.brirator.core.common.util.SpUtil;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.widget.listener.DialogClickListener;
import com.brirator.core.widget.CommonDialog;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * obb下载、校验、解压工作管理类
 */
public class ObbManager {

    /**
     * The one dialog for paused downloads; it is dismissed and replaced on each paused state and
     * cleared when a button is pressed or a state that is not paused arrives.
     */
    private CommonDialog dialog;

    private static class InstanceHolder {
        private static final ObbManager instance = new ObbManager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObbEvent(ObbEvent event) {
        if (event.getObbEventType() == ObbEvent.ObbEventType.OBB_DOWNLOAD_START) {
            final Context context = event.getContext();
            // The event data must hold the launch intent and the obb size as a Long; a missing
            // size throws NullPointerException on unboxing.
            final Intent intent = (Intent) event.getData().get("launchIntent");
            final long obbSize = (Long) event.getData().get("obbSize");
            ObbHandler.getInstance().handleObb(context, intent, obbSize, new ObbHandler.ObbStateListener() {
                // The texts are looked up once per start event and reused for every progress
                // update.
                private String validateText = AppResUtil.findStringByName(context, "tips_obb_validate");
                private String unzipText = AppResUtil.findStringByName(context, "tips_obb_unzip");

                @Override
                public void onPreValidateObb() {
                    Log.d("LyLog", "onPreValidateObb->........");
                }

                @Override
                public void onValidateProgress(final int percent) {
                    postProgress(context, validateText + ": " + percent + "%", false, false);
                }

                @Override
                public void onPreUnzipObb() {
                    Log.d("LyLog", "onPreUnzipObb->........");
                    postProgress(context, this.unzipText + "...", false, false);
                }

                @Override
                public void onUnzipProgress(int percent) {
                    postProgress(context, unzipText + ": " + percent + "%", false, false);
                }

                /**
                 * 校验与解压结束后的处理
                 */
                @Override
                public void onHandleObbFinish(boolean validationPassed, boolean unzipPassed) {
                    Log.d("LyLog", "onHandleObbFinish->valid:" + validationPassed + " unzipSync:" + unzipPassed);
                    String fileName = null;
                    // The file name is rebuilt with the same version rule as handleObb; if that
                    // throws, the name stays null.
                    try {
                        int obbVersion = AppResUtil.getApplicationIntMetaData("obbVersion");
                        if(obbVersion <= 0) {
                            obbVersion = AppResUtil.getApkVersionCode(context, context.getPackageName());
                        }
                        fileName = Helpers.getExpansionAPKFileName(context, true, obbVersion);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    if(validationPassed) {
                        if(unzipPassed) {
                            //保存标记，表示obb校验及解压已成功
                            SpUtil.setBoolean(fileName, true);
                            // Posts finished with no tip and without exiting.
                            postProgress(context, null, true, false);
                        } else {
                            postProgress(context, AppResUtil.findStringByName(context, "tips_obb_unzipfailed"), false, false);
                            // An unzip failure shows the failure text, then after 3000 ms posts
                            // finished together with exitApp.
                            HandlerUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    postProgress(context, null, true, true);
                                }
                            }, 3000);
                        }
                    } else {//验证失败，重新处理obb文件
                        // A failed check deletes the saved file, so the repeated handleObb finds
                        // it missing and downloads again, reusing this listener; each failed check
                        // starts another round.
                        new File(Helpers.generateSaveFileName(context, fileName)).delete();
                        ObbHandler.getInstance().handleObb(context, intent, obbSize, this);
                    }
                }

                @Override
                public void onDownloadStateChanged(final int newState, final String des) {
                    Log.d("LyLog", "onDownloadStateChanged->newState:" + newState + " des:" + des);
                    // The state description is posted as the tip for every reported state.
                    postProgress(context, des, false, false);

                    // isPaused reflects the state just reported, since ObbHandler sets it before
                    // calling this listener.
                    if(ObbHandler.getInstance().isPaused()) {
                        if(ObbManager.this.dialog != null) {
                            ObbManager.this.dialog.dismissDialog();
                            ObbManager.this.dialog = null;
                        }
                        // Any dialog still shown is dropped first so only one is on screen; the
                        // new one cannot be cancelled and needs the context to be an Activity.
                        ObbManager.this.dialog = CommonDialog.newInstance(AppResUtil.findStringByName(context, "tips_download_paused"),
                                AppResUtil.findStringByName(context, "tips_download_try"),
                                AppResUtil.findStringByName(context, "tips_download_towifi"),
                                new DialogClickListener() {
                                    @Override
                                    public void onDialogPositiveClick(DialogInterface dialog) {
                                        // The positive button allows mobile data and resumes; the
                                        // negative one opens Wi-Fi settings and leaves the
                                        // download paused.
                                        ObbManager.this.dialog = null;
                                        ObbHandler.getInstance().enableCellular();
                                        ObbHandler.getInstance().requestContinueDownload();
                                    }

                                    @Override
                                    public void onDialogNegativeClick(DialogInterface dialog) {
                                        ObbManager.this.dialog = null;
                                        NetworkUtil.toWifiSettings(context);
                                    }
                                });
                        ObbManager.this.dialog.setCancelable(false);
                        ObbManager.this.dialog.showDialog((Activity) context);
                    } else {
                        // A state that is not paused removes any open dialog.
                        if(ObbManager.this.dialog != null) {
                            ObbManager.this.dialog.dismissDialog();
                            ObbManager.this.dialog = null;
                        }
                    }

                }

                @Override
                public void onDownloadProgress(final DownloadProgressInfo progress) {
                    Log.d("LyLog", "onDownloadProgress->AverageSpeed:" +
                            context.getString(AppResUtil.findStringIdByName("kilobytes_per_second"), Helpers.getSpeedString(progress.mCurrentSpeed)) + " TimeRemaining:" +
                            context.getString(AppResUtil.findStringIdByName("time_remaining"), Helpers.getTimeRemaining(progress.mTimeRemaining)) + " Progress:" +
                            Long.toString(progress.mOverallProgress * 100L / progress.mOverallTotal) + "% ProgressString:" +
                            Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
                    // The tip starts with fixed English text, then the speed string, then the
                    // megabyte counts.
                    String des = "Downloading missing game data !\n";
                    des += context.getString(AppResUtil.findStringIdByName("kilobytes_per_second"),
                            Helpers.getSpeedString(progress.mCurrentSpeed));
                    // Byte counts are shown in megabytes with two decimals, e.g. 52,428,800 of
                    // 209,715,200 bytes gives (50.00MB/200.00MB).
                    des += String.format(Locale.getDefault(), "(%.2fMB/%.2fMB)", progress.mOverallProgress/(1024F * 1024F), progress.mOverallTotal/(1024F * 1024F));
                    postProgress(context, des, false, false);
                }
            });
        } else if(event.getObbEventType() == ObbEvent.ObbEventType.OBB_DOWNLOAD_CONTINUE) {
            // Resume, disconnect and close events act only on what already exists; each does
            // nothing before a connection or dialog is there.
            ObbHandler.getInstance().requestContinueDownload();
        } else if(event.getObbEventType() == ObbEvent.ObbEventType.OBB_DISCONNECT) {
            ObbHandler.getInstance().disconnect();
        } else if(event.getObbEventType() == ObbEvent.ObbEventType.OBB_CLOSEDIALOG) {
            if (dialog != null) {
                 dialog.dismiss();
                 dialog = null;
            }
        }
    }

    /**
     * 发送更新数据
     * @param context 上下文环境
     * @param tips 提示文字
     * @param finished 检测是否已完成
     * @param exitApp 是否需要退出应用
     */
    private void postProgress(Context context, String tips, boolean finished, boolean exitApp) {
        // Receivers read the keys tips, finished and exitApp; tips may be null, as in the finish
        // calls.
        Map<String, Object> data = new ArrayMap<String, Object>();
        data.put("tips", tips);
        data.put("finished", finished);
        data.put("exitApp", exitApp);
        // ObbManager also receives this OBB_PROGRESSUPDATE event, but onObbEvent has no branch for
        // it, so it is ignored here.
        EventCenter.postEvent(new ObbEvent.ObbEventBuilder()
                .context(context)
                .data(data)
                .obbEventType(ObbEvent.ObbEventType.OBB_PROGRESSUPDATE)
                .build());
    }

    private ObbManager() {
        // Registration lets onObbEvent receive events; it happens only once the instance is first
        // created through getInstance.
        EventCenter.register(this);
    }

    public static ObbManager getInstance() {
        return ObbManager.InstanceHolder.instance;
    }
}
