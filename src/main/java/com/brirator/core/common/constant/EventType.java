/*
 * Requests and results do not pair up fully. USERCENTER_REQ, QUERY_SKULIST_REQ and
 * QUERY_SUBSSTATUS_REQ have no _RES, and INIT_RES and SHARE_RES have no _REQ.
 */
package com.brirator.core.common.constant;

/**
 * Type of an event on the bus: requests (_REQ) and their results (_RES).
 */
public enum EventType {
    AD_EVENT,
    CHECK_PERMISSIONS_REQ,
    CHECK_PERMISSIONS_RES,
    INIT_RES,
    LOGIN_REQ,
    LOGIN_RES,
    LOGOUT_REQ,
    LOGOUT_RES,
    USERCENTER_REQ,
    PAY_REQ,
    PAY_RES,
    SHARE_RES,
    QUERY_ORDER_REQ,
    QUERY_ORDER_RES,
    QUERY_SKULIST_REQ,
    QUERY_SUBSSTATUS_REQ
}
