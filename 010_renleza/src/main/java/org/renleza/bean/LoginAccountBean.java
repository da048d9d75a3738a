/*
 * Holds login credentials together with two preference flags, remember-password and auto-login.
 * These are set either all at once through the four-argument constructor or one by one through
 * setters.
 */
package org.renleza.bean;

/**
 * 账号密码类
 */
public class LoginAccountBean {
	
	private String account;
	private String password;
	private boolean is_rememberPass;
	private boolean is_autoLogin;
	/**
	 * Leaves both strings null and both flags false until the setters run.
	 */
	public LoginAccountBean() {}
	
	/**
	 * Arguments are positional: the third sets is_rememberPass and the fourth sets is_autoLogin.
	 */
	public LoginAccountBean(String account,String password,boolean rememberpassword,boolean autologin) {
		this.account = account;
		this.password = password;
		this.is_rememberPass = rememberpassword;
		this.is_autoLogin = autologin;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isIs_rememberPass() {
		return is_rememberPass;
	}
	public void setIs_rememberPass(boolean is_rememberPass) {
		this.is_rememberPass = is_rememberPass;
	}
	public boolean isIs_autoLogin() {
		return is_autoLogin;
	}
	public void setIs_autoLogin(boolean is_autoLogin) {
		this.is_autoLogin = is_autoLogin;
	}
	
}
