/*
 * Serializable coupon: id, message, start and end times as strings, and discountMoney as a double.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class Coupon implements Serializable {
	public String couponId;
	public String discountMsg;
	public String startTime;
	public String endTime;
	public double discountMoney;
}
