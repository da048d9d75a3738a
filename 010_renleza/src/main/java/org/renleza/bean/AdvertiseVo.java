/*
 * Holds a note advertisement's title and web link, set and read through plain accessors with no
 * checks.
 */
package org.renleza.bean;

/**
 * 便签中的广告
 */
public class AdvertiseVo {

	private String title;
	private String weburl;

	public AdvertiseVo() {
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getWeburl() {
		return weburl;
	}
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

}
