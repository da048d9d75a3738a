/*
 * Collects the names of fields declared directly on a class, including private ones but not
 * inherited ones, into an unordered set.
 */
package org.renleza.util;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 获取字段
 * <p>
 */
public class FiledUtils {
	/**
	 * 根据Class获取字段
	 * 
	 * @param clazz
	 * @return
	 */
	public static Set<String> getFields(Class<?> clazz) {
		Set<String> fields = new HashSet<String>();
		Field[] childFieldList = clazz.getDeclaredFields();
		for (Field fld : childFieldList) {
			String fieldName = fld.getName();
			fields.add(fieldName);
		}
		return fields;
	}
}
