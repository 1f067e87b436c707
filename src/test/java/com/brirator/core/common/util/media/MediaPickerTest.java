/*
 * Drives MediaPicker through a Robolectric activity. pick asks for the storage permission, and the
 * test answers by forwarding a grant array to LySDKManager.onRequestPermissionsResult. On a grant
 * the picker starts an ACTION_PICK activity, whose result reaches the callback once it is
 * forwarded through LySDKManager.onActivityResult. The callback appends one line per outcome to
 * results, so each test compares the exact sequence of successes and failures across several
 * picks. A denial must show a toast, fail once and start no activity.
 */
package com.brirator.core.common.util.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.sdk.LySDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Records "success <uri>" or "fail" for each outcome, so results keeps the order of outcomes
     * across picks.
     */
    private final MediaPicker.PickCallback callback = new MediaPicker.PickCallback() {
        @Override
        public void onPickSuccess(Uri uri) {
            results.add("success " + uri);
        }

        @Override
        public void onPickFail() {
            results.add("fail");
        }
    };
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The storage permission is asked; the game forwards the user's answer to the SDK. */
    private void answer(int grant) {
        // Takes the most recent permission request and checks that it asked for exactly
        // PermissionChecker.PERMISSIONS_STORAGE.
        PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(PermissionChecker.PERMISSIONS_STORAGE, request.requestedPermissions);
        // Discards one queued activity-for-result, so the caller's next
        // getNextStartedActivityForResult returns only what the answer starts; in the denied test
        // that must be null.
        shadowOf(game).getNextStartedActivityForResult();
        // Gives one grant value per requested permission, all of them equal, as an answer covering
        // every permission would.
        int[] grants = new int[request.requestedPermissions.length];
        Arrays.fill(grants, grant);
        LySDKManager.getInstance().onRequestPermissionsResult(game, request.requestCode, request.requestedPermissions, grants);
    }

    private void result(int requestCode, Intent data) {
        // resultCode is always RESULT_OK, so only the request code and the data vary between
        // calls.
        LySDKManager.getInstance().onActivityResult(game, requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void grantedStartsThePickerAndTheForwardedResultIsDelivered() {
        MediaPicker.getInstance().pick(game, MediaType.MIME_IMAGE, callback);
        answer(PackageManager.PERMISSION_GRANTED);
        IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(MediaType.MIME_IMAGE.getCode(), pick.requestCode);
        // A result under request code 1 with empty data must not reach the callback, so results
        // stays empty.
        result(1, new Intent());
        assertTrue(results.isEmpty());
        Uri uri = Uri.parse("content://media/external/images/media/1");
        result(pick.requestCode, new Intent().setData(uri));
        assertEquals(Collections.singletonList("success " + uri), results);

        // Once the permission is already held, pick starts the picker directly, and the next
        // started activity is the video picker without any answer call.
        shadowOf(game.getApplication()).grantPermissions(PermissionChecker.PERMISSIONS_STORAGE);
        MediaPicker.getInstance().pick(game, MediaType.MIME_VIDEO, callback);
        pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("video/*", pick.intent.getType());
        // Null data under the picker's own request code yields "fail", appended after the earlier
        // success.
        result(pick.requestCode, null);
        assertEquals(Arrays.asList("success " + uri, "fail"), results);
    }

    @Test
    public void deniedShowsTheToastAndFails() {
        MediaPicker.getInstance().pick(game, MediaType.MIME_IMAGE, callback);
        answer(PackageManager.PERMISSION_DENIED);
        // The toast text must equal the string resource tips_pick_permission_storage_denied,
        // looked up through AppResUtil.
        assertEquals(AppResUtil.findStringByName("tips_pick_permission_storage_denied"), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("fail"), results);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
