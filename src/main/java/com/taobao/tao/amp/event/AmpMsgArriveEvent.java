/*
 * Event delivering a batch of arrived messages for one conversation.
 * AmpEventPostHelper.postMsgArrive builds it after converting each message.
 */
package com.taobao.tao.amp.event;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

/**
 * 消息到了
 */
public class AmpMsgArriveEvent extends BaseEvent {
	private String ccode;

	/**
	 * Holds the caller's list reference directly, so later changes to that list are visible
	 * through getMessages.
	 */
	private List<AMPMessage> messages;

	/** 是否到达会话末尾 */
	private boolean isEnd;

	/** 是否需要提醒 */
	private boolean remind;

	/**
	 * Taken unchanged from postMsgArrive's silent argument, alongside remind; this class only
	 * stores it.
	 */
	private boolean silent;

	static {
		ReportUtil.by(-1268443770);
	}

	public AmpMsgArriveEvent(String ccode, List<AMPMessage> messages, final boolean isEnd, boolean remind, boolean silent, String ownerId) {
		super(ownerId);
		this.ccode = ccode;
		this.messages = messages;
		this.isEnd = isEnd;
		this.remind = remind;
		this.silent = silent;
	}


	public String getCcode() {
		return ccode;
	}


	public List<AMPMessage> getMessages() {
		return messages;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public boolean isRemind() {
		return remind;
	}

	public boolean isSilent() {
		return silent;
	}



}
