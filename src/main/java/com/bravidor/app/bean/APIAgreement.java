/*
 * Serializable result holding a single agreementUrl string.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APIAgreement implements Serializable {
	public String agreementUrl;
}
