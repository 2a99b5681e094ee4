/*
 * Serializable holder for a single number, the total count of unread messages, with its getter and
 * setter.
 */
package com.alibaba.icbu.app.seller.activity.message;

import java.io.Serializable;

public class MessageTotalCount implements Serializable{
	
	private int unreadTotalCount;

	public int getUnreadTotalCount() {
		return unreadTotalCount;
	}

	public void setUnreadTotalCount(int unreadTotalCount) {
		this.unreadTotalCount = unreadTotalCount;
	}

}
