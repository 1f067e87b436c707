/*
 * Feeds remote values through FirebaseRemoteConfig.setFetchSourceValues and runs the main looper
 * so the fetch completes. It then checks three consumers: the stored abTestFlag, the typed reads
 * from LySDKManager.getConfig, and the URLs that showPrivacyPolicy and showTermsOfService display.
 * shownUrl reads the WebView that is the first child of the latest dialog's content view.
 */
package com.brirator.firebase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brirator.core.common.util.SpUtil;
import com.brirator.sdk.LySDKManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FRCHelperTest {

    private static String shownUrl() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void fetchStoresSortedAbFlagsAndGetConfigGivesTypedRemoteValues() {
        // A stale "old" flag must be replaced, not kept.
        SpUtil.setString("abTestFlag", "old");
        Map<String, String> remote = new HashMap<>();
        remote.put("abkey_z", "1");
        remote.put("abkey_a", "x");
        remote.put("n", "42");
        remote.put("d", "2.5");
        remote.put("b", "true");
        remote.put("sdk_url_privacypolicy", "https://remote.example/p");
        FirebaseRemoteConfig.getInstance().setFetchSourceValues(remote);
        shadowOf(Looper.getMainLooper()).idle();
        // Only keys starting with abkey_ enter the flag. They are sorted by key and joined as
        // key=value with &, so abkey_a comes before abkey_z although it was put after it.
        assertEquals("abkey_a=x&abkey_z=1", SpUtil.getString("abTestFlag"));

        LySDKManager sdk = LySDKManager.getInstance();
        // The type name picks the conversion: "42" read as LONG gives 42L and read as STRING gives
        // "42", while BYTEARRAY gives the string's bytes. An absent key returns the default
        // unchanged, even a String default for LONG.
        assertEquals(42L, sdk.getConfig("n", "LONG", 0L));
        assertEquals(2.5, sdk.getConfig("d", "DOUBLE", 0.0));
        assertEquals(true, sdk.getConfig("b", "BOOLEAN", false));
        assertArrayEquals("x".getBytes(), (byte[]) sdk.getConfig("abkey_a", "BYTEARRAY", null));
        assertEquals("42", sdk.getConfig("n", "STRING", ""));
        assertEquals("dflt", sdk.getConfig("absent", "LONG", "dflt"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.showPrivacyPolicy(activity);
        assertEquals("https://remote.example/p", shownUrl());
        sdk.showTermsOfService(activity);
        // Only the privacy URL came from remote config; the terms page shows the built-in address.
        assertEquals("https://example.com/terms", shownUrl());
    }
}
