/*
 * Serializable wrapper holding a list of Recharge entries in rechargeList.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APIRechargeRecord implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<Recharge> rechargeList;
}
