/*
 * Request holder carrying only an order number in one public field.
 */
package com.bravidor.app.requestbean;

public class RechargeBean {
    public String orderNo;//订单号
}
