/*
 * Serializable pair of strings: an orderNo and its orderInfo.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APIOrderInfoTest implements Serializable {
	private final static long serialVersionUID = 1L;
	public String orderNo;
	public String orderInfo;
}
