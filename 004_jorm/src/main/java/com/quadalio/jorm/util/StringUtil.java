/*
 * Null-safe emptiness checks: a null string and a zero-length string both count as empty.
 */
package com.quadalio.jorm.util;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

}
