/*
 * Serves as the group-message store for callers, built on one GroupMessageDao. Each read or write
 * first fills an ImMessage marked with asParam() as a filter (owner, code or ccode, deletion flag,
 * content type, query time), then passes it to the DAO. Results come back as ImMessage rows or,
 * for conversation reads, as AMPMessage through AmpSdkUtil. Inserts first check that no row with
 * the same code and owner exists; updates first look up the stored row and reuse its id; both
 * stamp times from AmpTimeStampManager. The load methods query on a Coordinator task and report
 * only through a MessageLoadCallBackListener, while group updates wait on an asynchronous
 * group-info call before storing the system message and posting events.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;
import android.util.Pair;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.GroupMessageDao;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.PicMessageType;
import com.taobao.tao.amp.event.AmpEventPostHelper;
import com.taobao.tao.amp.listener.MessageLoadCallBackListener;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.model.AMPPictureMessageEx;
import com.taobao.tao.amp.monitor.ErrorListener;
import com.taobao.tao.amp.utils.AmpBroadcastHelper;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.GroupUserUpdateType;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * datasource对外提供的接口
 */
public class MessageGroupMsgDataSource {
    private String TAG = "amp_sdk:" + MessageGroupMsgDataSource.class.getSimpleName();

    /**
     * The DAO that every read and write in this class goes through; each instance creates its own
     * in the constructor.
     */
    private GroupMessageDao groupMessageDao;

    static {
        ReportUtil.by(411323503);
    }

    public MessageGroupMsgDataSource() {
        groupMessageDao = new GroupMessageDao();
    }

    /**
     * Same duplicate check and insert as the two-argument form, with no error listener.
     */
    public boolean addMessage(ImMessage message) {
        return addMessage(message, null);
    }

    /**
     * Returns false for a null message, or when a row with the same code and owner is already
     * stored. Otherwise it stamps the create and modify time and returns the DAO insert result.
     * When errorListener is given it receives code 5 for the duplicate case, or a remapped DAO
     * code when the insert fails.
     */
    public boolean addMessage(ImMessage message, final ErrorListener errorListener) {
        if (message == null) {
            return false;
        }
        // code 已存在，不操作
        ImMessage query = new ImMessage();
        query.asParam();
        query.setCode(message.getCode());
        query.setOwnerId(message.getOwnerId());
        query.setIsDeleted("");
        // A one-slot array, so the anonymous listener below can record the query error text. The
        // text is read only when the duplicate branch reports to the caller.
        final String[] msg = new String[]{null};
        // A limit of 1 is enough here, because any row found means the code is already taken.
        List<ImMessage> imMessageList = groupMessageDao.queryMessagesOrReport(query, 1, true, new ErrorListener() {
            @Override
            public void error(int errorCode, String errorMessage) {
                msg[0] = errorCode + ":" + (errorMessage == null ? "" : errorMessage);
            }
        });
        // A null or empty result means no stored row, so control falls through to the insert. Any
        // other result sends code 5 to errorListener, with the recorded query error ("code:text")
        // appended when there is one.
        if (imMessageList == null || (imMessageList != null && imMessageList.size() == 0)) {
            // 不存在才继续插入
        } else {
            if (errorListener != null) {
                errorListener.error(5, "syncAddMessage imMessage is null;" + (msg[0] != null ? msg[0] : ""));
            }
            return false;
        }

        // 创建时间和修改时间始终一样，用以排序
        message.setCreateTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
        // 修改时间用来排序和同步修改信息用
        message.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
        // The method's return value is the DAO's insert result; the listener below only reports
        // errors.
        return groupMessageDao.insertMessage(message, new ErrorListener() {
            @Override
            public void error(int errorCode, String errorMessage) {
                if (errorListener != null) {
                    // Shifts the DAO codes 1, 2 and 3 to 2, 3 and 4, and any other DAO code
                    // becomes 1. Example: DAO error 2 with text "x" reaches the caller as error 3
                    // with "syncAddMessage;x".
                    int errCode = 1;
                    switch (errorCode) {
                        case 1:
                            errCode = 2;
                            break;
                        case 2:
                            errCode = 3;
                            break;
                        case 3:
                            errCode = 4;
                            break;
                    }
                    errorListener.error(errCode, "syncAddMessage;" + (errorMessage == null ? "" : errorMessage));
                }
            }
        });
    }

    /**
     * A batch insert that keeps only messages whose code and owner are not yet stored, stamps
     * their times, and inserts them in one DAO call. It returns the list that was inserted, or
     * null for null input or when insertMessages reports false. The stored-code check reads only
     * the database, so two different entries of the same batch that share a code both pass it.
     */
    public List<ImMessage> addMessages(List<ImMessage> messageArray) {
        if (messageArray == null) {
            return null;
        }
        // LinkedHashSet keeps the input order and keeps only one of any entries that are equal, so
        // the same object listed twice is inserted once.
        LinkedHashSet<ImMessage> imSet = new LinkedHashSet<ImMessage>();
        // The index i is added to the timestamp so that kept messages get increasing times in list
        // order. Example: with a base of 1000, indices 0, 1 and 2 get 1000, 1001 and 1002, and a
        // skipped index leaves a gap.
        for (int i = 0; i < messageArray.size(); i++) {
            // code 已存在，不操作
            ImMessage query = new ImMessage();
            query.asParam();
            query.setCode(messageArray.get(i).getCode());
            query.setOwnerId(messageArray.get(i).getOwnerId());
            query.setIsDeleted("");
            List<ImMessage> imMessageList = groupMessageDao.queryMessages(
                    query, 1, true);
            // 返回null表示不存在数据
            if (imMessageList == null || (imMessageList != null && imMessageList.size() == 0)) {
                /**
                 * 在入库之前把创建时间和修改时间设置一下
                 */
                // 创建时间和修改时间始终一样，用以排序
                messageArray.get(i).setCreateTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp() + i);
                // 修改时间用来排序和同步修改信息用
                messageArray.get(i).setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp() + i);
                imSet.add(messageArray.get(i));
            }
        }
        List<ImMessage> imList = new ArrayList<ImMessage>(imSet);
        // h is the DAO's batch insert result; the list of messages is returned only when it is
        // true.
        boolean h = groupMessageDao.insertMessages(imList);
        if (h) {
            return imList;
        } else {
            return null;
        }
    }

    /**
     * Returns false for null input, or unless exactly one stored row matches the code and owner.
     * It then copies that row's id into imMessage, restamps its modify time, and returns the DAO
     * update result. The caller's object is changed in place.
     */
    public boolean updateMessage(ImMessage imMessage) {
        if (imMessage == null) {
            return false;
        }
        AmpLog.debug(TAG, "updateMessage:", imMessage);

        // 更新之前先查询出来更新
        ImMessage query = new ImMessage();
        query.asParam();
        query.setCode(imMessage.getCode());
        query.setOwnerId(imMessage.getOwnerId());
        query.setIsDeleted("");
        List<ImMessage> imMessageList = groupMessageDao.queryMessages(query, 1, true);

        if (imMessageList == null || (imMessageList != null && imMessageList.size() != 1)) {
            return false;
        }
        // The DAO update is keyed by the stored row's id, taken from the lookup above.
        imMessage.setId(imMessageList.get(0).getId());
        imMessage.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
        return groupMessageDao.updateMessage(imMessage);
    }

    /**
     * inDeleted is false here, so only rows flagged isDeleted "0" can match.
     */
    public ImMessage getMessageByCode(String ownerId, String code) {
        return getMessageByCode(ownerId, code, false);
    }

    /**
     * 通过code查询消息
     *
     * @param inDeleted 是否在已删除里面查询
     */
    public ImMessage getMessageByCode(String ownerId, String code,
                                      boolean inDeleted) {
        // A null or empty code returns null without a query. When inDeleted is false the filter
        // adds isDeleted "0"; when it is true this method sets no isDeleted value. A row is
        // returned only when exactly one comes back.
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        ImMessage query = new ImMessage();
        query.asParam();
        query.setOwnerId(ownerId);
        query.setCode(code);
        if (!inDeleted) {
            query.setIsDeleted("0");
        }
        List<ImMessage> imMessageList = groupMessageDao.queryMessages(query, 1, true);
        if (imMessageList != null && imMessageList.size() == 1) {
            return imMessageList.get(0);
        }
        return null;
    }

    /**
     * The same lookup as getMessageByCode, but keyed by sync id, and with no empty-key check
     * before the query.
     */
    public ImMessage getMessageBySyncId(String ownerId, long syncId,
                                        boolean inDeleted) {
        ImMessage query = new ImMessage();
        query.asParam();
        query.setOwnerId(ownerId);
        query.setSyncId(syncId);
        if (!inDeleted) {
            query.setIsDeleted("0");
        }
        List<ImMessage> imMessageList = groupMessageDao.queryMessages(query, 1, true);
        if (imMessageList != null && imMessageList.size() == 1) {
            return imMessageList.get(0);
        }
        return null;
    }

    /**
     * 加载聊天记录数据
     */
    public void loadMessages(final String ownerId, final String ccode, final AMPMessage lastMessage,
                             final int pageSize, final MessageLoadCallBackListener messageLoadCallBackListener) {
        // Without a listener no query is made, since the result could not be delivered.
        if (messageLoadCallBackListener == null) {
            return;
        }

        // The query runs in a Coordinator task, so the listener is called from that task and not
        // from the caller. Success carries a non-empty list; a null or empty result calls
        // onMessageLoadFailed with "数据为空". Both calls pass false as the first flag.
        Coordinator.execute(new MsgRunnable() {
            @Override
            public void execute() {
                AmpLog.debug("AMPLISTTIME", "amp thread start load time =" + System.currentTimeMillis());
                List<AMPMessage> messageResultList = queryMessages(ownerId, ccode, lastMessage, pageSize);
                AmpLog.debug("AMPLISTTIME", "amp thread finish load time =" + System.currentTimeMillis());
                if (messageResultList != null && messageResultList.size() > 0) {
                    messageLoadCallBackListener.onMessageLoadSuccess(false, messageResultList);
                } else {
                    messageLoadCallBackListener.onMessageLoadFailed(false, "数据为空");

                }
            }
        });

    }

    /**
     * Filters on owner, ccode and undeleted rows. When lastMessage is given, its send time becomes
     * the query time, so each page continues from the message before it. pageSize is the DAO
     * limit, and the rows are converted to AMPMessage in one call.
     */
    private List<AMPMessage> queryMessages(String ownerId, String ccode, AMPMessage lastMessage, int pageSize) {
        ImMessage query = new ImMessage();
        query.asParam();
        query.setOwnerId(ownerId);
        query.setCcode(ccode);
        query.setIsDeleted("0");
        /************设置offset*****************/
        if (null != lastMessage) {
            query.setQueryTime(lastMessage.getSendTime());
        }
        return AmpSdkUtil.toAmpMessages(groupMessageDao.queryMessages(query, pageSize, false), true);
    }

    /**
     * 加载指定位置消息
     */
    public void loadMessagesByOffset(final String ownerId, final String ccode,
                                     final int number, final int offset, final MessageLoadCallBackListener messageLoadCallBackListener) {
        if (messageLoadCallBackListener == null) {
            return;
        }

        // Runs on Coordinator like loadMessages, and uses the same success and failure reporting
        // with flag false.
        Coordinator.execute(new MsgRunnable() {
            @Override
            public void execute() {
                ImMessage query = new ImMessage();
                query.asParam();
                query.setOwnerId(ownerId);
                query.setCcode(ccode);
                query.setIsDeleted("0");
                /************设置offset*****************/
                Pair<Integer, Integer> offsetAndNumber = new Pair<Integer, Integer>(offset, number);
                // The Pair is (offset, number), while this method's parameters come in the order
                // (number, offset). The null time range leaves position as the only bound.
                List<AMPMessage> messages = AmpSdkUtil.toAmpMessages(groupMessageDao.queryMessagesInRange(query, offsetAndNumber, null, false), true);

                if (messages != null && messages.size() > 0) {
                    messageLoadCallBackListener.onMessageLoadSuccess(false, messages);
                } else {
                    messageLoadCallBackListener.onMessageLoadFailed(false, "数据为空");

                }
            }
        });

    }

    /**
     * 加载指定时间段消息
     */
    public void loadMessagesByTime(final String ownerId, final String ccode,
                                   final long startTime, final long endTime, final MessageLoadCallBackListener messageLoadCallBackListener) {
        if (messageLoadCallBackListener == null) {
            return;
        }

        Coordinator.execute(new MsgRunnable() {
            @Override
            public void execute() {
                ImMessage query = new ImMessage();
                query.asParam();
                query.setOwnerId(ownerId);
                query.setCcode(ccode);
                query.setIsDeleted("0");
                /************设置时间段*****************/
                Pair<Long, Long> startAndEndTime = new Pair<Long, Long>(startTime, endTime);
                // The time window goes in with a null offset Pair, so only startTime and endTime
                // bound the read; no start ≤ end check is made here.
                List<AMPMessage> messages = AmpSdkUtil.toAmpMessages(groupMessageDao.queryMessagesInRange(query, null, startAndEndTime, false), true);

                if (messages != null && messages.size() > 0) {
                    messageLoadCallBackListener.onMessageLoadSuccess(false, messages);
                } else {
                    messageLoadCallBackListener.onMessageLoadFailed(false, "数据为空");

                }
            }
        });

    }

    public void loadHistoryMessages(final String ownerId, final String ccode, final AMPMessage lastMessage,
                                    final int pageSize, final MessageLoadCallBackListener messageLoadCallBackListener) {
        if (messageLoadCallBackListener == null) {
            return;
        }
        Coordinator.execute(new MsgRunnable() {
            @Override
            public void execute() {
                // With a lastMessage, the read uses lastMessage's own ccode instead of the ccode
                // argument, its send time as the query time, and a count of 0 instead of pageSize.
                // Both branches report with flag true.
                if (lastMessage != null) {
                    ImMessage query = new ImMessage();
                    query.asParam();
                    query.setOwnerId(ownerId);
                    query.setCcode(lastMessage.getCcode());
                    query.setIsDeleted("0");
                    query.setQueryTime(lastMessage.getSendTime());
                    List<AMPMessage> messages = AmpSdkUtil.toAmpMessages(groupMessageDao.queryMessages(query, 0, true), false);
                    if (messages != null && messages.size() > 0) {
                        messageLoadCallBackListener.onMessageLoadSuccess(true, messages);
                    } else {
                        messageLoadCallBackListener.onMessageLoadFailed(true, "数据为空");

                    }
                } else {
                    // lastMessage is null here, so this is the same first page that loadMessages
                    // reads.
                    List<AMPMessage> messages = queryMessages(ownerId, ccode, lastMessage, pageSize);

                    if (messages != null && messages.size() > 0) {
                        messageLoadCallBackListener.onMessageLoadSuccess(true, messages);
                    } else {
                        messageLoadCallBackListener.onMessageLoadFailed(true, "数据为空");
                    }

                }
            }
        });

    }

    /**
     * 删除指定会话消息(标志为isDelete)
     */
    public boolean deleteMessage(String ccode, String ownerId) {
        // Unlike updateMessage above, this looks up no stored row and sets no id or modify time.
        // It passes only ccode, owner and isDeleted "1" to the DAO update.
        AmpLog.debug(TAG, "deletedMessage:", ccode);

        ImMessage imMessage = new ImMessage();
        imMessage.asParam();
        imMessage.setCcode(ccode);
        imMessage.setOwnerId(ownerId);
        imMessage.setIsDeleted("1");
        return groupMessageDao.updateMessage(imMessage);
    }

    /**
     * 获取指定个数指定content type消息
     *
     * @param number   个数
     * @param position 起始位置
     * @param queryAsc asc 或 desc
     */
    public List<AMPMessage> getMessagesByContentType(String ccode, String ownerId,
                                                     MessageContentType contentType, String subContentType, int number, int position,
                                                     boolean queryAsc) {
        // contentType must not be null, because its code() is called. The read takes number rows
        // from position, ordered by queryAsc, from undeleted rows with the given content and
        // sub-content type. Rows whose conversion gives null are dropped, and null is returned
        // when the DAO returns nothing.
        ImMessage query = new ImMessage();
        query.asParam();
        query.setCcode(ccode);
        query.setOwnerId(ownerId);
        query.setIsDeleted("0");
        /************设置Content Type*****************/
        query.setContentType(contentType.code());

        query.setSubContentType(subContentType);

        /************设置offset*****************/
        Pair<Integer, Integer> offsetAndNumber = new Pair<Integer, Integer>(position, number);

        // A null time range leaves position and count as the only bounds.
        List<ImMessage> imMessageList = groupMessageDao.queryMessagesInRange(query, offsetAndNumber, null, queryAsc);

        if (imMessageList != null && imMessageList.size() > 0) {
            List<AMPMessage> messages = new ArrayList<AMPMessage>();
            for (int i = 0; i < imMessageList.size(); i++) {
                AMPMessage message = AmpSdkUtil.toAmpMessage(imMessageList.get(i));
                if (message != null) {
                    messages.add(message);
                }
            }
            return messages;
        } else {
            return null;
        }
    }

    /**
     * Returns up to number normal picture messages relative to the message with this code. The
     * boundary is that message's send time and row id, and the DAO applies queryDesc as the order.
     * Returns null when the code is not found among undeleted rows, or when no picture rows come
     * back.
     */
    public List<AMPPictureMessageEx> getPictureMessages(String ccode, String code, String ownerId,
                                                        int number, boolean queryDesc) {
        AmpLog.debug(TAG, "getPicMessageByCcode:", ccode, " diection:", queryDesc);
        /************设置消息时间*****************/
        ImMessage imMessage = getMessageByCode(ownerId, code);
        if (imMessage != null) {
            ImMessage query = new ImMessage();
            query.asParam();
            query.setCcode(ccode);
            query.setOwnerId(ownerId);
            /************设置Content Type*****************/
            query.setContentType(MessageContentType.picture.code());
            query.setSubContentType(PicMessageType.normal.code());
            query.setQueryTime(imMessage.getSendTime());
            query.setQueryId(imMessage.getId());

            // number is the DAO limit and queryDesc its ordering flag.
            List<ImMessage> imMessageList = groupMessageDao.queryMessages(query, number, queryDesc);
            if (imMessageList != null && imMessageList.size() > 0) {
                List<AMPPictureMessageEx> messages = new ArrayList<AMPPictureMessageEx>();
                for (ImMessage imMsg : imMessageList) {
                    // Each row is cast to AMPPictureMessageEx, so this relies on toAmpMessage
                    // producing that type for normal picture rows; any other result makes the cast
                    // throw.
                    messages.add((AMPPictureMessageEx) (AmpSdkUtil.toAmpMessage(imMsg)));
                }
                return messages;
            } else {
                return null;
            }

        }
        return null;
    }

    /**
     * 按类型获取消息
     */
    public List<AMPMessage> getMessagesByTypes(String ccode, String ownerId, int number,
                                               List<Pair<String, String>> params) {
        // params is passed to queryMessagesByTypes unchanged, with number as the limit and only
        // undeleted rows of the conversation. Rows whose conversion gives null are dropped, and
        // null is returned when the DAO finds nothing.
        AmpLog.debug(TAG, "getMessageByTypes:", ccode, " types:", params);
        ImMessage query = new ImMessage();
        query.asParam();
        query.setCcode(ccode);
        query.setOwnerId(ownerId);
        query.setIsDeleted("0");
        List<ImMessage> imMessageList = groupMessageDao.queryMessagesByTypes(query, number, params);
        if (imMessageList != null && imMessageList.size() > 0) {
            List<AMPMessage> messages = new ArrayList<AMPMessage>();
            for (int i = 0; i < imMessageList.size(); i++) {
                AMPMessage message = AmpSdkUtil.toAmpMessage(imMessageList.get(i));
                if (message != null) {
                    messages.add(message);
                }
            }
            return messages;
        } else {
            return null;
        }
    }

    /**
     * 返回消息个数
     */
    public long getPictureMessageCount(String ccode, String code, String ownerId,
                                       boolean queryDesc) {
        // Counts with the same filter as getPictureMessages: picture content, the normal sub-type,
        // and the base message's send time and id as the boundary.
        AmpLog.debug(TAG, "getPicMessageCountByCcode:", ccode, " diection:", queryDesc);
        /************设置消息时间*****************/
        ImMessage imMessage = getMessageByCode(ownerId, code);
        // Stays 0 when the base code is not found among undeleted rows.
        long ret = 0;
        if (imMessage != null) {
            ImMessage query = new ImMessage();
            query.asParam();
            query.setCcode(ccode);
            query.setOwnerId(ownerId);
            /************设置Content Type*****************/
            query.setContentType(MessageContentType.picture.code());
            query.setSubContentType(PicMessageType.normal.code());
            query.setQueryTime(imMessage.getSendTime());
            query.setQueryId(imMessage.getId());
            ret = groupMessageDao.countMessages(query, queryDesc);
        }
        return ret;
    }

    /**
     * msg is the DAO's first argument; checkMessage passes a message code in this position.
     */
    public boolean hasMessage(String msg, String ccode, String ownerId) {
        return groupMessageDao.containsMessage(msg, ccode, ownerId);
    }

    public void handleGroupUpdate(final ImMessage imMessage, final String ccode, final String updateType, final List<Long> idList, final String ownerId) {
        // The work happens in the callback. On success the first group, or null for a null or
        // empty list, goes to handleSystemMessage. On failure null is passed, which that method's
        // guard stops on.
        AmpManager.getInstance(ownerId).getGroupService().getGroupInfo(ccode, new MessageGroupInfoListener() {
            @Override
            public void onGetGroupInfoSuccess(List<Group> groupList) {
                Group group = null;
                if (groupList != null && groupList.size() > 0) {
                    group = groupList.get(0);
                }
                handleSystemMessage(group, ccode, imMessage, updateType, idList, ownerId);
            }

            @Override
            public void onGetGroupInfoFailed(String errorCode, String failedMessage) {
                handleSystemMessage(null, ccode, imMessage, updateType, idList, ownerId);
            }
        });
    }

    private void handleSystemMessage(Group group, String ccode, final ImMessage imMessage, String updateType, List<Long> idList, String ownerId) {
        // Stops with a warning when the group is null, or when its user id list is empty and the
        // update type is neither delete nor leave. Example: a leave update on a group with no
        // users left still passes this guard, while any other type stops here. getUserIdList()
        // must not return null.
        if (group == null || (group.getUserIdList().size() == 0 && (GroupUserUpdateType.delete.code().equals(updateType) || GroupUserUpdateType.leave.code().equals(updateType)) == false)) {
            AmpLog.warn(TAG, "handleSystemMessage:get group failed");
            return;
        }

        if (imMessage != null) {
            // The message is stored through its owner's message service. If that store fails the
            // method returns, so neither the broadcast nor the group operation event is sent.
            boolean msgSuccess = AmpManager.getInstance(imMessage.getOwnerId()).getMsgService().addMessage(imMessage);
            if (!msgSuccess) {
                AmpLog.warn(TAG, "handleSystemMessage:add msg failed");
                return;
            }

            // Both type checks use the message's own ccode. Chatroom and studio messages get no
            // conversation update and no system-message event.
            if (!MessageType.chatroom.code().equals(AmpSdkUtil.getMessageTypeCode(imMessage.getCcode())) && !MessageType.studio.code().equals(AmpSdkUtil.getMessageTypeCode(imMessage.getCcode()))) {
                AmpManager.getInstance(ownerId).getConversationService().updateConversation(imMessage, 0, null);
                AMPMessage ampMessage = AmpSdkUtil.toAmpMessage(imMessage);

                AmpEventPostHelper.postSystemMsgArrive(ccode, ampMessage, null, false, imMessage.getOwnerId());
            }
        }

        // This check uses the ccode argument, not the message's. Only studio conversations get the
        // group update broadcast on the sync channel.
        if (MessageType.studio.code().equals(AmpSdkUtil.getMessageTypeCode(ccode))) {
            AmpBroadcastHelper.sendGroupUpdateBroadcast(AmpManager.getSdkEnvironment().getContext(), ccode, Constants.ChannelType.SYNIC_CHANNEL_ID.getValue(), updateType, AmpSdkUtil.toAmpMessage(imMessage), idList);
        }

        // Posted on every path that passes the guard and the message store, whether or not
        // imMessage was given.
        AmpEventPostHelper.postGroupOperation(ccode, updateType, idList, AmpSdkUtil.toAmpMessage(imMessage), ownerId);
    }

    /**
     * The messages of the list whose code is not stored yet for their owner, in list order. Null
     * entries are dropped; null input gives null.
     */
    public List<ImMessage> filterMessages(List<ImMessage> imMessages) {
        if (imMessages == null) {
            return null;
        }
        List<ImMessage> result = new ArrayList<ImMessage>();
        for (ImMessage imMessage : imMessages) {
            if (imMessage == null) {
                continue;
            }
            // inDeleted is true, so a code stored with the deleted flag also counts as stored and
            // is left out.
            if (getMessageByCode(imMessage.getOwnerId(), imMessage.getCode(), true) == null) {
                result.add(imMessage);
            }
        }
        return result;
    }

    /**
     * Delegates to getMessageByCode, with includeDelete passed as inDeleted.
     */
    public ImMessage queryMessageByCode(String ownerId, String code, boolean includeDelete) {
        return getMessageByCode(ownerId, code, includeDelete);
    }

    /**
     * Delegates to getMessageBySyncId, with includeDelete passed as inDeleted.
     */
    public ImMessage queryMessageBySyncId(String ownerId, long syncId, boolean includeDelete) {
        return getMessageBySyncId(ownerId, syncId, includeDelete);
    }

    /**
     * One page before beforeMessage (the newest page without it). The owner is the one of
     * beforeMessage; without it the page is read from the conversation's rows of any owner. type
     * is the caller's message type and picks nothing here.
     */
    public void loadMessageList(String type, String ccode, AMPMessage beforeMessage, int limit,
                    MessageLoadCallBackListener listener) {
        // ownerId stays null when beforeMessage or its owner user id is null; otherwise
        // String.valueOf turns the id into the owner filter.
        String ownerId = null;
        if (beforeMessage != null && beforeMessage.getOwnerUserId() != null) {
            ownerId = String.valueOf(beforeMessage.getOwnerUserId());
        }
        loadMessages(ownerId, ccode, beforeMessage, limit, listener);
    }

    /**
     * limit messages from position offset, through the listener.
     */
    public void queryMessages(String ownerId, String ccode, int offset, int limit, MessageLoadCallBackListener listener) {
        // The argument order changes here, because loadMessagesByOffset takes number before
        // offset.
        loadMessagesByOffset(ownerId, ccode, limit, offset, listener);
    }

    public void queryMessagesByTime(String ownerId, String ccode, long beginTime, long endTime,
                    MessageLoadCallBackListener listener) {
        loadMessagesByTime(ownerId, ccode, beginTime, endTime, listener);
    }

    /**
     * Marks the message with this code deleted (isDeleted "1"); false when none is stored.
     */
    public boolean deleteMessageByCode(String code, String ownerId) {
        // A null or empty code returns false without a lookup.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        ImMessage imMessage = new ImMessage();
        imMessage.asParam();
        imMessage.setCode(code);
        imMessage.setOwnerId(ownerId);
        imMessage.setIsDeleted("1");
        // Goes through updateMessage, so the code and owner must match exactly one stored row.
        // That row's id is then copied in and the modify time restamped before the flag is
        // written.
        return updateMessage(imMessage);
    }

    /**
     * The conversation's messages of the content type whose code is contentType (all types when no
     * type has that code) and whose JSON content holds, for every pair, the key with a value that
     * contains the pair's text. Null when nothing is stored.
     */
    public List<AMPMessage> searchMessages(String ccode, String ownerId, int contentType, List<Pair<String, String>> keyPairs) {
        ImMessage paramImMessage = new ImMessage();
        paramImMessage.asParam();
        paramImMessage.setCcode(ccode);
        paramImMessage.setOwnerId(ownerId);
        paramImMessage.setIsDeleted("0");
        // contentType is compared as text with each MessageContentType code. Only a match sets the
        // content-type filter; an int whose string form matches no code reads every content type.
        String typeCode = String.valueOf(contentType);
        for (MessageContentType type : MessageContentType.values()) {
            if (type.code().equals(typeCode)) {
                paramImMessage.setContentType(typeCode);
                break;
            }
        }
        // The key pairs are not part of the query. They are checked in memory on each returned
        // row's content.
        List<ImMessage> imMessages = groupMessageDao.queryMessages(paramImMessage, 0, false);
        if (imMessages == null) {
            return null;
        }
        List<AMPMessage> ampMessages = new ArrayList<AMPMessage>();
        for (ImMessage imMessage : imMessages) {
            // Rows that fail contentMatches, or that convert to null, are skipped. The result can
            // therefore be empty, but it is null only when the DAO returns null.
            if (!AmpSdkUtil.contentMatches(imMessage.getContent(), keyPairs)) {
                continue;
            }
            AMPMessage ampMessage = AmpSdkUtil.toAmpMessage(imMessage);
            if (ampMessage != null) {
                ampMessages.add(ampMessage);
            }
        }
        return ampMessages;
    }

    /**
     * The sync id of the message with this code; when that message has none yet (a local one), the
     * first sync id found after it (asc) or before it. -1 when the message is not stored, 0 when no
     * sync id is found.
     */
    public long getMessageSyncId(String ccode, String code, String ownerId, boolean asc) {
        // Searches deleted rows too, so a message stored as deleted still has a sync id here.
        ImMessage baseImMessage = getMessageByCode(ownerId, code, true);
        if (baseImMessage == null) {
            return -1;
        }
        // A positive sync id is returned directly; a null or non-positive one means the row has
        // none.
        if (baseImMessage.getSyncId() != null && baseImMessage.getSyncId() > 0) {
            return baseImMessage.getSyncId();
        }
        ImMessage paramImMessage = new ImMessage();
        paramImMessage.asParam();
        paramImMessage.setCcode(ccode);
        paramImMessage.setOwnerId(ownerId);
        paramImMessage.setQueryTime(baseImMessage.getSendTime());
        paramImMessage.setQueryId(baseImMessage.getId());
        // The base message's send time and id bound the read, with asc as the DAO ordering flag
        // and a count of 0. The first returned row that has a positive sync id gives the answer.
        List<ImMessage> imMessages = groupMessageDao.queryMessages(paramImMessage, 0, asc);
        if (imMessages != null) {
            for (ImMessage imMessage : imMessages) {
                if (imMessage.getSyncId() != null && imMessage.getSyncId() > 0) {
                    return imMessage.getSyncId();
                }
            }
        }
        return 0;
    }

    /**
     * Delegates to loadHistoryMessages, so results arrive with flag true.
     */
    public void loadMoreMessages(String ownerId, String ccode, AMPMessage lastMessage, int limit,
                    MessageLoadCallBackListener listener) {
        loadHistoryMessages(ownerId, ccode, lastMessage, limit, listener);
    }

    /**
     * The argument order differs: hasMessage takes the code first, then ccode, then owner.
     */
    public boolean checkMessage(String ccode, String code, String ownerId) {
        return hasMessage(code, ccode, ownerId);
    }

    /**
     * Applies a group change (and stores its system message, when given) as
     * {@link #handleGroupUpdate} does.
     */
    public void syncGroupUpdate(ImMessage imMessage, String ccode, String updateType, List<Long> idList, String ownerId) {
        handleGroupUpdate(imMessage, ccode, updateType, idList, ownerId);
    }
}
