/*
 * Shared setup for the OBB tests. It builds the launch activity and joins the event bus to record
 * every OBB_PROGRESSUPDATE payload. Its helpers post ObbEvents, write a test expansion file with
 * its unzip metadata, and make the downloader service bindable. A test writes the file (if it
 * needs one) and binds the service before calling start, which posts OBB_DOWNLOAD_START. It then
 * reads progress through tips and finished. tearDown disconnects and leaves the bus, so no
 * subscriber is carried into the next test.
 */
package com.brirator.sdk.obblib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.obb.ObbEvent;
import com.brirator.core.common.event.obb.ObbEvent.ObbEventType;
import com.google.android.vending.expansion.downloader.Helpers;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The flow begins where SdkLaunchActivity, past its OBB gate, waits on the bus and posts
 * OBB_DOWNLOAD_START. obb_key ships empty, so the gate stays shut; the activity waits on the bus
 * for a force-agree permission (mcc998) instead, unfinished, as it would for the download.
 */
@Config(qualifiers = "mcc998")
public abstract class ObbFlowTestBase {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every OBB_PROGRESSUPDATE data map in arrival order; tests read "tips", "finished" and
     * "exitApp" from these maps.
     */
    final List<Map<String, Object>> updates = new ArrayList<>();
    SdkLaunchActivity launch;
    String obbName;
    File obb;

    @Before
    public void setUp() {
        // Gives the shadow environment an external storage directory before the launch activity is
        // built.
        ShadowEnvironment.addExternalDir("storage");
        launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        // Takes the activity that the launch screen started during setup, so later
        // getNextStartedActivity calls see only what the flow starts.
        shadowOf(launch).getNextStartedActivity();
        EventCenter.register(this);
        // The main expansion file name for version 1 as the downloader library builds it; obb is
        // that name inside the app's OBB directory.
        obbName = Helpers.getExpansionAPKFileName(app, true, 1);
        obb = new File(app.getObbDir(), obbName);
    }

    @After
    public void tearDown() {
        // Disconnect is posted while this object and the launch activity are still on the bus;
        // only then do both leave it.
        post(ObbEventType.OBB_DISCONNECT, null);
        EventCenter.unregister(this);
        EventCenter.unregister(launch);
    }

    @Subscribe
    public void onObbEvent(ObbEvent event) {
        // Only progress updates are kept; other OBB events posted by tests are ignored here.
        if (event.getObbEventType() == ObbEventType.OBB_PROGRESSUPDATE) {
            updates.add(event.getData());
        }
    }

    /**
     * Tips in update order, with null for an update that carries no tip.
     */
    List<Object> tips() {
        List<Object> tips = new ArrayList<>();
        updates.forEach(u -> tips.add(u.get("tips")));
        return tips;
    }

    boolean finished() {
        return updates.stream().anyMatch(u -> (Boolean) u.get("finished"));
    }

    void post(ObbEventType type, Map<String, Object> data) {
        // Calling getInstance first makes sure the manager has been created before the event is
        // posted; the instance itself is not used.
        ObbManager.getInstance();
        EventCenter.postEvent(new ObbEvent.ObbEventBuilder().context(launch).data(data).obbEventType(type).build());
    }

    void start(long obbSize) {
        Map<String, Object> data = new HashMap<>();
        // OBB_DOWNLOAD_START carries the launch intent and the size the file on disk is expected
        // to have.
        data.put("launchIntent", launch.getIntent());
        data.put("obbSize", obbSize);
        post(ObbEventType.OBB_DOWNLOAD_START, data);
    }

    long writeObb(boolean unzip, String unzipPath) throws Exception {
        // A fixed seed makes the noise the same on every run, so the file's size and contents
        // repeat.
        byte[] noise = new byte[5000];
        new Random(1).nextBytes(noise);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("a/b.txt"));
            zip.write("hello obb".getBytes());
            zip.putNextEntry(new ZipEntry("c.bin"));
            zip.write(noise);
        }
        // The unzip choice and target path are put into the app's metadata, and a null path is
        // stored as given.
        Bundle meta = new Bundle();
        meta.putBoolean("btObbUnzip", unzip);
        meta.putString("btObbUnzipPath", unzipPath);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // Returns the real file size so a test can pass a matching obbSize to start.
        return obb.length();
    }

    ServiceController<ObbDownloaderService> bindableService() {
        // The service's binder is registered with the shadow application so that binding to
        // ObbDownloaderService connects to it. The controller is returned for tests that also
        // start the service.
        ServiceController<ObbDownloaderService> service = Robolectric.buildService(ObbDownloaderService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ObbDownloaderService.class), service.get().onBind(null));
        return service;
    }
}
