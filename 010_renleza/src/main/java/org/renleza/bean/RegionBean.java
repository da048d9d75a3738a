/*
 * Holds one administrative-region row as mutable fields with getters and setters and no logic of
 * its own. Values come and go only through the accessors.
 */
package org.renleza.bean;

/**
 * 行政区域表对象
 */
public class RegionBean {
	/**
	 * 行政区域id
	 */
	private int pk_region;
	/**
	 * 行政区域名称
	 */
	private String name;
	/**
	 * 行政区域编码
	 */
	private String code;
	/**
	 * 上级编码
	 */
	private String super_code;
	/**
	 * 区号
	 */
	private String zone;
	/**
	 * 拼音
	 */
	private String spell;
	/**
	 * 等级
	 */
	private String grade;
	/**
	 * 上级区域id
	 */
	private String pk_parent_region;
	/**
	 * 省份id
	 */
	private int pk_province;
	
	/**
	 * 排序
	 */
	private int orders;

	/**
	 * pk_region and pk_province are ints and read as 0 when unset. pk_parent_region is a String,
	 * so comparing a region id with its parent id needs a conversion.
	 */
	public int getPk_region() {
		return pk_region;
	}

	public void setPk_region(int pk_region) {
		this.pk_region = pk_region;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * super_code and pk_parent_region are independent fields, and setting one never updates the
	 * other.
	 */
	public String getSuper_code() {
		return super_code;
	}

	public void setSuper_code(String super_code) {
		this.super_code = super_code;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	/**
	 * grade is stored as a String, not a number, so any comparison on it is textual unless the
	 * caller converts it.
	 */
	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getPk_parent_region() {
		return pk_parent_region;
	}

	public void setPk_parent_region(String pk_parent_region) {
		this.pk_parent_region = pk_parent_region;
	}

	public int getPk_province() {
		return pk_province;
	}

	public void setPk_province(int pk_province) {
		this.pk_province = pk_province;
	}

	/**
	 * orders reads as 0 when it has never been set.
	 */
	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}
	
	
	
	
	
	
}
