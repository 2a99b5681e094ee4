/*
 * Serializable data bean describing one message type: its name, key and numeric ID, its plugin ID,
 * unread count, latest message timestamp, display text, icon details and two flags. It holds no
 * logic, and each field is read and written only through its plain getter and setter.
 */
package com.alibaba.icbu.app.seller.activity.message;

import java.io.Serializable;

public class MessageType implements Serializable {

	private String typeName;
	/**
	 * The getter is isEmpty() but the setter is setIsEmpty(), so under JavaBeans naming the getter
	 * maps to property empty and the setter to property isEmpty.
	 */
	private boolean isEmpty;
	private String pluginId;
	private int typeId;
	private boolean displayReadSopt;
	private String displayContent;
	private MessageIconImg iconImgInfo;
	private int unreadCount;
	/**
	 * Kept as a long exactly as set; no unit is applied here.
	 */
	private long latestMessageTimestamp;
	private String typeKey;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setIsEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public boolean isDisplayReadSopt() {
		return displayReadSopt;
	}

	public void setDisplayReadSopt(boolean displayReadSopt) {
		this.displayReadSopt = displayReadSopt;
	}

	public String getDisplayContent() {
		return displayContent;
	}

	public void setDisplayContent(String displayContent) {
		this.displayContent = displayContent;
	}

	public MessageIconImg getIconImgInfo() {
		return iconImgInfo;
	}

	public void setIconImgInfo(MessageIconImg iconImgInfo) {
		this.iconImgInfo = iconImgInfo;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public long getLatestMessageTimestamp() {
		return latestMessageTimestamp;
	}

	public void setLatestMessageTimestamp(long latestMessageTimestamp) {
		this.latestMessageTimestamp = latestMessageTimestamp;
	}

	public String getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

}
