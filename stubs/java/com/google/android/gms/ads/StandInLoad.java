package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Part of the stand-in for the Google Mobile Ads SDK (no class of the real SDK): the one rule by
 * which every stand-in ad's load succeeds or fails.
 */
public final class StandInLoad {

    private StandInLoad() {
    }

    /**
     * -1 when a load succeeds, else the error code: 1 invalid request (no ad unit id), 2 network
     * error (no connected network).
     */
    public static int loadError(Context context, String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return 1;
        }
        NetworkInfo network = ((ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected() ? -1 : 2;
    }
}
