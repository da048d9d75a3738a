/*
 * Holds one merchant record as mutable fields, each exposed through a getter and setter, with no
 * logic or validation between them. Scalar fields carry identifying data, contact details, flags
 * and region keys, while five List<String> fields hold related string collections. Lists are
 * stored and returned by reference, so a caller that changes a list it passed in or got back
 * changes this bean's state as well.
 */
package org.renleza.bean;

import java.util.List;

/**
 * OrgBean是商家实体连接数据库的接联
 */
public class OrgBean {
	private String pk_org;
	private String org_code;
	/**
	 * level is a primitive int, so an unset bean reports 0 rather than null.
	 */
	private int level;
	private String shop_name;
	private String address;
	private String shopboss_name;
	private String logo_path;
	private String shop_web;
	private String shop_introduction;
	private String shop_signature;
	private String phone;
	private String mobile;
	/**
	 * is_business, banedType and isnursery are Strings rather than booleans, so they hold whatever
	 * text the caller stores and read as null when unset.
	 */
	private String is_business;
	/**
	 * The three region keys use camelCase names, unlike the underscore-named fields, which matters
	 * to any code that maps fields or accessors by name; unset, they read as 0.
	 */
	private int pkProvince;
	private int pkCity;
	private int pkArea;
	private String banedType;
	private String isnursery;
	/**
	 * Each list stays null until its setter runs, so callers must check it before iterating.
	 */
	private List<String> approve;
	private List<String> server;
	private List<String> chatorg;
	private List<String> tradorg;
	private List<String> usedorg;
	private String alliance_web;
	
	/**
	 * pk_org is a String key, unlike the int keys of OrderBean and TradingFriendBean.
	 */
	public String getPk_org() {
		return pk_org;
	}
	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}
	public String getOrg_code() {
		return org_code;
	}
	public void setOrg_code(String org_code) {
		this.org_code = org_code;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getShopboss_name() {
		return shopboss_name;
	}
	public void setShopboss_name(String shopboss_name) {
		this.shopboss_name = shopboss_name;
	}
	public String getLogo_path() {
		return logo_path;
	}
	public void setLogo_path(String logo_path) {
		this.logo_path = logo_path;
	}
	public String getShop_web() {
		return shop_web;
	}
	public void setShop_web(String shop_web) {
		this.shop_web = shop_web;
	}
	public String getShop_introduction() {
		return shop_introduction;
	}
	public void setShop_introduction(String shop_introduction) {
		this.shop_introduction = shop_introduction;
	}
	public String getShop_signature() {
		return shop_signature;
	}
	public void setShop_signature(String shop_signature) {
		this.shop_signature = shop_signature;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getIs_business() {
		return is_business;
	}
	public void setIs_business(String is_business) {
		this.is_business = is_business;
	}
	public int getPkProvince() {
		return pkProvince;
	}
	public void setPkProvince(int pkProvince) {
		this.pkProvince = pkProvince;
	}
	public int getPkCity() {
		return pkCity;
	}
	public void setPkCity(int pkCity) {
		this.pkCity = pkCity;
	}
	public int getPkArea() {
		return pkArea;
	}
	public void setPkArea(int pkArea) {
		this.pkArea = pkArea;
	}
	public String getIsnursery() {
		return isnursery;
	}
	public void setIsnursery(String isnursery) {
		this.isnursery = isnursery;
	}
	public List<String> getApprove() {
		return approve;
	}
	/**
	 * Stores the caller's list itself, so later changes the caller makes show up through
	 * getApprove; the other list setters behave the same way.
	 */
	public void setApprove(List<String> approve) {
		this.approve = approve;
	}
	public List<String> getServer() {
		return server;
	}
	public void setServer(List<String> server) {
		this.server = server;
	}
	public String getBanedType() {
		return banedType;
	}
	public void setBanedType(String banedType) {
		this.banedType = banedType;
	}
	public List<String> getChatorg() {
		return chatorg;
	}
	public void setChatorg(List<String> chatorg) {
		this.chatorg = chatorg;
	}
	public List<String> getTradorg() {
		return tradorg;
	}
	public void setTradorg(List<String> tradorg) {
		this.tradorg = tradorg;
	}
	public List<String> getUsedorg() {
		return usedorg;
	}
	public void setUsedorg(List<String> usedorg) {
		this.usedorg = usedorg;
	}
	public String getAlliance_web() {
		return alliance_web;
	}
	public void setAlliance_web(String alliance_web) {
		this.alliance_web = alliance_web;
	}
	
	
	
	
}
