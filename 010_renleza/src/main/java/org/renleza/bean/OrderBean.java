/*
 * Plain order record with an int key and three String fields, each read and written through its
 * own getter and setter.
 */
package org.renleza.bean;

/**
 * 订单实体类
 */
public class OrderBean {
	/**
	 * An unset pk_order reads as 0, while the String fields read as null.
	 */
	private int pk_order;
	private String org_to;
	private String org_owner;
	private String serial_num;
	public int getPk_order() {
		return pk_order;
	}
	public void setPk_order(int pk_order) {
		this.pk_order = pk_order;
	}
	public String getOrg_to() {
		return org_to;
	}
	public void setOrg_to(String org_to) {
		this.org_to = org_to;
	}
	public String getOrg_owner() {
		return org_owner;
	}
	public void setOrg_owner(String org_owner) {
		this.org_owner = org_owner;
	}
	public String getSerial_num() {
		return serial_num;
	}
	public void setSerial_num(String serial_num) {
		this.serial_num = serial_num;
	}
	
	

}
