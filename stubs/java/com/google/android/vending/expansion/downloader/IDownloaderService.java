package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * A stand-in for the APK expansion downloader library (not the real library), written from this
 * project's calls.
 *
 * The requests a client makes to the downloader service (through
 * {@link DownloaderServiceMarshaller#CreateProxy}).
 */
public interface IDownloaderService {
    void requestPauseDownload();

    void requestContinueDownload();

    /** @param flags 1: the download may use mobile data */
    void setDownloadFlags(int flags);

    /** Tells the service the messenger that it reports the client's state to. */
    void onClientUpdated(Messenger clientMessenger);
}
