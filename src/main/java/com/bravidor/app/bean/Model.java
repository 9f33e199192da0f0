/*
 * Key and display value plus an isChecked flag that starts false.
 */
package com.bravidor.app.bean;

public class Model {
	public String key;
	public String value;
	public boolean isChecked;
}
