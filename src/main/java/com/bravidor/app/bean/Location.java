/*
 * Key-value string pair that can only be built through its two-argument constructor.
 */
package com.bravidor.app.bean;

public class Location {
	public String key;
	public String value;

	public Location(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
