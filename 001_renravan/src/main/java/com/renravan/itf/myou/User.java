package com.renravan.itf.myou;

/**
 * Reached as the remote object "user".
 */
public interface User {

	/** @return null when the password was changed, else the reason */
	String changePasswordForIm(String pkUser, String pkOrg, boolean shopAdmin, String newPassword, String email,
			String phone);
}
