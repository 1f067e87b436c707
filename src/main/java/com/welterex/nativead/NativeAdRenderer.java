/*
 * Builds the layout of one native ad inside the SDK's ad view and records which of its views
 * should take clicks. The SDK calls createView to get the content view, then renderAdView, which
 * fills the title, description, button, icon, logo and media from the ad. Template (express) ads
 * get only the media area, while self-rendered ads get every field. After rendering,
 * getRenderedViews hands the collected click views to the caller for prepare.
 */
package com.welterex.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.criticalstrike.globaloffensive.cs.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer implements ATNativeAdRenderer<CustomNativeAd> {
    Context mContext;

    /**
     * Inflated once and reused across createView calls on this renderer instance.
     */
    View mAdView;
    int mViewType;
    View mCloseView;

    /**
     * Rebuilt on every bind and returned without copying, so it reflects only the most recently
     * rendered ad.
     */
    List<View> mClickView = new ArrayList<>();

    public NativeAdRenderer(Context context) {
        mContext = context;
    }

    @Override
    public View createView(Context context, int networkType) {
        if (mAdView == null) {
            // Inflated with a null root, so the layout params of the layout's own root are not
            // applied.
            mAdView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
        }

        mViewType = networkType;

        // A reused view may still sit in a container from an earlier render and must be detached
        // before it is added again.
        if (mAdView.getParent() != null) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }

        return mAdView;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd nativeAd) {
        bindAdView(view, nativeAd);
    }

    public void bindAdView(View adContentView, CustomNativeAd nativeAd) {
        // Clearing first keeps a previous ad's click views from being passed to prepare.
        mClickView.clear();

        TextView titleTv = (TextView) adContentView.findViewById(R.id.native_ad_title);
        TextView textTv = (TextView) adContentView.findViewById(R.id.native_ad_desc);
        TextView installBn = (TextView) adContentView.findViewById(R.id.native_ad_install_btn);
        TextView adFromTv = (TextView) adContentView.findViewById(R.id.native_ad_from);
        FrameLayout mediaView = (FrameLayout) adContentView.findViewById(R.id.native_ad_content_image_area);
        FrameLayout iconView = (FrameLayout) adContentView.findViewById(R.id.native_ad_image);
        ATNativeImageView adLogoView = (ATNativeImageView) adContentView.findViewById(R.id.native_ad_logo);


        nativeAd.setExtraInfo(new CustomNativeAd.ExtraInfo.Builder()
                .setCloseView(mCloseView)
                .build());

        // Old text, images and child views are wiped so that a reused layout shows nothing from
        // the previous ad.
        titleTv.setText("");
        textTv.setText("");
        installBn.setText("");
        adFromTv.setText("");
        titleTv.setText("");
        mediaView.removeAllViews();
        iconView.removeAllViews();
        adLogoView.setImageDrawable(null);

        // Before the media area is laid out, getWidth returns 0, so 0 is the width passed on a
        // first render.
        View mediaADView = nativeAd.getAdMediaView(mediaView, mediaView.getWidth());

        // Template ads draw their own content, so only the media view is shown. The method returns
        // with no click views collected.
        if (nativeAd.isNativeExpress()) {
            titleTv.setVisibility(View.GONE);
            textTv.setVisibility(View.GONE);
            installBn.setVisibility(View.GONE);
            adLogoView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            if (mCloseView != null) {
                mCloseView.setVisibility(View.GONE);
            }

            //特殊处理模版渲染
            if (mediaADView.getParent() != null) {
                ((ViewGroup) (mediaADView.getParent())).removeView(mediaADView);
            }

            mediaView.addView(mediaADView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            return;
        }

        //show the views hidden for express ads
        titleTv.setVisibility(View.VISIBLE);
        textTv.setVisibility(View.VISIBLE);
        installBn.setVisibility(View.VISIBLE);
        adLogoView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        if (mCloseView != null) {
            mCloseView.setVisibility(View.VISIBLE);
        }

        //填充icon view
        View madeIconView = nativeAd.getAdIconView();
        ATNativeImageView iconImageView = new ATNativeImageView(mContext);
        // An icon view supplied by the SDK is used as is; only an icon built here from the URL is
        // added as a click view.
        if (madeIconView == null) {
            iconView.addView(iconImageView);
            iconImageView.setImage(nativeAd.getIconImageUrl());
            mClickView.add(iconImageView);
        } else {
            iconView.addView(madeIconView);
        }

        if (!TextUtils.isEmpty(nativeAd.getAdChoiceIconUrl())) {
            adLogoView.setImage(nativeAd.getAdChoiceIconUrl());
        }

        // A media view from the ad fills the area when present. Otherwise a static image from the
        // main image URL takes its place and becomes clickable.
        if (mediaADView != null) {
            //remove from parent if it needed.
            if (mediaADView.getParent() != null) {
                ((ViewGroup) (mediaADView.getParent())).removeView(mediaADView);
            }

            mediaView.addView(mediaADView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            ATNativeImageView mainImageView = new ATNativeImageView(mContext);
            mainImageView.setImage(nativeAd.getMainImageUrl());
            FrameLayout.LayoutParams mainImgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mainImageView.setLayoutParams(mainImgLp);
            mediaView.addView(mainImageView, mainImgLp);
            mClickView.add(mainImageView);
        }

        titleTv.setText(nativeAd.getTitle());
        textTv.setText(nativeAd.getDescriptionText());
        installBn.setText(nativeAd.getCallToActionText());

        // An empty or null source hides the label so that it takes no space.
        if (TextUtils.isEmpty(nativeAd.getAdFrom())) {
            adFromTv.setVisibility(View.GONE);
        } else {
            adFromTv.setText(nativeAd.getAdFrom() != null ? nativeAd.getAdFrom() : "");
            adFromTv.setVisibility(View.VISIBLE);
        }

        // Title, description and button are always clickable for self-rendered ads.
        mClickView.add(titleTv);
        mClickView.add(textTv);
        mClickView.add(installBn);
    }


    public List<View> getRenderedViews() {
        return mClickView;
    }

}
