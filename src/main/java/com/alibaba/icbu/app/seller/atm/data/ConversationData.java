/*
 * Holds one conversation list entry and its place in a top list. The top list is one preference
 * string under conversation_top_key, with each key prefixed by '#', e.g. "#a#b". setKey reads the
 * key's index there into topPosition. setTop adds or removes the current key and updates
 * topPosition; -1 means not listed.
 */
package com.alibaba.icbu.app.seller.atm.data;

import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager;
import com.alibaba.icbu.app.seller.util.PreferenceUtil;

public class ConversationData {
	private long id;
	private String name;
	private String key;
	private String lastMessage;
	private int unreadCount;
	private long lastMessageTime;
	private ChatMessageData extra;
	private int topPosition = -1;
	private ConversationData$Type type = ConversationData$Type.p2p;
	private String targetId;
	private AtmTribeDataManager.TribeData tribeData;

	public ConversationData() {
		extra = new ChatMessageData();
		tribeData = new AtmTribeDataManager.TribeData();
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUnreadCount(int count) {
		this.unreadCount = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getName() {
		return name;
	}

	/**
	 * key must be non-null, since contains throws on null. contains is a substring test, so the
	 * loop confirms an exact item: with "#ab#b", key "a" is contained but matches no item and
	 * topPosition keeps its value; key "b" gives 1.
	 */
	public void setKey(String key) {
		this.key = key;
		String sValue = PreferenceUtil.getInstance().getString("conversation_top_key");
		if (sValue.contains(key)) {
			String[] items = sValue.substring(1).split("#");
			for (int i = 0; i < items.length; i++) {
				if (key.equals(items[i])) {
					topPosition = i;
					break;
				}
			}
		}
	}

	public String getKey() {
		return key;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	/**
	 * valueOf is case-sensitive, so "P2P" or unknown text throws, is swallowed and keeps the
	 * current type; null is ignored.
	 */
	public void setType(String spitType) {
		if (spitType != null) {
			try {
				type = ConversationData$Type.valueOf(spitType);
			} catch (Exception e) {
				// p2p default
			}
		}
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setExtra(ChatMessageData extra) {
		this.extra = extra;
	}

	public void setTribeData(AtmTribeDataManager.TribeData tribeData) {
		this.tribeData = tribeData;
	}

	public void setLastMessageTime(long time) {
		this.lastMessageTime = time;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public ChatMessageData getExtra() {
		return extra;
	}

	public AtmTribeDataManager.TribeData getTribeData() {
		return tribeData;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public long getLastMessageTime() {
		return lastMessageTime;
	}

	public long getId() {
		return id;
	}

	public void setTop(boolean topFlag) {
		PreferenceUtil prefernceUtil = PreferenceUtil.getInstance();
		String sValue = prefernceUtil.getString("conversation_top_key");
		String item = "#" + key;
		// An existing key only gets its index. A new key is appended at index equal to the old
		// item count: "#a#b" plus c stores "#a#b#c" with topPosition 2.
		if (topFlag) {
			if (sValue.length() > 0) {
				String[] items = sValue.substring(1).split("#");
				topPosition = 0;
				while (topPosition < items.length && !items[topPosition].equals(key)) {
					topPosition++;
				}
				if (topPosition == items.length) {
					prefernceUtil.putString("conversation_top_key", sValue + item);
				}
			} else {
				topPosition = 0;
				prefernceUtil.putString("conversation_top_key", item);
			}
		} else {
			topPosition = -1;
			// Appending '#' to both sides matches whole items only: removing a from "#ab#a" finds
			// "#a#" at 3 and stores "#ab".
			int sPos = (sValue + "#").indexOf(item + "#");
			if (sPos >= 0) {
				prefernceUtil.putString("conversation_top_key",
						sValue.substring(0, sPos) + sValue.substring(sPos + item.length()));
			}
		}
	}

	public int getTopPosition() {
		return topPosition;
	}

	public ConversationData$Type getType() {
		return type;
	}

}
