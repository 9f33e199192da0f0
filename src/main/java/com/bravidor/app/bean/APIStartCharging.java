/*
 * Serializable result carrying only the chargeSeq of a started charge.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APIStartCharging implements Serializable {
	public String chargeSeq;
}
