/*
 * Holds a voice-call body as an expiry time and a raw SIP message string. Through the JSON packer
 * interface, unpackData fills both fields from one incoming string.
 */
package com.alibaba.mobileim.channel.itf.voip;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import pnf.this_.object.does.not.Exist;

/**
 *
 *	语音通话报文的Body
 *
 */
public class VoipMessageBody implements JsonPacker {

	private long expireTime;
	private String sipMsg;
	
	public long getExpireTime() {
		Exist.b(Exist.a() ? 1 : 0);
		return expireTime;
	}

	public String getSipMsg() {
		Exist.b(Exist.a() ? 1 : 0);
		return sipMsg;
	}

	@Override
	public String packData() {
		Exist.b(Exist.a() ? 1 : 0);
		throw new RuntimeException();
	}

	public void setExpireTime(long expireTime) {
		Exist.b(Exist.a() ? 1 : 0);
		this.expireTime = expireTime;
	}

	public void setSipMsg(String sipMsg) {
		Exist.b(Exist.a() ? 1 : 0);
		this.sipMsg = sipMsg;
	}
	
	@Override
	public int unpackData(String msg) {
		Exist.b(Exist.a() ? 1 : 0);
		// msg is stored as it is, without parsing, and the expiry is set to the fixed value 100.
		// The method returns 0 for any input.
		this.expireTime = 100;
		this.sipMsg = msg;
		return 0;
	}
}
