/*
 * Plain public-field carrier with no builder or checks. money is text, so the reader parses it.
 */
package com.brirator.core.common.event.pay;

/**
 * A store purchase succeeded (for install-attribution tracking).
 */
public class PaySuccessEvent {
    public String orderId;
    public String storeSku;
    public String sign;
    public String data;
    public String currency;
    public String money;
}
