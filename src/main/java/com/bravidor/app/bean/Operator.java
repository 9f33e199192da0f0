/*
 * Operator id, name and logo plus an isChecked flag that starts false.
 */
package com.bravidor.app.bean;

public class Operator {
	public String operatorId;
	public String operatorName;
	public String operatorLogo;
	public boolean isChecked;
}
