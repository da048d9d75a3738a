/*
 * Small mutable record pairing an org key and shop name with a boolean banedType and an int zhfu,
 * each with a getter and setter.
 */
package org.renleza.bean;

public class OrgSetVO {
	private String pkOrg;
	private String shopName;
	/**
	 * banedType is a boolean here, while OrgBean keeps a field of the same name as a String, so
	 * copying a value between the two needs a conversion.
	 */
	private boolean banedType;
	private int zhfu;
	
	public String getPkOrg() {
		return pkOrg;
	}
	public void setPkOrg(String pkOrg) {
		this.pkOrg = pkOrg;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public boolean isBanedType() {
		return banedType;
	}
	public void setBanedType(boolean banedType) {
		this.banedType = banedType;
	}
	public int getZhfu() {
		return zhfu;
	}
	public void setZhfu(int zhfu) {
		this.zhfu = zhfu;
	}
	
	

}
