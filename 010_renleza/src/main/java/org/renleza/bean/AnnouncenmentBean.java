/*
 * Holds one announcement record as plain mutable fields, each with its own getter and setter and
 * no validation, so every String field reads as null until set.
 */
package org.renleza.bean;

/**
 * 公告实体类
 */
public class AnnouncenmentBean {
	private String pk_ann;
	private String ann_ts;
	private String ann_content;
	/**
	 * pk_province is a primitive int, unlike the String key pk_ann, so an unset value reads as 0
	 * rather than null.
	 */
	private int pk_province;
	private String memo;
	public String getPk_ann() {
		return pk_ann;
	}
	public void setPk_ann(String pk_ann) {
		this.pk_ann = pk_ann;
	}
	public String getAnn_ts() {
		return ann_ts;
	}
	public void setAnn_ts(String ann_ts) {
		this.ann_ts = ann_ts;
	}
	public String getAnn_content() {
		return ann_content;
	}
	public void setAnn_content(String ann_content) {
		this.ann_content = ann_content;
	}
	public int getPk_province() {
		return pk_province;
	}
	public void setPk_province(int pk_province) {
		this.pk_province = pk_province;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	

}
