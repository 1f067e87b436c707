/*
 * A builder-made request whose five fields Gson writes under their field names as the order/query
 * body; fields that are not set stay null.
 */
package com.brirator.task.order.request;

/**
 * 查询历史订单请求, sent to the server as JSON.
 */
public class QueryOrderRequest {

    private String platformUId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    public static class Builder {
        /**
         * Each Builder fills a single instance and build returns that same object, so setting a
         * field after build changes a request already returned.
         */
        private final QueryOrderRequest request = new QueryOrderRequest();

        public Builder platformUId(String platformUId) {
            request.platformUId = platformUId;
            return this;
        }

        public Builder serverId(String serverId) {
            request.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            request.serverName = serverName;
            return this;
        }

        public Builder roleId(String roleId) {
            request.roleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            request.roleName = roleName;
            return this;
        }

        public QueryOrderRequest build() {
            return request;
        }
    }
}
