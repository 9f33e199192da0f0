/*
 * Serializable holder of a banner id, an image URL and a news title, reachable through getters and
 * setters or directly as public fields.
 */
package com.bravidor.app.globe;

import java.io.Serializable;

public class ImageUrl implements Serializable{
	public String bannerid;
	public String imgurl;
	public String newstitle;

	public String getBannerid() {
		return bannerid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getNewstitle() {
		return newstitle;
	}

	public void setBannerid(String bannerid) {
		this.bannerid = bannerid;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setNewstitle(String newstitle) {
		this.newstitle = newstitle;
	}

}
