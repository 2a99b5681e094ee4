/*
 * Routes message storage, lookup and loading to one of two data sources, picked by type code:
 * user-type messages go to the private-message source and group-type messages to the group source.
 * Calls that take a conversation or message code get the type from that code with
 * AmpSdkUtil.getMessageTypeCode, while calls given an ImMessage use its own type. The owner id is
 * read from the AmpContext on each call rather than kept, so results follow whoever is the current
 * owner. Listener-based loads report rejected input through Coordinator.execute, and the notify
 * handlers turn server notifications into system ImMessages and store them.
 */
package com.taobao.tao.amp.service;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.amp.AmpContext;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.datasource.MessageGroupMsgDataSource;
import com.taobao.tao.amp.datasource.MessagePrivateMsgDataSource;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.event.AmpEventPostHelper;
import com.taobao.tao.amp.listener.MessageLoadCallBackListener;
import com.taobao.tao.amp.model.AMPPictureMessageEx;
import com.taobao.tao.amp.monitor.ErrorListener;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPNotifyContent;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUpdate;
import com.taobao.wireless.amp.im.api.model.AMPNotifyGroupUserUpdate;

import java.util.ArrayList;
import java.util.List;

public class MessageMsgService {
    private String TAG = "amp_sdk:MessageMsgService";

    private MessagePrivateMsgDataSource privateMsgDataSource = new MessagePrivateMsgDataSource();

    private MessageGroupMsgDataSource groupMsgDataSource = new MessageGroupMsgDataSource();

    private AmpContext ampContext;

    static {
        ReportUtil.by(1037493334);
    }

    /**
     * The context is not copied or cached here; only its current owner id is read, anew in each
     * method.
     */
    public MessageMsgService(AmpContext ampContext) {
        this.ampContext = ampContext;
    }

    public boolean addMessage(ImMessage imMessage) {
        return addMessage(imMessage, null);
    }

    /**
     * Dispatches on imMessage.getType(): user and group messages are stored by their data source
     * and its result is returned, a studio-type message returns true without being stored, and any
     * other type, including null, returns false. A null message reports error code 6 to the
     * listener when one is given.
     */
    public boolean addMessage(ImMessage imMessage, ErrorListener listener) {
        if (imMessage == null) {
            if (listener != null) {
                listener.error(6, "syncAddMessage imMessage is null");
            }
            return false;
        }

        if (MessageType.user.code().equals(imMessage.getType())) {
            return privateMsgDataSource.addMessage(imMessage, listener);
        } else if (MessageType.group.code().equals(imMessage.getType())) {
            return groupMsgDataSource.addMessage(imMessage, listener);
        } else {
            // Studio messages count as handled even though no store is touched, so callers see
            // success.
            if (MessageType.studio.code().equals(imMessage.getType())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Splits the input by type, skipping null entries and any type other than user or group. A
     * null input gives null and an empty input gives an empty list.
     */
    public List<ImMessage> mergeMessages(List<ImMessage> imMessages) {
        if (imMessages == null) {
            return null;
        }

        List<ImMessage> privateMessages = new ArrayList<ImMessage>();
        List<ImMessage> groupMessages = new ArrayList<ImMessage>();

        for (ImMessage imMessage : imMessages) {
            if (imMessage == null) {
                continue;
            }

            if (MessageType.user.code().equals(imMessage.getType())) {
                privateMessages.add(imMessage);
            } else if (MessageType.group.code().equals(imMessage.getType())) {
                groupMessages.add(imMessage);
            } else {
                continue;
            }
        }

        List<ImMessage> privateMergedMessages = filterPrivateMessages(privateMessages);
        List<ImMessage> groupMergedMessages = filterGroupMessages(groupMessages);

        if (null == privateMergedMessages) {
            privateMergedMessages = new ArrayList<ImMessage>();
        }

        if (null == groupMergedMessages) {
            groupMergedMessages = new ArrayList<ImMessage>();
        }
        // The returned list is the user-message list with the group messages appended, so order is
        // kept within each type but not across them; for example [g1, u1, g2] comes back as [u1,
        // g1, g2].
        privateMessages.addAll(groupMessages);

        return privateMessages;
    }

    public List<ImMessage> filterGroupMessages(List<ImMessage> imMessages) {
        return groupMsgDataSource.filterMessages(imMessages);
    }

    public List<ImMessage> filterPrivateMessages(List<ImMessage> imMessages) {
        return privateMsgDataSource.filterMessages(imMessages);
    }

    /**
     * Builds a parameter-only ImMessage (asParam) carrying the conversation code, owner and read
     * status, then passes it to updateMessage, which routes by type. The type stored is what
     * AmpSdkUtil.getMessageTypeCode returns for the type argument, and it must come out as the
     * user or group code or nothing is updated and false is returned. Empty type, code or owner id
     * returns false at once.
     */
    public boolean markMessageRead(String type, String ccode) {
        String ownerUserId = ampContext.getCurrentOwnerId();
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(ccode) || TextUtils.isEmpty(ownerUserId)) {
            return false;
        }

        ImMessage imMessage = new ImMessage();
        imMessage.asParam();
        imMessage.setType(AmpSdkUtil.getMessageTypeCode(type));
        imMessage.setCode(ccode);
        imMessage.setOwnerId(ownerUserId);
        imMessage.setStatus(MessageStatusEx.read.code());
        return updateMessage(imMessage);
    }

    /**
     * Only user and group types reach a data source; any other type, or null, returns false.
     */
    public boolean updateMessage(ImMessage imMessage) {
        if (imMessage == null) {
            return false;
        }

        if (MessageType.user.code().equals(imMessage.getType())) {
            return privateMsgDataSource.updateMessage(imMessage);
        } else if (MessageType.group.code().equals(imMessage.getType())) {
            return groupMsgDataSource.updateMessage(imMessage);
        }

        return false;
    }

    /**
     * Like markMessageRead, but the type is derived from ccode, the given status is written, and
     * isDeleted is set to an empty string as part of the parameter message.
     */
    public boolean updateMessageStatus(String ccode, String status) {
        if (TextUtils.isEmpty(ccode) || TextUtils.isEmpty(status)) {
            return false;
        }

        ImMessage message = new ImMessage();
        message.asParam();
        message.setType(AmpSdkUtil.getMessageTypeCode(ccode));
        message.setCode(ccode);
        message.setOwnerId(ampContext.getCurrentOwnerId());
        message.setStatus(status);
        message.setIsDeleted("");
        return updateMessage(message);
    }

    /**
     * Looks up by message code under the current owner; an unrecognised type leaves imMessage
     * null, so the answer is false rather than an error.
     */
    public boolean existsMessage(String code, String type) {
        ImMessage imMessage = null;
        if (MessageType.user.code().equals(type)) {
            imMessage = privateMsgDataSource.queryMessageByCode(ampContext.getCurrentOwnerId(), code, true);
        } else if (MessageType.group.code().equals(type)) {
            imMessage = groupMsgDataSource.queryMessageByCode(ampContext.getCurrentOwnerId(), code, true);
        }

        return imMessage == null ? false : true;
    }

    /**
     * Returns null when the type is neither user nor group, or when the data source returns null
     * for that sync id.
     */
    public ImMessage getMessage(long syncId, String type) {
        ImMessage imMessage = null;
        if (MessageType.user.code().equals(type)) {
            imMessage = privateMsgDataSource.queryMessageBySyncId(ampContext.getCurrentOwnerId(), syncId, true);
        } else if (MessageType.group.code().equals(type)) {
            imMessage = groupMsgDataSource.queryMessageBySyncId(ampContext.getCurrentOwnerId(), syncId, true);
        }
        return imMessage;
    }

    /**
     * The data-source row is converted with AmpSdkUtil.toAmpMessage, so what a missing row yields
     * depends on that converter.
     */
    private AMPMessage getPrivateMessageByCode(String code) {
        AmpLog.d(TAG, "getPrivateMessageByCode code=", code);
        return AmpSdkUtil.toAmpMessage(privateMsgDataSource.getMessageByCode(ampContext.getCurrentOwnerId(), code));
    }


    private AMPMessage getGroupMessageByCode(String code) {
        AmpLog.d(TAG, "getGroupMessageByCode code=", code);
        return AmpSdkUtil.toAmpMessage(groupMsgDataSource.getMessageByCode(ampContext.getCurrentOwnerId(), code));
    }


    /**
     * The type comes from the code itself. The lookup runs on the message service AmpManager holds
     * for the current owner id, not necessarily on this instance, and the private helpers are
     * called on that instance. Returns null for an empty code or an unrecognised type.
     */
    public AMPMessage getMessageByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        String type = AmpSdkUtil.getMessageTypeCode(code);

        AMPMessage message = null;
        if (MessageType.user.code().equals(type)) {
            message = AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMessageService().getPrivateMessageByCode(code);
        } else if (MessageType.group.code().equals(type)) {
            message = AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMessageService().getGroupMessageByCode(code);
        }

        return message;
    }

    /**
     * Routing uses the type derived from conversationode; the type argument is forwarded to the
     * data source unchanged and does not pick the source. Results and failures arrive only through
     * the listener.
     */
    public void loadMessageList(final String type, String conversationode, AMPMessage beforeMessage, final int limit, final MessageLoadCallBackListener listener) {
        final MessageLoadCallBackListener innerlistener = listener;
        // An empty conversation code fails through Coordinator.execute with false as the first
        // argument, before any data source is touched.
        if (TextUtils.isEmpty(conversationode)) {
            Coordinator.execute(new MsgRunnable() {
                @Override
                public void execute() {
                    listener.onMessageLoadFailed(false, "\u7d22\u5f15\u6d88\u606f\u4e3a\u7a7a");
                }
            });

            return;
        }
        AmpLog.d("AMPLISTTIME", "amp start load time =" + System.currentTimeMillis());

        String messageType = AmpSdkUtil.getMessageTypeCode(conversationode);
        if (MessageType.user.code().equals(messageType)) {
            privateMsgDataSource.loadMessageList(type, conversationode, beforeMessage, limit, listener);
        } else if (MessageType.group.code().equals(messageType)) {
            groupMsgDataSource.loadMessageList(type, conversationode, beforeMessage, limit, listener);
        } else {
            if (innerlistener != null) {
                Coordinator.execute(new MsgRunnable() {
                    @Override
                    public void execute() {
                        innerlistener.onMessageLoadFailed(false, "\u6d88\u606ftype\u65e0\u6cd5\u8bc6\u522b");
                    }
                });
            }
        }
    }

    /**
     * Pages through one conversation by offset and limit. An empty ccode or an empty current owner
     * id fails through the listener; supported types forward the owner id read here, and other
     * types report failure when a listener exists.
     */
    public void queryMessages(final String ccode, final int offset, final int limit, final MessageLoadCallBackListener listener) {
        if (TextUtils.isEmpty(ccode) || TextUtils.isEmpty(ampContext.getCurrentOwnerId())) {
            Coordinator.execute(new MsgRunnable() {
                @Override
                public void execute() {
                    listener.onMessageLoadFailed(false, "\u67e5\u8be2ccode\u6d88\u606f\u4e3a\u7a7a");
                }
            });

            return;
        }

        String type = AmpSdkUtil.getMessageTypeCode(ccode);
        if (MessageType.user.code().equals(type)) {
            privateMsgDataSource.queryMessages(ampContext.getCurrentOwnerId(), ccode, offset, limit, listener);
        } else if (MessageType.group.code().equals(type)) {
            groupMsgDataSource.queryMessages(ampContext.getCurrentOwnerId(), ccode, offset, limit, listener);
        } else {
            if (listener != null) {
                Coordinator.execute(new MsgRunnable() {
                    @Override
                    public void execute() {
                        listener.onMessageLoadFailed(false, "\u6d88\u606ftype\u4e0d\u652f\u6301");
                    }
                });
            }
        }
    }

    /**
     * Same checks and routing as queryMessages, with a time window instead of an offset; beginTime
     * and endTime are forwarded unchanged, so their units and bounds are set by the data source.
     */
    public void queryMessagesByTime(final String code, long beginTime, long endTime, final MessageLoadCallBackListener listener) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(ampContext.getCurrentOwnerId())) {
            Coordinator.execute(new MsgRunnable() {
                @Override
                public void execute() {
                    listener.onMessageLoadFailed(false, "\u67e5\u8be2ccode\u6d88\u606f\u4e3a\u7a7a");
                }
            });

            return;
        }

        String type = AmpSdkUtil.getMessageTypeCode(code);
        if (MessageType.user.code().equals(type)) {
            privateMsgDataSource.queryMessagesByTime(ampContext.getCurrentOwnerId(), code, beginTime, endTime, listener);
        } else if (MessageType.group.code().equals(type)) {
            groupMsgDataSource.queryMessagesByTime(ampContext.getCurrentOwnerId(), code, beginTime, endTime, listener);
        } else {
            if (listener != null) {
                Coordinator.execute(new MsgRunnable() {
                    @Override
                    public void execute() {
                        listener.onMessageLoadFailed(false, "\u6d88\u606ftype\u4e0d\u652f\u6301");
                    }
                });
            }
        }
    }

    /**
     * Loads further messages in ccode relative to the given message. Unlike the other loaders, an
     * empty ccode reports failure with true as the first argument, while an unrecognised type
     * still reports false.
     */
    public void loadMoreMessages(String ccode, AMPMessage message, int limit, final MessageLoadCallBackListener listener) {

        if (TextUtils.isEmpty(ccode)) {
            Coordinator.execute(new MsgRunnable() {
                @Override
                public void execute() {
                    listener.onMessageLoadFailed(true, "ccode\u4e3a\u7a7a");
                }
            });

            return;
        }

        String type = AmpSdkUtil.getMessageTypeCode(ccode);
        if (MessageType.user.code().equals(type)) {
            privateMsgDataSource.loadMoreMessages(ampContext.getCurrentOwnerId(), ccode, message, limit, listener);
        } else if (MessageType.group.code().equals(type)) {
            groupMsgDataSource.loadMoreMessages(ampContext.getCurrentOwnerId(), ccode, message, limit, listener);
        } else {
            if (listener != null) {
                Coordinator.execute(new MsgRunnable() {
                    @Override
                    public void execute() {
                        listener.onMessageLoadFailed(false, "\u6d88\u606ftype\u65e0\u6cd5\u8bc6\u522b");
                    }
                });
            }
        }
    }

    /**
     * Deletes a single message, with the type derived from that same code; unknown types return
     * false. The data source takes the code first and the owner id second.
     */
    public boolean deleteMessageByCode(String code) {
        String type = AmpSdkUtil.getMessageTypeCode(code);
        if (MessageType.user.code().equals(type)) {
            return privateMsgDataSource.deleteMessageByCode(code, ampContext.getCurrentOwnerId());
        } else if (MessageType.group.code().equals(type)) {
            return groupMsgDataSource.deleteMessageByCode(code, ampContext.getCurrentOwnerId());
        }

        return false;
    }

    /**
     * Returns null for any empty input or an unrecognised type, so callers need to tell null apart
     * from whatever list a data source returns.
     */
    public List<AMPPictureMessageEx> getPictureMessages(String ccode, String currentWangxinId, int limit, boolean asc) {
        if (TextUtils.isEmpty(ccode) || TextUtils.isEmpty(currentWangxinId) || TextUtils.isEmpty(ampContext.getCurrentOwnerId())) {
            return null;
        }

        String type = AmpSdkUtil.getMessageTypeCode(ccode);
        if (MessageType.user.code().equals(type)) {
            return privateMsgDataSource.getPictureMessages(ccode, currentWangxinId, ampContext.getCurrentOwnerId(), limit, asc);
        } else if (MessageType.group.code().equals(type)) {
            return groupMsgDataSource.getPictureMessages(ccode, currentWangxinId, ampContext.getCurrentOwnerId(), limit, asc);
        }

        return null;
    }

    /**
     * contentType and keyPairs go to the data source unchanged; only code and owner id are
     * checked, and null comes back for those failures or an unknown type.
     */
    public List<AMPMessage> searchMessages(String code, int contentType, List<Pair<String, String>> keyPairs) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(ampContext.getCurrentOwnerId())) {
            return null;
        }
        String type = AmpSdkUtil.getMessageTypeCode(code);
        if (MessageType.user.code().equals(type)) {
            return privateMsgDataSource.searchMessages(code, ampContext.getCurrentOwnerId(), contentType, keyPairs);
        } else if (MessageType.group.code().equals(type)) {
            return groupMsgDataSource.searchMessages(code, ampContext.getCurrentOwnerId(), contentType, keyPairs);
        }
        return null;
    }

    /**
     * No input checks here: ccode and the owner id go straight to getMessageTypeCode and, when a
     * known type results, to the data source. Null for an unrecognised type.
     */
    public List<AMPMessage> getMessagesByContentType(String ccode, MessageContentType conTentType, String currentWangxinId, int offset, int limit, boolean asc) {
        String type = AmpSdkUtil.getMessageTypeCode(ccode);
        if (MessageType.user.code().equals(type)) {
            return privateMsgDataSource.getMessagesByContentType(ccode, ampContext.getCurrentOwnerId(), conTentType, currentWangxinId, offset, limit, asc);
        } else if (MessageType.group.code().equals(type)) {
            return groupMsgDataSource.getMessagesByContentType(ccode, ampContext.getCurrentOwnerId(), conTentType, currentWangxinId, offset, limit, asc);
        }
        return null;
    }


    /**
     * Two different sentinels: -1 when ccode, code or owner id is empty, and 0 when the ccode's
     * type is neither user nor group, so callers checking for failure need to handle both values.
     */
    public long getMessageSyncId(String ccode, String code, boolean asc) {
        if (TextUtils.isEmpty(ccode) || TextUtils.isEmpty(code) || TextUtils.isEmpty(ampContext.getCurrentOwnerId())) {
            return -1;
        }

        String type = AmpSdkUtil.getMessageTypeCode(ccode);
        if (MessageType.user.code().equals(type)) {
            return privateMsgDataSource.getMessageSyncId(ccode, code, ampContext.getCurrentOwnerId(), asc);
        } else if (MessageType.group.code().equals(type)) {
            return groupMsgDataSource.getMessageSyncId(ccode, code, ampContext.getCurrentOwnerId(), asc);
        }
        return 0;
    }

    /**
     * Tests group before user; an unrecognised type gives false, and inputs and owner id are
     * passed on without checks.
     */
    public boolean checkMessage(String ccode, String code) {
        String type = AmpSdkUtil.getMessageTypeCode(ccode);
        if (MessageType.group.code().equals(type)) {
            return groupMsgDataSource.checkMessage(ccode, code, ampContext.getCurrentOwnerId());
        } else if (MessageType.user.code().equals(type)) {
            return privateMsgDataSource.checkMessage(ccode, code, ampContext.getCurrentOwnerId());
        }
        return false;
    }

    /**
     * Hands handleGroupUserUpdate to Coordinator.execute and returns; any outcome shows only
     * through side effects, because exceptions inside are caught and logged.
     */
    public void syncGroupUserUpdate(final AMPNotifyGroupUserUpdate notify) {
        Coordinator.execute(new MsgRunnable() {
            @Override
            public void execute() {
                handleGroupUserUpdate(notify);
            }
        });
    }

    /**
     * Ignores a null notify or one with no user ids. Non-empty content builds a group system
     * message attributed to the first listed user and stores it with the membership change; empty
     * content where the operator is among the affected users and is the current owner deletes that
     * conversation; otherwise the change is synced with a null message. Any exception, such as a
     * null owner id, is logged and swallowed.
     */
    public void handleGroupUserUpdate(AMPNotifyGroupUserUpdate notify) {
        if (notify == null || notify.getUserIdList() == null || notify.getUserIdList().size() <= 0) {
            return;
        }

        ImMessage message = null;
        try {
            if (!android.text.TextUtils.isEmpty(notify.getContent())) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", notify.getContent());

                message = new ImMessage();
                message.setDirection(MessageDirection.receive.code());
                message.setSendTime(notify.getTime());
                message.setCcode(notify.getCcode());
                // Both the sender id and the code given to createSystemMessageCode use the first
                // listed user, together with ccode and the notify time.
                message.setSenderId(notify.getUserIdList().get(0));
                message.setOwnerId(notify.getOwnerUserId().toString());
                message.setContent(jsonObject.toJSONString());
                message.setType(MessageType.group.code());
                message.setContentType(MessageContentType.system.code());
                message.setSyncId(0L);
                message.setCode(AmpSdkUtil.createSystemMessageCode(notify.getCcode(), notify.getUserIdList().get(0), notify.getTime()));
                message.setStatus(MessageStatusEx.send.code());

                //存群头像
                message.setSenderHeadUrl(notify.getGroupHeadPic());

                groupMsgDataSource.syncGroupUpdate(message, notify.getCcode(), notify.getUpdateType(), notify.getUserIdList(), notify.getOwnerUserId().toString());
            } else if (notify.getUserIdList().contains(notify.getOperatorUserId()) &&
                    ampContext.getCurrentOwnerId().equals(notify.getOperatorUserId().toString())) {
                //用户删除自己的对话
                AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().deleteConversation(notify.getCcode(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
            } else {
                // Reached when content is empty and the operator is not the current owner among
                // the affected users; message is still null here.
                groupMsgDataSource.syncGroupUpdate(message, notify.getCcode(), notify.getUpdateType(), notify.getUserIdList(), notify.getOwnerUserId().toString());
            }
        } catch (Exception e) {
            AmpLog.e(TAG, "syncAddGroupMemberUpdateSystemMsg error");
            e.printStackTrace();
        }
    }

    /**
     * Rejects a null notify, an empty ccode, an owner id of zero or less, or a notify whose
     * content and activeContent are both empty. Then any notify whose owner differs from the
     * current one is dropped, comparing the current owner string with "" plus the numeric id. Both
     * rejections only log.
     */
    public void syncNotifySystemMsg(AMPNotifyContent notify) {
        if (notify == null || TextUtils.isEmpty(notify.getCcode())
                || notify.getOwnerUserId() <= 0L
                || (TextUtils.isEmpty(notify.getContent()) && TextUtils.isEmpty(notify.getActiveContent()))) {
            AmpLog.e(TAG, "syncAddNotifySystemMsg param null error");
            return;
        }

        if (!ampContext.getCurrentOwnerId().equals("" + notify.getOwnerUserId())) {
            AmpLog.e(TAG, "syncAddNotifySystemMsg ownerId mismatch error");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", notify.getContent());
            jsonObject.put("templateContent", notify.getTemplateContent());
            jsonObject.put("activeContent", notify.getActiveContent());

            ImMessage message = new ImMessage();
            message.setDirection(MessageDirection.receive.code());
            message.setSendTime(notify.getTime());
            message.setCcode(notify.getCcode());
            message.setSenderId(notify.getReceiverId());
            message.setOwnerId(notify.getOwnerUserId().toString());
            message.setContent(jsonObject.toJSONString());
            message.setType(AmpSdkUtil.getMessageTypeCode(notify.getCcode()));
            message.setContentType(MessageContentType.system.code());
            message.setSyncId(0l);
            // A code supplied with the notify is kept; otherwise one is built as ccode, timestamp,
            // suffix and "S" joined by underscores, e.g. ccode "c1" at timestamp 1700 gives
            // "c1_1700_" + getCodeSuffix() + "_S".
            if (!TextUtils.isEmpty(notify.getCode())) {
                message.setCode(notify.getCode());
            } else {
                message.setCode(notify.getCcode() + "_" + AmpTimeStampManager.getInstance().getCurrentTimeStamp() + "_" + AmpSdkUtil.getCodeSuffix() + "_S");
            }
            // Stored as already read, unlike the group-user path, which uses the send status.
            message.setStatus(MessageStatusEx.read.code());


            // For a one-to-one conversation the peer user id is taken from ccode and checked with
            // the friend service; only a true result lets the message be added, and only a
            // successful add updates the conversation and posts a message event. A failed check
            // drops the notify without logging.
            if (MessageType.user.code().equals(AmpSdkUtil.getMessageTypeCode(notify.getCcode()))) {
                // 1v1会话先校验对方用户，校验不通过则不写入
                List<Long> userIds = new ArrayList<Long>();
                userIds.add(AmpSdkUtil.getUserIdByCcode(notify.getCcode()));
                boolean ret = AmpManager.getInstance(ampContext.getCurrentOwnerId()).getFriendService().checkFriends(userIds);
                if (ret) {
                    if (AmpManager.getInstance(ampContext.getCurrentOwnerId()).getMessageService().addMessage(message)) {
                        AmpManager.getInstance(ampContext.getCurrentOwnerId()).getConversationService().updateConversation(message, 0, null);
                        AmpEventPostHelper.postMessageEvent(notify.getCcode(), AmpSdkUtil.toAmpMessage(message), null, false,ampContext.getCurrentOwnerId());
                    }
                }
            } else {
                // Any non-user type, unrecognised ones included, goes to the group source with no
                // update type and no user list.
                groupMsgDataSource.syncGroupUpdate(message, notify.getCcode(), null, null, notify.getOwnerUserId().toString());
            }
        } catch (Exception e) {
            AmpLog.e(TAG, "syncAddGroupMemberUpdateSystemMsg error");
            e.printStackTrace();
        }
    }

    /**
     * A null notify is not checked before the try, so its NullPointerException is caught and
     * logged like any other failure. With empty content no message is built and the group update
     * is synced with a null message. These group system messages use 1 as the sender id, in both
     * the message and its code.
     */
    public void syncGroupUpdateSystemMsg(AMPNotifyGroupUpdate amdNotifyGroupUpdate) {

        ImMessage message = null;
        try {
            if (!android.text.TextUtils.isEmpty(amdNotifyGroupUpdate.getContent())) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", amdNotifyGroupUpdate.getContent());

                message = new ImMessage();
                message.setDirection(MessageDirection.receive.code());
                message.setSendTime(amdNotifyGroupUpdate.getTime());
                message.setCcode(amdNotifyGroupUpdate.getCcode());
                message.setSenderId(1l);
                message.setOwnerId(amdNotifyGroupUpdate.getOwnerUserId().toString());
                message.setContent(jsonObject.toJSONString());
                message.setType(MessageType.group.code());
                message.setContentType(MessageContentType.system.code());
                message.setSyncId(0L);
                message.setCode(AmpSdkUtil.createSystemMessageCode(amdNotifyGroupUpdate.getCcode(), 1l, amdNotifyGroupUpdate.getTime()));
                message.setStatus(MessageStatusEx.send.code());
            }
            groupMsgDataSource.syncGroupUpdate(message, amdNotifyGroupUpdate.getCcode(), amdNotifyGroupUpdate.getType(), null, amdNotifyGroupUpdate.getOwnerUserId().toString());
        } catch (Exception e) {
            AmpLog.e(TAG, "syncAddGroupUpdateSystemMsg error");
            e.printStackTrace();
        }
    }

    /**
     * insertMessage and saveMessage forward to the single-argument addMessage, so a studio message
     * returns true here too.
     */
    public boolean insertMessage(ImMessage imMessage) {
        return addMessage(imMessage);
    }

    public boolean saveMessage(ImMessage imMessage) {
        return addMessage(imMessage);
    }

    /**
     * Same as {@link #existsMessage(String, String)}.
     */
    public boolean hasMessage(String code, String type) {
        return existsMessage(code, type);
    }

    /**
     * No type check is made here; the whole list goes to the named source.
     */
    public List<ImMessage> addPrivateMessages(List<ImMessage> imMessages) {
        return privateMsgDataSource.addMessages(imMessages);
    }

    public List<ImMessage> addGroupMessages(List<ImMessage> imMessages) {
        return groupMsgDataSource.addMessages(imMessages);
    }

    /**
     * Stores the user and group messages of the list that are not stored yet; other types are
     * dropped. Returns the stored ones (user messages first), or null when a store fails.
     */
    public List<ImMessage> insertMessages(List<ImMessage> imMessages) {
        if (imMessages == null) {
            return null;
        }
        List<ImMessage> privateMessages = new ArrayList<ImMessage>();
        List<ImMessage> groupMessages = new ArrayList<ImMessage>();
        for (ImMessage imMessage : imMessages) {
            if (imMessage == null) {
                continue;
            }
            if (MessageType.user.code().equals(imMessage.getType())) {
                privateMessages.add(imMessage);
            } else if (MessageType.group.code().equals(imMessage.getType())) {
                groupMessages.add(imMessage);
            }
        }
        // User messages are stored before group ones, and either store returning null ends the
        // method with null, discarding whatever result had collected.
        List<ImMessage> result = new ArrayList<ImMessage>();
        if (!privateMessages.isEmpty()) {
            List<ImMessage> added = privateMsgDataSource.addMessages(privateMessages);
            if (added == null) {
                return null;
            }
            result.addAll(added);
        }
        if (!groupMessages.isEmpty()) {
            List<ImMessage> added = groupMsgDataSource.addMessages(groupMessages);
            if (added == null) {
                return null;
            }
            result.addAll(added);
        }
        return result;
    }

    /**
     * Forwards to insertMessages, with the same null-on-failure rule.
     */
    public List<ImMessage> addMessageBatch(List<ImMessage> imMessages) {
        return insertMessages(imMessages);
    }

    /**
     * Marks every message of the conversation deleted; the type comes from the ccode. A failure
     * is reported to errorListener when given.
     */
    public boolean deleteMessages(String ccode, ErrorListener errorListener) {
        // An empty or unrecognised ccode type leaves success false, which is then reported to
        // errorListener with code 1 and the ccode appended.
        String type = AmpSdkUtil.getMessageTypeCode(ccode);
        boolean success = false;
        if (MessageType.user.code().equals(type)) {
            success = privateMsgDataSource.deleteMessage(ccode, ampContext.getCurrentOwnerId());
        } else if (MessageType.group.code().equals(type)) {
            success = groupMsgDataSource.deleteMessage(ccode, ampContext.getCurrentOwnerId());
        }
        if (!success && errorListener != null) {
            errorListener.error(1, "deleteMessages failed;" + ccode);
        }
        return success;
    }

    /**
     * handleGroupUpdate and handleNotifyContent call the sync methods directly, so they run on the
     * calling thread, unlike syncGroupUserUpdate.
     */
    public void handleGroupUpdate(AMPNotifyGroupUpdate notify) {
        syncGroupUpdateSystemMsg(notify);
    }

    public void handleNotifyContent(AMPNotifyContent notify) {
        syncNotifySystemMsg(notify);
    }
}
