package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * A stand-in for the ironSource mediation SDK (not the real SDK), written from this project's calls.
 */
public class IronSourceBannerLayout extends FrameLayout {

    BannerListener bannerListener;
    boolean destroyed;

    /**
     * The size is ignored and the layout stays empty.
     */
    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
        this.bannerListener = listener;
    }
}
