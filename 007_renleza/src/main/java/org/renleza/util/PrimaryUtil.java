/*
 * Builds a 20-character key from four 5-character slices of a random UUID string; two of the
 * slices include a hyphen.
 */
package org.renleza.util;

import java.util.UUID;

/**
 * 主键获取
 *
 */
public class PrimaryUtil {

	public static String getPrimary() {
		UUID uuid = UUID.randomUUID();
		String suuid = String.valueOf(uuid);
		String primary = suuid.substring(3, 8)+suuid.substring(10, 15)+
				suuid.substring(23, 28)+suuid.substring(29, 34);
		return primary;
	}
}
