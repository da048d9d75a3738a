package com.renravan.itf.myou;

/**
 * Reached as the remote object "userQuery".
 */
public interface UserQuery {

	/** 服务器时间 "yyyy-MM-dd HH:mm:ss" */
	String getMysqlTime();

	/** [用户最后修改密码时间, 店铺账户最后修改密码时间], "yyyy-MM-dd HH:mm:ss" or null */
	String[] getLastTsForIm(String pkUser, String pkOrg, boolean shopAdmin);
}
