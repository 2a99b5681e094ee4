/*
 * Fetches offline messages and turns the server's batch reply into listener callbacks. A reply is
 * unpacked as ImRspOfflinemsg, and its JSON payload is walked entry by entry from the last index
 * to the first. Each entry is sorted by msgType into per-sender message lists, plugin lists,
 * contact-sync items or contact operations. After the scan each group is pushed to the context's
 * IChannelListener. When a push is accepted and no entry carried a non-P2P bizId, an ackGet
 * request reporting the batch's lastTime is sent.
 */
package com.alibaba.mobileim.channel.service;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendList;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqOfflinemsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspOfflinemsg;
import com.alibaba.mobileim.channel.itf.mimsc.MessageBody;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyContactOperate;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.itf.subscribemsg.NotifyMsg;
import com.alibaba.mobileim.channel.itf.subscribemsg.SubscribeMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.template.TemplateMsgPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.Base64;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.support.IXDeviceMsgBProcesser;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeInetPush;
import com.alibaba.util.BizUtils;
import com.alibaba.util.MsgArriveRateStatisticsManager;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMsgMgr {

	private static final String TAG = "OfflineMsgMgr";

	/**
	 * Static hook for type 6 entries; while it is null those entries are not forwarded, but they
	 * still make the batch count as non-public.
	 */
	public static IXTribeInetPush ixTribeInetPush;
	/**
	 * Static hook for type 32 entries; while it is null a type 32 entry matches no branch and is
	 * dropped.
	 */
	public static IXDeviceMsgBProcesser ixDeviceMsgBProcesser;

	/**
	 * Starts the fetch through the SocketChannel singleton; the reply later arrives as bytes at
	 * handleOfflineMsg.
	 */
	public static void reqOfflineMsg(EgoAccount ego) {
		SocketChannel channel = SocketChannel.getInstance();
		channel.getOfflineMessages(ego, null);
	}

	/**
	 * Public entry point for a raw reply. When the private overload pushes nothing or fails, the
	 * given listener still receives one empty normal push and one empty public push, so a caller
	 * waiting on a callback is always answered.
	 */
	public static void handleOfflineMsg(WXContextDefault wxContext, IChannelListener channelListener, byte[] data,
			int bizId, String accountId, boolean isPauseOpt) {
		if (!handleOfflineMsg(wxContext, data, wxContext.mAppId, bizId, accountId, isPauseOpt)) {
			if (channelListener != null) {
				try {
					NotifyPlugin item = new NotifyPlugin();
					// The same bytes are tried as a NotifyPlugin only to choose isPauseOpt; any
					// parse failure is swallowed and the caller's flag is kept.
					item.unpackData(data);
					// Extra flag 2 together with plugin id 1 forces isPauseOpt to true for the
					// empty pushes below.
					boolean notNeedTime = item.getExtraFlag() == 2 && item.getPluginid() == 1;
					if (notNeedTime) {
						isPauseOpt = true;
					}
				} catch (Throwable e) {
				}
				channelListener.onPushMessages(new HashMap<String, List<MessageItem>>(), bizId, accountId, isPauseOpt);
				channelListener.onPushPublicMessages(new HashMap<String, HashMap<String, MessageItem>>(), accountId,
						isPauseOpt);
			}
		}
	}

	/**
	 * Checks the frame in order: unpack result, retcode, operation ("get" or "get2") and non-empty
	 * rspData. Any failed check returns false, which makes the caller send its empty pushes.
	 */
	private static boolean handleOfflineMsg(WXContextDefault wxContext, byte[] data, int appType, int bizId,
			String accountId, boolean isPauseOpt) {
		IChannelListener channelListener = wxContext.mChannelListener;
		if (data == null || channelListener == null) {
			return false;
		}

		ImRspOfflinemsg rspOfflineMsg = new ImRspOfflinemsg();
		int ret = rspOfflineMsg.unpackData(data);

		if (ret != 0) {
			return false;
		}

		if (rspOfflineMsg.getRetcode() != 0) {
			return false;
		}

		if (!TextUtils.isEmpty(rspOfflineMsg.getOperations())
				&& ("get".equals(rspOfflineMsg.getOperations()) || "get2".equals(rspOfflineMsg.getOperations()))) {
			if (TextUtils.isEmpty(rspOfflineMsg.getRspData())) {
				return false;
			}
			String rspValue = rspOfflineMsg.getRspData();
			try {
				JSONObject rspOfflineMsgObj = new JSONObject(rspValue);
				// Both leftCount and lastTime must be present; a missing key throws, and the
				// exception is logged and yields false. Only lastTime is passed on, and it becomes
				// the ack's lastMsgTime.
				int left_count = rspOfflineMsgObj.getInt("leftCount");
				long lastmsg_time = rspOfflineMsgObj.getLong("lastTime");
				return unpackOfflineMsg(wxContext, rspOfflineMsgObj, lastmsg_time, appType, bizId, accountId,
						isPauseOpt);
			} catch (JSONException e) {
				WxLog.e(TAG, e.getMessage(), e);
			} catch (Throwable e1) {
				WxLog.e(TAG, e1.getMessage(), e1);
			}
		}
		return false;
	}

	/**
	 * Returns true only if the tribe hook or a listener callback reported a push. Any
	 * JSONException in reading an entry's fields aborts the whole batch with false, with no push
	 * and no ack.
	 */
	private static boolean unpackOfflineMsg(WXContextDefault wxContext, JSONObject offlineMsgObj, long mLastmessagetime,
			int appType, int bizId, String accountId, boolean isPauseOpt) {
		IChannelListener channelListener = wxContext.mChannelListener;
		if (channelListener == null) {
			return false;
		}

		boolean isPush = false;
		try {
			int retCode = offlineMsgObj.getInt("retcode");
			if (retCode != 0) {
				return false;
			}
			// A reply with a zero retcode but no rsp_data array counts as handled, even though
			// nothing was pushed.
			if (offlineMsgObj.has("rsp_data") == false) {
				return true;
			}
			JSONArray rsp_data = offlineMsgObj.getJSONArray("rsp_data");
			if (rsp_data == null) {
				return false;
			}

			// LinkedHashMap keeps senders in the order they are first met during the reverse scan,
			// so listeners see them in that order.
			Map<String, List<MessageItem>> normalMsgMap = new LinkedHashMap<String, List<MessageItem>>();
			Map<String, HashMap<String, MessageItem>> publicMsgMap = new LinkedHashMap<String, HashMap<String, MessageItem>>();
			Map<String, List<MessageItem>> syncContactMsgMap = new LinkedHashMap<String, List<MessageItem>>();
			List<NotifyPlugin> pluginList = new ArrayList<NotifyPlugin>();
			List<NotifyPlugin> operationOfflMsgList = new ArrayList<NotifyPlugin>();
			List<NotifyPlugin> systemMsgList = new ArrayList<NotifyPlugin>();
			Set<String> tribeSysMessageSet = new HashSet<String>();
			List<Object> frMsgList = new ArrayList<Object>();
			Map<String, NotifyContactOperate> contactOpereteMap = new HashMap<String, NotifyContactOperate>();
			// Starts true and is cleared by any entry that is not plain P2P chat. It decides below
			// whether isPauseOpt is overridden.
			boolean allOfflineMsgIsPublic = true;
			// One timestamp is shared by every item in the batch as its offline flag, so all items
			// from one reply carry the same flag value.
			long timeMills = System.currentTimeMillis();
			boolean isContainsNonP2PMessage = false;
			// Reverse scan: when entries share a key, the entry at the lower index is processed
			// later. That order decides which contact operation wins and which bizId remains.
			for (int i = rsp_data.length() - 1; i >= 0; i--) {
				JSONObject offMsgObj = rsp_data.optJSONObject(i);
				if (offMsgObj == null) {
					continue;
				}
				String dataBase64 = offMsgObj.getString("data");
				String nick = null;
				if (offMsgObj.has("nickname")) {
					String nickBase64 = offMsgObj.getString("nickname");
					// Nickname and loginId are Base64 text; the loginId is then put through
					// fetchDecodeLongUserId before it is used as the sender key.
					byte[] nickBuff = Base64.decode(nickBase64, 0);
					nick = new String(nickBuff);
				}
				// the biz id of the last message carrying one is used for the push and the ack
				if (offMsgObj.has("bizId")) {
					bizId = offMsgObj.getInt("bizId");
					if (bizId != WXType.MsgCollectionType.Biz_PAMSG_P2P.getValue()) {
						isContainsNonP2PMessage = true;
					}
				}

				String suser = offMsgObj.getString("loginId");
				if (suser != null) {
					byte[] userBuff = Base64.decode(suser, 0);

					suser = new String(userBuff);
					suser = Base64Util.fetchDecodeLongUserId(suser);
				}

				// Robot senders are skipped entirely unless showing them is enabled.
				if (BizUtils.isXWRobot(suser)) {
					if (!BizUtils.isShowXWRobot()) {
						continue;
					}
				}
				try {
					long gmt_send = offMsgObj.getLong("gmtSend");
					int msgType = offMsgObj.getInt("msgType");
					long msgId = offMsgObj.getLong("msgId");
					// 扩展字段，用来挂一些数据
					JSONObject extObj = offMsgObj.optJSONObject("ext");
					// Only ext entries whose key and value are both non-empty are copied; this map
					// is attached to items of types 0, 16 and 80.
					Map<String, String> extData = new HashMap<String, String>();
					if (extObj != null) {
						Iterator<String> it = extObj.keys();
						while (it.hasNext()) {
							String key = it.next();
							if (!TextUtils.isEmpty(key)) {
								String extValue = extObj.optString(key);
								if (!TextUtils.isEmpty(extValue)) {
									extData.put(key, extValue);
								}
							}
						}
					}
					// Type 17 entries carry no payload decode. Each one becomes a bare MessageItem
					// keyed by converted sender id, with time in seconds; for example, gmtSend
					// 12345678 gives time 12345.
					if (msgType == 17) {
						suser = AccountUtils.tbIdToHupanId(suser);
						List<MessageItem> messageItemList = syncContactMsgMap.get(suser);
						List<MessageItem> resultList = new ArrayList<MessageItem>();
						MessageItem messageItem = new MessageItem(msgId);
						messageItem.setTime(gmt_send / 1000);
						messageItem.setMsgSendTimeMillis(gmt_send);
						messageItem.setOfflineMsgFlag(timeMills);
						resultList.add(messageItem);
						if (messageItemList != null) {
							messageItemList.addAll(resultList);
						} else {
							syncContactMsgMap.put(suser, resultList);
						}
					} else {
						byte[] buff = null;
						try {
							// A payload that is not valid Base64 skips only this entry, unlike
							// JSON errors, which abort the batch.
							buff = Base64.decode(dataBase64, 0);
						} catch (IllegalArgumentException e) {
							WxLog.e(TAG, e.getMessage(), e);
							continue;
						}
						// Type 80 payloads are plain text. They become one item with a fixed sub
						// type and are appended to the sender's normal list.
						if (msgType == 80) {
							String content = new String(buff);
							suser = AccountUtils.tbIdToHupanId(suser);
							MessageItem messageItem = new MessageItem();
							messageItem.setAuthorId(suser);
							messageItem.setSubType(65360);
							messageItem.setAuthorName(nick);
							messageItem.setTime(gmt_send / 1000);
							messageItem.setMsgSendTimeMillis(gmt_send);
							messageItem.setMsgExInfo(extData);
							messageItem.setMsgId(msgId);
							messageItem.setContent(content);
							List<MessageItem> msgItems = new ArrayList<MessageItem>();
							msgItems.add(messageItem);
							List<MessageItem> messageItemList = normalMsgMap.get(suser);
							if (messageItemList != null) {
								messageItemList.addAll(msgItems);
							} else {
								normalMsgMap.put(suser, msgItems);
							}
						} else
							// 普通消息。
							if (msgType == 0 || msgType == 16) {
								suser = AccountUtils.tbIdToHupanId(suser);
								MessageBody body = new MessageBody();
								body.unpackData(buff);
								List<MessageItem> messageItemList = MsgConverter.getMessageFromMsgItemList(wxContext,
										msgId, gmt_send/1000, suser, nick, body.getMessageList(), true, null);
								for (MessageItem item : messageItemList) {
									item.setMsgSendTimeMillis(gmt_send);
									item.setIsOffline(true);
									item.setMsgExInfo(extData);
									item.setOfflineMsgFlag(timeMills);
									// A single item whose sub type is not WW P2P marks the batch
									// non-public.
									if (allOfflineMsgIsPublic && !ChannelStrategy.isBiz_WW_P2P(item.getSubType())) {
										allOfflineMsgIsPublic = false;
									}
								}
								// Arrival-rate statistics are recorded before the items are
								// merged, once per entry.
								MsgArriveRateStatisticsManager.getInstance().monitorMsgArriveToApp(messageItemList,
										wxContext, 0);
								List<MessageItem> messageItem = normalMsgMap.get(suser);
								if (messageItem != null) {
									messageItem.addAll(messageItemList);
								} else {
									normalMsgMap.put(suser, messageItemList);
								}
							} else if (msgType == 4) {
								NotifyPlugin plugin = new NotifyPlugin();
								plugin.unpackData(buff);
								pluginList.add(plugin);
								allOfflineMsgIsPublic = false;
							} else if (msgType == 21) {
								NotifyPlugin plugin = SubscribeMsg.toNotifyPlugin(new String(buff));

								String msgID = AccountUtils.getSubMsgID(suser);
								try {
									int smID = Integer.parseInt(msgID);
									plugin.setNotifyTime((int) (gmt_send / 1000));
									if (smID == 0) {
										plugin.setPluginid(smID);
										operationOfflMsgList.add(plugin);
									} else {
										smID = SubscribeMsg.getLocalSubmsgId(smID);
										plugin.setPluginid(smID);
										pluginList.add(plugin);
									}
								} catch (NumberFormatException e) {
									WxLog.e(TAG, "@MESSAGE@RECEIVE", "received a bad format submsg.");
									// a malformed id skips just this message; the scan goes on
									continue;
								}
							} else if (msgType == 24) {
								// Type 24 system notices are kept only when the sender's plugin
								// message id equals the literal checked here; any other id is
								// discarded.
								NotifyPlugin plugin = NotifyMsg.toSystemNotifyPlugin(new String(buff));
								plugin.setNotifyTime((int) (gmt_send / 1000));
								String msgID = AccountUtils.getPluginMsgID(suser);
								if (msgID.equals("wxdese")) {
									systemMsgList.add(plugin);
								}
							} else if (msgType == 32 && ixDeviceMsgBProcesser != null) {
								ixDeviceMsgBProcesser.handleOfflineDaldafenDeviceMsg(normalMsgMap, nick, suser, gmt_send,
										msgId, buff);
							} else if (msgType == 25) {
								String content = new String(buff);
								boolean isPlugin = false;
								try {
									// The decoded data string is parsed here. It is a plugin
									// when it has no msgSubType, when msgSubType is 65, or when it
									// is not JSON at all.
									JSONObject dataObj = new JSONObject(content);
									if (dataObj.has("msgSubType")) {
										int subType = dataObj.getInt("msgSubType");
										if (subType == 65) {
											isPlugin = true;
										}
									} else {
										isPlugin = true;
									}

								} catch (JSONException e1) {
									isPlugin = true;
									WxLog.e(TAG, e1.getMessage(), e1);
								}
								// For example, content {"msgSubType":65} whose packed plugin has
								// type 4 goes to pluginList with a local id, while msgSubType 1
								// leaves isPlugin false and the entry is dropped.
								NotifyPlugin plugin = TemplateMsgPacker.toNotifyPlugin(content, msgId);
								if (plugin == null) {
									isPlugin = false;
								}

								int pluginType = plugin != null ? plugin.getPluginType() : 0;
								// Plugin types other than 3 and 4 are rejected here; this also
								// keeps the later use of plugin non-null, because a null plugin
								// already cleared isPlugin.
								if (isPlugin && (pluginType < 3 || pluginType > 4)) {
									isPlugin = false;
								}

								if (isPlugin) {
									String msgID = AccountUtils.getTemplateMsgID(suser);
									try {
										int smID = Integer.parseInt(msgID);
										plugin.setPluginid(smID);

										plugin.setNotifyTime((int) (gmt_send / 1000));
										if (pluginType == 4) {
											smID = SubscribeMsg.getLocalSubmsgId(smID);
											plugin.setPluginid(smID);
											pluginList.add(plugin);
										} else if (pluginType == 3) {
											operationOfflMsgList.add(plugin);
										}
									} catch (NumberFormatException e) {
										WxLog.e(TAG, "@MESSAGE@RECEIVE", "received a bad format submsg.");
										// a malformed id skips just this message; the scan goes on
										continue;
									}

								}
							} else if (msgType == 8) {
								NotifyPlugin plugin = new NotifyPlugin();
								plugin.unpackData(buff);
								operationOfflMsgList.add(plugin);
								allOfflineMsgIsPublic = false;
							} else if (msgType == 5) {
								FriendRecommendList frList = new FriendRecommendList();
								frList.unpackData(buff);
								frMsgList.addAll(frList.getItems());
								allOfflineMsgIsPublic = false;
							} else
								// 出现了联系人相关的操作
								if (msgType == 1) {
									NotifyContactOperate contactOpereate = new NotifyContactOperate();
									contactOpereate.unpackData(buff);
									contactOpereteMap.put(suser, contactOpereate);
									allOfflineMsgIsPublic = false;
								} else if (msgType == 6) {
									JSONObject tribeMsgObj = new JSONObject(new String(buff));
									String operation = tribeMsgObj.getString("operation");
									String opData = tribeMsgObj.getString("opData");
									boolean anonymous = appType == 2;
									if (ixTribeInetPush != null) {
										// The hook's return value is assigned to isPush directly,
										// so a later type 6 entry or a later listener callback can
										// change it again.
										isPush = ixTribeInetPush.notifyTribeMsg(wxContext, operation, opData, appType,
												bizId, accountId, anonymous, timeMills);
										allOfflineMsgIsPublic = false;
									} else {
										allOfflineMsgIsPublic = false;
									}
								}
					}
				} catch (JSONException e) {
					WxLog.e(TAG, e.getMessage(), e);
					return false;
				}
			}
			if (channelListener != null) {
				// With any non-public entry, the caller's isPauseOpt is replaced: true for appType
				// 2, false otherwise. A batch of only public chat keeps the caller's value.
				if (!allOfflineMsgIsPublic) {
					if (appType == 2) {
						isPauseOpt = true;
					} else {
						isPauseOpt = false;
					}
				}
				// Each group is pushed in a fixed order: normal, public, the three plugin kinds,
				// contact sync, then contact operations. Any single accepted push makes the whole
				// batch count as pushed.
				if (channelListener.onPushMessages(normalMsgMap, bizId, accountId, isPauseOpt)) {
					isPush = true;
				}
				if (channelListener.onPushPublicMessages(publicMsgMap, accountId, isPauseOpt)) {
					isPush = true;
				}
				if (channelListener.onPushPlugins(pluginList, WXType.WXPluginMsgType.plugin_msg.getValue(), accountId,
						isPauseOpt)) {
					isPush = true;
				}
				if (channelListener.onPushPlugins(operationOfflMsgList,
						WXType.WXPluginMsgType.operation_off_msg.getValue(), accountId, isPauseOpt)) {
					isPush = true;
				}
				if (channelListener.onPushPlugins(systemMsgList, WXType.WXPluginMsgType.system_msg.getValue(), accountId,
						isPauseOpt)) {
					isPush = true;
				}
				// Trims syncContactMsgMap in place down to the newest item. The first item left
				// under the returned id is the one passed on.
				String maxTargetId = removeContactSyncMsgs(syncContactMsgMap);
				if (maxTargetId != null) {
					List<MessageItem> messageItems = syncContactMsgMap.get(maxTargetId);
					if (messageItems != null && !messageItems.isEmpty()) {
						boolean isOnPushSyncContactMsg = channelListener.onPushSyncContactMsg(maxTargetId,
								messageItems.get(0), true);
						if (isOnPushSyncContactMsg) {
							isPush = true;
						}
					}
				}

				for (Map.Entry<String, NotifyContactOperate> entry : contactOpereteMap.entrySet()) {
					NotifyContactOperate contactOpereate = entry.getValue();
					if (channelListener.onContactNotify(contactOpereate.getOptype(), contactOpereate.getPeerId(),
							contactOpereate.getPeerName(), contactOpereate.getMessage(), accountId,
							isPauseOpt)) {
						isPush = true;
					}
				}
			}

			// No ack is sent when nothing was accepted, or when any entry carried a bizId other
			// than the P2P one, so such batches stay unacknowledged.
			if (isPush && !isContainsNonP2PMessage) {
				ackOfflineMsg(wxContext, mLastmessagetime, appType, bizId, "ackGet");
			}
			return isPush;
		} catch (JSONException e3) {
			WxLog.e(TAG, e3.getMessage(), e3);
			return false;
		}
	}

	/**
	 * Builds the JSON request {lastMsgTime, count "0", bizIds, domain} and sends it asynchronously
	 * with the given operation. A JSON build failure leaves the data as an empty string, which is
	 * still sent.
	 */
	private static void ackOfflineMsg(WXContextDefault wxContext, long mLastmessagetime, int appType, int bizId,
			String operation) {
		String ackJsonStr = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("lastMsgTime", String.valueOf(mLastmessagetime));
			obj.put("count", "0");
			obj.put("bizIds", String.valueOf(bizId));
			obj.put("domain", "tb,cn,en");
			ackJsonStr = obj.toString();
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		ImReqOfflinemsg resquest = new ImReqOfflinemsg();
		resquest.setReqData(ackJsonStr);

		resquest.setOperation(operation);
		try {
			InetIO.getInstance().asyncCall(wxContext.getAccount(), 16777245, resquest.packData(),
					10, appType, bizId, 1, null);
		} catch (Exception e) {
			// Only a WXRuntimeException from the call is logged, with the current stack; any other
			// exception is ignored.
			if (e instanceof WXRuntimeException) {
				WxLog.e(TAG, e.getMessage() + "\n" + Log.getStackTraceString(new Throwable()));
			}
		}
	}

	/**
	 * Finds the item with the largest getTime, where a strict comparison keeps the first one met
	 * on a tie. It then removes every other item from msgMap, dropping keys whose list becomes
	 * empty. For example, A:[5] and B:[9,7] leave only B:[9] and return B.
	 */
	private static String removeContactSyncMsgs(Map<String, List<MessageItem>> msgMap) {

		if (msgMap == null || msgMap.isEmpty()) {
			return null;
		}

		String targetId = null;
		// Starting at 0 means items with time 0 or less are never chosen. If every item has such a
		// time, targetId stays null and the map is emptied.
		long tempTime = 0;
		MessageItem tempMsg = null;
		// Copies of the lists are iterated so that removals below do not modify the lists being
		// looped over.
		Map<String, List<MessageItem>> newMsgMap = new HashMap<String, List<MessageItem>>();
		for (Map.Entry<String, List<MessageItem>> entry : msgMap.entrySet()) {
			List<MessageItem> messageItems = entry.getValue();
			List<MessageItem> resultList = new ArrayList<MessageItem>();
			for (MessageItem messageItem : messageItems) {
				resultList.add(messageItem);
				if (tempTime < messageItem.getTime()) {
					tempTime = messageItem.getTime();
					targetId = entry.getKey();
					tempMsg = messageItem;
				}
			}
			if (!resultList.isEmpty()) {
				newMsgMap.put(entry.getKey(), resultList);
			}
		}

		if (newMsgMap.isEmpty()) {
			return targetId;
		}

		for (Map.Entry<String, List<MessageItem>> entry : newMsgMap.entrySet()) {
			List<MessageItem> messageItems = entry.getValue();
			String key = entry.getKey();
			for (MessageItem messageItem : messageItems) {
				List<MessageItem> tempMessageItems = msgMap.get(key);
				// Items are matched with equals; the chosen item is kept and every other item is
				// removed from its original list.
				if (!messageItem.equals(tempMsg)) {
					tempMessageItems.remove(messageItem);
				}
				// When a key's list becomes empty, the key is removed and the loop moves to the
				// next key.
				if (tempMessageItems.isEmpty()) {
					msgMap.remove(key);
					break;
				}
			}
		}
		return targetId;
	}
}
