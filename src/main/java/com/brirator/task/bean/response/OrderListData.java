/*
 * Filled by Gson from the query answer; orderList stays null when the answer has no such key.
 */
package com.brirator.task.bean.response;

import java.util.List;

/**
 * The data of the server's order query answer: the role's orders as Gson reads them (maps).
 */
public class OrderListData {

    private List<Object> orderList;

    public List<Object> getOrderList() {
        return orderList;
    }
}
