package org.renleza.util;

/**
 * 地区（省、市、区）
 */
public class Address {
	/** 省 */
	public static final int PROVINCE = 1;
	/** 市 */
	public static final int CITY = 2;
	/** 区 */
	public static final int AREA = 3;

	private String pk;
	private String name;
	private int type;

	public Address() {
	}

	public Address(String pk, String name, int type) {
		this.pk = pk;
		this.name = name;
		this.type = type;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 下拉框中显示名称 */
	@Override
	public String toString() {
		return name;
	}
}
