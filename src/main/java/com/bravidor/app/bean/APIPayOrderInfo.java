/*
 * Serializable result with a single orderInfo string.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APIPayOrderInfo implements Serializable {
	private final static long serialVersionUID = 1L;
	public String orderInfo;
}
