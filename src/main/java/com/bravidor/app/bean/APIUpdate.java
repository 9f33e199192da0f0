/*
 * Update information: an integer version_code alongside a version string and updateUrl.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APIUpdate implements Serializable {
	public int version_code;
	public String version;
	public String updateUrl;
}
