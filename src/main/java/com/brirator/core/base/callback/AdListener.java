/*
 * One listener receives every ad format and tells them apart by AdType and placement. Offerwall
 * credit reports carry neither; they give the credits just earned, the total and an error message
 * instead.
 */
package com.brirator.core.base.callback;

import com.brirator.core.common.constant.AdType;

/**
 * The game's listener for ad events, shared by every ad network.
 */
public interface AdListener {
    void onAdOpened(AdType type, String placement);

    void onAdOpenFailed(AdType type, String placement, int errorCode, String errorMessage);

    /**
     * finished: a rewarded video was watched to the end (reward earned).
     */
    void onAdClosed(AdType type, String placement, boolean finished);

    void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag, String errorMsg);

    void onAdClicked(AdType type, String placement);
}
