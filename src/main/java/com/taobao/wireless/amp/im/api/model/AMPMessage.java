/*
 * Abstract base for the IM message models: it holds the metadata every message carries
 * (conversation, sender and receiver, sync and modify timestamps, push and sync flags) and leaves
 * the message body to subclasses. Each subclass shown sets the public contentType in its
 * constructors and implements parseThisString and toThisString, which turn its own body fields
 * into one string and back. toString serializes the whole bean as JSON, subclass properties
 * included. The two parseRemindType methods work as a pair: one rewrites the remind type from the
 * receiver's online state, and the other reports whether the result still calls for a reminder.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.enu.MessageRemindType;

import java.util.List;

public abstract class AMPMessage implements BaseNotify {
	private static final long serialVersionUID = -3163631979188165945L;
	private String cvsType; // 会话类型
	private String groupBizSubType;
	private Long syncId;
	private Long clientAutoId;
	private Long id;
	private String direction; // 消息方向
	private String code;
	private String summary; // 消息摘要
	private String type; // 消息类型
	/**
	 * Public rather than private so subclass constructors can assign it directly; each subclass
	 * shown fixes it to its own MessageContentType code, and setContentType can still change it
	 * afterward.
	 */
	public String contentType; // 消息内容类型
	private Long senderId; // 消息发送者id
	private Long receiverId; // 消息接收者id
	private String ccode;
	private String ext;
	private String remarkName;
	private String action;// 用户请求动作
	private Long ownerUserId;
	/**
	 * Starts false, as does isNotifySender, while every other Boolean flag in this class starts
	 * null, so readers of these flags must handle both null and false.
	 */
	private Boolean isRetry = false; // 消息是否重试过
	private String status;
	private Long bizId;
	private String senderName;
	private String callUserIds;
	private Boolean isNotifySender = false;
	/**
	 * Defaults to the auto code, so a new message counts as remindable by parseRemindType() until
	 * something sets silent or notRemind.
	 */
	private String remindType = MessageRemindType.auto.code();
	private Long sendTime;
	/**
	 * Defaults to 0 rather than null, unlike the other Long fields here.
	 */
	private Long sendAppType = 0L;
	private String senderHeadUrl;
	private String senderGroupUserIdentity;
	private String senderDeviceId;
	private Long cvsModifyTime;
	private Long userModifyTime;
	private Long groupModifyTime;
	private Long modifyTime;
	private Long senderGroupUserModifyTime;
	private Boolean isTmp;
	private List<Long> receiverList;
	
	private Boolean isCount; 
	
	/**
	 * 仅对发送者推送
	 */
	private Boolean onlyForSender;
	
	/**
	 * 仅对接收者推送
	 */
	private Boolean onlyForReceiver;
	
	private Boolean isFromApp;
	
	/**
	 * 代表此条消息在发送者这里不需要同步
	 */
	private Boolean noSyncForSender;
	
	/**
	 * 代表此条消息在接受者这里不需要同步
	 */
	private Boolean noSyncForReceiver;
	
	private String senderAppkey;
	
	private Integer userType;
	
	static {
		ReportUtil.by(-1164896704);
		ReportUtil.by(1176150551);
	}
	
	public List<Long> getReceiverList() {
		return receiverList;
	}

	public void setReceiverList(List<Long> receiverList) {
		this.receiverList = receiverList;
	}

	@Override
	public String toString() {
		// fastjson builds the JSON from the runtime object's getters, so a subclass's body fields
		// appear next to these metadata fields; under fastjson's default settings, properties
		// holding null are left out.
		return JSONObject.toJSONString(this);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCvsType() {
		return cvsType;
	}

	public void setCvsType(String cvsType) {
		this.cvsType = cvsType;
	}

	public String getGroupBizSubType() {
		return groupBizSubType;
	}

	public void setGroupBizSubType(String groupBizSubType) {
		this.groupBizSubType = groupBizSubType;
	}

	public Boolean getIsCount() {
		return isCount;
	}

	public void setIsCount(Boolean isCount) {
		this.isCount = isCount;
	}

	public Boolean getOnlyForSender() {
		return onlyForSender;
	}

	public void setOnlyForSender(Boolean onlyForSender) {
		this.onlyForSender = onlyForSender;
	}

	public Boolean getOnlyForReceiver() {
		return onlyForReceiver;
	}

	public void setOnlyForReceiver(Boolean onlyForReceiver) {
		this.onlyForReceiver = onlyForReceiver;
	}

	/**
	 * ownerUserId, receiverId, bizId and code are reached through BaseNotify overrides, so code
	 * that handles BaseNotify can read them without knowing the message type.
	 */
	@Override
	public Long getOwnerUserId() {
		return ownerUserId;
	}

	@Override
	public void setOwnerUserId(Long ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getCallUserIds() {
		return callUserIds;
	}

	public void setCallUserIds(String callUserIds) {
		this.callUserIds = callUserIds;
	}

	public String getSenderGroupUserIdentity() {
		return senderGroupUserIdentity;
	}

	public void setSenderGroupUserIdentity(String senderGroupUserIdentity) {
		this.senderGroupUserIdentity = senderGroupUserIdentity;
	}

	public String getSenderHeadUrl() {
		return senderHeadUrl;
	}

	public void setSenderHeadUrl(String senderHeadUrl) {
		this.senderHeadUrl = senderHeadUrl;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public Boolean getIsNotifySender() {
		return isNotifySender;
	}

	public void setIsNotifySender(Boolean isNotifySender) {
		this.isNotifySender = isNotifySender;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public Long getSendAppType() {
		return sendAppType;
	}

	public void setSendAppType(Long sendAppType) {
		this.sendAppType = sendAppType;
	}

	public Boolean getIsRetry() {
		return isRetry;
	}

	public void setIsRetry(Boolean isRetry) {
		this.isRetry = isRetry;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getRemindType() {
		return remindType;
	}

	public void setRemindType(String remindType) {
		this.remindType = remindType;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public Long getSyncId() {
		return syncId;
	}

	public void setSyncId(Long syncId) {
		this.syncId = syncId;
	}

	public Long getClientAutoId() {
		return clientAutoId;
	}

	public void setClientAutoId(Long clientAutoId) {
		this.clientAutoId = clientAutoId;
	}

	public Long getSenderId() {
		return senderId;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	@Override
	public Long getReceiverId() {
		return receiverId;
	}

	@Override
	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	@Override
	public Long getBizId() {
		return bizId;
	}

	public void setBizId(Long bizId) {
		this.bizId = bizId;
	}

	public String getRemarkName() {
		return this.remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public Long getUserModifyTime() {
		return userModifyTime;
	}

	public void setUserModifyTime(Long userModifyTime) {
		this.userModifyTime = userModifyTime;
	}

	public Long getGroupModifyTime() {
		return groupModifyTime;
	}

	public void setGroupModifyTime(Long groupModifyTime) {
		this.groupModifyTime = groupModifyTime;
	}

	public Long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Long getSenderGroupUserModifyTime() {
		return senderGroupUserModifyTime;
	}

	public void setSenderGroupUserModifyTime(Long senderGroupUserModifyTime) {
		this.senderGroupUserModifyTime = senderGroupUserModifyTime;
	}

	public Long getCvsModifyTime() {
		return cvsModifyTime;
	}

	public void setCvsModifyTime(Long cvsModifyTime) {
		this.cvsModifyTime = cvsModifyTime;
	}

	public Boolean getIsFromApp() {
		return isFromApp;
	}

	public void setIsFromApp(Boolean isFromApp) {
		this.isFromApp = isFromApp;
	}

	public Boolean getNoSyncForSender() {
		return noSyncForSender;
	}

	public void setNoSyncForSender(Boolean noSyncForSender) {
		this.noSyncForSender = noSyncForSender;
	}

	public Boolean getNoSyncForReceiver() {
		return noSyncForReceiver;
	}

	public void setNoSyncForReceiver(Boolean noSyncForReceiver) {
		this.noSyncForReceiver = noSyncForReceiver;
	}

	/**
	 * Leaves silent untouched; any other value, including null and notRemind, is replaced by auto
	 * when the receiver is online and by notRemind when it is offline. For example, notRemind with
	 * isOnline true becomes auto, and auto with isOnline false becomes notRemind.
	 */
	public void parseRemindType(boolean isOnline) {
		if (MessageRemindType.silent.code().equals(this.remindType)) {
			return;
		}
		this.remindType = isOnline ? MessageRemindType.auto.code()
				: MessageRemindType.notRemind.code();

	}

	/**
	 * True unless remindType equals the silent or notRemind code, so auto, any other code and null
	 * all count as remindable. After parseRemindType(false) on a non-silent message this returns
	 * false; after parseRemindType(true) it returns true.
	 */
	public boolean parseRemindType() {
		return !MessageRemindType.silent.code().equals(this.remindType)
				&& !MessageRemindType.notRemind.code().equals(this.remindType);

	}

	public String getSenderAppkey() {
		return senderAppkey;
	}

	public void setSenderAppkey(String senderAppkey) {
		this.senderAppkey = senderAppkey;
	}

	public String getSenderDeviceId() {
		return senderDeviceId;
	}

	public void setSenderDeviceId(String senderDeviceId) {
		this.senderDeviceId = senderDeviceId;
	}

	public Boolean getIsTmp() {
		return isTmp;
	}

	public void setIsTmp(Boolean isTmp) {
		this.isTmp = isTmp;
	}

	/**
	 * Fills the subclass's body fields from a string of the form toThisString produces; each
	 * subclass decides how blank or malformed input is handled.
	 */
	public abstract void parseThisString(String content);

	/**
	 * In the subclasses shown, only the body fields go into this string, never the base metadata
	 * above.
	 */
	public abstract String toThisString();

}
