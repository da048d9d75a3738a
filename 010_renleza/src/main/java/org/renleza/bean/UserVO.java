/*
 * One channel or group member, with equality by user name alone, so a member built from any source
 * matches the stored one.
 */
package org.renleza.bean;

/**
 * 频道/群成员
 */
public class UserVO {

	private String pkorg;
	private String username;
	private String realname;
	private String shopname;

	public UserVO() {
	}

	public String getPkorg() {
		return pkorg;
	}
	public void setPkorg(String pkorg) {
		this.pkorg = pkorg;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	/** A member is one user: lists find and drop members by user name. */
	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null username into "null", so two members without a name are
		// equal to each other and to one named "null". Organisation, real name and shop name are
		// ignored.
		return o instanceof UserVO && String.valueOf(username).equals(String.valueOf(((UserVO) o).username));
	}

	@Override
	public int hashCode() {
		// Hashes the same string that equals compares, keeping hash sets and maps consistent with
		// equals.
		return String.valueOf(username).hashCode();
	}

}
