package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * A stand-in for the APK expansion downloader library (not the real library), written from this
 * project's calls.
 *
 * The client's end of the connection to the downloader service
 * ({@link DownloaderClientMarshaller#CreateStub}).
 */
public interface IStub {
    /** The messenger that delivers the service's reports to the client. */
    Messenger getMessenger();

    /** Binds to the downloader service; the client hears onServiceConnected once bound. */
    void connect(Context c);

    /** Unbinds from the downloader service. */
    void disconnect(Context c);
}
