/*
 * Serializable wrapper holding a list of Operator entries in operators.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APIOperator implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<Operator> operators;
}
