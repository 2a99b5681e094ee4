/*
 * Holds the settings carried with one message: a numeric type, the callback to notify and whether
 * an acknowledgement is needed, plus progress flags that start at false and 0.
 */
package com.alibaba.icbu.openatm.wxsdk.callback.processor;

/**
 * 报文携带的参数信息
 */
public class MessageParam{
	int type;
	MessageCallback callback;
	boolean ack;
	boolean closed;
	int count;
	boolean finished;
	
	public MessageParam(int type, MessageCallback callback, boolean needack) {
		this.type = type;
		this.callback = callback;
		this.ack = needack;
	}
	
	public static enum Type{
		P2P,TRIBE
	}
}
