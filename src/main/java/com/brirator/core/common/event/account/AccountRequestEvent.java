/*
 * An SdkEvent whose type says which account action is asked for. The target platform is set
 * afterwards through setPlatformDef, and getPlatformDef returns null until that call.
 */
package com.brirator.core.common.event.account;

import com.brirator.core.common.constant.AccountPlatform;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event.SdkEvent;

/**
 * A login, logout or user-center request from the game, for one account platform.
 */
public class AccountRequestEvent extends SdkEvent {
    private AccountPlatform platformDef;

    public AccountRequestEvent(EventType eventType) {
        super(eventType);
    }

    public AccountPlatform getPlatformDef() {
        return platformDef;
    }

    public void setPlatformDef(AccountPlatform platformDef) {
        this.platformDef = platformDef;
    }
}
