package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

/**
 * A stand-in for the APK expansion downloader library (not the real library), written from this
 * project's calls.
 *
 * The service that downloads the expansion files from Google Play. A download needs Google
 * Play's licence first; the licence server's stand-in refuses every request, so this service
 * reports {@link IDownloaderClient#STATE_FAILED_UNLICENSED} to its client and downloads nothing.
 */
public abstract class DownloaderService extends Service implements IDownloaderService {
    /** Extra of the start intent: the PendingIntent of the activity the download's notification opens. */
    public static final String EXTRA_PENDING_INTENT = "EPI";

    private static final String TAG = "LVLDL";

    /** Receives the client's requests (DownloaderServiceMarshaller) on the main thread. */
    private final Messenger serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle params = msg.getData();
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                    requestPauseDownload();
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    requestContinueDownload();
                    break;
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    setDownloadFlags(params.getInt(DownloaderServiceMarshaller.PARAMS_FLAGS));
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    onClientUpdated((Messenger) params.getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER));
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    });

    /** The client's messenger; null until a client has called onClientUpdated. */
    private Messenger clientMessenger;
    /** The last state (IDownloaderClient.STATE_*); 0 before the first. */
    private int state;

    /** The app's public key for the licence check (Base64, from the Play Console). */
    public abstract String getPublicKey(Context context);

    /** The salt that obfuscates the stored licence answer. */
    public abstract byte[] getSALT();

    /** The receiver that the service's retry alarms go to. */
    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The real service shows a download notification that opens the EXTRA_PENDING_INTENT
        // activity. This one reads neither that extra nor getSALT or getAlarmReceiverClassName.
        checkLicence();
        // The work is done; a bound client keeps the service alive.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void requestPauseDownload() {
        setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
    }

    @Override
    public void requestContinueDownload() {
        // Nothing has been downloaded, so continuing starts over with the licence check.
        checkLicence();
    }

    @Override
    public void setDownloadFlags(int flags) {
        // The flags say which networks a download may use; no download runs here.
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        this.clientMessenger = clientMessenger;
        // A new client hears the current state at once.
        if (state != 0) {
            setState(state);
        }
    }

    /**
     * Asks Google Play's licence server whether this user may download the app's expansion
     * files. The request is made with the app's public key. The licence server's stand-in
     * refuses every request, so the client is told the download is unlicensed.
     */
    private void checkLicence() {
        // Unlike the real check, no request leaves the device: only the key's length is logged
        // before the refusal.
        Log.d(TAG, "licence check of " + getPackageName() + " with a key of "
                + getPublicKey(this).length() + " characters: refused");
        setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    /** Keeps the state and sends it to the client, if one is there. */
    private void setState(int newState) {
        state = newState;
        if (clientMessenger == null) {
            return;
        }
        Message message = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED);
        message.getData().putInt(DownloaderClientMarshaller.PARAM_NEW_STATE, newState);
        try {
            clientMessenger.send(message);
        } catch (RemoteException e) {
            Log.w(TAG, "downloader client is gone", e);
        }
    }
}
