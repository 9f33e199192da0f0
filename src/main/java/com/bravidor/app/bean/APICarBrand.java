/*
 * Serializable wrapper holding a list of CarBrand entries in brands.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APICarBrand implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<CarBrand> brands;
}
