/*
 * Maps one conversation, keyed by ccode and channel ID, to the conversation table and supplies
 * IConversation's setters. Most setters store the value, then call the inherited recordChange with
 * an anonymous Object whose enclosing method carries a ChangeSenseableKey naming the column. Two
 * int fields pack flags. conversationFunction holds video, send-state and temp bits, and
 * remindType holds reminder bits. Each flag setter masks its own bits and records the whole int.
 * The ConversationExtra object and the draft go in long-string columns, while lastContactContent
 * has no column and lives only in memory.
 */
package com.taobao.tao.amp.db.model;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableKey;
import com.taobao.tao.amp.db.model.dbmodelinterface.IConversation;
import com.taobao.tao.amp.db.orm.field.DataType;
import com.taobao.tao.amp.db.orm.field.DatabaseField;
import com.taobao.tao.amp.db.orm.table.DatabaseTable;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.MessageType;

@DatabaseTable(tableName="conversation")
public class Conversation extends ExpireableAndIMAmpDBModel implements IConversation{
	private static final long serialVersionUID = 1L;
    public static final String CONVERSAITON_MERGE_TAG = "merge_tag";
	
	@DatabaseField(columnName="channal_id", dataType=DataType.INTEGER, uniqueCombo=true)
	private int channelID;
	@DatabaseField(columnName="last_contact_time", dataType=DataType.INTEGER, index=true)
	private long lastContactTime;
	@DatabaseField(columnName="unread_message_num", dataType=DataType.INTEGER)
	private int unReadMessageNum;
	/**
	 * Defaults to 1, which has only the 1 bit set, so isRemind starts true.
	 */
	@DatabaseField(columnName="remind_type", dataType=DataType.STRING, width=12)
	private Integer remindType = 1;
	/**
	 * "1" means the conversation has messages; isHasMsg treats null or any other string as false.
	 */
	@DatabaseField(columnName="has_msg", dataType=DataType.STRING, width=12)
	private String hasMsg = "1";
	@DatabaseField(columnName="conversation_tag", dataType=DataType.STRING, width=128)
	private String conversationTag;
	@DatabaseField(columnName="conversation_extra", dataType=DataType.LONG_STRING)
	private ConversationExtra extra;
	@DatabaseField(columnName="conversation_draft", dataType=DataType.LONG_STRING)
	private String conversationDraft;
	/**
	 * Bit field: 2 means video play is off, 4 means the last send is in progress, 8 means the last
	 * send failed, and 16 marks a temporary conversation.
	 */
	@DatabaseField(columnName="conversation_function", dataType=DataType.INTEGER)
	private int conversationFunction;
	@DatabaseField(columnName="conversation_type", dataType=DataType.STRING, width=12)
	private String conversationType = MessageType.user.code();
	@DatabaseField(columnName="conversation_subtype", dataType=DataType.STRING, width=12)
	private String conversationSubType;
	@DatabaseField(columnName="last_contact_code", dataType=DataType.STRING, width=128)
	private String lastContactCode;
	/**
	 * Has no DatabaseField, so it is not written to the table.
	 */
	private String lastContactContent;
	
	static {
		ReportUtil.by(-1803008145);
		ReportUtil.by(-249500905);
	}
	
	public String getConversationTag() {
		return conversationTag;
	}
	
	@Override
	@ChangeSenseableKey(storeKey="conversation_tag")
	public void setConversationTag(String conversationTag) {
		this.conversationTag = conversationTag;
		recordChange(new Object(){}, conversationTag);
	}
	public ConversationExtra getExtra() {
		return extra;
	}
	
	@Override
	@ChangeSenseableKey(storeKey="conversation_extra")
	public void setExtra(ConversationExtra extra) {
		this.extra = extra;
		recordChange(new Object(){},extra);
	}
	public String getConversationDraft() {
		return conversationDraft;
	}
	
	@Override
	@ChangeSenseableKey(storeKey="conversation_draft")
	public void setConversationDraft(String conversationDraft) {
		this.conversationDraft = conversationDraft;
		recordChange(new Object(){}, conversationDraft);
	}
	
	public boolean isVideoPlay() {
		// The 2 bit is set to turn play off, so a 0 result here means play is on.
		return (conversationFunction&2) == 0;
	}
	
	public boolean isSendSuccess() {
		// Success means neither the sending bit nor the failed bit is set; 12 is 4|8.
		return (conversationFunction&12) == 0;
	}
	
	public boolean isSending() {
		return (conversationFunction&4) == 4;
	}
	
	public boolean isTemp() {
		return (conversationFunction&16) == 16;
	}
	
	@Override
	@ChangeSenseableKey(storeKey="conversation_function")
	public void setVideoPlay(boolean isPlayVideoForIOS) {
		// 65533 is 0xFFFD, which clears the 2 bit. Like every mask in this class, it keeps only
		// the low 16 bits, so any bit above 0xFFFF is cleared as well.
		if(!isPlayVideoForIOS) {
			conversationFunction |= 2;
		}else {
			conversationFunction &= 65533;
		}
		recordChange(new Object(){},conversationFunction);
	}
	
	@Override
	@ChangeSenseableKey(storeKey="conversation_function")
	public void setLastSendMessageState(String state) {
		if(MessageStatusEx.sending.code().equals(state)) {
			// Clears the failed bit (65527 = 0xFFF7) and then sets the sending bit, so this branch
			// never leaves both set. For example, 10 (2|8) becomes 2, then 6.
			conversationFunction = conversationFunction & 65527 | 4;
		}else if(MessageStatusEx.failed.code().equals(state)) {
			// Clears the sending bit (65531 = 0xFFFB) and sets the failed bit. For example, 6
			// becomes 2, then 10, after which isSending and isSendSuccess are both false.
			conversationFunction = conversationFunction & 65531 | 8;
		}else {
			// Any other state, including null, clears both 4 and 8 (65523 = 0xFFF3), which
			// isSendSuccess then reads as success.
			conversationFunction &= 65523;
		}
		recordChange(new Object(){}, conversationFunction);
	}
	
	@Override
	@ChangeSenseableKey(storeKey="conversation_function")
	public void setTempState(boolean isTemp) {
		if(isTemp) {
			conversationFunction |= 16;
		}else {
			// 65519 is 0xFFEF, which clears the 16 bit.
			conversationFunction &= 65519;
		}
		recordChange(new Object(){}, conversationFunction);
	}
	
	
	public int getConversationFunction() {
		return conversationFunction;
	}

    @Override
	public void setConversationFunction(int conversationFunction) {
		// Replaces every flag at once and records no change, unlike the per-flag setters above.
		this.conversationFunction = conversationFunction;
	}

	public long getLastContactTime() {
		return lastContactTime;
	}
	
	@Override
	@ChangeSenseableKey(storeKey="last_contact_time")
	public void setLastContactTime(long lastContactTime) {
		this.lastContactTime = lastContactTime;
		recordChange(new Object(){},lastContactTime);
	}
	
	public String getLastContactContent() {
		return lastContactContent;
	}
	
	@Override
	public void setLastContactContent(String lastContactContent) {
		this.lastContactContent = lastContactContent;
	}

	public int getUnReadMessageNum() {
		return unReadMessageNum;
	}
	
	@Override
	@ChangeSenseableKey(storeKey="unread_message_num")
	public void setUnReadMessageNum(int unReadMessageNum) {
		this.unReadMessageNum = unReadMessageNum;
		recordChange(new Object(){},unReadMessageNum);
	}
	
	public boolean isHasMsg() {
		return "1".equals(getHasMsg());
	}

	public String getHasMsg() {
		return hasMsg;
	}
	
	@Override
	@ChangeSenseableKey(storeKey="has_msg")
	public void setHasMsg(String hasMsg) {
		this.hasMsg = hasMsg;
		recordChange(new Object(){},hasMsg);
	}

	public int getChannelID() {
		return channelID;
	}

    @Override
	public void setChannelID(int channelID) {
		// channelID is part of the uniqueCombo with ccode and feeds equals and hashCode, yet this
		// setter records no change.
		this.channelID = channelID;
	}

	public Integer getRemindType() {
		return remindType;
	}
	
	@Override
	@ChangeSenseableKey(storeKey="remind_type")
	public void setRemindType(Integer remindType) {
		this.remindType = remindType;
		recordChange(new Object(){},remindType);
	}
	
	@Override
	public void setRemind(boolean remind) {
		// When remindType is null, each flag setter returns without changing or recording
		// anything, and the isXxx readers below report true.
		if(remindType == null) {
			return;
		}
		if(remind) {
			// Sets the 1 bit. Each AND mask in these setters clears one bit within the low 16
			// bits; for example, 7 & 65534 = 6.
			this.remindType = this.remindType | 1;
		}else {
			this.remindType = this.remindType & 65534;
		}
		recordChange(new Object(){},remindType);
	}
	
	@Override
	public void setAtRemind(boolean atRemind) {
		if(remindType == null) {
			return;
		}
		if(atRemind) {
			// Writes the 2 bit.
			this.remindType = this.remindType | 2;
		}else {
			this.remindType = this.remindType & 65533;
		}
		recordChange(new Object(){},remindType);
	}
	
	@Override
	public void setManagerRemind(boolean managerRemind) {
		if(remindType == null) {
			return;
		}
		if(managerRemind) {
			// Writes the 4 bit.
			this.remindType = this.remindType | 4;
		}else {
			this.remindType = this.remindType & 65531;
		}
		recordChange(new Object(){},remindType);
	}
	
	
	public boolean isRemind() {
		if(remindType == null) {
			return true;
		}
		// Null counts as reminding on.
		return (remindType&1) == 1;
	}
	
	public boolean isAtRemind() {
		if(remindType == null) {
			return true;
		}
		// Tests the 4 bit, or reports true when remindType is null.
		return (remindType&4) == 4;
	}
	
	public boolean isManagerRemind() {
		if(remindType == null) {
			return true;
		}
		// Tests the 2 bit, or reports true when remindType is null.
		return (remindType&2) == 2;
	}

	/**
	 * @return the conversationType
	 */
	public String getConversationType() {
		return conversationType;
	}

    @Override
	public void setConversationType(String conversationType) {
		// Records no change; the field's default is MessageType.user's code.
		this.conversationType = conversationType;
	}

	/**
	 * @return the conversationSubType
	 */
	public String getConversationSubType() {
		return conversationSubType;
	}

	/**
	 * @param conversationSubType the conversationSubType to set
	 */
	@Override
	@ChangeSenseableKey(storeKey="conversation_subtype")
	public void setConversationSubType(String conversationSubType) {
		this.conversationSubType = conversationSubType;
		recordChange(new Object(){},conversationSubType);
	}

	/**
	 * @return the lastContactCode
	 */
	public String getLastContactCode() {
		return lastContactCode;
	}

	/**
	 * @param lastContactCode the lastContactCode to set
	 */
	@Override
	@ChangeSenseableKey(storeKey="last_contact_code")
	public void setLastContactCode(String lastContactCode) {
		this.lastContactCode = lastContactCode;
		recordChange(new Object(){},lastContactCode);
	}
	
	public boolean isValidate() {
		// Same one-day rule as ContactInGroup: valid while the current timestamp minus cacheTime
		// is at most 86,400,000.
		return AmpTimeStampManager.getInstance().getCurrentTimeStamp() - getCacheTime() <= 86400000L;// 1天
	}

	@Override
	public String toString() {
		return "Conversation [id=" + id + ", ccode=" + ccode + ", ownerId="
				+ ownerId + ", channelID=" + channelID + ", lastContactTime="
				+ lastContactTime + ", createTime=" + createTime
				+ ", unReadMessageNum=" + unReadMessageNum + ", remindType="
				+ remindType + ", hasMsg=" + hasMsg + ", conversationType="
				+ conversationType + ", col1=" + col1 + ", col2=" + col2 + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Beyond the parent's hash, only ccode and channelID shape the result, matching what
		// equals compares.
		result = prime * result + ((ccode == null) ? 0 : ccode.hashCode());
		result = prime * result + channelID;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Conversation other = (Conversation) obj;
		if (ccode == null) {
			if (other.ccode != null)
				return false;
		} else if (!ccode.equals(other.ccode))
			return false;
		if (channelID != other.channelID)
			return false;
		return true;
	}
}
