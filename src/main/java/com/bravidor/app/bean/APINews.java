/*
 * Serializable wrapper holding a list of News items in articles.
 */
package com.bravidor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class APINews implements Serializable {
	private final static long serialVersionUID = 1L;
	public ArrayList<News> articles;
}
