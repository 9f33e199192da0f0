/*
 * Serializable wrapper holding a list of Coupon entries in coupons.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APICoupon implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<Coupon> coupons;
}
