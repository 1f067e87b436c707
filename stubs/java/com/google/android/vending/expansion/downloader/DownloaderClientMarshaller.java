package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * A stand-in for the APK expansion downloader library (not the real library), written from this
 * project's calls.
 *
 * The client's side of the messages between a client and the downloader service.
 */
public class DownloaderClientMarshaller {
    /** Message to the client: the download state changed; the state is in PARAM_NEW_STATE. */
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final String PARAM_NEW_STATE = "newState";

    /** startDownloadServiceIfRequired: the service was started and checks the licence first. */
    public static final int LVL_CHECK_REQUIRED = 1;

    /**
     * Makes the client's end of the connection: a messenger whose messages reach the client on
     * the main thread, and the binding to the service class.
     */
    public static IStub CreateStub(final IDownloaderClient itf, final Class<?> downloaderService) {
        return new IStub() {
            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only state changes are handled. The real stub also passes progress messages
                    // to onDownloadProgress, so that method is never called here.
                    if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                        itf.onDownloadStateChanged(msg.getData().getInt(PARAM_NEW_STATE));
                    }
                }
            });

            private final ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    itf.onServiceConnected(new Messenger(service));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };

            /** The context that holds the binding; null while not bound. */
            private Context boundContext;

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                // BIND_AUTO_CREATE: the client binds before it asks for the download, so binding
                // must create the service.
                if (boundContext == null && c.bindService(new Intent(c, downloaderService), connection, Context.BIND_AUTO_CREATE)) {
                    boundContext = c;
                }
            }

            @Override
            public void disconnect(Context c) {
                if (boundContext != null) {
                    boundContext.unbindService(connection);
                    boundContext = null;
                }
            }
        };
    }

    /**
     * Starts the downloader service when the expansion files still have to be downloaded. A
     * download needs Google Play's licence first, and none has ever been granted here (the
     * licence server refuses), so the service is always started for its licence check.
     * @param notificationClient the activity to open from the download's notification
     * @return LVL_CHECK_REQUIRED
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        // The real method consults its download database and can return NO_DOWNLOAD_REQUIRED or
        // DOWNLOAD_REQUIRED. This one always starts the service and returns 1.
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(DownloaderService.EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return LVL_CHECK_REQUIRED;
    }
}
