/*
 * Serializable wrapper holding a list of Location key-value pairs.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APILoction implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<Location> locations;
}
