/*
 * Holds a static registry from numeric type ids to model classes, filled once when the class
 * loads. AMPMessageUtil.parseMessage reads it to choose the class that fastjson parses JSON into.
 * Thirty ids are mapped: 1 to 5, 7 to 16 and 18 to 32. Ids 6 and 17 and anything above 32 have no
 * entry, so a lookup for them returns null. Notify, acknowledgement, RPC and chat message classes
 * all share this one id space, so each id selects exactly one class.
 */
package com.taobao.wireless.amp.im.api.util;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.AMPBizNotify;
import com.taobao.wireless.amp.im.api.model.AMPBusinessCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPCardMessage;
import com.taobao.wireless.amp.im.api.model.AMPCustomMessage;
import com.taobao.wireless.amp.im.api.model.AMPFeedMessage;
import com.taobao.wireless.amp.im.api.model.AMPMessageList;
import com.taobao.wireless.amp.im.api.model.AMPNotifyAddFriend;
import com.taobao.wireless.amp.im.api.model.AMPNotifyBizCount;
import com.taobao.wireless.amp.im.api.model.AMPNotifyCheck;
import com.taobao.wireless.amp.im.api.model.AMPNotifyContent;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupSync;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUserUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifyNeed;
import com.taobao.wireless.amp.im.api.model.AMPNotifySync;
import com.taobao.wireless.amp.im.api.model.AMPNotifyTrigger;
import com.taobao.wireless.amp.im.api.model.AMPNotifyUpdate;
import com.taobao.wireless.amp.im.api.model.AMPPictureMessage;
import com.taobao.wireless.amp.im.api.model.AMPPushNotify;
import com.taobao.wireless.amp.im.api.model.AMPShareMessage;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;
import com.taobao.wireless.amp.im.api.model.AMPStudioMessage;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;
import com.taobao.wireless.amp.im.api.model.AMPVBMessage;
import com.taobao.wireless.amp.im.api.model.AMPVideoMessage;
import com.taobao.wireless.amp.im.api.model.AMPVoiceMessage;
import com.taobao.wireless.amp.im.api.model.AMPWeexCardMessage;
import com.taobao.wireless.amp.im.api.model.BizAck;
import com.taobao.wireless.amp.im.api.model.RPCData;
import com.taobao.wireless.amp.im.api.model.RpcResult;

import java.util.HashMap;
import java.util.Map;

public class AMPNotifyContainer {

	/**
	 * Keys are Long, so lookups must use a long: parseMessage widens its int type id first,
	 * because an Integer key would never match.
	 */
	public static Map<Long, Class<?>> classByTypeId = new HashMap<>();
	static {
		ReportUtil.by(-1850635670);
		classByTypeId.put(1l, AMPNotifySync.class);
		classByTypeId.put(2l, AMPNotifyAddFriend.class);
		classByTypeId.put(3l, BizAck.class);
		classByTypeId.put(4l, AMPNotifyTrigger.class);
		classByTypeId.put(5l, AMPNotifyNeed.class);
		classByTypeId.put(7l, AMPNotifyGroupSync.class);
		classByTypeId.put(8l, AMPNotifyGroupUpdate.class);
		classByTypeId.put(9l, AMPNotifyGroupUserUpdate.class);
		classByTypeId.put(10l, AMPStringMessage.class);
		classByTypeId.put(11l, AMPPictureMessage.class);
		classByTypeId.put(12l, AMPVoiceMessage.class);
		classByTypeId.put(13l, AMPShareMessage.class);
		classByTypeId.put(14l, AMPNotifyCheck.class);
		classByTypeId.put(15l, RPCData.class);
		classByTypeId.put(16l, AMPNotifyContent.class);
		classByTypeId.put(18l, AMPSystemMessage.class);
		classByTypeId.put(19l, AMPCardMessage.class);
		classByTypeId.put(20l, AMPBusinessCardMessage.class);
		classByTypeId.put(21l, AMPVBMessage.class);
		// Both RPC types, RPCData under 15 and RpcResult under 22, resolve through this same table
		// as the message classes.
		classByTypeId.put(22l, RpcResult.class);
		classByTypeId.put(23l, AMPNotifyBizCount.class);
		classByTypeId.put(24l, AMPNotifyUpdate.class);
		classByTypeId.put(25l, AMPBizNotify.class);
		classByTypeId.put(26l, AMPStudioMessage.class);
		classByTypeId.put(27l, AMPMessageList.class);
		classByTypeId.put(28l, AMPFeedMessage.class);
		classByTypeId.put(29l, AMPWeexCardMessage.class);
		classByTypeId.put(30l, AMPCustomMessage.class);
		classByTypeId.put(31l, AMPPushNotify.class);
		classByTypeId.put(32l, AMPVideoMessage.class);
	}
}
