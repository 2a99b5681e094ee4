/*
 * Wraps one ImMessageDao for stored chat messages. Each operation builds a query template: a new
 * ImMessage put into parameter mode by asParam and filled with owner, conversation code, message
 * code or deletion flag. It passes that template to the dao and turns the returned rows into
 * AMPMessage objects through AmpSdkUtil. The insert and update paths first look the message code
 * up for its owner, and they write only when that lookup allows it, stamping times from
 * AmpTimeStampManager. The load methods run inside a MsgRunnable handed to Coordinator and answer
 * through MessageLoadCallBackListener. The other methods return directly, and many of the later
 * public methods only forward to earlier ones with their arguments reordered.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;
import android.util.Pair;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.amp.db.ImMessageDao;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.PicMessageType;
import com.taobao.tao.amp.listener.MessageLoadCallBackListener;
import com.taobao.tao.amp.model.AMPPictureMessageEx;
import com.taobao.tao.amp.monitor.ErrorListener;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class MessagePrivateMsgDataSource {
    /**
     * The single dao that every method queries, created once per instance in the constructor.
     */
    private ImMessageDao imMessageDao;
    /**
     * Tag for the AmpLog calls in the update, delete and picture methods.
     */
    private String TAG = "amp_sdk:MessagePrivateMsgDataSource";

    static {
        ReportUtil.by(645974507);
    }

    public MessagePrivateMsgDataSource() {
        imMessageDao = new ImMessageDao();
    }

    /**
     * With no error listener, a failed lookup or insert shows only as the false result.
     */
    public boolean syncAddMessage(final ImMessage imMessage) {
        return syncAddMessage(imMessage, null);
    }

    /**
     * Inserts imMessage only when no row with its code exists for its owner, and returns the dao's
     * insert result. It returns false for null input or for an existing row. The caller's object
     * gets its create and modify times set before the insert.
     */
    public boolean syncAddMessage(final ImMessage imMessage, final ErrorListener errorListener) {
        if (imMessage == null) {
            return false;
        }
        ImMessage paramImMessage = new ImMessage();
        paramImMessage.asParam();
        paramImMessage.setCode(imMessage.getCode());
        paramImMessage.setOwnerId(imMessage.getOwnerId());
        paramImMessage.setIsDeleted("");
        // One-slot array, because the anonymous listener can only capture effectively final
        // locals, so it writes the lookup error into this array.
        final String[] errors = { null };
        // A limit of 1 is enough, since only whether a row exists matters.
        List<ImMessage> insertImMessage = imMessageDao.queryMessages(paramImMessage, 1, true, new ErrorListener() {
            @Override
            public void error(int reason, String message) {
                errors[0] = reason + ":" + (message != null ? message : "");
            }
        });
        // A null result counts the same as an empty one, so the insert still goes ahead.
        if (insertImMessage == null || (insertImMessage != null && insertImMessage.size() == 0)) {
            // The time manager is read once for each stamp, so the two values come from separate
            // reads.
            imMessage.setCreateTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
            imMessage.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
            boolean success = imMessageDao.addMessage(imMessage, new ErrorListener() {
                @Override
                public void error(int reason, String message) {
                    if (errorListener != null) {
                        // map the dao's error reasons onto the caller's codes
                        int r = 1;
                        // Example: a dao reason of 2 reaches the caller as 3, and a reason outside
                        // 1 to 3 reaches it as 1. Code 5 is kept for an existing row below.
                        switch (reason) {
                            case 1:
                                r = 2;
                                break;
                            case 2:
                                r = 3;
                                break;
                            case 3:
                                r = 4;
                                break;
                        }
                        errorListener.error(r, "syncAddMessage;" + (message != null ? message : ""));
                    }
                }
            });
            return success;
        }
        // Reached only when the lookup returned a row. It reports code 5 with any recorded lookup
        // error appended.
        if (errorListener != null) {
            errorListener.error(5, "syncAddMessage imMessage is null;" + (errors[0] != null ? errors[0] : ""));
        }
        return false;
    }

    /**
     * Batch insert that keeps the messages whose code is not stored for their owner and writes
     * them in one dao call. It returns the written list, or null for null input or a failed write.
     * The time fields are set on the caller's own objects.
     */
    public List<ImMessage> addMessages(List<ImMessage> addImMessage) {
        if (addImMessage == null) {
            return null;
        }
        // LinkedHashSet keeps the input order and drops entries that ImMessage's equals treats as
        // repeats. Two different messages with the same code both pass the lookup, because neither
        // is stored yet.
        LinkedHashSet<ImMessage> newInserts = new LinkedHashSet<ImMessage>();
        for (int i = 0; i < addImMessage.size(); i++) {
            ImMessage paramImMessage = new ImMessage();
            paramImMessage.asParam();
            paramImMessage.setCode(addImMessage.get(i).getCode());
            paramImMessage.setOwnerId(addImMessage.get(i).getOwnerId());
            paramImMessage.setIsDeleted("");
            List<ImMessage> insertImMessage = imMessageDao.queryMessages(paramImMessage, 1, true);
            if (insertImMessage == null || (insertImMessage != null && insertImMessage.size() == 0)) {
                // Adding the index keeps the batch order in the timestamps. With a reading of
                // 1000, entries 0, 1 and 2 get 1000, 1001 and 1002, or more if a later read is
                // higher.
                addImMessage.get(i).setCreateTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp() + i);
                addImMessage.get(i).setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp() + i);
                newInserts.add(addImMessage.get(i));
            }
        }
        List<ImMessage> imMessages = new ArrayList<ImMessage>(newInserts);
        // The dao is called even when nothing is new, and its result alone decides between the
        // returned list and null.
        boolean success = imMessageDao.addMessages(imMessages);
        if (!success) {
            return null;
        }
        return imMessages;
    }

    /**
     * Loads one page of non-deleted messages of the owner and conversation, anchored on
     * lastMessage's send time when it is given. A null listener returns at once, so no query runs.
     */
    public void loadMessages(final String ownerId, final String ccode, final AMPMessage lastMessage, final int pageSize,
                    final MessageLoadCallBackListener listener) {
        if (listener == null) {
            return;
        }
        // Both the query and the listener call happen inside the MsgRunnable given to Coordinator.
        Coordinator.execute(new MsgRunnable() {
            @Override
            public void execute() {
                AmpLog.log("AMPLISTTIME", "amp thread start load time =" + System.currentTimeMillis());
                List<AMPMessage> ampMessages = queryMessages(ownerId, ccode, lastMessage, pageSize);
                AmpLog.log("AMPLISTTIME", "amp thread finish load time =" + System.currentTimeMillis());
                // Null and empty results both go to onMessageLoadFailed. The first argument,
                // false, separates these loads from loadMessagesFrom, which passes true.
                if (ampMessages != null && ampMessages.size() > 0) {
                    listener.onMessageLoadSuccess(false, ampMessages);
                } else {
                    listener.onMessageLoadFailed(false, "数据为空");
                }
            }
        });
    }

    /**
     * Query shared by loadMessages and by loadMessagesFrom when it has no anchor: up to pageSize
     * non-deleted rows in order false. The query time is set only when lastMessage is given.
     */
    private List<AMPMessage> queryMessages(String ownerId, String ccode, AMPMessage lastMessage, int pageSize) {
        ImMessage paramImMessage = new ImMessage();
        paramImMessage.asParam();
        paramImMessage.setOwnerId(ownerId);
        paramImMessage.setCcode(ccode);
        paramImMessage.setIsDeleted("0");
        if (lastMessage != null) {
            paramImMessage.setQueryTime(lastMessage.getSendTime());
        }
        List<ImMessage> imMessages = imMessageDao.queryMessages(paramImMessage, pageSize, false);
        List<AMPMessage> ampMessages = AmpSdkUtil.toAmpMessages(imMessages, true);
        return ampMessages;
    }

    /**
     * Loads by position. The task passes Pair(offset, limit), which is the reverse of this
     * method's parameter order, so limit 20 with offset 40 becomes Pair(40, 20).
     */
    public void loadMessagesByOffset(final String ownerId, final String ccode, final int limit, final int offset,
                    final MessageLoadCallBackListener listener) {
        if (listener == null) {
            return;
        }
        Coordinator.execute(new MsgRunnable() {
            @Override
            public void execute() {
                ImMessage paramImMessage = new ImMessage();
                paramImMessage.asParam();
                paramImMessage.setOwnerId(ownerId);
                paramImMessage.setCcode(ccode);
                paramImMessage.setIsDeleted("0");
                Pair<Integer, Integer> queryOffset = new Pair<Integer, Integer>(offset, limit);
                // A null time range together with a position Pair selects loading by position.
                List<ImMessage> imMessages = imMessageDao.queryMessagesByRange(paramImMessage, queryOffset, null, false);
                List<AMPMessage> ampMessages = AmpSdkUtil.toAmpMessages(imMessages, true);
                if (ampMessages != null && ampMessages.size() > 0) {
                    listener.onMessageLoadSuccess(false, ampMessages);
                } else {
                    listener.onMessageLoadFailed(false, "数据为空");
                }
            }
        });
    }

    /**
     * Loads the non-deleted rows whose time falls in the window Pair(startTime, endTime), with no
     * position range given.
     */
    public void loadMessagesByTime(final String ownerId, final String ccode, final long startTime, final long endTime,
                    final MessageLoadCallBackListener listener) {
        if (listener == null) {
            return;
        }
        Coordinator.execute(new MsgRunnable() {
            @Override
            public void execute() {
                ImMessage paramImMessage = new ImMessage();
                paramImMessage.asParam();
                paramImMessage.setOwnerId(ownerId);
                paramImMessage.setCcode(ccode);
                paramImMessage.setIsDeleted("0");
                Pair<Long, Long> queryTime = new Pair<Long, Long>(startTime, endTime);
                List<ImMessage> imMessages = imMessageDao.queryMessagesByRange(paramImMessage, null, queryTime, false);
                List<AMPMessage> ampMessages = AmpSdkUtil.toAmpMessages(imMessages, true);
                if (ampMessages != null && ampMessages.size() > 0) {
                    listener.onMessageLoadSuccess(false, ampMessages);
                } else {
                    listener.onMessageLoadFailed(false, "数据为空");
                }
            }
        });
    }

    /**
     * Loads with the listener flag set to true. Given lastMessage, it reads rows from that
     * message's send time with count 0 and order true, ignores ccode and pageSize, and converts
     * with toAmpMessages(…, false). With no anchor it reads the same page as loadMessages.
     */
    public void loadMessagesFrom(final String ownerId, final String ccode, final AMPMessage lastMessage, final int pageSize,
                    final MessageLoadCallBackListener listener) {
        if (listener == null) {
            return;
        }
        Coordinator.execute(new MsgRunnable() {
            @Override
            public void execute() {
                if (lastMessage != null) {
                    ImMessage paramImMessage = new ImMessage();
                    paramImMessage.asParam();
                    paramImMessage.setOwnerId(ownerId);
                    // The conversation comes from lastMessage here, not from the ccode argument.
                    paramImMessage.setCcode(lastMessage.getCcode());
                    paramImMessage.setIsDeleted("0");
                    paramImMessage.setQueryTime(lastMessage.getSendTime());
                    List<ImMessage> imMessages = imMessageDao.queryMessages(paramImMessage, 0, true);
                    List<AMPMessage> ampMessages = AmpSdkUtil.toAmpMessages(imMessages, false);
                    if (ampMessages != null && ampMessages.size() > 0) {
                        listener.onMessageLoadSuccess(true, ampMessages);
                    } else {
                        listener.onMessageLoadFailed(true, "数据为空");
                    }
                } else {
                    // lastMessage is null on this branch, so queryMessages sets no query time.
                    List<AMPMessage> ampMessages = queryMessages(ownerId, ccode, lastMessage, pageSize);
                    if (ampMessages != null && ampMessages.size() > 0) {
                        listener.onMessageLoadSuccess(true, ampMessages);
                    } else {
                        listener.onMessageLoadFailed(true, "数据为空");
                    }
                }
            }
        });
    }

    /**
     * Leaves out messages marked deleted.
     */
    public ImMessage getMessageByCode(String ownerId, String msgCode) {
        return getMessageByCode(ownerId, msgCode, false);
    }

    /**
     * Returns a message only when exactly one row comes back; an empty code or no match gives
     * null. includeDelete false adds the isDeleted "0" filter, and true leaves that field unset.
     */
    public ImMessage getMessageByCode(String ownerId, String msgCode, boolean includeDelete) {
        if (TextUtils.isEmpty(msgCode)) {
            return null;
        }
        ImMessage queryImMessage = new ImMessage();
        queryImMessage.asParam();
        queryImMessage.setOwnerId(ownerId);
        queryImMessage.setCode(msgCode);
        if (!includeDelete) {
            queryImMessage.setIsDeleted("0");
        }
        List<ImMessage> imMessages = imMessageDao.queryMessages(queryImMessage, 1, true);
        if (imMessages != null && imMessages.size() == 1) {
            return imMessages.get(0);
        }
        return null;
    }

    /**
     * The same lookup as by code, keyed by syncId. The syncId value is not checked.
     */
    public ImMessage getMessageBySyncId(String ownerId, long syncId, boolean includeDelete) {
        ImMessage queryImMessage = new ImMessage();
        queryImMessage.asParam();
        queryImMessage.setOwnerId(ownerId);
        queryImMessage.setSyncId(syncId);
        if (!includeDelete) {
            queryImMessage.setIsDeleted("0");
        }
        List<ImMessage> imMessages = imMessageDao.queryMessages(queryImMessage, 1, true);
        if (imMessages != null && imMessages.size() == 1) {
            return imMessages.get(0);
        }
        return null;
    }

    /**
     * Finds the stored row by code and owner. It copies that row's id onto imMessage, refreshes
     * the modify time and writes through the dao. It returns false unless exactly one row matched,
     * and imMessage must be non-null because it is dereferenced before any check.
     */
    public boolean updateMessage(ImMessage imMessage) {
        AmpLog.log(TAG, "updateMessage:", imMessage);
        ImMessage paramImMessage = new ImMessage();
        paramImMessage.asParam();
        paramImMessage.setCode(imMessage.getCode());
        paramImMessage.setOwnerId(imMessage.getOwnerId());
        paramImMessage.setIsDeleted("");
        List<ImMessage> imMessages = imMessageDao.queryMessages(paramImMessage, 1, true);
        if (imMessages != null && imMessages.size() == 1) {
            imMessage.setId(imMessages.get(0).getId());
            imMessage.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
            boolean success = imMessageDao.updateMessage(imMessage);
            return success;
        }
        return false;
    }

    /**
     * Puts identifier into the conversation field (setCcode), not the message code, with isDeleted
     * "1". It hands this template straight to the dao update with no lookup, no id and no new
     * modify time, unlike deleteMessageByCode.
     */
    public boolean deleteMessage(String identifier, String ownerId) {
        AmpLog.log(TAG, "deletedMessage:", identifier);
        ImMessage imMessage = new ImMessage();
        imMessage.asParam();
        imMessage.setCcode(identifier);
        imMessage.setOwnerId(ownerId);
        imMessage.setIsDeleted("1");
        boolean success = imMessageDao.updateMessage(imMessage);
        return success;
    }

    /**
     * type must be non-null, because type.code() is called. Rows that convert to null are skipped.
     * The method returns null when the dao gives null or no rows.
     */
    public List<AMPMessage> getMessagesByContentType(String ccode, String ownerId, MessageContentType type, String subType,
                    int limit, int offset, boolean isReverseOrder) {
        ImMessage paramImMessage = new ImMessage();
        paramImMessage.asParam();
        paramImMessage.setCcode(ccode);
        paramImMessage.setOwnerId(ownerId);
        paramImMessage.setIsDeleted("0");
        paramImMessage.setContentType(type.code());
        paramImMessage.setSubContentType(subType);
        // The Pair order is (offset, limit), the same as in loadMessagesByOffset.
        Pair<Integer, Integer> queryOffset = new Pair<Integer, Integer>(offset, limit);
        List<ImMessage> imMessages = imMessageDao.queryMessagesByRange(paramImMessage, queryOffset, null, isReverseOrder);
        if (imMessages != null && imMessages.size() > 0) {
            List<AMPMessage> ampMessages = new ArrayList<AMPMessage>();
            for (int i = 0; i < imMessages.size(); i++) {
                AMPMessage ampMessage = AmpSdkUtil.toAmpMessage(imMessages.get(i));
                if (ampMessage != null) {
                    ampMessages.add(ampMessage);
                }
            }
            return ampMessages;
        }
        return null;
    }

    /**
     * Normal-subtype picture messages next to the viewed one: up to count rows in the given
     * direction, anchored on its send time and row id. The anchor lookup leaves out deleted
     * messages, while this query sets no deletion flag. The method returns null when the anchor or
     * the rows are missing.
     */
    public List<AMPPictureMessageEx> getPicMessagesByCcode(String ccode, String viewMessageCode, String ownerId, int count,
                    boolean direction) {
        AmpLog.log(TAG, "getPicMessageByCcode:", ccode, " diection:", direction);
        ImMessage baseImMessage = getMessageByCode(ownerId, viewMessageCode);
        if (baseImMessage != null) {
            ImMessage paramImMessage = new ImMessage();
            paramImMessage.asParam();
            paramImMessage.setCcode(ccode);
            paramImMessage.setOwnerId(ownerId);
            paramImMessage.setContentType(MessageContentType.picture.code());
            paramImMessage.setSubContentType(PicMessageType.normal.code());
            paramImMessage.setQueryTime(baseImMessage.getSendTime());
            paramImMessage.setQueryId(baseImMessage.getId());
            List<ImMessage> imMessages = imMessageDao.queryMessages(paramImMessage, count, direction);
            if (imMessages != null && imMessages.size() > 0) {
                List<AMPPictureMessageEx> ampMessages = new ArrayList<AMPPictureMessageEx>();
                for (ImMessage imMsg : imMessages) {
                    // Each conversion is cast to AMPPictureMessageEx, so a result of another class
                    // throws ClassCastException. A null conversion is added as null.
                    ampMessages.add((AMPPictureMessageEx) AmpSdkUtil.toAmpMessage(imMsg));
                }
                return ampMessages;
            }
        }
        return null;
    }

    /**
     * Non-deleted messages of the conversation whose type and subtype match one of the pairs in
     * types, up to count rows. Null conversions are skipped, and null is returned when there are
     * no rows.
     */
    public List<AMPMessage> getMessagesByTypes(String ccode, String ownerId, int count, List<Pair<String, String>> types) {
        AmpLog.log(TAG, "getMessageByTypes:", ccode, " types:", types);
        ImMessage paramImMessage = new ImMessage();
        paramImMessage.asParam();
        paramImMessage.setCcode(ccode);
        paramImMessage.setOwnerId(ownerId);
        paramImMessage.setIsDeleted("0");
        List<ImMessage> imMessages = imMessageDao.queryMessagesByTypes(paramImMessage, count, types);
        if (imMessages != null && imMessages.size() > 0) {
            List<AMPMessage> ampMessages = new ArrayList<AMPMessage>();
            for (int i = 0; i < imMessages.size(); i++) {
                AMPMessage ampMessage = AmpSdkUtil.toAmpMessage(imMessages.get(i));
                if (ampMessage != null) {
                    ampMessages.add(ampMessage);
                }
            }
            return ampMessages;
        }
        return null;
    }

    /**
     * Uses the same anchor and template as getPicMessagesByCcode but returns the dao's count. It
     * returns 0 when the anchor message is not found.
     */
    public long getPicMessageCountByCcode(String ccode, String viewMessageCode, String ownerId, boolean direction) {
        AmpLog.log(TAG, "getPicMessageCountByCcode:", ccode, " diection:", direction);
        ImMessage baseImMessage = getMessageByCode(ownerId, viewMessageCode);
        if (baseImMessage != null) {
            ImMessage paramImMessage = new ImMessage();
            paramImMessage.asParam();
            paramImMessage.setCcode(ccode);
            paramImMessage.setOwnerId(ownerId);
            paramImMessage.setContentType(MessageContentType.picture.code());
            paramImMessage.setSubContentType(PicMessageType.normal.code());
            paramImMessage.setQueryTime(baseImMessage.getSendTime());
            paramImMessage.setQueryId(baseImMessage.getId());
            long imMessageCount = imMessageDao.queryMessageCount(paramImMessage, direction);
            return imMessageCount;
        }
        return 0;
    }

    /**
     * 消息是否存在
     */
    public boolean existsMessage(String ownerId, String ccode, String msgCode) {
        // Delegates with the argument order owner, conversation, code.
        return imMessageDao.existsMessage(ownerId, ccode, msgCode);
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
            // includeDelete is true, so deleted rows also count as stored and their messages are
            // dropped. Each entry costs one query.
            if (getMessageByCode(imMessage.getOwnerId(), imMessage.getCode(), true) == null) {
                result.add(imMessage);
            }
        }
        return result;
    }

    public ImMessage queryMessageByCode(String ownerId, String code, boolean includeDelete) {
        return getMessageByCode(ownerId, code, includeDelete);
    }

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
        String ownerId = null;
        // The numeric owner id becomes text.
        if (beforeMessage != null && beforeMessage.getOwnerUserId() != null) {
            ownerId = String.valueOf(beforeMessage.getOwnerUserId());
        }
        loadMessages(ownerId, ccode, beforeMessage, limit, listener);
    }

    /**
     * limit messages from position offset, through the listener.
     */
    public void queryMessages(String ownerId, String ccode, int offset, int limit, MessageLoadCallBackListener listener) {
        // The two numbers swap places: this method takes (offset, limit), and loadMessagesByOffset
        // takes (limit, offset).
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
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        ImMessage imMessage = new ImMessage();
        imMessage.asParam();
        imMessage.setCode(code);
        imMessage.setOwnerId(ownerId);
        imMessage.setIsDeleted("1");
        // updateMessage looks the row up by code and owner with isDeleted set to "", then copies
        // its id and a new modify time onto this template before writing.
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
        // contentType is compared as decimal text with each MessageContentType code. For example,
        // 7 becomes "7", and if no code equals "7" the type filter stays unset.
        String typeCode = String.valueOf(contentType);
        for (MessageContentType type : MessageContentType.values()) {
            if (type.code().equals(typeCode)) {
                paramImMessage.setContentType(typeCode);
                break;
            }
        }
        // Loads rows with count 0 in order false; the key filter runs in memory afterwards.
        List<ImMessage> imMessages = imMessageDao.queryMessages(paramImMessage, 0, false);
        if (imMessages == null) {
            return null;
        }
        List<AMPMessage> ampMessages = new ArrayList<AMPMessage>();
        for (ImMessage imMessage : imMessages) {
            // AmpSdkUtil.contentMatches decides the match. Rows that exist but all fail it give an
            // empty list, not null.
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
        // includeDelete is true, so a deleted message still yields a sync id.
        ImMessage baseImMessage = getMessageByCode(ownerId, code, true);
        if (baseImMessage == null) {
            return -1;
        }
        // A null or non-positive sync id counts as none.
        if (baseImMessage.getSyncId() != null && baseImMessage.getSyncId() > 0) {
            return baseImMessage.getSyncId();
        }
        ImMessage paramImMessage = new ImMessage();
        paramImMessage.asParam();
        paramImMessage.setCcode(ccode);
        paramImMessage.setOwnerId(ownerId);
        paramImMessage.setQueryTime(baseImMessage.getSendTime());
        paramImMessage.setQueryId(baseImMessage.getId());
        // Rows come back in the asc order relative to the anchor's send time and row id, and the
        // first positive sync id in that order wins.
        List<ImMessage> imMessages = imMessageDao.queryMessages(paramImMessage, 0, asc);
        if (imMessages != null) {
            for (ImMessage imMessage : imMessages) {
                if (imMessage.getSyncId() != null && imMessage.getSyncId() > 0) {
                    return imMessage.getSyncId();
                }
            }
        }
        return 0;
    }

    public boolean addMessage(ImMessage imMessage, ErrorListener errorListener) {
        // Same as syncAddMessage, including the error codes 1 to 5.
        return syncAddMessage(imMessage, errorListener);
    }

    /**
     * The page before lastMessage, or from it onwards when given, as {@link #loadMessagesFrom}.
     */
    public void loadMoreMessages(String ownerId, String ccode, AMPMessage lastMessage, int limit,
                    MessageLoadCallBackListener listener) {
        loadMessagesFrom(ownerId, ccode, lastMessage, limit, listener);
    }

    public List<AMPPictureMessageEx> getPictureMessages(String ccode, String viewMessageCode, String ownerId, int count,
                    boolean direction) {
        return getPicMessagesByCcode(ccode, viewMessageCode, ownerId, count, direction);
    }

    public boolean checkMessage(String ccode, String code, String ownerId) {
        // Reorders the arguments for existsMessage as owner, conversation, code.
        return existsMessage(ownerId, ccode, code);
    }
}
