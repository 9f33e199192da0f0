/*
 * Serializable holder whose only field, the int ifExist, defaults to 0 when unset.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

/**
 * 判断手机号返回的结果
 */
public class APICheckMobile implements Serializable {
	private final static long serialVersionUID = 1L;

	public int ifExist;
}
