/*
 * Serializable recharge entry: order number, amount as a double, state as an int with its text,
 * time string and int payChannel.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class Recharge implements Serializable {
    public String orderNo;
    public double rechargeMoney;
    public int rechargeState;
    public String rechargeStateStr;
    public String rechargeTime;
    public int payChannel;
}
