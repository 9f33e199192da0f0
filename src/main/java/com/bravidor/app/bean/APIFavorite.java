/*
 * Serializable wrapper holding favourite stations as full StationDetail records.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APIFavorite implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<StationDetail> stations;
}
