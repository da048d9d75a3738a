/*
 * Holds one shop record sent for synchronisation, filled through setters. PacketTest fills a list
 * of these from a JSON array whose keys match the field names through LoginIQ.getSynchorg. The
 * coordinates x and y stay strings, such as "1.5", while province, city and area are ints, such as
 * 11, 1101 and 110101.
 */
package org.renleza.bean;

/**
 * 同步的花店（组织）信息
 */
public class SynchFlowerVO {

	private String pkorg;
	private String shopname;
	private String logo;
	private String shopsigunate;
	private String code;
	/**
	 * Text rather than a number, so no parsing or rounding happens here and an empty or odd value
	 * is stored as given.
	 */
	private String x;
	private String y;
	/**
	 * The three region codes are 0 until set.
	 */
	private int pkprovince;
	private int pkcity;
	private int pkarea;

	public SynchFlowerVO() {
	}

	public String getPkorg() {
		return pkorg;
	}
	public void setPkorg(String pkorg) {
		this.pkorg = pkorg;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getShopsigunate() {
		return shopsigunate;
	}
	public void setShopsigunate(String shopsigunate) {
		this.shopsigunate = shopsigunate;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getX() {
		return x;
	}
	public void setX(String x) {
		this.x = x;
	}
	public String getY() {
		return y;
	}
	public void setY(String y) {
		this.y = y;
	}
	public int getPkprovince() {
		return pkprovince;
	}
	public void setPkprovince(int pkprovince) {
		this.pkprovince = pkprovince;
	}
	public int getPkcity() {
		return pkcity;
	}
	public void setPkcity(int pkcity) {
		this.pkcity = pkcity;
	}
	public int getPkarea() {
		return pkarea;
	}
	public void setPkarea(int pkarea) {
		this.pkarea = pkarea;
	}

}
