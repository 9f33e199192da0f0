/*
 * Same shape as APIStationList: a stations list of StationBase entries.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APIStationMap implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<StationBase> stations;
}
