/*
 * Serializable wrapper holding a list of Model entries in models.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APIModel implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<Model> models;
}
