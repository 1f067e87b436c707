/*
 * Snapshot of the game's role, built by the game and passed to updateRoleInfo, onCreateRoleSuc and
 * onLoginServerSuc. It has only getters; the values are set through a Builder that returns one
 * shared instance.
 */
package com.brirator.core.common.entity;

/**
 * The game's current role, as given by updateRoleInfo.
 */
public class RoleInfo {
    /**
     * These five string fields have the same names as those in PaymentInfo, so a payment can be
     * filled from a RoleInfo.
     */
    private String platformUId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel and vipLevel default to 0 when the Builder does not set them.
     */
    private int roleLevel;
    /**
     * roleCTime is stored as the game passes it; nothing here converts or checks its unit.
     */
    private long roleCTime;
    private int vipLevel;

    public String getPlatformUId() {
        return platformUId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public static class Builder {
        /**
         * build() returns this one instance, so each role needs a fresh Builder.
         */
        private final RoleInfo info = new RoleInfo();

        public Builder platformUId(String platformUId) {
            info.platformUId = platformUId;
            return this;
        }

        public Builder serverId(String serverId) {
            info.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            info.serverName = serverName;
            return this;
        }

        public Builder roleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder roleLevel(int roleLevel) {
            info.roleLevel = roleLevel;
            return this;
        }

        public Builder roleCTime(long roleCTime) {
            info.roleCTime = roleCTime;
            return this;
        }

        public Builder vipLevel(int vipLevel) {
            info.vipLevel = vipLevel;
            return this;
        }

        public RoleInfo build() {
            return info;
        }
    }
}
