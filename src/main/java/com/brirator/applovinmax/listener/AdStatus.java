/*
 * Ad lifecycle events that the listener classes pass to their status callbacks.
 */
package com.brirator.applovinmax.listener;

public enum AdStatus {

    /**
     * 广告Offerwall展示创建
     */
    ADS_OFFERWALL_CREATED,

    /**
     * 广告打开成功
     */
    ADS_OPENED,

    /**
     * 广告打开失败
     */
    ADS_OPENFAIL,

    /**
     * 广告点击
     */
    ADS_CLICKED,

    /**
     * 广告关闭
     */
    ADS_CLOSED
}
