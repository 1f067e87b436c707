/*
 * Holds the SKU ids for the query, keeping the caller's list as given with no copy or null check.
 */
package com.brirator.task.order.request;

import java.util.List;

/**
 * 查询商品列表请求, sent to the server as JSON.
 */
public class QuerySkuListRequest {

    private List<String> skuList;

    public QuerySkuListRequest(List<String> skuList) {
        this.skuList = skuList;
    }
}
