/*
 * Serializable top-up request whose amount and payment channel are both kept as strings.
 */
package com.bravidor.app.requestbean;

import java.io.Serializable;

public class RechargePayBean implements Serializable {
    public String payAmount;//充值金额
    public String channel;//支付渠道
}
