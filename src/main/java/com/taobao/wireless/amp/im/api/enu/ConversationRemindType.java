package com.taobao.wireless.amp.im.api.enu;

/**
 * How a conversation reminds the user. The value is what a conversation stores; the code is what
 * the server sends.
 */
public enum ConversationRemindType {

	RECEIVE_ALL_REMIND(1, "all"),
	RECEIVE_NO_REMIND(2, "none"),
	RECEIVE_ME_MANAGER_ALL_MSG_REMIND(3, "meManager");

	private Integer value;
	private String code;

	private ConversationRemindType(Integer value, String code){
		this.value = value;
		this.code = code;
	}

	public Integer getValue() {
		return value;
	}

	public String code(){
		return code;
	}

	/** Null when no constant has this value. */
	public static String getRemindCodeByValue(Integer value) {
		for (ConversationRemindType t : values()) {
			if (t.value.equals(value)) {
				return t.code;
			}
		}
		return null;
	}

	/** Null when no constant has this code. */
	public static Integer getRemindValueByCode(String code) {
		for (ConversationRemindType t : values()) {
			if (t.code.equals(code)) {
				return t.value;
			}
		}
		return null;
	}
}
