/*
 * Holds one user's record from the login reply. Its field names match the snake_case keys of the
 * user JSON that PacketTest feeds to LoginIQ, and getUser returns them through these accessors.
 */
package org.renleza.bean;

/**
 * 用户信息
 */
public class UserBean {

	private String pk_user;
	private String pk_org;
	private String username;
	private String real_name;
	private String type;
	private String QQ;
	/**
	 * Stays the text received; nothing parses it into a time.
	 */
	private String last_login_time;
	/**
	 * An int, unlike the text fields, and 0 until set.
	 */
	private int login_num;

	public UserBean() {
	}

	public String getPk_user() {
		return pk_user;
	}
	public void setPk_user(String pk_user) {
		this.pk_user = pk_user;
	}
	public String getPk_org() {
		return pk_org;
	}
	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String QQ) {
		this.QQ = QQ;
	}
	public String getLast_login_time() {
		return last_login_time;
	}
	public void setLast_login_time(String last_login_time) {
		this.last_login_time = last_login_time;
	}
	public int getLogin_num() {
		return login_num;
	}
	public void setLogin_num(int login_num) {
		this.login_num = login_num;
	}

}
