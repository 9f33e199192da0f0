/*
 * Serializable wrapper holding a list of StationBase summaries in stations.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APIStationList implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<StationBase> stations;
}
