/*
 * Serializable result carrying only a sessionId string.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APILogin implements Serializable {
	private final static long serialVersionUID = 1L;
	public String sessionId;
}
