/*
 * Holds one trading-relationship row that links two org keys, pk_orgchat and pk_orgbechat. The row
 * also carries a ts string, a tra_type string and a memo, all as plain mutable fields with getters
 * and setters.
 */
package org.renleza.bean;

/**
 * 交易好友关系实体类
 */
public class TradingFriendBean {
	private int pk_tradibng;
	private String pk_orgchat;
	private String pk_orgbechat;
	private String ts;
	private String tra_type;
	private String memo;
	/**
	 * The int key pk_tradibng reads as 0 until it is set, while every other field reads as null.
	 */
	public int getPk_tradibng() {
		return pk_tradibng;
	}
	public void setPk_tradibng(int pk_tradibng) {
		this.pk_tradibng = pk_tradibng;
	}
	public String getPk_orgchat() {
		return pk_orgchat;
	}
	public void setPk_orgchat(String pk_orgchat) {
		this.pk_orgchat = pk_orgchat;
	}
	public String getPk_orgbechat() {
		return pk_orgbechat;
	}
	public void setPk_orgbechat(String pk_orgbechat) {
		this.pk_orgbechat = pk_orgbechat;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getTra_type() {
		return tra_type;
	}
	public void setTra_type(String tra_type) {
		this.tra_type = tra_type;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	

}
