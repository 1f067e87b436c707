/*
 * Immutable holder posted when the game's role changes. The role is fixed at construction, and
 * subscribers must handle a null role.
 */
package com.brirator.core.common.event;

import com.brirator.core.common.entity.RoleInfo;

/**
 * The game's role changed; a null role means none (logout, game activity destroyed).
 */
public class RoleInfoEvent {
    private final RoleInfo roleInfo;

    public RoleInfoEvent(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }
}
