/*
 * Serializable wrapper holding a questions list of QuestionAndAnswer pairs.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APIHelpList implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<QuestionAndAnswer> questions;
}
