/*
 * Serializable payment request holding a charge sequence, a balance-use flag as an int, a channel,
 * a coupon id and an amount.
 */
package com.bravidor.app.requestbean;

import java.io.Serializable;

public class OrderPayBean implements Serializable {
    public String chargeSeq;//充电流水号
    public int usingAccountBalance;//是否使用账户余额
    public String channel;//支付渠道
    public String couponId;//优惠券ID
    public double payAmount;//支付金额
}
