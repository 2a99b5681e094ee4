/*
 * Builds a debug string from an object's own declared fields by reflection, one "{name:value}"
 * group per field.
 */
package com.alibaba.icbu.app.seller.util;

import java.lang.reflect.Field;

public class BeanUtils {

	/**
	 * Groups are joined with no separator, e.g. int a = 1 and a null String s give
	 * "{a:1}{s:null}". Inherited fields are left out, static ones are included, and the order is
	 * whatever getDeclaredFields returns.
	 */
	public static String toString(Object object) {
		StringBuffer sb = new StringBuffer();
		try {
			Field[] fields = object.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				field.setAccessible(true);
				sb.append("{");
				sb.append(field.getName()).append(":");
				if (field.getType() == int.class) {
					sb.append(field.getInt(object));
				} else if (field.getType() == long.class) {
					sb.append(field.getLong(object));
				} else if (field.getType() == boolean.class) {
					sb.append(field.getBoolean(object));
				} else if (field.getType() == char.class) {
					sb.append(field.getChar(object));
				} else if (field.getType() == double.class) {
					sb.append(field.getDouble(object));
				} else if (field.getType() == float.class) {
					sb.append(field.getFloat(object));
				} else {
					sb.append(field.get(object));
				}
				sb.append("}");
			}
		} catch (Exception e) {
			// Any failure ends the loop and returns what was built so far; a null object gives an
			// empty string.
			e.printStackTrace();
		}

		return sb.toString();
	}
}
