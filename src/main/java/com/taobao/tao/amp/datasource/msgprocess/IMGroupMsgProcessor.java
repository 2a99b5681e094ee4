/*
 * Stores one batch of received group-chat messages for an account and announces them per
 * conversation. A first pass compares server version stamps on each message with the local group,
 * sender member and conversation records, marks stale records expired and queues refreshes. Group
 * info for all group ccodes is then fetched synchronously, and a failure aborts the batch. A
 * second pass groups messages by ccode and requests sender profiles asynchronously. Each
 * conversation is then sorted, written in one batch, used to update the conversation row and ack,
 * and announced one step late, so only the final event carries isLast.
 */
package com.taobao.tao.amp.datasource.msgprocess;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.event.AmpEventPostHelper;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.monitor.MessageRecevieMonitor;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageStatus;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Desc: 群消息处理
 */
public class IMGroupMsgProcessor implements IMsgProcessor {

    private String TAG = "amp_sdk:IMGroupMsgProcessor";

    static {
        ReportUtil.by(-1187220310);
        ReportUtil.by(625197752);
    }

    public IMGroupMsgProcessor(String accountId) {
        this.TAG = accountId;
    }

    /**
     * 规定消息处理的优先级
     * 1、首先判断群（会话只限群会话）与群用户信息，如果版本号不满足，则更新本地群信息
     * 2、再做批量插入，在其中同时做会话未读数据更新
     */
    @Override
    public boolean handleReceivedMessage(String identity, List<AMPMessage> list, boolean isLast, String traceId) {
        // Identity selects the AmpManager instance and is later parsed as the owner user id, so an
        // empty one is rejected here.
        if (list == null || list.isEmpty() || TextUtils.isEmpty(identity)) {
            return false;
        }
        // ccodes collects each group-type message's ccode for the synchronous fetch; groupRefresh
        // and convRefresh hold only those needing a reload.
        Set<String> ccodes = new HashSet<String>();
        Set<String> groupRefresh = new HashSet<String>();
        Set<String> convRefresh = new HashSet<String>();
        for (AMPMessage msg : list) {
            if (msg == null) {
                continue;
            }
            if (msg.getType().equals(MessageType.group.code())) {
                ccodes.add(msg.getCcode());
            }

            // A missing stamp counts as 0, and 0 never marks an existing local record stale.
            long groupSV = msg.getGroupModifyTime() == null ? 0 : msg.getGroupModifyTime();
            //带群成员版本号
            long groupUSV = msg.getSenderGroupUserModifyTime() == null ? 0 : msg.getSenderGroupUserModifyTime();
            //带会话版本号
            long convSV = msg.getCvsModifyTime() == null ? 0 : msg.getCvsModifyTime();

            boolean needGetGroup = false;
            Group localGroup = AmpManager.getInstance(identity).getGroupService().getGroup(msg.getCcode());
            AmpLog.debug(TAG, "handleReceivedMessage group: groupSV=", groupSV, ", localGroup=", localGroup == null ? "null" : localGroup.getServerVersion());
            // Example: local version 5 and message stamp 7 means expired and refetched; stamp 0 or
            // 5 keeps it. A group with no local record always needs a fetch.
            if (localGroup != null) {
                if (groupSV > 0 && localGroup.getServerVersion() < groupSV) {
                    needGetGroup = true;
                    AmpManager.getInstance(identity).getGroupService().markGroupExpired(msg.getCcode());
                }
            } else {
                needGetGroup = true;
            }
            ContactInGroup localContactDB = AmpManager.getInstance(identity).getGroupService().getContactInGroup(msg.getSenderId(), msg.getCcode(), null);
            AmpLog.debug(TAG, "handleReceivedMessage group: senderGroupUserSV=", groupUSV, ", localContactInGroup=", localContactDB == null ? "null" : localContactDB.getServerVersion());
            // Only an existing member record is updated here; a sender with no local record is
            // left to the profile fetch further down.
            if (localContactDB != null && groupUSV > 0 && localContactDB.getServerVersion() < groupUSV && msg.getSenderId() != null) {
                //此处直接更新数据
                AmpManager.getInstance(identity).getGroupService().updateContactInGroup(msg.getCcode(), msg.getSenderId());
            }
            boolean needGetConv = false;
            // Conversations are looked up on the sync channel only.
            Conversation conversation = AmpManager.getInstance(identity).getConversationService().getConversation(msg.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
            AmpLog.debug(TAG, "handleReceivedMessage group: conversationSV=", convSV, ", localConversation=", conversation == null ? "null" : conversation.getServerVersion());
            if (conversation != null) {
                if (convSV > 0 && conversation.getServerVersion() < convSV) {
                    needGetConv = true;
                    AmpManager.getInstance(identity).getConversationService().markConversationExpired(msg.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                }
            } else {
                needGetConv = true;
            }
            // A group is queued for refresh only together with its conversation, so a stale group
            // whose conversation is current is not added to groupRefresh.
            if (msg.getType().equals(MessageType.group.code()) && needGetConv) {
                convRefresh.add(msg.getCcode());
                if (needGetGroup) {
                    groupRefresh.add(msg.getCcode());
                }
            }
        }


        List<String> ccodeList = new ArrayList<String>(ccodes);
        List<String> groupRefreshList = new ArrayList<String>(groupRefresh);
        List<String> convRefreshList = new ArrayList<String>(convRefresh);

        // Both lists are stored before the synchronous fetch and before any conversation is
        // written in the loop below.
        AmpManager.getInstance(identity).getConversationService().setGroupsToRefresh(groupRefreshList);
        AmpManager.getInstance(identity).getConversationService().setConversationsToRefresh(convRefreshList);

        // Blocks until group info for all collected ccodes is fetched; on failure nothing from the
        // batch is stored and the trace is failed with code 4105.
        if (!AmpManager.getInstance(identity).getGroupService().syncGetGroupInfoList(ccodeList)) {
            AmpLog.error(TAG, "handleReceiverMessage syncGetGroupInfoList failed");
            MessageRecevieMonitor.failTrace(traceId, "4000", "4105", "handleReceiverMessage syncGetGroupInfoList failed");
            return false;
        }

        //以下是拉取群用户信息的过程
        Map<String, List<Long>> groupSenderUserListFetch = new HashMap<String, List<Long>>();
        Set<Long> senderIdSet = new HashSet<Long>();
        // LinkedHashMap keeps conversations in the order their first message appears in the batch,
        // which fixes the order of writes and events.
        Map<String, List<AMPMessage>> sessionMap = new LinkedHashMap<String, List<AMPMessage>>();
        for (AMPMessage msg : list) {
            //过滤非群消息
            if (msg == null || !msg.getType().equals(MessageType.group.code())) {
                continue;
            }

            //过滤没有成员列表的群
            Group localGroup = AmpManager.getInstance(identity).getGroupService().getGroup(msg.getCcode());
            // A group with no local member ids, even after the fetch, has its messages dropped:
            // they are neither stored nor announced.
            if (localGroup == null || localGroup.getUserIdList() == null || localGroup.getUserIdList().size() <= 0) {
                continue;
            }

            String ccode = msg.getCcode();

            //收集获取群用户信息时需要的参数：senderIds和ccodes
            if (groupSenderUserListFetch.containsKey(ccode)) {
                List<Long> localSenderIds = groupSenderUserListFetch.get(ccode);
                // Sender ids are deduplicated per ccode, so each group gets one request listing
                // each sender once.
                if (!localSenderIds.contains(msg.getSenderId())) {
                    localSenderIds.add(msg.getSenderId());
                }
            } else {
                List<Long> localSenderIds = new ArrayList<Long>();
                localSenderIds.add(msg.getSenderId());
                groupSenderUserListFetch.put(ccode, localSenderIds);
            }
            senderIdSet.add(msg.getSenderId());
            if (sessionMap.containsKey(msg.getCcode())) {
                sessionMap.get(msg.getCcode()).add(msg);
            } else {
                List<AMPMessage> msgs = new ArrayList<AMPMessage>();
                msgs.add(msg);
                sessionMap.put(msg.getCcode(), msgs);
            }
        }


        for (String ccode : groupSenderUserListFetch.keySet()) {
            if (TextUtils.isEmpty(ccode)) {
                continue;
            }

            List<Long> senderIds = groupSenderUserListFetch.get(ccode);
            if (senderIds == null || senderIds.size() <= 0) {
                continue;
            }

            // The listener only logs and the loop does not wait, so stored messages may be
            // announced before sender profiles arrive.
            AmpManager.getInstance(identity).getGroupService().fetchGroupUserInfoListNotNull(senderIds, ccode, new MessageGroupUserInfoListener() {
                @Override
                public void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> userMap) {
                    AmpLog.debug("MessageGroupUserInfoListener", "handleReceiverMessage groupSync fetchGroupUserInfoListNotNull successed");
                }

                @Override
                public void onGetGroupUserInfoFailed(String errorMsg) {
                    AmpLog.error("MessageGroupUserInfoListener", "handleReceiverMessage groupSync fetchGroupUserInfoListNotNull failed");
                }
            });

        }
        //以上是拉取群用户信息的过程

        //过滤出Conversation，根据会话批量写入
        Iterator<Map.Entry<String, List<AMPMessage>>> sessionItor = sessionMap.entrySet().iterator();
        // The pending variables hold the previously stored conversation whose arrive event has not
        // been posted yet.
        String pendingCcode = null;
        List<AMPMessage> pendingList = null;
        boolean pendingRemind = false;
        boolean pendingAt = false;
        while (sessionItor.hasNext()) {
            Map.Entry<String, List<AMPMessage>> entry = sessionItor.next();
            List<AMPMessage> singleSessionList = entry.getValue();
            // Sorting by send time fixes which message ends up last in the stored result, and that
            // message feeds the conversation row and the ack.
            Collections.sort(singleSessionList, AmpSdkUtil.getSendTimeComparator());
            List<ImMessage> singleSessionImList = new ArrayList<ImMessage>();
            AMPMessage mostRecentUnreadMsg = null;
            AMPMessage atIdMsg = null;
            int generic = 0;
            boolean hasImportMsg = false;
            boolean isAtAll = false;
            for (int i = 0; i < singleSessionList.size(); i++) {
                AMPMessage item = singleSessionList.get(i);
                // A non-numeric identity throws NumberFormatException here, outside the try block,
                // so it leaves this method.
                item.setOwnerUserId(Long.parseLong(identity));//设置userId
                // Messages in the conversation currently open for this account are left out of
                // unread and mention tracking.
                if (!item.getCcode().equals(AmpManager.getParamsProvider().getCurrentContactCCode(identity))
                        && item.getStatus().equals(MessageStatus.unread.code())) {
                    // Only the first qualifying message in sorted order is kept.
                    if (mostRecentUnreadMsg == null) {
                        mostRecentUnreadMsg = item;
                    }

                    if (item instanceof AMPStringMessage) {
                        AMPStringMessage textMsg = (AMPStringMessage) item;
                        String atIds = textMsg.getCallUserIds();
                        if (!TextUtils.isEmpty(atIds)) {
                            // Example: callUserIds "12,#ALL" with identity "12" counts as a direct
                            // mention and isAtAll stays false; "#ALL" alone sets isAtAll true.
                            // Only the first mentioning message sets atIdMsg and isAtAll.
                            String[] atIdList = atIds.split(",");
                            if (AmpSdkUtil.containsString(atIdList, identity)
                                    || AmpSdkUtil.containsString(atIdList, "#ALL")) {
                                if (atIdMsg == null) {
                                    isAtAll = !AmpSdkUtil.containsString(atIdList, identity) && AmpSdkUtil.containsString(atIdList, "#ALL");
                                    atIdMsg = item;
                                }
                            }
                        }
                    }
                }
                // Any message with remind type "A", read or unread, marks the conversation as
                // holding an important message.
                hasImportMsg = hasImportMsg || "A".equals(item.getRemindType());
                // generic becomes 1 once any received message has a remind type other than "S"; it
                // is passed on as "1" or "0" under key_gen.
                generic = generic | ((!"S".equals(item.getRemindType()) && MessageDirection.receive.code().equals(item.getDirection())) ? 1 : 0);
                ImMessage imMessage = AmpSdkUtil.toImMessage(item);
                // Messages that cannot be converted are left out of the write but stay in
                // singleSessionList, so the arrive event still carries them.
                if (imMessage == null) {
                    continue;
                }
                singleSessionImList.add(imMessage);
            }

            // A null result means the write failed: the earlier pending conversation is still
            // announced with isLast false, so its stored messages get their event, then the batch
            // aborts with code 4104.
            List<ImMessage> result = AmpManager.getInstance(identity).getMsgService().addMessageBatch(singleSessionImList);
            if (result == null) {
                AmpLog.debug(TAG, "add message batch failed");
                MessageRecevieMonitor.failTrace(traceId, "4000", "4104", "add message batch failed");
                if (pendingList != null) {
                    AmpEventPostHelper.postMsgArrive(pendingCcode, pendingList, false, pendingRemind, pendingAt, identity);
                }
                return false;
            }

            // An empty result means no conversation update, ack or event for this ccode, and the
            // earlier conversation stays pending.
            if (result.size() == 0) {
                continue;
            }

            ImMessage lastMessage = result.get(result.size() - 1);
            int unread = 0;
            int unreadGoodsNum = 0;
            try {
                // Unread counts stay 0 for the conversation currently open.
                if (!lastMessage.getCcode().equals(AmpManager.getParamsProvider().getCurrentContactCCode(identity))) {
                    //计算该会话的未读数
                    int[] unreadInfo = AmpSdkUtil.countUnreadMessages(result);
                    unread = unreadInfo[0];
                    unreadGoodsNum = unreadInfo[1];
                }

                //发送ack
                if (MessageDirection.receive.code().equals(lastMessage.getDirection())) {
                    AmpManager.getInstance(identity).getGroupService().sendAck(lastMessage.getSenderId(), lastMessage.getCcode(), true);
                }

                Map<String, Object> extra = new HashMap<>();
                extra.put("key_at_msg", atIdMsg);
                extra.put("key_is_at_all_msg", isAtAll);
                extra.put("key_unread_msg", mostRecentUnreadMsg);
                extra.put("key_gen", generic != 0 ? "1" : "0");
                extra.put("key_unread_goods_num", unreadGoodsNum);
                //最后一条消息插入会话列表
                AmpManager.getInstance(identity).getConversationService().addConversationByImMessage(lastMessage, unread, extra);
            } catch (Exception e) {
                MessageRecevieMonitor.failTrace(traceId, "4000", "4106", "addConversationByImMessage fail:" + e.toString());
                if (pendingList != null) {
                    AmpEventPostHelper.postMsgArrive(pendingCcode, pendingList, false, pendingRemind, pendingAt, identity);
                }
                return false;
            }

            // 批量转发
            // The event of a session is posted once the next session with new messages is stored,
            // so that the last one posted is the one that carries isLast.
            if (pendingList != null) {
                AmpEventPostHelper.postMsgArrive(pendingCcode, pendingList, false, pendingRemind, pendingAt, identity);
            }
            pendingCcode = entry.getKey();
            pendingList = singleSessionList;
            // Remind needs both an "A" message and a nonzero unread count; for example an "A"
            // message in the open conversation gives unread 0 and no remind.
            pendingRemind = hasImportMsg && unread > 0;
            pendingAt = atIdMsg != null;
        }
        if (pendingList != null) {
            // Only this event can pass isLast; if no conversation stored anything, no event is
            // posted and true is still returned.
            AmpEventPostHelper.postMsgArrive(pendingCcode, pendingList, isLast, pendingRemind, pendingAt, identity);
        }
        return true;
    }
}
