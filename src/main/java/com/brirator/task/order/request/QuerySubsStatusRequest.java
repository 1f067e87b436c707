/*
 * Carries a single platformUId for the query, stored as given with no check for null or empty.
 */
package com.brirator.task.order.request;

/**
 * 查询订阅状态请求, sent to the server as JSON.
 */
public class QuerySubsStatusRequest {

    private String platformUId;

    public QuerySubsStatusRequest(String platformUId) {
        this.platformUId = platformUId;
    }
}
