/*
 * Names four conversation kinds by one-letter codes. getByCode checks each code in turn and
 * returns null for any unmatched value, null included, because equals accepts a null argument.
 */
package com.taobao.wireless.amp.im.api.enu;

public enum MessageType {

	user("U"), group("G"), chatroom("C"), studio("S");
	
	private String code;
	
	private MessageType(String code){
		this.code = code;
	}

	public String code(){
		return code;
	}
	
	@Override
	public String toString() {
		return code;
	}
	
	public static MessageType getByCode(String code) {
		if(user.code.equals(code)){
			return user;
		}
		if(group.code.equals(code)){
			return group;
		}
		if(chatroom.code.equals(code)){
			return chatroom;
		}
		if(studio.code.equals(code)){
			return studio;
		}
		return null;
	}
	
}
