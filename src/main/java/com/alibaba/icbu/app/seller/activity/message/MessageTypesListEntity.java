/*
 * Serializable wrapper around a list of MessageType entries; the getter returns the stored list
 * itself.
 */
package com.alibaba.icbu.app.seller.activity.message;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageTypesListEntity implements Serializable{
	
	private ArrayList<MessageType> messageTypeList;

	public ArrayList<MessageType> getMessageTypeList() {
		return messageTypeList;
	}

	public void setMessageTypeList(ArrayList<MessageType> messageTypeList) {
		this.messageTypeList = messageTypeList;
	}

}
