package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * A stand-in for the Google Mobile Ads SDK (not the real SDK), written from this project's calls.
 */
public final class AdSize {

    /**
     * Full width (-1), height by the screen (-2): the older smart banner.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The given width in dp; the height is 15% of the screen height, kept within 50..90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (dm.heightPixels / dm.density);
        return new AdSize(width, Math.max(50, Math.min(90, screenHeightDp * 15 / 100)));
    }
}
