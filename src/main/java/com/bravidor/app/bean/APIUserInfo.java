/*
 * Serializable user profile: login and display names, mobile, avatar, balanceMoney as a double and
 * couponNum as an int.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APIUserInfo implements Serializable {
	private final static long serialVersionUID = 1L;
	public String loginName;
	public String userName;
	public String mobile;
	public double balanceMoney;
	public int couponNum;
	public String userAvatar;
}
