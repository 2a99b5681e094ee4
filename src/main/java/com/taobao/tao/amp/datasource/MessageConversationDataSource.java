/*
 * Keeps a local cache of conversations in step with the server. Read methods build a Conversation
 * filter (owner, ccode, channel and flags) and hand it to ConversationDao. createConversation,
 * getConversationInfo and the sync methods fetch RemoteConversationData over MTOP and write it
 * through saveRemoteConversation, which inserts or updates the cached row. A cached row is served
 * by the valid-lookup paths only while its isValidate() holds, and invalidateConversationLocal
 * writes a cache time of 0 to a row. updateConversationByMessage folds each message into a row's
 * last-contact, unread-count and extra fields. The asynchronous methods de-duplicate through
 * RequestManager using an identity set on the listener, and they report through the listener's
 * dispatch methods.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.core.loopthread.IndexedLinkedHashMap;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener;
import com.taobao.tao.amp.datasource.innerlistener.InnerConversationOperationRemoteListener;
import com.taobao.tao.amp.db.ConversationDao;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.ConversationExtra;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.event.AmpEventPostHelper;
import com.taobao.tao.amp.listener.conversation.MessageConversationInfoListener;
import com.taobao.tao.amp.listener.conversation.MessageConversationOperationListener;
import com.taobao.tao.amp.listener.group.MessageGroupInfoHook;
import com.taobao.tao.amp.model.MessageConversationOperation;
import com.taobao.tao.amp.remote.business.ConversationBusiness;
import com.taobao.tao.amp.remote.mtop.conversation.RemoteConversationData;
import com.taobao.tao.amp.remote.mtop.conversation.RemoteFullConversationData;
import com.taobao.tao.amp.remote.mtop.conversation.createcvs.MtopTaobaoAmpImCreateConversationResponse;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation.MtopTaobaoAmpImGetBatchConversationResponse;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation.MtopTaobaoAmpImGetBatchConversationResponseData;
import com.taobao.tao.amp.remote.mtop.conversation.setconversation.MtopTaobaoAmpImSetConversationResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.wireless.amp.im.api.enu.ConversationRemindType;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Not bound to one owner: nearly every method takes ownerId, and the DAO and remote business
 * helpers are per-instance fields shared by all calls on this instance.
 */
public class MessageConversationDataSource {

    private String TAG = "amp_sdk:MessageConversationDataSource";
    /**
     * Single DAO used for every local query, insert, update, delete and count in this class.
     */
    private ConversationDao conversationDao = new ConversationDao();
    /**
     * Wraps the MTOP requests; the sync batch calls return lists directly, while the others report
     * through AmpMtopRemoteListener callbacks.
     */
    private ConversationBusiness conversationBusiness = new ConversationBusiness();

    static {
        ReportUtil.by(-235441360);
    }

    /**
     * 根据ccode获取该会话缓存的信息
     */
    public Conversation getConversationByCcode(String ccode, String ownerId, int channelID) {
        // Returns a row only when the DAO yields exactly one match for owner, ccode and channel
        // under limit 1. An empty ccode, no match or any other size gives null, and validity is
        // not checked here (see getValidConversation).
        AmpLog.logDebug(TAG, "getConversationByConvIdFromDB ccode=", ccode);
        if (TextUtils.isEmpty(ccode)) {
            return null;
        }
        Conversation param = new Conversation();
        param.asParam();
        param.setOwnerId(ownerId);
        param.setCcode(ccode);
        param.setChannelID(channelID);
        // Arguments after the limit are unused here, so only the fields set on param narrow the
        // query.
        List<Conversation> list = conversationDao.query(param, 1, null, null, null);
        if (list != null && list.size() == 1) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public List<Conversation> getConversationsByCcodes(List<String> ccodes, String ownerId, int channelID) {
        // Passes limit -1 with the ccode list so every matching row for the owner and channel
        // comes back. Null or empty input returns null rather than an empty list, so callers such
        // as getValidConversations must null-check.
        AmpLog.logDebug(TAG, "getConversationsByCcodesFromDB ccodes=", ccodes);
        if (ccodes != null && ccodes.size() > 0) {
            Conversation param = new Conversation();
            param.asParam();
            param.setOwnerId(ownerId);
            param.setChannelID(channelID);
            return conversationDao.query(param, -1, ccodes, null, null);
        } else {
            return null;
        }
    }

    /**
     * 获得最近的一个会话的信息，可以选择类型。比如获取最近一个Contact会话
     */
    public Conversation getLastConversation(String ownerId, int recType, String cvsType, String cvsSubType, Boolean isRemind, boolean oneUnreadMsg) {
        // recType is stored as the channel ID filter. hasMsg "1" keeps only rows that have
        // messages. isRemind null applies no remind filter, true filters on RECEIVE_ALL_REMIND and
        // false on RECEIVE_NO_REMIND. oneUnreadMsg puts an unread count of 1 into the filter.
        // Which single row comes back under limit 1 is decided by the DAO's ordering.
        AmpLog.logDebug(TAG, "getLastConversaiton ownerId=", ownerId);
        Conversation conversation = null;
        if (TextUtils.isEmpty(ownerId)) {
            return conversation;
        }
        Conversation param = new Conversation();
        param.asParam();
        param.setOwnerId(ownerId);
        param.setChannelID(recType);
        param.setConversationSubType(cvsSubType);
        param.setConversationType(cvsType);
        param.setHasMsg("1");
        if (isRemind != null) {
            param.setRemindType(isRemind ? ConversationRemindType.RECEIVE_ALL_REMIND.getValue() : ConversationRemindType.RECEIVE_NO_REMIND.getValue());
        }
        if (oneUnreadMsg) {
            param.setUnReadMessageNum(1);
        }
        List<Conversation> list = conversationDao.query(param, 1, null, null, null);
        if (list != null && list.size() == 1) {
            conversation = list.get(0);
        }
        return conversation;
    }

    /**
     * Same owner and unread filter as above but with no channel or hasMsg filter. It yields that
     * row's last contact time, or 0 when the owner is empty or no single row is found.
     */
    public long getLastConversationTime(String ownerId, boolean oneUnreadMsg) {
        AmpLog.logDebug(TAG, "getLastConversationTime ownerId=", ownerId);
        long time = 0;
        if (TextUtils.isEmpty(ownerId)) {
            return time;
        }

        Conversation param = new Conversation();
        param.asParam();
        param.setOwnerId(ownerId);
        if (oneUnreadMsg) {
            param.setUnReadMessageNum(1);
        }
        List<Conversation> list = conversationDao.query(param, 1, null, null, null);
        if (list != null && list.size() == 1) {
            time = list.get(0).getLastContactTime();
        }
        return time;
    }


    /**
     * 获得最新的带消息的会话
     */
    public List<Conversation> getConversationsWithMsg(String ownerId, int pageSize, List<String> subtype, List<String> exclude_subtype, List<String> const_subtype) {
        // Lists rows with hasMsg "1" for the owner. The three subtype lists (include, exclude,
        // const) and pageSize are passed through untouched for the DAO to apply.
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        Conversation param = new Conversation();
        param.asParam();
        param.setOwnerId(ownerId);
        param.setHasMsg("1");
        List<Conversation> list = conversationDao.queryConversations(param, pageSize, subtype, exclude_subtype, const_subtype);
        return list;
    }

    /**
     * 获得最新的带消息的联系人会话
     */
    public IndexedLinkedHashMap<Contact, Conversation> getContactConversations(String ownerId, int pageSize, List<String> subtype, List<String> exclude_subtype, List<String> const_subtype) {
        // Same filter as getConversationsWithMsg, but the DAO returns an IndexedLinkedHashMap
        // pairing each Contact with its conversation. An empty owner returns null before any
        // query.
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        IndexedLinkedHashMap<Contact, Conversation> result = null;
        Conversation param = new Conversation();
        param.asParam();
        if (!TextUtils.isEmpty(ownerId)) {
            param.setOwnerId(ownerId);
        }

        param.setHasMsg("1");
        result = conversationDao.queryContactConversations(param, pageSize, subtype, exclude_subtype, const_subtype);
        return result;
    }


    /**
     * 获得群组的所有有消息的会话
     */
    public IndexedLinkedHashMap<Group, Conversation> getGroupConversations(String ownerId, int pageSize, List<String> subtype, List<String> exclude_subtype, List<String> const_subtype) {
        // Group counterpart of getContactConversations. It returns group/conversation pairs for
        // the owner's rows with hasMsg "1", or null for an empty owner.
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        IndexedLinkedHashMap<Group, Conversation> result = null;
        Conversation param = new Conversation();
        if (!TextUtils.isEmpty(ownerId)) {
            param.setOwnerId(ownerId);
        }
        param.setHasMsg("1");
        result = conversationDao.queryGroupConversations(param, pageSize, subtype, exclude_subtype, const_subtype);
        return result;
    }


    /**
     * 获取创建会话信息
     */
    public void createConversation(long t, String based, String conversationType, Map<String, String> param, int type, final String ownerId, final MessageConversationInfoListener listener) {
        // Only the SYNIC channel is handled; any other type is just logged. With a null listener,
        // validation and de-duplication are skipped, but the request is still sent and a good
        // response is still saved locally.
        if (type == Constants.ChannelType.SYNIC_CHANNEL_ID.getValue()) {
            if (listener != null) {
                // t must be positive, and conversationType and ownerId non-empty. Otherwise error
                // 0 is reported straight through onConversationError and nothing is sent.
                if (t <= 0 || TextUtils.isEmpty(conversationType)
                        || TextUtils.isEmpty(ownerId)) {
                    listener.onConversationError(0);
                    return;
                }

                // The identity joins t, type and channel, e.g. t=42, conversationType "g", channel
                // N gives "createConversation42_g_N", so repeated creates with the same inputs
                // share one key.
                String identity = "createConversation" + t + "_" + conversationType + "_" + type;
                listener.setIdentity(identity);
                // When RequestManager reports a request already in progress under this identity,
                // this call returns without issuing a second network request.
                boolean isInProgress = RequestManager.startRequestProcess(listener);
                AmpLog.logDebug(TAG, "createConversation -------------- isInProgress=", isInProgress);
                if (isInProgress) {
                    return;
                }
            }

            // The inner callbacks capture type, ownerId and listener, which is why those
            // parameters are final.
            conversationBusiness.createConversation(t, based, conversationType, param, ownerId,
                    new AmpMtopRemoteListener() {

                        @Override
                        public void onSuccessed(int task, MtopResponse response, BaseOutDo baseOutDo,
                                                Object context) {
                            RemoteConversationData serverData = null;
                            // A response of another type, or one with null data, leaves serverData
                            // null; handleRemoteConversationInfo then reports error 0.
                            if (baseOutDo != null && baseOutDo instanceof MtopTaobaoAmpImCreateConversationResponse) { // 成功
                                MtopTaobaoAmpImCreateConversationResponse cvsResponse = (MtopTaobaoAmpImCreateConversationResponse) baseOutDo;
                                serverData = cvsResponse.getData();
                            }
                            handleRemoteConversationInfo(serverData, type, ownerId, listener);
                        }

                        @Override
                        public void onFailed(int task, MtopResponse response, Object context) {
                            // Transport or server failure takes the same error path as an empty
                            // response; nothing local is written.
                            handleRemoteConversationInfo(null, type, ownerId, listener);
                        }
                    }
            );
        } else {
            AmpLog.logError(TAG, "createConversation channel=", type, " is not supported");
        }
    }

    /**
     * 通过chatType获取会话的信息
     */
    public void getConversationInfo(final String chatType, final String ownerId, final int type, final MessageConversationInfoListener listener) {
        // Cache first: a valid local row is dispatched at once with no network call. Otherwise
        // chatType is used as the ccode for a remote lookup. Non-SYNIC channels are only logged.
        if (type == Constants.ChannelType.SYNIC_CHANNEL_ID.getValue()) {
            if (listener != null) {
                // The empty-chatType check runs only when a listener exists; without one the
                // method goes straight to the lookup.
                if (TextUtils.isEmpty(chatType)) {
                    listener.dispatchConversationError(0);
                    return;
                }
                // Identity example: chatType "c1" on channel N gives "getConversationInfo_c1_N"; a
                // second call with the same pair while the first is pending sends nothing new.
                String identity = "getConversationInfo_" + chatType + "_" + type;
                listener.setIdentity(identity);

                boolean isInProgress = RequestManager.startRequestProcess(listener);
                AmpLog.logDebug(TAG, "getConversationInfo -------------- isInProgress=", isInProgress);
                if (isInProgress) {
                    return;
                }
            }
            // Returns null for a missing row and also for one that exists but fails isValidate().
            // Either case takes the remote branch, where this variable is null.
            final Conversation conversationResult = getValidConversation(chatType, ownerId, type);
            if (conversationResult != null) {
                List<Conversation> conversations = new ArrayList<Conversation>();
                conversations.add(conversationResult);
                if (listener != null) {
                    listener.dispatchConversations(conversations);
                }

            } else {
                AmpLog.logDebug(TAG, "getConversationInfo;not find cache");
                conversationBusiness.requestConversationByCcode(chatType, ownerId, new AmpMtopRemoteListener() {

                    @Override
                    public void onSuccessed(int task, MtopResponse response, BaseOutDo baseOutDo,
                                            Object context) {
                        RemoteConversationData serverData = null;
                        // A batch response is expected; only its first element is used, and an
                        // empty or missing result list leaves serverData null.
                        if (baseOutDo instanceof MtopTaobaoAmpImGetBatchConversationResponse) {
                            MtopTaobaoAmpImGetBatchConversationResponse mtopResponse =
                                    (MtopTaobaoAmpImGetBatchConversationResponse) baseOutDo;
                            MtopTaobaoAmpImGetBatchConversationResponseData responseData = mtopResponse.getData();
                            if (responseData != null) {
                                List<RemoteConversationData> list = responseData.getResult();
                                if (list != null && list.size() > 0) {
                                    serverData = list.get(0);
                                }
                            }
                        }
                        // Success with no usable data and outright failure (below) both reach the
                        // same handler, which then falls back to the local row.
                        handleConversationInfoResult(serverData, conversationResult, chatType, ownerId, type, listener);
                    }

                    @Override
                    public void onFailed(int task, MtopResponse response, Object context) {
                        handleConversationInfoResult(null, conversationResult, chatType, ownerId, type, listener);
                    }
                });
            }

        } else {
            AmpLog.logError(TAG, "getConversationInfoRemote channel=", type, " is not supported");
        }
    }


    private void handleRemoteConversationInfo(RemoteConversationData serverData, int type, String ownerId, MessageConversationInfoListener listener) {
        // Server data counts as usable only with a non-empty ccode. It is saved and the stored row
        // is dispatched as a one-element list. A failed save or unusable data reports error 0.
        if (serverData != null && !TextUtils.isEmpty(serverData.getCcode())) {
            Conversation conversation = saveRemoteConversation(serverData, ownerId);
            if (conversation != null) {
                if (listener != null) {
                    List<Conversation> list = new ArrayList<Conversation>();
                    list.add(conversation);
                    listener.dispatchConversations(list);
                }
            } else {
                if (listener != null) {
                    listener.dispatchConversationError(0);
                }
            }

        } else {
            if (listener != null) {
                listener.dispatchConversationError(0);
            }
        }
    }


    private void handleConversationInfoResult(RemoteConversationData serverData, Conversation conversationResult, String chatType, String ownerId, int type, MessageConversationInfoListener listener) {
        // Success path mirrors handleRemoteConversationInfo: save the server row, then dispatch
        // it, or report error 0 if saving yields null.
        if (serverData != null && !TextUtils.isEmpty(serverData.getCcode())) {
            Conversation conversation = saveRemoteConversation(serverData, ownerId);
            if (conversation != null) {
                if (listener != null) {
                    List<Conversation> list = new ArrayList<Conversation>();
                    list.add(conversation);
                    listener.dispatchConversations(list);
                }
            } else {
                if (listener != null) {
                    listener.dispatchConversationError(0);
                }
            }

        } else {//失败后，取本地缓存
            AmpLog.logError(TAG, "get conversationInfo error:");
            // Falls back to any cached row for the ccode, even one that failed isValidate() before
            // the request, so a stale row is delivered instead of an error when one exists.
            Conversation conversation = getConversationByCcode(chatType, ownerId, type);
            if (conversation != null) {
                if (listener != null) {
                    List<Conversation> list = new ArrayList<Conversation>();
                    list.add(conversation);
                    listener.dispatchConversations(list);
                }
            } else {
                if (listener != null) {
                    listener.dispatchConversationError(0);
                }
            }
        }
    }


    /**
     * 同步多个Conversation
     */
    public boolean syncConversations(List<String> ccodes, String ownerId, MessageGroupInfoHook hook) {
        // Convenience entry that always takes the full branch, so groups and contacts are saved
        // along with the conversations.
        return syncConversationsOrFull(ccodes, ownerId, hook, true);
    }

    /**
     * 同步多个Conversation，并做全量/增量分支
     */
    public boolean syncConversationsOrFull(List<String> ccodes, String ownerId, MessageGroupInfoHook hook, boolean full) {
        // 对ccodes中本地有效的进行过滤掉
        List<String> ccodeRemoteList = new ArrayList<String>();
        // Removes every locally valid ccode from the caller's list in place, so after return
        // ccodes holds only the codes that needed fetching. E.g. [a,b,c] with a valid locally
        // leaves [b,c] to request.
        List<Conversation> conversationList = getValidConversations(ccodes, ownerId, Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
        if (conversationList != null) {
            for (Conversation cvs : conversationList) {
                if (cvs != null) {
                    ccodes.remove(cvs.getCcode());
                }
            }
        }

        // ccodes中不在本地缓存或者不在缓存时间内的从服务器同步数据
        if (ccodes.size() > 0) {
            List<RemoteFullConversationData> lstServerFullData = null;
            List<RemoteConversationData> lstServerData = null;
            // Both batch calls are synchronous and block this thread until the server answers;
            // full returns group, user and conversation per entry, incremental returns
            // conversation data only.
            if (full) {
                lstServerFullData = conversationBusiness.syncGetFullConversationInfoBatch(ccodes, ownerId);
            } else {
                lstServerData = conversationBusiness.syncGetConversationInfoBatch(ccodes, ownerId);
            }
            // 保存到本地，返回
            if (lstServerFullData != null) {
                for (int i = 0; i < lstServerFullData.size(); i++) {
                    RemoteFullConversationData remoteFullConversationData = lstServerFullData.get(i);
                    if (remoteFullConversationData != null) {
                        // Each full entry saves its group (with the caller's hook) and its contact
                        // before the conversation. Results of these saves are not checked, and the
                        // method still returns true.
                        AmpManager.getInstance(ownerId).getGroupManager().saveRemoteGroup(remoteFullConversationData.getGroup(), hook);
                        AmpManager.getInstance(ownerId).getContactManager().saveRemoteContact(remoteFullConversationData.getUser(), Constants.ChannelType.SYNIC_CHANNEL_ID, null);
                        saveRemoteConversation(remoteFullConversationData.getCvsInfo(), ownerId);
                    }
                }
            } else if (lstServerData != null) {
                for (int j = 0; j < lstServerData.size(); j++) {
                    RemoteConversationData remoteConversationData = lstServerData.get(j);
                    // Null elements need no check here because saveRemoteConversation returns null
                    // for null data.
                    saveRemoteConversation(remoteConversationData, ownerId);
                }
            } else {
                //判断本地是否有存储的ccode
                List<String> listExit = filterExistingCcodes(ccodes, ownerId);
                if (listExit.size() == ccodes.size()) {
                    return true;
                }
                return false;
            }
        }

        return true;
    }


    /**
     * 返回一个列表，该列表中的ccode在本地都已经缓存了云端过来的数据
     */
    private List<String> filterExistingCcodes(List<String> ccodes, String ownerId) {
        // Issues one DAO query per ccode and keeps codes that have any SYNIC row for the owner,
        // regardless of isValidate(). Input order is preserved.
        List<String> listRet = new ArrayList<String>();
        for (String ccode : ccodes) {
            Conversation cvs = getConversationByCcode(ccode, ownerId, Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
            if (cvs != null) {
                listRet.add(ccode);
            }
        }
        return listRet;
    }

    public Conversation getValidConversation(String ccode, String ownerId, int channelID) {
        // Same lookup as getConversationByCcode, but a row that fails isValidate() is treated as
        // absent.
        Conversation cvs = getConversationByCcode(ccode, ownerId, channelID);
        if (cvs != null && cvs.isValidate()) {
            return cvs;
        }
        return null;
    }

    public List<Conversation> getValidConversations(List<String> ccodes, String ownerId, int channelID) {
        // Filters out invalid rows from the batch lookup. Null input or no ccodes returns null,
        // and null elements in the DAO result are kept.
        List<Conversation> conversationList = getConversationsByCcodes(ccodes, ownerId, channelID);
        if (conversationList != null) {
            // Iterates from the end so removing an element does not shift the indices still to be
            // visited.
            for (int i = conversationList.size() - 1; i >= 0; i--) {
                Conversation cvs = conversationList.get(i);
                if (cvs != null) {
                    if (!cvs.isValidate()) {
                        conversationList.remove(cvs);
                    }
                }
            }
        }
        return conversationList;
    }


    /**
     * 将某个Conversation在本地的缓存置为无效
     */
    public boolean invalidateConversationLocal(String ccode, String ownerId, int channelID, boolean isDbCvs) {
        // Writes cache time 0 for the ccode. With isDbCvs the row is looked up first: absent gives
        // false, already invalid gives true with no write, otherwise its id goes into the filter.
        // Without isDbCvs the update runs on owner, ccode and channel without checking that a row
        // exists.
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.logError(TAG, "inValidConversationLocal ccode is empty");
            return false;
        }
        Conversation param = new Conversation();
        param.asParam();
        if (isDbCvs) {
            Conversation cvs = getConversationByCcode(ccode, ownerId, channelID);
            if (cvs == null) {
                AmpLog.logDebug(TAG, "inValidConversationLocal do not exist local");
                return false;
            }

            if (!cvs.isValidate()) {
                AmpLog.logDebug(TAG, "inValidConversationLocal local record is already invalid");
                return true;
            }
            param.setId(cvs.getId());
        }
        param.setOwnerId(ownerId);
        param.setCcode(ccode);
        param.setChannelID(channelID);
        param.setCacheTime(0);
        // The boolean is the DAO's update result.
        return conversationDao.update(param);
    }

    /**
     * 保存本地conversation值
     */
    public boolean saveConversation(Conversation conversation) {
        // Stamps creation and modification with the current time (two separate reads, so they can
        // differ slightly) and inserts. No existence check happens here; callers such as
        // saveRemoteConversation look the row up first.
        if (conversation == null) {
            return false;
        }
        conversation.setCreateTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
        conversation.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
        return conversationDao.insertConversation(conversation);
    }

    /**
     * Same as {@link #deleteConversation(String)}.
     */
    public boolean removeConversation(String ccode) {
        // Only the ccode is passed to the DAO; no owner or channel is given.
        return deleteConversation(ccode);
    }

    public boolean deleteConversation(String ccode) {
        return conversationDao.delete(ccode);
    }

    /**
     * 根据ccode删除Conversation
     */
    public boolean removeConversation(String ccode, String ownerId) {
        // An empty ccode returns false without touching the DB. Otherwise the ccode is wrapped in
        // a one-element list so the owner-scoped batch delete can be reused.
        boolean result = false;

        if (TextUtils.isEmpty(ccode)) return result;

        List<String> ccodes = new ArrayList<String>();
        ccodes.add(ccode);
        result = conversationDao.deleteByCcodes(ccodes, ownerId);

        return result;
    }

    /**
     * 根据ccode列表删除Conversation
     */
    public boolean deleteConversations(String ownerId, List<String> ccodes) {
        // No validation here: the list and owner go straight to the DAO's batch delete.
        return conversationDao.deleteByCcodes(ccodes, ownerId);
    }

    public boolean markConversationNoMsg(final String ccode, final String ownerId) {
        // Matches by ccode and owner only, so any channel qualifies. The fetched row itself is
        // re-marked with asParam, given hasMsg "0" and a fresh modify time, and written back.
        // Anything but exactly one match returns false.
        if (TextUtils.isEmpty(ccode)) {
            return false;
        }
        Conversation param = new Conversation();
        param.asParam();
        param.setCcode(ccode);
        param.setOwnerId(ownerId);
        List<Conversation> list = conversationDao.query(param, 1, null, null, null);
        if (list != null && list.size() == 1) {
            list.get(0).asParam();
            list.get(0).setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
            list.get(0).setHasMsg("0");
            return conversationDao.update(list.get(0));
        }
        return false;
    }

    /**
     * 更新Conversation
     */
    public boolean updateConversation(Conversation conversation) {
        // Copies the id of the stored row matching ccode, owner and channel into the caller's
        // object, together with a new modify time, so the DAO update targets that row. The
        // caller's object is changed, and with no matching row nothing is inserted and false is
        // returned.
        if (conversation == null) {
            return false;
        }
        Conversation param = new Conversation();
        param.asParam();
        param.setCcode(conversation.getCcode());
        param.setOwnerId(conversation.getOwnerId());
        param.setChannelID(conversation.getChannelID());

        List<Conversation> list = conversationDao.query(param, 1, null, null, null);

        if (list != null && list.size() == 1) {
            Conversation _c = list.get(0);
            conversation.setId(_c.getId());
            conversation.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
            return conversationDao.update(conversation);
        }

        return false;
    }

    /**
     * 更新对话的属性
     */
    public void updateConversationRemote(final Conversation conversation, Map<String, String> properties, final MessageConversationOperationListener listener) {
        // conversation must be non-null, since its owner is read before the request is sent. The
        // OperationListener wraps the caller's listener, and onProcessResult builds the operation
        // it receives.
        conversationBusiness.updateConversation(conversation, properties, conversation.getOwnerId(), new InnerConversationOperationRemoteListener(listener) {

            @Override
            public MessageConversationOperation onProcessResult(int task, MtopResponse response, BaseOutDo baseOutDo,
                                                                Object context) {
                AmpLog.logDebug(MessageConversationDataSource.this.TAG, "updateConversationRemote result ok:", response, "|param=", context);
                MessageConversationOperation operation = new MessageConversationOperation();

                // A null body returns null instead of an operation object.
                if (baseOutDo == null) {
                    AmpLog.logError(MessageConversationDataSource.this.TAG, "updateConversationRemote ;server data is null;");
                    return null;
                }

                AmpLog.logDebug(MessageConversationDataSource.this.TAG, "updateConversationRemote result sucess:", response.getRetMsg());
                MtopTaobaoAmpImSetConversationResponse cvsResponse = (MtopTaobaoAmpImSetConversationResponse) baseOutDo;
                // Data-less responses return an operation with none of the fields below set,
                // including success.
                if (cvsResponse == null || cvsResponse.getData() == null) {
                    return operation;
                }

                RemoteConversationData serverData = cvsResponse.getData();

                operation.setMtopResponse(response);
                operation.setCcode(conversation.getCcode());
                operation.setContext(context);
                operation.setRemoteConversationData(serverData);
                operation.setSuccess(true);
                // Saving happens after success is set, and its result does not change the returned
                // operation.
                saveRemoteConversation(serverData, conversation.getOwnerId());

                return operation;
            }

        });
    }

    public boolean clearUnReadMessageNum(String ownerId) {
        // The DAO receives a param holding only the owner and an unread count of 0; how those map
        // to the updated columns and the row selection is decided in the DAO's update.
        Conversation param = new Conversation();
        param.asParam();
        param.setOwnerId(ownerId);
        param.setUnReadMessageNum(0);
        return conversationDao.update(param);
    }

    public int countConversations(String ownerId, String ccode, int channelID, List<String> include_subtype, List<String> exclude_subtype, List<String> const_conversation_ccode, boolean istmp, Boolean isRemind) {
        // Argument order differs from this method's signature: channelID comes first, then ccode,
        // then ownerId.
        return conversationDao.countConversations(channelID, ccode, ownerId, include_subtype, exclude_subtype, const_conversation_ccode, istmp, isRemind);
    }

    /**
     * 保存服务器的数据到本地缓存，返回一个cvs对象
     */
    public Conversation saveRemoteConversation(RemoteConversationData serverData, String ownerId) {
        // Returns null when the owner is empty or the data is null. Otherwise it inserts a new
        // SYNIC row or updates the existing one and returns that object. Exceptions are caught and
        // logged, so the returned object may be the one built before the failure.
        if (TextUtils.isEmpty(ownerId) || serverData == null) {
            return null;
        }

        Conversation conversation = null;
        try {
            if (TextUtils.isEmpty(serverData.getCcode())
                    || TextUtils.isEmpty(serverData.getCcode())) {
                AmpLog.logError(TAG, "setRelation:serverData error", JSON.toJSONString(serverData));
            } else {
                conversation = getConversationByCcode(serverData.getCcode(), ownerId, Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                // Conversation type is derived from the ccode itself, not taken from the server
                // payload.
                String conversationType = AmpSdkUtil.getMessageTypeCode(serverData.getCcode());
                if (conversation == null) {
                    conversation = new Conversation();
                    conversation.asParam();
                    conversation.setOwnerId(ownerId);
                    conversation.setConversationType(conversationType);
                    conversation.setChannelID(Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
                    conversation.setCcode(serverData.getCcode());
                    conversation.setCacheTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
                    // The server's modify time is kept as server version, and the cache time is
                    // reset to now on both insert and update.
                    conversation.setServerVersion(serverData.getModifyTime());
                    conversation.setRemindType(ConversationRemindType.RECEIVE_ME_MANAGER_ALL_MSG_REMIND.getValue());

                    // Remind defaults to RECEIVE_ME_MANAGER_ALL_MSG_REMIND; isRemind true keeps
                    // it. Otherwise a non-empty remindType code is mapped through
                    // getRemindValueByCode. E.g. isRemind null with an empty remindType leaves the
                    // default.
                    if (serverData.getIsRemind() != null && serverData.getIsRemind()) {
                        conversation.setRemindType(ConversationRemindType.RECEIVE_ME_MANAGER_ALL_MSG_REMIND.getValue());
                    } else if (!TextUtils.isEmpty(serverData.getRemindType())) {
                        conversation.setRemindType(ConversationRemindType.getRemindValueByCode(serverData.getRemindType()));
                    }

                    // New rows start with hasMsg "0", so the hasMsg "1" queries skip them until a
                    // message arrives.
                    conversation.setHasMsg("0");
                    conversation.setConversationSubType(serverData.getType());
                    // Server type "wdj" sets the temp state; no path here sets it back to false.
                    if ("wdj".equals(serverData.getType())) {
                        conversation.setTempState(true);
                    }
                    saveConversation(conversation);
                } else {
                    // Existing rows keep their hasMsg, last contact and unread fields; only cache
                    // time, version, remind and subtype are refreshed.
                    conversation.asParam();
                    conversation.setCacheTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
                    conversation.setServerVersion(serverData.getModifyTime());
                    conversation.setRemindType(ConversationRemindType.RECEIVE_ME_MANAGER_ALL_MSG_REMIND.getValue());

                    if (serverData.getIsRemind() != null && serverData.getIsRemind()) {
                        conversation.setRemindType(ConversationRemindType.RECEIVE_ME_MANAGER_ALL_MSG_REMIND.getValue());
                    } else if (!TextUtils.isEmpty(serverData.getRemindType())) {
                        conversation.setRemindType(ConversationRemindType.getRemindValueByCode(serverData.getRemindType()));
                    }

                    conversation.setConversationSubType(serverData.getType());
                    if ("wdj".equals(serverData.getType())) {
                        conversation.setTempState(true);
                    }
                    // The update result is not checked; the returned object is the one passed to
                    // updateConversation, now holding the stored id.
                    updateConversation(conversation);
                }
            }
        } catch (Exception e) {
            AmpLog.logException(TAG, e);
        }

        return conversation;
    }

    /**
     * 更新conversation，一般又是新消息操作了
     */
    public Conversation updateConversationByMessage(final ImMessage message, int pushType, Map<String, Object> ext) {
        // message must be non-null. Studio-type messages never touch conversations and return
        // null.
        if (MessageType.studio.code().equals(message.getType())) {
            return null;
        }
        AMPMessage atMessage = null;
        AMPMessage unreadMessage = null;
        boolean isAtAll = false;
        boolean hasMsg = true;

        // ext keys: key_at_msg and key_unread_msg hold AMPMessage values, key_is_at_all_msg a
        // Boolean, key_gen a String, key_unread_goods_num an Integer. Wrong types in the first
        // four throw ClassCastException out of this method.
        if (ext != null) {
            atMessage = (AMPMessage) ext.get("key_at_msg");
            unreadMessage = (AMPMessage) ext.get("key_unread_msg");

            if (ext.get("key_is_at_all_msg") != null) {
                isAtAll = (Boolean) ext.get("key_is_at_all_msg");
            }
        }

        // key_gen "0" marks the message as not counting toward hasMsg; any other or missing value
        // keeps hasMsg true.
        if (ext != null && !TextUtils.isEmpty((String) ext.get("key_gen"))
                && ext.get("key_gen").equals("0")) {
            hasMsg = false;
        }

        int unreadGoodsNum = 0;
        // Only the goods count is guarded: a non-Integer value is logged and the count stays 0.
        try {
            if (ext != null && ext.containsKey("key_unread_goods_num")) {
                unreadGoodsNum = (Integer) ext.get("key_unread_goods_num");
            }
        } catch (Exception e) {
            AmpLog.logException(TAG, e);
        }

        String ccode = message.getCcode();

        // Only the SYNIC channel row for this ccode and the message owner is looked up.
        Conversation cvs = getConversationByCcode(ccode, message.getOwnerId(), Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
        if (cvs == null) { // 不存在，直接保存
            cvs = new Conversation();
            cvs.asParam();

            cvs.setChannelID(Constants.ChannelType.SYNIC_CHANNEL_ID.getValue());
            cvs.setCcode(ccode);
            cvs.setConversationType(message.getType());

            if (hasMsg) {
                cvs.setHasMsg("1");
            } else {
                cvs.setHasMsg("0");
            }

            cvs.setLastContactCode(message.getCode());
            cvs.setLastContactTime(message.getSendTime());
            cvs.setOwnerId(message.getOwnerId());

            cvs.setCacheTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
            // A new row takes pushType directly as its unread count, e.g. pushType 2 gives 2
            // unread.
            cvs.setUnReadMessageNum(pushType);

            // Video play is false only for a received, unread voice message; every other
            // combination sets it true.
            if (MessageDirection.receive.code().equals(message.getDirection())
                    && MessageStatusEx.unread.code().equals(message.getStatus())
                    && MessageContentType.voice.code().equals(message.getContentType())) {
                cvs.setVideoPlay(false);
            } else {
                cvs.setVideoPlay(true);
            }


            ConversationExtra extra = new ConversationExtra();
            // Only sent messages record last-send state and the code and time of the last sent
            // message.
            if (MessageDirection.send.code().equals(message.getDirection())) {
                cvs.setLastSendMessageState(message.getStatus());

                extra.lastSendMessageCode = message.getCode();
                extra.lastSendMessageTime = message.getSendTime();
            }

            extra.unReadGoodsNum = unreadGoodsNum;

            if (atMessage != null) {
                extra.unReadAtMessageCode = atMessage.getCode();
                extra.isAtAll = isAtAll;
            }

            if (unreadMessage != null) {
                extra.unReadMessageCode = unreadMessage.getCode();
            }

            cvs.setExtra(extra);

            saveConversation(cvs);

        } else { // 已存在，则需要根据时间等进行更新

            // A row already in the DB is marked as a param before its fields are changed for the
            // update below.
            cvs.asParam();

            AmpLog.logDebug("MessagePrivateSyncDataSource", cvs.getLastContactTime() > message.getSendTime() ? "pass" : "go");

            // The row is written only if the message is not older than the last contact, pushType
            // is positive, or an @ message is present. E.g. last contact 100, message at 90,
            // pushType 0, no @: nothing is written and the stored row is returned unchanged.
            if (cvs.getLastContactTime() <= message.getSendTime() || pushType > 0 || atMessage != null) {
                if (cvs.getLastContactTime() <= message.getSendTime()) { // 此cvs最新联系人消息的时间
                    // A message with the same code as the recorded last contact does not rewrite
                    // the contact fields.
                    if (TextUtils.isEmpty(cvs.getLastContactCode())
                            || !cvs.getLastContactCode().equals(message.getCode())) {
                        cvs.setLastContactTime(message.getSendTime());
                        cvs.setLastContactCode(message.getCode());
                    }

                    if (MessageDirection.receive.code().equals(message.getDirection())
                            && MessageStatusEx.unread.code().equals(message.getStatus())
                            && MessageContentType.voice.code().equals(message.getContentType())) {
                        cvs.setVideoPlay(false);
                    } else {
                        cvs.setVideoPlay(true);
                    }

                }

                // Unread count grows by pushType, e.g. 3 stored plus pushType 2 gives 5. Zero or
                // negative pushType leaves it as is.
                if (pushType > 0) {
                    cvs.setUnReadMessageNum(cvs.getUnReadMessageNum() + pushType);
                }

                // hasMsg is only raised to "1" here, never reset to "0".
                if (hasMsg) {
                    cvs.setHasMsg("1");
                }

                cvs.setCacheTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());

                // Extra from an older row may be missing, so a fresh one is created before fields
                // are added.
                ConversationExtra extra = cvs.getExtra();
                if (extra == null) {
                    extra = new ConversationExtra();
                }

                if (MessageDirection.send.code().equals(message.getDirection())) {
                    cvs.setLastSendMessageState(message.getStatus());

                    extra.lastSendMessageCode = message.getCode();
                    extra.lastSendMessageTime = message.getSendTime();
                }

                // Goods counts accumulate across messages rather than being replaced.
                extra.unReadGoodsNum = extra.unReadGoodsNum + unreadGoodsNum;

                cvs.setExtra(extra);

                // 更新@信息
                if (atMessage != null) {
                    // Keeps the earliest unread @ message. The stored code is replaced when its
                    // message is no longer found locally or was sent after the incoming one. E.g.
                    // stored at 200 with incoming at 150 replaces, while incoming at 250 keeps the
                    // stored code.
                    if (!TextUtils.isEmpty(extra.unReadAtMessageCode)) {
                        AMPMessage localMessage =
                                AmpManager.getInstance(message.getOwnerId()).getMessageManager().getMessageByCode(extra.unReadAtMessageCode);
                        if (localMessage == null || localMessage.getSendTime() > atMessage.getSendTime()) {
                            extra.unReadAtMessageCode = atMessage.getCode();
                            extra.isAtAll = isAtAll;
                        }
                    } else {
                        extra.unReadAtMessageCode = atMessage.getCode();
                        extra.isAtAll = isAtAll;
                    }

                }

                // 更新第一条未读信息
                if (unreadMessage != null) {
                    // Same earliest-wins rule for the first unread message: a missing local
                    // message or a later send time lets the incoming code replace it.
                    if (!TextUtils.isEmpty(extra.unReadMessageCode)) {
                        AMPMessage messageExtra =
                                AmpManager.getInstance(message.getOwnerId()).getMessageManager().getMessageByCode(extra.unReadMessageCode);
                        if (messageExtra == null
                                || messageExtra.getSendTime() > unreadMessage.getSendTime()) {
                            extra.unReadMessageCode = unreadMessage.getCode();
                        }
                    } else {
                        extra.unReadMessageCode = unreadMessage.getCode();
                    }
                }

                // Written through updateConversation, which looks up the row id again by ccode,
                // owner and channel.
                updateConversation(cvs);
            }
        }

        return cvs;
    }

    // 操作业务消息入口方法
    public void handleOwnOperate(final String ccode, final String ownerId, final int channel) {
        // 操作结束事件中获取到的会话的类型
        final String conversationType = AmpSdkUtil.getMessageTypeCode(ccode);
        // Ccodes whose derived type is neither group nor user post the event at once. Group and
        // user ccodes first fetch the conversation through the conversation manager for this owner
        // and channel, and every outcome still ends in postConversationEvent.
        if (!MessageType.group.code().equals(conversationType) && !MessageType.user.code().equals(conversationType)) {
            postConversationEvent(null, ccode, ownerId);
        } else {
            AmpManager.getInstance(ownerId).getConversationManager().getConversationInfo(ccode, channel, new MessageConversationInfoListener() {

                @Override
                public void onConversations(List<Conversation> conversations) {
                    // An empty or null result still posts, using a blank Conversation instead of a
                    // fetched one.
                    Conversation conversation = new Conversation();

                    // 能获取到会话信息，直接用以构建事件
                    if (conversations != null && conversations.size() > 0) {
                        AmpLog.logDebug("MessageConversationInfoListener", "handleOwnOperate getConversation success");
                        conversation = conversations.get(0);
                    }

                    postConversationEvent(conversation, ccode, ownerId);
                }

                @Override
                public void onConversationError(int error) {
                    // 没有获取到会话信息，发送仅包含ccode的事件
                    postConversationEvent(null, ccode, ownerId);
                }
            });
        }

    }

    // 推送会话状态的事件
    private void postConversationEvent(Conversation conversation, String cCode, String ownerId) {
        // The event is posted with only the ccode and owner.
        AmpEventPostHelper.postConversationOperation(cCode, ownerId);
    }

}
