/*
 * Serializable ad entry: id, image link, target link, title and summary, all strings.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class Advertisement implements Serializable {
	public String id;
	public String imageHref;
	public String href;
	public String title;
	public String summary;
}
