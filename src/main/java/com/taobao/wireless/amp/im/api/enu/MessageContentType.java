/*
 * Maps each message content code to the AMPMessage subclass that models it, so a code read from a
 * message can pick the class to build. Each constant holds its code and its class, and toString
 * returns the code. A static table is built once at class load and serves lookups by code.
 */
package com.taobao.wireless.amp.im.api.enu;

import com.taobao.wireless.amp.im.api.model.AMPBusinessCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPCustomMessage;
import com.taobao.wireless.amp.im.api.model.AMPFeedMessage;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPPictureMessage;
import com.taobao.wireless.amp.im.api.model.AMPShareMessage;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;
import com.taobao.wireless.amp.im.api.model.AMPStudioMessage;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;
import com.taobao.wireless.amp.im.api.model.AMPVBMessage;
import com.taobao.wireless.amp.im.api.model.AMPVideoMessage;
import com.taobao.wireless.amp.im.api.model.AMPVoiceMessage;
import com.taobao.wireless.amp.im.api.model.AMPWeexCardMessage;
import com.taobao.wireless.amp.im.api.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public enum MessageContentType {

	text("T", AMPStringMessage.class), 
	picture("P", AMPPictureMessage.class), 
	voice("V",AMPVoiceMessage.class),
	share("1",AMPShareMessage.class),
	system("S",AMPSystemMessage.class), 
	card("2",AMPCardMessage.class), 
	BusinessCard("3",AMPBusinessCardMessage.class), 
	VideoBoardcast("4",AMPVBMessage.class),
	studio("5",AMPStudioMessage.class),
	feed("6",AMPFeedMessage.class),
	weexCard("7",AMPWeexCardMessage.class),
	video("8",AMPVideoMessage.class);
	
	private String code;
	private Class<? extends AMPMessage> type;
	
	/**
	 * Static initializers run in textual order after the constants, so this map must stay declared
	 * above the static block that fills it.
	 */
	private final static Map<String, Class<? extends AMPMessage>> msgTypeMap= new HashMap<String, Class<? extends AMPMessage>>();
	
	private MessageContentType(String code, Class<? extends AMPMessage> type){
		this.code = code;
		this.type = type;
	};

	public String code(){
		return code;
	}
	
	public Class<? extends AMPMessage> getType() {
		return type;
	}
	
	@Override
	public String toString() {
		return code;
	}
	
	static{
		MessageContentType[] mts = values();
		for(MessageContentType t : mts){
			msgTypeMap.put(t.code, t.type);
		}
	}
	/**
	 * Returns the mapped class for a known code. An unknown code made only of digits and above
	 * 10000 maps to AMPCustomMessage. For example, "10001" gives AMPCustomMessage, while "9" and
	 * "abc" give null.
	 */
	public static Class<? extends AMPMessage> getMsgTypeByCode(String code){
		Class<? extends AMPMessage> cls = msgTypeMap.get(code);
		if(cls==null){
			if(StringUtil.isNumeric(code)){
				Long l=Long.parseLong(code);
				//自定义消息
				if(l!=null&&l>10000){
					return AMPCustomMessage.class;
				}
			}
		}
		return cls;
	}
}
