package com.taobao.wireless.amp.im.api.enu;

import java.math.BigDecimal;

/**
 * The value types an envelope body can carry, by the number that a describe list gives for each.
 */
public enum ParamType {

	STRING(1, String.class),
	LONG(2, Long.class),
	INTEGER(3, Integer.class),
	BOOLEAN(4, Boolean.class),
	BIG_DECIMAL(5, BigDecimal.class);

	private Integer value;
	private Class<?> typeClass;

	private ParamType(Integer value, Class<?> typeClass){
		this.value = value;
		this.typeClass = typeClass;
	}

	public Integer getValue() {
		return value;
	}

	/** Null when no type has this number. */
	public static Class<?> getTypeClass(Integer value) {
		for (ParamType t : values()) {
			if (t.value.equals(value)) {
				return t.typeClass;
			}
		}
		return null;
	}
}
