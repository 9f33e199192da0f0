/*
 * Serializable wrapper holding a list of Advertisement entries.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APIAdvertisement implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<Advertisement> advertisements;
}
