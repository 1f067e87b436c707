/*
 * Runs two permission flows that share one system result path. The force-agree flow starts from a
 * CHECK_PERMISSIONS_REQ bus event or from checkPermissionOnInit; it remembers the activity and
 * answers with a CHECK_PERMISSIONS_RES event. The callback flow, checkAndRequest, answers a
 * PermissionCallback instead. The game forwards system results as lifecycle events, and the
 * request code picks which flow handles them. Each flow keeps a single pending slot, so a newer
 * request replaces an older unanswered one.
 */
package com.brirator.core.common.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.PermissionResultEvent;
import com.brirator.core.common.util.AppResUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions. The force-agree permissions (string-array "permissions_force_agree") must
 * be granted before the game starts; their result goes out on the bus as CHECK_PERMISSIONS_RES.
 */
public class PermissionChecker {
    /**
     * Reading the pictures and videos that MediaPicker offers.
     */
    public static final String[] PERMISSIONS_STORAGE = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * These request codes tell the two flows apart when results come back; results with any other
     * code are ignored.
     */
    private static final int REQUEST_FORCE_AGREE = 5201;
    private static final int REQUEST_CHECK = 5202;

    /**
     * The activity of a force-agree request that has not answered yet, else null.
     */
    private Activity pendingActivity;
    /**
     * Callback of the checkAndRequest call that has not been answered yet, else null.
     */
    private PermissionCallback pendingCallback;

    public static PermissionChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PermissionChecker INSTANCE = new PermissionChecker();
    }

    /**
     * Registering here means the bus reaches this object only after the first getInstance call.
     */
    private PermissionChecker() {
        EventCenter.register(this);
    }

    public String[] getPermissionForceAgrees() {
        return AppResUtil.findStringArrayByName("permissions_force_agree");
    }

    /**
     * Keeps the input order, and a permission listed twice comes back twice.
     */
    private static List<String> missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * LinkedHashMap keeps the input order, so results list permissions in the order they were
     * asked.
     */
    private static Map<String, Boolean> allGranted(String[] permissions) {
        Map<String, Boolean> results = new LinkedHashMap<>();
        for (String permission : permissions) {
            results.put(permission, true);
        }
        return results;
    }

    public boolean isPassAllForceAgreePermissions(Activity activity) {
        return missing(activity, getPermissionForceAgrees()).isEmpty();
    }

    /**
     * Requests the force-agree permissions that are not granted yet; the answer comes through
     * onRequestPermissionsResult as CHECK_PERMISSIONS_RES.
     */
    public void checkPermissionOnInit(Activity activity) {
        pendingActivity = activity;
        // Only the missing permissions are asked for; onPermissionEvent calls this only when at
        // least one is missing. The stored activity lets onResume answer if the user grants them
        // in settings instead.
        activity.requestPermissions(missing(activity, getPermissionForceAgrees()).toArray(new String[0]), REQUEST_FORCE_AGREE);
    }

    /**
     * Calls back at once when all are granted, else after the request answers.
     */
    public void checkAndRequest(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            callback.onCheckCallback(allGranted(permissions));
            return;
        }
        // A second request made before the first answers replaces this callback, and the first
        // callback is then never called.
        pendingCallback = callback;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CHECK);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Map<String, Boolean> results = new LinkedHashMap<>();
        // Bounded by both arrays. When the user interaction is interrupted, the system can pass
        // empty arrays, which gives an empty map.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        if (requestCode == REQUEST_FORCE_AGREE) {
            Activity activity = pendingActivity;
            pendingActivity = null;
            postResult(activity, results);
        } else if (requestCode == REQUEST_CHECK && pendingCallback != null) {
            PermissionCallback callback = pendingCallback;
            pendingCallback = null;
            callback.onCheckCallback(results);
        }
    }

    /**
     * A force-agree request still open when the activity comes back is answered once the
     * permissions are granted (e.g. in the system settings).
     */
    public void onResume(Activity activity) {
        // Only the activity that made the request counts, and only when everything is now granted;
        // a return while some are still denied leaves the request open.
        if (pendingActivity == activity && isPassAllForceAgreePermissions(activity)) {
            pendingActivity = null;
            postResult(activity, allGranted(getPermissionForceAgrees()));
        }
    }

    /**
     * True when every permission in the results is granted.
     */
    public boolean assertResults(Map<String, Boolean> results) {
        // An empty map has nothing to fail and returns true.
        for (Boolean granted : results.values()) {
            if (!Boolean.TRUE.equals(granted)) {
                return false;
            }
        }
        return true;
    }

    private void postResult(Activity activity, Map<String, Boolean> results) {
        List<String> denied = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : results.entrySet()) {
            if (!Boolean.TRUE.equals(entry.getValue())) {
                denied.add(entry.getKey());
            }
        }
        // des is empty when all are granted; a denied camera permission gives "permission denied:
        // [android.permission.CAMERA]".
        EventCenter.postEvent(new PermissionResultEvent.Builder(EventType.CHECK_PERMISSIONS_RES)
                .activity(activity)
                .permissionResults(results)
                .des(denied.isEmpty() ? "" : "permission denied: " + denied)
                .build());
    }

    /**
     * Answers CHECK_PERMISSIONS_REQ for the event's activity: at once when the force-agree
     * permissions are granted, else after requesting the missing ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(PermissionResultEvent event) {
        // Requests and results share the event class, so filtering on the type keeps this method
        // from reacting to its own CHECK_PERMISSIONS_RES posts.
        if (event.getEventType() != EventType.CHECK_PERMISSIONS_REQ) {
            return;
        }
        Activity activity = event.getActivity();
        if (isPassAllForceAgreePermissions(activity)) {
            postResult(activity, allGranted(getPermissionForceAgrees()));
        } else {
            checkPermissionOnInit(activity);
        }
    }

    /**
     * The game forwards its permission results through LySDKManager.onRequestPermissionsResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        if (event.getLifecycleEventType() == LifecycleEventType.onRequestPermissionsResult) {
            // Every forwarded result comes through here, including results for requests this class
            // did not make; the request-code checks drop those.
            onRequestPermissionsResult(event.getRequestCode(), event.getPermissions(), event.getGrantResults());
        }
    }

    /**
     * Receives each asked permission mapped to whether it was granted; assertResults folds the map
     * into one answer.
     */
    public interface PermissionCallback {
        void onCheckCallback(Map<String, Boolean> map);
    }
}
