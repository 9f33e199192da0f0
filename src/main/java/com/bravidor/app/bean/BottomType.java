/*
 * Pairs an int code with display text, both passed to the only constructor.
 */
package com.bravidor.app.bean;

/**
 * 底栏类型
 */
public class BottomType {
	public int code;
	public String text;

	public BottomType(int code, String text) {
		this.code = code;
		this.text = text;
	}
}
