/*
 * Brand key, display value and logo, plus an isChecked flag that starts false.
 */
package com.bravidor.app.bean;

public class CarBrand {
	public String key;
	public String value;
	public String brandLogo;
	public boolean isChecked;
}
