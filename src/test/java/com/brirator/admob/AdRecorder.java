/*
 * Records every AdListener callback into calls and every TrackEvent and AppEvent posted on the
 * EventCenter bus into events, each as one plain string, so tests can compare exact sequences
 * against expected lists. The constructor registers the instance on the bus and nothing here
 * unregisters it, so each instance keeps collecting bus events from then on.
 */
package com.brirator.admob;

import com.brirator.core.base.callback.AdListener;
import com.brirator.core.common.constant.AdType;
import com.brirator.core.common.event.AppEvent;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.track.TrackEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The game's ad listener for the ad tests, and the tracking events that the ads post on the bus. */
public class AdRecorder implements AdListener {

    /**
     * One entry per listener callback in arrival order; tests clear it between phases to check
     * only what follows.
     */
    public final List<String> calls = new ArrayList<>();
    public final List<String> events = new ArrayList<>();

    public AdRecorder() {
        EventCenter.register(this);
    }

    @Subscribe
    public void onTrackEvent(TrackEvent event) {
        Map<String, String> p = event.getProperties();
        // eCode and eMsg are appended only when present, so a failure reads "AD_EVENT banner 2 b1
        // 2" while a request reads "AD_EVENT banner 1 b1"; a missing adType, adAction or
        // adPlacement prints as null.
        events.add(event.getEventType() + " " + p.get("adType") + " " + p.get("adAction") + " " + p.get("adPlacement")
                + (p.containsKey("eCode") ? " " + p.get("eCode") : "") + (p.containsKey("eMsg") ? " " + p.get("eMsg") : ""));
    }

    @Subscribe
    public void onAppEvent(AppEvent event) {
        events.add(event.getEventName() + " " + event.getEventToken() + " " + event.getPlatforms());
    }

    public void onAdOpened(AdType type, String placement) {
        calls.add("opened " + type + " " + placement);
    }

    public void onAdOpenFailed(AdType type, String placement, int errorCode, String errorMessage) {
        // The message is appended even when empty, which is why a failure can end in a trailing
        // space, as in "failed BANNER b1 2 ".
        calls.add("failed " + type + " " + placement + " " + errorCode + " " + errorMessage);
    }

    public void onAdClosed(AdType type, String placement, boolean finished) {
        calls.add("closed " + type + " " + placement + " " + finished);
    }

    public void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag, String placement) {
        calls.add("credited " + credits + " " + totalCredits + " " + totalCreditsFlag + " " + placement);
    }

    public void onAdClicked(AdType type, String placement) {
        calls.add("clicked " + type + " " + placement);
    }
}
