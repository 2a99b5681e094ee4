/*
 * Handles conversation operations for a JavaScript bridge: deleting, pinning, marking read,
 * muting, blocking, and fetching per-conversation extra info and the last message. Each public
 * method reports back through a DTModuleCallback with a payload built by JsCallbackUtils. The
 * payload is data on success, an error code and message on failure, or null on early exits.
 * Services are resolved per call from the current account id returned by getSelfAliId.
 * realGetConversationExtraInfo and dealAndInvoke fill onlineMap, and getBaseConversation reads it
 * back. The bulk fetch methods gather many asynchronous per-conversation results by counting
 * callbacks until the count equals the number of requested ids.
 */
package com.alibaba.im.tango.module;

import android.alibaba.support.func.AFunc1;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.contact.ImContactService;
import com.alibaba.im.common.conversation.ImConversationService;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import com.alibaba.im.common.presenter.ImOpenPointPresenter;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.tango.message.TangoMessageBuilder;
import com.alibaba.im.tango.model.DtConversationModel;
import com.alibaba.im.tango.util.ConversationTool;
import com.alibaba.im.tango.util.JsCallbackUtils;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImResult;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.factory.IMConversationFactory;
import com.alibaba.openatm.openim.model.WxImTribeContact;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.ValueUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Bridge module with no constructor logic; every entry point looks up the services again through
 * getSelfAliId, so switching accounts needs no reset here.
 */
public class DTConversationModule extends DTBaseModule {
    /**
     * Log tag shared by every ImLog call in this module.
     */
    private static final String TAG = "DTConversationModel";
    /**
     * Key under which each extra-info map stores the conversation id.
     */
    private static final String KEY_CID = "cid";
    /**
     * Conversation id to online flag. dealAndInvoke writes it from an Async background task and
     * getBaseConversation reads it from service callbacks, hence the synchronized wrapper. Only
     * the value 1 is ever stored.
     */
    private final Map<String, Integer> onlineMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Handler bound to the main looper, used to move result assembly and the dialog onto the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts one delete request per id and does not wait for any of them. The callback reports
     * success right away whatever the individual deletions return. A null or empty list answers
     * null without touching the service.
     */
    public void removeConversations(List<String> cIdList, DTModuleCallback callback) {
        if (cIdList == null || cIdList.size() == 0) {
            callback.invoke(null);
            return;
        }
        if (ImLog.debug()) {
            ImLog.dConv(TAG, "removeConversations. cIdList=" + cIdList.size());
        }
        // If no account id is set, the helper has already sent error "0" to the callback before
        // this branch also sends null.
        final ImConversationService service = getServiceOrInvokeFailInfo(callback);
        if (service == null) {
            callback.invoke(null);
            return;
        }

        // Each delete has empty success and error handlers, so a failed deletion leaves no trace
        // in this module's result.
        for (String cId : cIdList) {
            service.deleteConversation(cId, new ImCallback<Boolean>() {
                @Override
                public void onSuccess(@Nullable Boolean result) {

                }

                @Override
                public void onError(Throwable e, String errorMsg) {
                }
            }, new TrackFrom("DtRemoveConversations"));
        }

        // Sent before the delete callbacks have arrived, so the caller learns only that the
        // requests were issued.
        callback.invoke(JsCallbackUtils.buildCallbackData(null));
    }

    /**
     * 置顶会话
     */
    public void setConversationStayOnTop(String cId, boolean stayOnTop, DTModuleCallback callback) {
        if (ImLog.debug()) {
            ImLog.dConv(TAG, "setConversationStayOnTop. cId=" + cId + " toTop=" + stayOnTop);
        }
        // The same ImCallback serves both pin and unpin. The bridge receives true when the service
        // call succeeded and false on error, never the service's own Boolean.
        final ImConversationService service = getServiceOrInvokeFailInfo(callback);
        if (service == null) {
            callback.invoke(null);
            return;
        }

        ImCallback<Boolean> result = new ImCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                callback.invoke(JsCallbackUtils.buildCallbackData(true));
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                callback.invoke(JsCallbackUtils.buildCallbackData(false));
            }
        };

        // stayOnTop true pins the conversation; false unpins it.
        if (stayOnTop) {
            service.pinConversation(cId, result);
        } else {
            service.unpinConversation(cId, result);
        }
    }

    /**
     * 置为已读
     * 清除未读数并将未读的消息标为已读
     */
    public void setConversationToActive(String cId, boolean isReply) {
        // Sends no callback at all. It only marks the conversation read when the id is non-empty
        // and isReply is true, so a call with isReply false changes nothing.
        if (TextUtils.isEmpty(cId)) {
            return;
        }
        if (!isReply) {
            return;
        }
        // cId 可能被 urlEncode 过，先解码
        if (cId.contains("%40")) {
            cId = ImUtils.urlDecode(cId);
        }
        if (ImLog.debug()) {
            ImLog.dConv(TAG, "setConversationToActive cId=" + cId);
        }
        // A null callback is passed so that a missing account id just skips the mark-read without
        // reporting anything.
        final ImConversationService service = getServiceOrInvokeFailInfo(null);
        if (service != null) {
            service.markConversationRead(cId);
        }
    }

    /**
     * 将所有的会话置为已读
     */
    public void setAllConversationToActive(final DTModuleCallback callback) {
        // Lists conversations with a default LoadConvParam and marks each one read. The callback
        // fires after the loop has issued every mark-read call. A listing failure is reported as
        // error code "4" with the service's message.
        final ImConversationService service = getServiceOrInvokeFailInfo(callback);
        if (service == null) {
            callback.invoke(null);
            return;
        }
        // Start time for the debug log's elapsed-milliseconds figure, taken from the monotonic
        // clock so wall-clock changes don't skew it.
        final long startTime = SystemClock.elapsedRealtime();
        LoadConvParam param = new LoadConvParam.Builder().build();
        service.listConversations(param, new ImCallback<LoadConvResult>() {
            @Override
            public void onSuccess(LoadConvResult result) {
                // Marking is issued one conversation at a time on the callback's thread; the
                // number of calls equals the size of result.conversations.
                for (ImConversation each : result.conversations) {
                    service.markConversationRead(each.getId());
                }
                callback.invoke(JsCallbackUtils.buildCallbackData(null));

                if (ImLog.debug()) {
                    ImLog.dConv(TAG, "setAllConversationToActive onSuccess. time=" + (SystemClock.elapsedRealtime() - startTime));
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                callback.invoke(JsCallbackUtils.buildCallbackError("4", errorMsg));
            }
        }, new TrackFrom("DtSetAllConvActive"));

    }

    /**
     * Only records a monitoring event with the case name; the arguments are ignored and the
     * callback is never invoked.
     */
    @Deprecated
    public void getCustomConversation(String s, boolean b, DTModuleCallback callback) {
        ImUtils.monitorUT("IMMonitorV41", new TrackMap("case", "DtGetCustomConversation"));
    }

    /**
     * Like getCustomConversation, this only records a monitoring event; no update is made and the
     * callback is not called.
     */
    @Deprecated
    public void updateCustomConversation(String cId, int type, String key, String value, DTModuleCallback callback) {
        ImUtils.monitorUT("IMMonitorV41", new TrackMap("case", "DtUpdateCustomConversation"));
    }

    /**
     * 根据cId获取该会话其他额外的属性。
     */
    public void getConversationExtraInfo(List<String> cIds, List<String> types, final DTModuleCallback callback) {
        realGetConversationExtraInfo(cIds, callback);
    }

    /**
     * On a database thread, requests each conversation by id. Found ones go into
     * finalConversations. Missing ones get a map {cid, online: 0} added straight to results. When
     * the last lookup finishes, dealAndInvoke runs on the main thread to add the maps for found
     * conversations. Example: for [a, b, c] with b missing, results first holds b's entry, then
     * dealAndInvoke appends entries for a and c. A null or empty list answers an empty list at
     * once.
     */
    private void realGetConversationExtraInfo(final List<String> cIds, final DTModuleCallback callback) {
        if (cIds == null || cIds.isEmpty()) {
            callback.invoke(JsCallbackUtils.buildCallbackData(new ArrayList<Map<String, Object>>()));
            return;
        }
        final String selfAliId = getSelfAliId();
        Async.on(() -> {
            final List<Map<String, Object>> results = new ArrayList<>();
            final List<ImConversation> finalConversations = new ArrayList<>();
            // A one-element array serves as a mutable counter that the lookup lambdas can capture;
            // every update happens inside the synchronized blocks below.
            final int[] done = {0};

            results.clear();
            final ImConversationService service = ImEngine.withAliId(selfAliId).getImConversationService();
            for (final String cId : cIds) {
                service.getConversation(cId, (conversation, e) -> {
                    if (conversation != null) {
                        // The lock is the module instance, so lookups from concurrent extra-info
                        // requests on the same module also serialize here.
                        synchronized (DTConversationModule.this) {
                            done[0]++;
                            finalConversations.add(conversation);
                            // Whichever completion brings the counter to cIds.size() triggers
                            // assembly exactly once, whether it was a found or a missing
                            // conversation.
                            if (done[0] == cIds.size()) {
                                // If already on the main looper, dealAndInvoke runs directly;
                                // otherwise it is posted so it always starts from the main thread.
                                if (Looper.getMainLooper() == Looper.myLooper()) {
                                    dealAndInvoke(selfAliId, finalConversations, results, callback);
                                } else {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dealAndInvoke(selfAliId, finalConversations, results, callback);
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        synchronized (DTConversationModule.this) {
                            done[0]++;
                            Map<String, Object> result = new HashMap<>();
                            result.put(KEY_CID, cId);
                            result.put("online", 0);
                            results.add(result);
                            if (done[0] == cIds.size()) {
                                if (Looper.getMainLooper() == Looper.myLooper()) {
                                    dealAndInvoke(selfAliId, finalConversations, results, callback);
                                } else {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dealAndInvoke(selfAliId, finalConversations, results, callback);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }, new TrackFrom("DtRealGetConversationExtraInfo"));
            }
            return null;
        }).fireDbAsync();

        // Runs as soon as the async work has been started, not after it finishes; the earlier
        // guard means cIds is non-null here.
        ImUtils.monitorUT("RealGetConversationExtraInfoMonitor", new TrackMap("cIdSize", cIds != null ? String.valueOf(cIds.size()) : ""));
    }

    /**
     * On a database thread, adds one map per found conversation to results. Sample-model
     * conversations are first converted with contact data. Each map holds cid and notificationOff,
     * plus online 1 outside the buyer app, plus status -300 when the peer user is blocked. Each
     * conversation id is also recorded in onlineMap. On success the callback gets all of results.
     * On failure it gets whatever results held when the error occurred.
     */
    private void dealAndInvoke(final String selfAliId, final List<ImConversation> finalConversations, final List<Map<String, Object>> results, final DTModuleCallback callback) {
        final long startTime = SystemClock.elapsedRealtime();
        Async.on(() -> {

            for (ImConversation convXXX : finalConversations) {
                ImConversation conv = convXXX;
                // Only sample-model conversations are converted; a conversion that returns null
                // drops that conversation from the output.
                if (conv != null && conv.isSampleConversationModel()) {
                    conv = IMConversationFactory.convertConversationWithContact(conv);
                }
                if (conv != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put(KEY_CID, conv.getId());
                    // In the buyer app the online key is absent from the map, although onlineMap
                    // below is still set to 1.
                    if (!ImUtils.buyerApp()) {
                        result.put("online", 1);
                    }
                    result.put("notificationOff", conv.isMute() ? 1 : 0);

                    ImUser user = conv.getUser();
                    boolean isBlock = false;
                    if (user != null) {
                        // Only conversations with a user are checked for blocking; others never
                        // carry a status key.
                        isBlock = ImEngine.withAliId(selfAliId).getImContactService().isBlock(user.getAliId());
                    }
                    if (isBlock) {
                        result.put("status", -300);
                    }
                    results.add(result);
                    // Lets a later getBaseConversation for this id report online = 1.
                    onlineMap.put(conv.getId(), 1);
                }
            }

            return JsCallbackUtils.buildCallbackData(results);
        }).error(e -> {
            callback.invoke(JsCallbackUtils.buildCallbackData(results));
            if (ImLog.debug()) {
                ImLog.eConv(TAG, "conversation getConversationExtraInfo error. count=" + finalConversations.size() + ",cost=" + (SystemClock.elapsedRealtime() - startTime) + ",error=" + e.getMessage());
            }
        }).success(callback::invoke).complete(() -> {

        }).fireDbAsync();
    }



    /**
     * 获取会话的基础信息
     */
    public void getBaseConversation(String cid, final DTModuleCallback dtCallback) {
        if (dtCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            ImLog.eConv(TAG, "getBaseConversation cId empty");
            dtCallback.invoke(null);
            return;
        }
        final String selfAliId = getSelfAliId();
        ConversationTool.buildConversationModelWithAliId(selfAliId, cid, new ImCallback<DtConversationModel>() {
            @Override
            public void onSuccess(@Nullable DtConversationModel result) {
                if (ImLog.debug()) {
                    ImLog.dConv(TAG, "getBaseConversation onSuccess. selfAliId=" + selfAliId + ",cId=" + cid);
                }
                // Because onlineMap only ever holds 1, the override sets online to 1; a null
                // stored value would map to 0.
                if (onlineMap.containsKey(cid) && result != null) {
                    Integer real = onlineMap.get(cid);
                    result.online = real == null ? 0 : real;
                }
                dtCallback.invoke(JsCallbackUtils.buildCallbackData(result));
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                if (ImLog.debug()) {
                    ImLog.eConv(TAG, "getBaseConversation onError. selfAliId=" + selfAliId + ",cId=" + cid + ",errorMsg=" + errorMsg);
                }
                dtCallback.invoke(JsCallbackUtils.buildCallbackError("1", "0"));
            }
        });
    }

    /**
     * 获取总未读数
     *
     * @param param    参数
     * @param callback 回调
     */
    public void getConversationsUnreadCount(Map<String, Object> param, final DTModuleCallback callback) {
        // Answers at once with the service's current total unread count as {unreadNum: n}. The
        // param map is not read. No empty-account check is made before resolving the service.
        final String selfAliId = getSelfAliId();
        ImConversationService service = ImEngine.withAliId(selfAliId).getImConversationService();
        int cache = service.getTotalUnReadNum().count;
        if (ImLog.debug()) {
            // Logged at error level, though it only reports the cached count.
            ImLog.eConv(TAG, "DtGetUnreadCount Has cache. selfId=" + selfAliId + ",cache=" + cache);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("unreadNum", cache);
        callback.invoke(JsCallbackUtils.buildCallbackData(result));
    }

    /**
     * isActive true unmutes and false mutes, answering true or false by whether the service call
     * succeeded. When isLastPage is "1", no state changes: the callback gets null and a
     * do-not-disturb explanation dialog is shown instead.
     */
    public void updateConversationNotification(String cId, final boolean isActive, String isLastPage, final DTModuleCallback dtCallback) {
        if (ImLog.debug()) {
            ImLog.dConv(TAG, "updateConversationNotification cId=" + cId);
        }
        if (TextUtils.isEmpty(cId)) {
            dtCallback.invoke(null);
            return;
        }
        if ("1".equals(isLastPage)) {
            dtCallback.invoke(null);
            // The dialog is posted 50 ms later on the main thread, after the callback has already
            // been answered.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDoNotDisturbDialog();
                }
            }, 50);
            return;
        }
        final ImConversationService service = getServiceOrInvokeFailInfo(dtCallback);
        if (service == null) {
            dtCallback.invoke(null);
            return;
        }

        ImCallback<Boolean> result = new ImCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                dtCallback.invoke(JsCallbackUtils.buildCallbackData(true));
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                dtCallback.invoke(JsCallbackUtils.buildCallbackData(false));
            }
        };

        // Unmute means notifications resume; the monitoring event below records mute as the
        // inverse of isActive.
        if (isActive) {
            service.unmute(cId, result);
        } else {
            service.mute(cId, result);
        }
        // Recorded right after the request is issued, before its outcome is known.
        ImUtils.monitorUT("TangoMuteUpdate", new TrackMap("cId", cId).addMap("mute", !isActive));
    }

    public void fetchExtraConversationInfoWithLastMsg(List<String> cIds, DTModuleCallback callback) {
        // A null callback ends the call silently, and a null or empty id list answers null; only
        // non-empty lists reach the bulk fetch.
        if (callback == null) {
            return;
        }
        if (cIds == null || cIds.isEmpty()) {
            callback.invoke(null);
            return;
        }
        fetchExtraConversationInfoWithLastMsgBulk(cIds, callback);
    }

    /**
     * Builds a map keyed by conversation id, where each value is {extraInfo: map, lastMsg:
     * message} with lastMsg present only if the conversation has one. Each callback from the bulk
     * fetch bumps handleCount; null ones count but add nothing. The bridge is answered when the
     * count equals cids.size(). Example: for [a, b] with only a found, the bulk fetch sends a's
     * map and one null, the count reaches 2, and the answer is {a: {...}}.
     */
    private void fetchExtraConversationInfoWithLastMsgBulk(List<String> cids, final DTModuleCallback callback) {
        final AtomicInteger handleCount = new AtomicInteger();
        final Map<String, Object> result = new HashMap<>();
        String selfAliId = getSelfAliId();
        fetchExtraConversationInfoBulk(selfAliId, cids, new AFunc1<Map<String, Object>>() {
            @Override
            public void call(Map<String, Object> map) {
                handleCount.getAndIncrement();
                Map<String, Object> tempMap = new HashMap<>();
                if (map != null) {
                    tempMap.put("extraInfo", map);
                    // The key is the conversationId the bulk fetch put in the map, not the
                    // requested id, so entries follow whatever ids the service returned.
                    String currCid = (String) map.get("conversationId");
                    result.put(currCid, tempMap);
                    // The last message is copied up beside extraInfo, so it appears both inside
                    // extraInfo and at the top level of the entry.
                    Object lastMsg = map.get("lastMsg");
                    if (lastMsg != null) {
                        tempMap.put("lastMsg", lastMsg);
                    }
                }
                if (handleCount.get() == cids.size()) {
                    callback.invoke(JsCallbackUtils.buildCallbackData(result));
                }
            }
        });
    }

    /**
     * Fetches all conversations in one service call, converts each with contact data on a
     * background task, and calls back once per converted conversation with its info map. When
     * fewer conversations come back than ids were asked for, the missing count is made up with
     * null calls, and empty results or task failures produce cIds.size() nulls, so the counting
     * caller in fetchExtraConversationInfoWithLastMsgBulk still finishes.
     */
    private void fetchExtraConversationInfoBulk(final String selfAliId, final List<String> cIds, final AFunc1<Map<String, Object>> callback) {
        final ImEngine engine = ImEngine.withAliId(selfAliId);
        engine.getImConversationService().getConversations(cIds, (originConversations, e) -> {
            // With nothing returned, the caller still needs one call per requested id to reach its
            // completion count.
            if (originConversations == null || originConversations.isEmpty()) {
                for (int i = 0; i < cIds.size(); i++) {
                    callback.call(null);
                }
                return;
            }

            Async.on(() -> {
                List<ImConversation> result = new ArrayList<>(originConversations.size());
                for (ImConversation entry : originConversations) {
                    // Conversations whose conversion yields null are dropped here; the null
                    // padding after the loop accounts for them.
                    entry = IMConversationFactory.convertConversationWithContact(entry);
                    if (entry != null) {
                        result.add(entry);
                    }
                }
                return result;
            }).success(new Success<List<ImConversation>>() {
                @Override
                public void result(final List<ImConversation> conversations) {
                    for (final ImConversation conv : conversations) {
                        // Falls back to an empty id for a null entry, which would become the
                        // result key "" in the caller.
                        final String convId = conv != null ? conv.getId() : "";
                        final Map<String, Object> map = new HashMap<>();
                        String lastMsgSenderNick = null;
                        ImMessage latestMessage = null;
                        if (conv != null) {
                            // online is only reported in the seller app; isBlack is only computed
                            // for P2P conversations.
                            if (ImUtils.sellerApp()) {
                                map.put("online", 1);
                            }
                            map.put("notificationOff", conv.isMute() ? 1 : 0);
                            if (conv.getConversationType() == ImConversation.ImConversationType.P2P) {
                                ImUser user = conv.getUser();
                                boolean isBlack = user != null && engine.getImContactService().isBlock(user.getAliId());
                                map.put("isBlack", isBlack ? 1 : 0);
                            }
                            map.put("draft", conv.getDraftContent());
                            map.put("unreadNumber", conv.getUnreadCount());
                            // atAll 状态
                            Map<String, String> extension = conv.getExtension();
                            if (extension != null && extension.size() > 0) {
                                String atAllInfo = extension.get("atAllInfo");
                                // Only values that start with '{' are parsed as JSON objects;
                                // other strings are ignored.
                                if (!TextUtils.isEmpty(atAllInfo) && atAllInfo.startsWith("{")) {
                                    JSONObject atAllObject = JSON.parseObject(atAllInfo);
                                    if (atAllObject != null) {
                                        String operateAliId = ValueUtil.getString(atAllObject, "operateAliId", "");
                                        if (!operateAliId.equals(selfAliId)) {
                                            long atTimeStamp = ValueUtil.getLong(atAllObject, "atTimeStamp", 0L);
                                            if (conv.getJoinTime() < atTimeStamp) {
                                                map.put("lastAtAllTimeStamp", atTimeStamp);
                                            }
                                        }
                                    }
                                }
                            }
                            // at 自己的状态
                            Map userExtension = conv.getUserExtension();
                            if (userExtension != null && userExtension.size() > 0) {
                                String atInfo = (String) userExtension.get("atInfo");
                                if (!TextUtils.isEmpty(atInfo) && atInfo.startsWith("{")) {
                                    JSONObject atInfoObject = JSON.parseObject(atInfo);
                                    if (atInfoObject != null) {
                                        long atMeTimeStamp = ValueUtil.getLong(atInfoObject, "atMeTimeStamp", 0L);
                                        if (conv.getJoinTime() < atMeTimeStamp) {
                                            map.put("lastAtMeTimeStamp", atMeTimeStamp);
                                        }
                                    }
                                }
                                // The read pointer time is added whenever userExtension is
                                // non-empty, whether or not atInfo is present.
                                long readTime = ValueUtil.getLong(userExtension, "readTime");
                                // 已读指针时间
                                map.put("lastReadTimeStamp", readTime);
                            }
                            latestMessage = conv.getLatestMessage();
                            if (latestMessage != null) {
                                // The latest message is turned into the bridge's message model and
                                // then into a JSON structure for the payload.
                                Object messageModel = TangoMessageBuilder.buildMessageModel(latestMessage, selfAliId);
                                map.put("lastMsg", JSON.toJSON(messageModel));
                            }
                        }
                        map.put("conversationId", convId);

                        // isFiltered is only added for P2P conversations when an open-point
                        // presenter is registered and the conversation has a user.
                        if (conv.getConversationType() == ImConversation.ImConversationType.P2P) {
                            ImOpenPointPresenter openPointPresenter = ImEngine.getOpenPointPresenter();
                            if (openPointPresenter != null && conv.getUser() != null) {
                                map.put("isFiltered", openPointPresenter.needFilterConversationListDisplay(selfAliId, conv.getUser().getAliId()));
                            }
                        }

                        final String cid = convId;
                        // For group conversations the last sender's nickname is resolved. It uses
                        // the author's display name if there is one; otherwise a member lookup for
                        // the sender id, falling back to the raw id. System-style and local system
                        // messages get no nickname. Every branch sends exactly one callback for
                        // this conversation.
                        if (conv.getConversationType() == ImConversation.ImConversationType.Tribe) {
                            String lastMsgSender = null;
                            if (latestMessage != null && !HermesUtils.isSystemStyle(latestMessage) && !HermesAtmUtils.isLocalSystemMessage(latestMessage)) {
                                lastMsgSender = latestMessage.getSenderId();
                                if (latestMessage.getAuthor() != null) {
                                    lastMsgSenderNick = latestMessage.getAuthor().getDisplayName();
                                }
                            }

                            if (!TextUtils.isEmpty(lastMsgSenderNick)) {
                                map.put("lastMsgSenderNick", lastMsgSenderNick);
                                callback.call(map);
                                if (ImLog.debug()) {
                                    ImLog.dConv(TAG, "fetchExtraConversationInfoBulk lastMsgSender=" + lastMsgSenderNick + ",cId=" + cid);
                                }
                            } else if (!TextUtils.isEmpty(lastMsgSender)) {
                                final String finalLastMsgSender = lastMsgSender;
                                // This lookup is asynchronous, so this conversation's callback can
                                // arrive after the ones for later conversations and after the null
                                // padding.
                                engine.getTribeService().getMembers(convId, Collections.singletonList(lastMsgSender), new ImCallback<List<WxImTribeContact>>() {
                                    @Override
                                    public void onSuccess(@Nullable List<WxImTribeContact> result) {
                                        String finalNick = finalLastMsgSender;
                                        // Only an answer with exactly one member replaces the
                                        // sender id with a display name; an empty or larger list
                                        // keeps the id.
                                        if (result != null && result.size() == 1) {
                                            finalNick = result.get(0).getDisplayName();
                                        }
                                        if (ImLog.debug()) {
                                            ImLog.dConv(TAG, "fetchExtraConversationInfoBulk lastMsgSenderNickByMembers=" + finalNick + ",cId=" + cid);
                                        }
                                        map.put("lastMsgSenderNick", finalNick);
                                        callback.call(map);
                                    }

                                    @Override
                                    public void onError(Throwable e, String errorMsg) {
                                        if (ImLog.debug()) {
                                            ImLog.eConv(TAG, "fetchExtraConversationInfoBulk lastMsgSenderNickByMembers error. cId=" + cid);
                                        }
                                        map.put("lastMsgSenderNick", finalLastMsgSender);
                                        callback.call(map);
                                    }
                                });
                            } else {
                                callback.call(map);
                            }
                        } else {
                            callback.call(map);
                        }
                    }
                    // Pads the call count up to cIds.size() when the service returned, or
                    // conversion kept, fewer conversations than requested.
                    for (int i = conversations.size(); i < cIds.size(); i++) {
                        callback.call(null);
                    }
                }
            }).error(throwable -> {
                // A failure in the background conversion yields one null per requested id so the
                // caller's counter still completes.
                for (int i = 0; i < cIds.size(); i++) {
                    callback.call(null);
                }
                if (ImLog.debug()) {
                    ImLog.eConv(TAG, "fetchExtraConversationInfoBulk onError. cIds=" + TextUtils.join(",", cIds) + ",errorMsg=" + throwable.getMessage());
                }
            }).fireAsync();

        }, new TrackFrom("fetchExtraConversationInfoBulk"));
    }

    /**
     * Returns the conversation service for the current account. When the account id is empty it
     * returns null and, if a callback was given, first sends error "0" with "user id is null".
     */
    @Nullable
    private ImConversationService getServiceOrInvokeFailInfo(DTModuleCallback jsCallback) {
        String aliId = getSelfAliId();
        if (TextUtils.isEmpty(aliId)) {
            if (jsCallback != null) {
                jsCallback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
            }
            return null;
        }
        ImConversationService service = ImEngine.withAliId(aliId).getImConversationService();
        return service;
    }

    /**
     * Contact-service counterpart of getServiceOrInvokeFailInfo, with the same empty-account
     * behavior and error payload.
     */
    @Nullable
    private ImContactService getContactServiceOrInvokeFailInfo(DTModuleCallback jsCallback) {
        String aliId = getSelfAliId();
        if (TextUtils.isEmpty(aliId)) {
            if (jsCallback != null) {
                jsCallback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
            }
            return null;
        }
        ImContactService service = ImEngine.withAliId(aliId).getImContactService();
        return service;
    }

    private void showDoNotDisturbDialog() {
        // The dialog is only shown when there is a top activity to host it.
        Activity activity = ActivityTraceHelper.getInstance().getTopActivity().get();
        if (activity == null) {
            return;
        }

        // A single OK button with no listener, so tapping it just dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.as_im_do_not_disturb_cancel_title)
                .setMessage(R.string.as_im_do_not_disturb_cancel_content)
                .setPositiveButton(R.string.common_ok, null)
                .create();
        alertDialog.show();

        // AlertDialog creates its buttons during show(), so the positive button is only tinted
        // after the dialog is shown.
        Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (b != null) {
            b.setTextColor(ContextCompat.getColor(activity, R.color.chat_action_color));
        }
    }

    /**
     * 更新单聊会话的屏蔽状态
     */
    public void updateConversationBlock(final String cId, final boolean block, final DTModuleCallback callback) {
        if (ImLog.debug()) {
            ImLog.dConv(TAG, "updateConversationBlock cId=" + cId);
        }
        if (TextUtils.isEmpty(cId)) {
            callback.invoke(null);
            return;
        }

        final ImContactService service = getContactServiceOrInvokeFailInfo(callback);
        if (service == null) {
            callback.invoke(null);
            return;
        }

        // Only a non-null true counts as success; a null or false result is reported as error "4"
        // with the error's message, or an empty message when there is no error object.
        ImResult<Boolean> result = (isSuccess, error) -> {
            if (isSuccess != null && isSuccess) {
                if (ImLog.debug()) {
                    ImLog.dConv(TAG, "updateConversationBlock onSuccess. cId=" + cId);
                }
                callback.invoke(JsCallbackUtils.buildCallbackData(null));
            } else {
                String errorMsg = error != null ? error.getMessage() : "";
                if (ImLog.debug()) {
                    ImLog.eConv(TAG, "updateConversationBlock onError. cId=" + cId + ",errorMsg=" + errorMsg);
                }
                callback.invoke(JsCallbackUtils.buildCallbackError("4", errorMsg));
            }
        };

        final String selfAid = getSelfAliId();
        @SuppressLint("HermesDetector")
        String userId = ImUtils.getOtherAliIdBySingleConversation(cId, selfAid);
        // When no peer id can be derived, for example for a cId that isn't a single chat, a
        // monitoring event records the cId, account and requested block state.
        if (TextUtils.isEmpty(userId)) {
            callback.invoke(null);
            ImUtils.monitorUT("DtUpdateConversationBlockError", new TrackMap("cId", cId).addMap("selfAliId", selfAid).addMap("enableBlock", block));
            return;
        }

        // block true blocks the peer; false unblocks them, both reporting through the same result
        // handler.
        if (block) {
            service.blockUser(userId, result);
        } else {
            service.unblockUser(userId, result);
        }
    }
}
