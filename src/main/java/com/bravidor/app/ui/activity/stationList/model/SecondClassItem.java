/*
 * Wraps a list of SecondClass areas for Java serialization, using the concrete ArrayList type and
 * a fixed serialVersionUID.
 */
package com.bravidor.app.ui.activity.stationList.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SecondClassItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<SecondClass> areas;

}
