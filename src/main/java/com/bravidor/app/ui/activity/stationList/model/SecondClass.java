/*
 * Holds one area as a pair of public strings, areaId and areaName, which getId, getName, setId and
 * setName read and write. It implements Serializable, so it can be written inside SecondClassItem.
 */
package com.bravidor.app.ui.activity.stationList.model;

import java.io.Serializable;

public class SecondClass implements Serializable {

	public String areaId;
	public String areaName;

	public SecondClass() {

	}

	public SecondClass(String id, String name) {
		this.areaId = id;
		this.areaName = name;
	}

	public String getId() {
		return areaId;
	}

	public String getName() {
		return areaName;
	}

	public void setId(String id) {
		this.areaId = id;
	}

	public void setName(String name) {
		this.areaName = name;
	}

	@Override
	public String toString() {
		return "SecondClassItem{" + "id=" + areaId + ", name='" + areaName + '\'' + '}';
	}
}
