/*
 * Drives the expansion (obb) file flow as one shared IDownloaderClient: handleObb records the
 * context, launch intent and listener, builds the expected main file entry and either validates it
 * now or starts a download. Downloading first binds to ObbDownloaderService; onServiceConnected
 * builds the service proxy and re-enters startDownload, and the library then reports states and
 * progress through the IDownloaderClient callbacks. A state of 5 starts ObbValidateTask, which
 * checks each file and optionally unzips it off the main thread, posting progress to the listener
 * on the UI thread. Each handleObb call overwrites the shared context, intent, listener and file
 * list that later callbacks use.
 */
package com.brirator.sdk.obblib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.HandlerUtil;

import java.io.File;

/**
 * 处理obb下载的类，使用单例保证只有一份实例进行处理
 */
public class ObbHandler implements IDownloaderClient {
    /** 检查obb 文件的任务 */
    private class ObbValidateTask extends AsyncTask<Object, Integer, Boolean> {

        private Context context;//执行本次校验任务的上下文
        /**
         * Both result flags start true and are written by the listener callbacks below; the loop
         * reads them right after each synchronous call, so they must be set before that call
         * returns.
         */
        private boolean validationPassed = true;//校验的结果
        private boolean unzipPassed = true;
        private boolean unzipEnabled;
        private String unzipPath;

        public ObbValidateTask(Context context) {
            this.context = context;
            // Unzipping is switched on by the btObbUnzip meta-data flag, and btObbUnzipPath names
            // the subfolder of the internal files directory that receives the content.
            unzipEnabled = AppResUtil.getApplicationMetaBooleanData("btObbUnzip");
            unzipPath = AppResUtil.getApplicationMetaData("btObbUnzipPath");
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so this listener call is direct, unlike the
            // calls made from the worker thread below, which are posted with
            // HandlerUtil.runOnUiThread.
            if(listener != null) {
                listener.onPreValidateObb();
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // Runs on a worker thread, so the slow validation and unzip calls do not block the UI.
            return validateAndUnzip(params);
        }

        protected Boolean validateAndUnzip(Object... params) {
            // Files are handled in order, each validated and then, if enabled, unzipped; the first
            // failure of either step breaks out, leaving the matching flag false for notifyFinish.
            for(ObbFileInfo obbFile : obbFiles) {
                // The same expected file name is used for both the check and the unzip.
                final String filePath = Helpers.getExpansionAPKFileName(context, obbFile.isMainFile, obbFile.version);
                ObbFileUtil.validateObbSync(context, filePath, obbFile.fileSize, new ObbFileUtil.ValidateListener() {
                    @Override
                    public void onValidateSuccess() {
                        validationPassed = true;
                    }

                    @Override
                    public void onValidateException(Exception e) {
                        validationPassed = false;
                    }

                    @Override
                    public void onValidateProgress(final int percent) {
                        // Progress arrives on the worker thread; it is logged here and forwarded
                        // to the listener through the UI thread.
                        Log.d("LyLog", "验证进度：" + percent + " %");
                        if(listener != null) {
                            HandlerUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onValidateProgress(percent);
                                }
                            });
                        }
                    }
                });
                // Example: if validation fails, validationPassed becomes false, the loop stops
                // before any unzip, and unzipPassed keeps its initial true, so the listener later
                // receives (false, true).
                if(!validationPassed) {
                    break;
                }

                if(unzipEnabled) {
                    if(listener != null) {
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPreUnzipObb();
                            }
                        });
                    }

                    // The target is the internal files directory plus the configured subfolder,
                    // e.g. a files directory /data/user/0/app/files with path obb gives
                    // /data/user/0/app/files/obb.
                    File output = new File(context.getFilesDir().getAbsolutePath() + "/" + unzipPath);
                    Log.d("LyLog", "unzipSync output: " + output.getAbsolutePath());
                    //执行解压
                    ObbFileUtil.unzipSync(context, filePath, output, new ObbFileUtil.UnzipListener() {
                        @Override
                        public void onUnzipProgress(final int percent) {
                            if(listener != null) {
                                HandlerUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onUnzipProgress(percent);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onUnzipSuccess() {
                            unzipPassed = true;
                        }

                        @Override
                        public void onUnzipException(Exception e) {
                            Log.e("LyLog", "Unzip Exception:" + e.getMessage());
                            unzipPassed = false;
                        }
                    });
                    // An unzip failure also stops the loop, so later files are neither validated
                    // nor unzipped.
                    if(!unzipPassed) {
                        break;
                    }
                }
            }

            //校验与解压都通过时才算成功
            return validationPassed && unzipPassed;
        }

        /**
         * 检查结束，通知调用方
         */
        protected void notifyFinish(Boolean result) {
            // Called from onPostExecute on the UI thread; both flags are passed instead of the
            // combined result so the listener can tell a failed check from a failed unzip.
            if(listener != null) {
                listener.onHandleObbFinish(validationPassed, unzipPassed);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            notifyFinish(result);
        }
    }

    /** 用于处理obb状态的监听器 */
    public interface ObbStateListener {
        /**
         * 开始校验
         */
        void onPreValidateObb();

        /**
         * 校验进度
         */
        void onValidateProgress(int percent);

        /**
         * 开始解压
         */
        void onPreUnzipObb();

        /**
         * 解压进度
         */
        void onUnzipProgress(int percent);

        /**
         * 处理结束，告知处理结果
         * @param validationPassed 文件校验通过
         * @param unzipPassed 数据解压通过
         */
        void onHandleObbFinish(boolean validationPassed, boolean unzipPassed);

        /**
         * 监听obb 文件的下载状态
         * @param state 下载状态
         * @param des 下载状态文字描述
         */
        void onDownloadStateChanged(int state, String des);

        /**
         * 监听obb 的下载进度
         * @param progress 下载的数据进度
         */
        void onDownloadProgress(DownloadProgressInfo progress);
    }


    /**
     * Describes one expected expansion file: whether it is the main file, the version used in its
     * name, and the byte size used to check it.
     */
    private static class ObbFileInfo {
        public final boolean isMainFile;//是否是主obb文件
        public final int version;//obb文件的版本号
        public final long fileSize;//obb 文件的大小

        ObbFileInfo(boolean isMainFile, int version, long fileSize) {
            this.isMainFile = isMainFile;
            this.version = version;
            this.fileSize = fileSize;
        }
    }

    /**
     * handleObb sets this to a single main-file entry before any check or validation reads it.
     */
    private ObbFileInfo[] obbFiles;
    private Context context;
    private IStub downloaderClient;
    private IDownloaderService downloaderService;
    /**
     * Kept so startDownload can run again from onServiceConnected and wrap it in the PendingIntent
     * handed to the download service.
     */
    private Intent intent;
    private volatile boolean connected;//是否已经与obb下载服务建立了连接
    private ObbStateListener listener;
    /**
     * Last state reported by the service, or 19 when a repeated completion is turned into a
     * failure.
     */
    private int state;
    private boolean paused;
    /**
     * Time of the last accepted completion state; it starts at 0, so the first completion is
     * always accepted.
     */
    private long lastRetryTime;
    private int progress = 0;

    private ObbHandler() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final ObbHandler instance = new ObbHandler();
    }

    public static ObbHandler getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Called from ObbDownloaderService.onCreate. Nothing happens until onServiceConnected has made
     * a proxy; after that, a service that differs from the stored one causes a new stub and a
     * reconnect with the stored context.
     */
    public void onObbDownloaderServiceCreate(IDownloaderService downLoaderService) {
        //service实例发生变化时，重新初始化client并连接
        if(this.downloaderService != null && this.downloaderService != downLoaderService) {
            initClient();
        }
    }

    /**
     * 判断指定的obb 文件是否已经存在于目标文件夹中
     * @return true：已经存在，没有出错；false：不存在或出错
     */
    boolean checkObbFiles() {
        // Stops at the first file that does not exist with the expected size; an empty list counts
        // as all present.
        for(ObbFileInfo obbFile : obbFiles) {
            String fileName = Helpers.getExpansionAPKFileName(context, obbFile.isMainFile, obbFile.version);
            if(!Helpers.doesFileExist(context, fileName, obbFile.fileSize, false)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 校验obb文件
     */
    void startValidation() {
        // A new task is made on every call because an AsyncTask instance can execute only once;
        // the argument is not read by the task.
        ObbValidateTask task = new ObbValidateTask(context);
        task.execute(new Object());
    }

    /**
     * 初始化客户端
     */
    private void initClient() {
        // The stub routes service messages to this object's IDownloaderClient methods; connect
        // then binds with the stored context, and onServiceConnected continues the flow.
        downloaderClient = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
        connect(context);
    }

    /**
     * 运行前的准备
     * @param context
     * @param launchIntent 用于在obb下载完成后，启动activity的intent
     * @param obbSize obb的大小
     */
    public void handleObb(Context context, Intent launchIntent, long obbSize, ObbStateListener listener) {
        this.context = context;
        this.intent = launchIntent;
        this.listener = listener;
        //优先使用meta-data中配置的obb版本号，未配置时使用apk的版本号
        int obbVersion = AppResUtil.getApplicationIntMetaData("obbVersion");
        if(obbVersion <= 0) {
            obbVersion = AppResUtil.getApkVersionCode(context, context.getPackageName());
        }
        // Only one main file of the given size is expected; the finish handler in ObbManager
        // rebuilds the same name with the same version rule.
        obbFiles = new ObbFileInfo[] { new ObbFileInfo(true, obbVersion, obbSize) };
        if(!this.checkObbFiles()) {
            //指定的obb文件不存在，先下载，再进行校验
            startDownload(context, launchIntent);
        } else {
            //指定的obb文件已存在，进行校验
            this.startValidation();
        }

    }

    /**
     * 开始下载obb
     * @param context activity的上下文环境
     * @param intent 用于obb下载完成后，继续启动activity的intent
     */
    private void startDownload(Context context, Intent intent) {
        this.intent = intent;
        // The first call only binds; onServiceConnected sets connected and calls back here, and
        // that second pass reaches the download request.
        if(!this.connected){
            //如果没有连接上服务，开始连接，连接成功后自动开始下载
            this.initClient();
            return;
        }

        try {
            // A copy of the intent is wrapped; FLAG_UPDATE_CURRENT refreshes the extras of a
            // matching existing PendingIntent, and FLAG_IMMUTABLE keeps it from being changed by
            // the receiver.
            Intent launchIntent = new Intent(intent);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Request to start the download
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent, ObbDownloaderService.class);

            if (startResult != 0) {//需要下载，等待下载状态回调
                return;
            }
            //无需下载，按下载完成处理，直接校验已经存在的obb文件
            onDownloadStateChanged(5);
        } catch (Exception e) {
            // The listener is told that the download failed (19), as a paused state.
            Log.e("LVLDownloader", "Cannot find own package! MAYDAY!");
            e.printStackTrace();
            onDownloadStateChanged(19);
        }
    }

    /**
     * 允许在蜂窝网络下载
     */
    public void enableCellular() {
        // Before onServiceConnected has made the proxy, this and the two request methods below do
        // nothing.
        if(this.downloaderService != null) {
            //1：允许使用蜂窝网络下载的标记
            this.downloaderService.setDownloadFlags(1);
        }
    }

    /**
     * 恢复下载
     */
    public void requestContinueDownload() {
        if(this.downloaderService != null) {
            this.downloaderService.requestContinueDownload();
        }
    }

    /**
     * 暂停下载
     */
    public void requestPauseDownload() {
        if(this.downloaderService != null) {
            this.downloaderService.requestPauseDownload();
        }
    }

    /**
     * 连接下载客户端
     */
    public void connect(Context context) {
        // The context is stored even when no stub exists yet, so later initClient calls and
        // callbacks use the newest one.
        this.context = context;
        if(this.downloaderClient != null) {
            this.downloaderClient.connect(context);
        }
    }

    /**
     * 断开连接下载客户端
     */
    public void disconnect() {
        // Acts only while connected and clears the flag first, so a second call does nothing; the
        // proxy field is kept, and a later startDownload binds again.
        if(this.downloaderClient != null && this.connected) {
            this.connected = false;
            this.downloaderClient.disconnect(context);
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // The proxy sends commands to the service, and onClientUpdated gives the service this
        // client's messenger so state and progress callbacks reach this object.
        downloaderService = DownloaderServiceMarshaller.CreateProxy(m);
        downloaderService.onClientUpdated(downloaderClient.getMessenger());
        // Set before startDownload, otherwise that call would see no connection and start binding
        // again.
        connected = true;

        //obb服务建立了连接，开始下载
        startDownload(context, intent);
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        this.state = newState;
        // Apart from 5, only states 1 to 4 clear paused; every other value, listed or not, sets
        // it, and ObbManager reads it right after the listener call to decide whether to show its
        // pause dialog.
        switch (newState) {
            case 1:
                this.paused = false;
                break;
            case 2:
            case 3:
                this.paused = false;
                break;
            case 4:
                this.paused = false;
                break;
            case 5:
                // Example: a first 5 at time 10,000 ms passes, records 10,000 and starts
                // validation; another 5 at 10,400 ms comes 400 ms later, so it is marked paused
                // with state 19 and no second validation starts.
                if(System.currentTimeMillis() - lastRetryTime < 1000) {//1秒内再次收到完成状态时按失败处理
                    this.paused = true;
                    this.state = 19;
                } else {//下载完成，开始校验
                    this.paused = false;
                    lastRetryTime = System.currentTimeMillis();
                    startValidation();
                }
                // State 5 returns here in both branches, so the listener never gets
                // onDownloadStateChanged for it.
                return;
            case STATE_PAUSED_BY_REQUEST:
                this.paused = true;
                break;
            case 8:
            case 9:
                this.paused = true;
                break;
            case 12:
            case 14:
                this.paused = true;
                break;
            case 15:
            case 16:
            case 18:
            case 19:
                this.paused = true;
                break;
            default:
                this.paused = true;
                break;
        }

        if(this.listener != null) {
            // The description is the library's string for the state, looked up with the stored
            // context.
            listener.onDownloadStateChanged(newState, context.getString(Helpers.getDownloaderStringResourceIDFromState(context, newState)));
        }
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo download) {
        // The multiplication is done in long to avoid int overflow. For example, 50,000,000 × 100
        // / 200,000,000 = 25. An mOverallTotal of 0 throws ArithmeticException.
        this.progress = (int) (download.mOverallProgress * 100L / download.mOverallTotal);

        if(this.listener != null) {
            listener.onDownloadProgress(download);
        }
    }
}
