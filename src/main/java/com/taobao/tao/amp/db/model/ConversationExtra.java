/*
 * Serializable holder of per-conversation extras: the last sent message, unread message codes, an
 * unread goods count, the last visit time and an at-all flag. Conversation stores it in its
 * conversation_extra long-string column.
 */
package com.taobao.tao.amp.db.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConversationExtra implements Serializable, IMTOPDataObject
{
	private static final long serialVersionUID = 1L;

	public String lastSendMessageCode;
	
	public long lastSendMessageTime;
	
	public int unReadGoodsNum = 0;
	
	public String unReadMessageCode;
	
	public String unReadAtMessageCode;
	
	public long lastVisitTime = 0;
	
	public boolean isAtAll = false;
	
	static {
		ReportUtil.by(-369448479);
		ReportUtil.by(1028243835);
		ReportUtil.by(-350052935);
	}
	
}
