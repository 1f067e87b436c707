package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * A stand-in for the APK expansion downloader library (not the real library), written from this
 * project's calls.
 *
 * The app's side of a download: the downloader service tells it about its state through the
 * messenger of its {@link IStub}. The calls arrive on the main thread.
 */
public interface IDownloaderClient {
    int STATE_PAUSED_BY_REQUEST = 7;
    int STATE_FAILED_UNLICENSED = 15;

    /**
     * The client is bound to the downloader service.
     * @param m the service's messenger, for {@link DownloaderServiceMarshaller#CreateProxy}
     */
    void onServiceConnected(Messenger m);

    /** @param newState the download state, 1 (idle) to 19 (failed) */
    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
