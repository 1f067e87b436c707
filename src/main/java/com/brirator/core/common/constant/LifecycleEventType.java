/*
 * BaseSdkApplication.onCreate posts onApplicationCreate, carrying the Application, after the
 * module managers exist. The other values name activity callbacks whose arguments LifecycleEvent
 * holds.
 */
package com.brirator.core.common.constant;

/**
 * Application and activity lifecycle moments posted as LifecycleEvent.
 */
public enum LifecycleEventType {
    onApplicationCreate,
    onSdkActivityStart,
    onSdkActivityResult,
    onGameActivityCreate,
    onGameActivityStart,
    onGameActivityResume,
    onGameActivityPause,
    onGameActivityStop,
    onGameActivityDestroy,
    onGameActivityResult,
    onGameExit,
    onRequestPermissionsResult,
    onGameWindowFocusChanged,
    onGameActivityBackPressed
}
