/*
 * Singleton that lets a caller pick one image or video from the gallery and returns its Uri
 * through a callback. pick stores the callback, joins the event bus and checks the storage
 * permissions, then starts a pick activity whose request code is the media type's code. The
 * activity result comes back as a lifecycle event from either the SDK or the game activity and is
 * matched to a MediaType by that code. Only one callback is held at a time. Registration ends when
 * a matching result arrives or permission is denied.
 */
package com.brirator.core.common.util.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.util.LogUtil;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.widget.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多媒体资源选择接口类
 */
public class MediaPicker {
    
    /**
     * Callback of the latest pick; a new pick before the first one returns overwrites it.
     */
    private PickCallback listener;
    /**
     * Keeps register and unregister from running twice in a row.
     */
    private boolean registered;
    
    private MediaPicker() {
    }
    
    /**
     * The holder class creates the instance when getInstance is first called.
     */
    public static MediaPicker getInstance() {
        return MediaPickerHolder.instance;
    }
    
    private void registerBus() {
        if (registered) {
            return;
        }
        registered = true;
        EventCenter.register(this);
    }
    
    private void unregisterBus() {
        if (!registered) {
            return;
        }
        EventCenter.unregister(this);
        registered = false;
    }
    
    public void pick(final Activity activity, final MediaType mediaType, final PickCallback callback) {
        // A null callback is logged and nothing else happens: no registration and no permission
        // request.
        if (callback == null) {
            LogUtil.e("mediaPickerListener is null");
            return;
        }
        listener = callback;
        registerBus();
        // 检查权限
        PermissionChecker.getInstance().checkAndRequest(activity, PermissionChecker.PERMISSIONS_STORAGE,
                new PermissionChecker.PermissionCallback() {
                    @Override
                    public void onCheckCallback(Map<String, Boolean> map) {
                        // Stays true for an empty map, so no results count as all approved; the
                        // first false value stops the loop.
                        boolean isAllPermissionApproved = true;
                        for (Map.Entry<String, Boolean> pair : map.entrySet()) {
                            if (!isAllPermissionApproved || !pair.getValue()) {
                                isAllPermissionApproved = false;
                                break;
                            }
                        }
                        if (isAllPermissionApproved) {
                            // 已授权，按媒体类型打开相册
                            switch (mediaType) {
                                case MIME_IMAGE:
                                    pickImage(activity);
                                    break;
                                case MIME_VIDEO:
                                    pickVideo(activity);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // On denial it leaves the bus and reports one failure, then clears the
                            // callback so that a late result finds no listener.
                            unregisterBus();
                            ToastUtil.showLongTimeToast(activity, AppResUtil.findStringByName("tips_pick_permission_storage_denied"));
                            if (listener != null) {
                                listener.onPickFail();
                                listener = null;
                            }
                        }
                    }
                });
    }
    
    /**
     * 从相册选择图片
     */
    private void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The media type's code is the request code, so handleActivityResult can map the result
        // back to the type.
        activity.startActivityForResult(intent, MediaType.MIME_IMAGE.getCode());
    }
    
    /**
     * 从相册选择视频
     */
    private void pickVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        // EXTRA_LOCAL_ONLY asks the picker for content already on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        activity.startActivityForResult(intent, MediaType.MIME_VIDEO.getCode());
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        LifecycleEventType lifecycleEventType = event.getLifecycleEventType();
        Activity activity = event.getActivity();
        switch (lifecycleEventType) {
            // Results from the SDK activity and the game activity take the same path.
            case onSdkActivityResult:
            case onGameActivityResult:
                handleActivityResult(activity, event.getRequestCode(), event.getResultCode(), event.getData());
                break;
            default:
                break;
        }
    }
    
    private void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results that arrive while no callback is held are logged and ignored.
        if (listener == null) {
            LogUtil.e("mMediaPickerListener is null");
            return;
        }
        MediaType mediaType = MediaType.fromTypeCode(requestCode);
        // A request code that matches no MediaType is ignored and registration stays, so unrelated
        // activity results do not end a pick.
        if (mediaType == null) {
            return;
        }
        // Unregisters before delivery; the callback itself is not cleared here.
        unregisterBus();
        switch (mediaType) {
            case MIME_IMAGE:
                deliverImageResult(data);
                break;
            case MIME_VIDEO:
                deliverVideoResult(data);
                break;
            default:
                break;
        }
    }
    
    private void deliverImageResult(Intent data) {
        if (listener != null) {
            // Only a null data intent counts as failure; resultCode is not checked, and the
            // delivered Uri can be null.
            if (data == null) {
                listener.onPickFail();
            } else {
                Uri uri = data.getData();
                listener.onPickSuccess(uri);
            }
        }
    }
    
    private void deliverVideoResult(Intent data) {
        if (listener != null) {
            // Same rule as for images: a null data intent fails, otherwise data.getData() is
            // passed on.
            if (data == null) {
                listener.onPickFail();
            } else {
                Uri uri = data.getData();
                listener.onPickSuccess(uri);
            }
        }
    }
    
    /**
     * Class initialization of the holder builds the single instance the first time it is used.
     */
    private static class MediaPickerHolder {
        private static MediaPicker instance = new MediaPicker();
    }
    
    /**
     * Exactly one of the two methods is called per pick that reaches the permission check.
     */
    public interface PickCallback {
        void onPickSuccess(Uri uri);
        
        void onPickFail();
    }
    
}
