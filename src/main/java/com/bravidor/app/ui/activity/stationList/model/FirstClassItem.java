/*
 * Holds one first-level entry: an int id, a display name and the SecondClass entries under it.
 * There are no setters, so values come only through the full constructor, and the no-arg one
 * leaves id 0 and name and secondList null.
 */
package com.bravidor.app.ui.activity.stationList.model;

import java.util.List;

public class FirstClassItem {

	private int id;
	private String name;
	private List<SecondClass> secondList;

	public FirstClassItem() {
	}

	public FirstClassItem(int id, String name, List<SecondClass> secondList) {
		this.id = id;
		this.name = name;
		this.secondList = secondList;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<SecondClass> getSecondList() {
		return secondList;
	}

	@Override
	public String toString() {
		// secondList is printed through each SecondClass toString.
		return "FirstClassItem{" + "id=" + id + ", name='" + name + '\'' + ", secondList=" + secondList + '}';
	}
}
