/*
 * Declares two conversation kinds, p2p and tribe, matched by exact name in
 * ConversationData.setType.
 */
package com.alibaba.icbu.app.seller.atm.data;

public enum ConversationData$Type {
	p2p, tribe
}
