/*
 * Checks for monitoring whether conversation state agrees across the server list, the local IM SDK
 * and the Flutter UI. startSDKConvReconciliation fetches up to 20 server conversations and
 * compares each with the SDK through reconciliationSDK. startUIConvReconciliation loads SDK
 * conversations, takes the first 20, asks Flutter for its copies by id, and compares them through
 * reconciliationUI. Each comparison stops at the first mismatch and returns a DiffResult, which
 * trackDIffResult sends as an IMSyncPerf event tagged "sdk" or "ui". Both starters return early
 * for an empty id or when the app is not in the foreground.
 */
package com.alibaba.im.common.sync;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.MethodChannelResult;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.BizChatUtil;
import com.alibaba.im.common.api.pojo.ConversationPojo;
import com.alibaba.im.common.api.pojo.ListConversationResponse;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import callback.CallbackDispatcher;

public final class ImSyncPerfHelper {
    /**
     * Caps each check: it is the server page size and the number of SDK conversations sent to the
     * UI comparison.
     */
    private static final int RECONCILIATION_COUNT = 20;
    /**
     * Start time of the last UI check; it is written only in startUIConvReconciliation and drives
     * its 30-minute throttle.
     */
    @VisibleForTesting
    static long sLastReconciliationUITime;

    @VisibleForTesting
    public static DiffResult reconciliationSDK(@NonNull String selfAliId, @NonNull List<ConversationPojo> conversationPojoList) {
        Iterator<ConversationPojo> iterator = conversationPojoList.iterator();

        String cid;
        String reason;
        boolean result;
        do {
            if (!iterator.hasNext()) {
                result = true;
                cid = "";
                reason = "";
                return new DiffResult(result, reason, cid);
            }
            ConversationPojo conversationPojo = iterator.next();
            if(TextUtils.isEmpty(conversationPojo.cid)|| TextUtils.isEmpty(conversationPojo.mid)) {
                continue;
            }
            if (conversationPojo.visible && conversationPojo.cid.contains(selfAliId)) {
                // The SDK lookup uses the cid after ImUtils.getCIdWithDomainSuffix, not the raw
                // server cid.
                ImConversation imConversation = ImEngine.withAliId(selfAliId).getImConversationService().findConversation(ImUtils.getCIdWithDomainSuffix(conversationPojo.cid));

                if (imConversation == null) {
                    cid = conversationPojo.cid;
                    reason = "sdk conv not found";
                    result = false;
                    return new DiffResult(result, reason, cid);
                }

                // Checks run in a fixed order: existence, top flag, unread count, last message
                // presence, then send time. The first failing one sets the reported reason.
                if (conversationPojo.inTop != imConversation.isTop()) {
                    cid = conversationPojo.cid;
                    reason = "sdk conv top not match";
                    result = false;
                    return new DiffResult(result, reason, cid);
                }

                if (conversationPojo.redPoint != imConversation.getUnreadCount()) {
                    cid = conversationPojo.cid;
                    reason = "sdk conv redPoint not match";
                    result = false;
                    return new DiffResult(result, reason, cid);
                }

                if (!imConversation.hasLastMsg()) {
                    cid = conversationPojo.cid;
                    reason = "sdk conv latestMessage not found";
                    result = false;
                    return new DiffResult(result, reason, cid);
                }

                // Only a server send time later than the SDK's last message fails. For example,
                // server 1000 and SDK 900 fail, while server 900 and SDK 1000 pass.
                if (conversationPojo.msgSendTime > imConversation.getLastMsgSendTime()) {
                    cid = conversationPojo.cid;
                    reason = "sdk conv modifyTime not match";
                    result = false;
                    return new DiffResult(result, reason, cid);
                }
            }
        } while (true);
    }

    @VisibleForTesting
    public static DiffResult reconciliationUI(@NonNull List<ImConversation> imConversationList, @Nullable Map<String, Map<String, String>> convs) {
        Iterator<ImConversation> iterator = imConversationList.iterator();

        String cid;
        String reason;
        boolean result;
        do {
            if (!iterator.hasNext()) {
                result = true;
                cid = "";
                reason = "";
                return new DiffResult(result, reason, cid);
            }

            ImConversation imConversation = iterator.next();
            if (convs != null && convs.size() != 0) {
                // The UI map is keyed by the SDK conversation id, and each value holds string
                // fields such as "lastMsgId".
                Map<String, String> uiConv = convs.get(imConversation.getId());
                if (uiConv == null) {
                    cid = imConversation.getId();
                    reason = "ui conv not found";
                    result = false;
                    return new DiffResult(result, reason, cid);
                }

                String uiLastMsgId = imConversation.getLastMsgId();
                // A conversation with no SDK last message id passes without comparison; otherwise
                // it must equal the UI's "lastMsgId".
                if (TextUtils.isEmpty(uiLastMsgId) || uiLastMsgId.equals(uiConv.get("lastMsgId"))) {
                    continue;
                }

                cid = imConversation.getId();
                reason = "ui conv lastMsg not match";
                result = false;
                return new DiffResult(result, reason, cid);
            }

            cid = imConversation.getId();
            reason = "ui conv not found";
            result = false;
            return new DiffResult(result, reason, cid);
        } while (true);
    }

    public static void startSDKConvReconciliation(@NonNull String selfAliId) {
        if (TextUtils.isEmpty(selfAliId)) return;
        if (!ImUtils.foreground()) return;
        // Requests up to RECONCILIATION_COUNT conversations from the server, passing 0L as the
        // starting value, on the network async queue.
        Async.on(() -> BizChatUtil.getInstance().queryConversations(selfAliId, 0L, RECONCILIATION_COUNT))
                .success(listConversationResponse -> {
                    if (listConversationResponse != null) {
                        // A null response or empty list ends the check without any event.
                        if (listConversationResponse.dataList != null && !listConversationResponse.dataList.isEmpty()) {
                            DiffResult diffResult = reconciliationSDK(selfAliId, listConversationResponse.dataList);
                            trackDIffResult(selfAliId, "sdk", diffResult);
                        }
                    }
                })
                .error(e -> ImUtils.monitorUT("QueryConversationsError", new TrackMap("selfAliId", selfAliId).addMap("error", e.getMessage())))
                .fireNetworkAsync();
    }

    public static void startUIConvReconciliation(@NonNull String selfAliId) {
        // Throttles to once per 30 * 60 * 1000 = 1,800,000 ms. The timestamp is set only after all
        // guards pass, so a skipped call does not restart the window.
        if (System.currentTimeMillis() - sLastReconciliationUITime < 30 * 60 * 1000) return;
        if (TextUtils.isEmpty(selfAliId)) return;
        if (!ImUtils.foreground()) return;

        sLastReconciliationUITime = System.currentTimeMillis();
        LoadConvParam loadConvParam = new LoadConvParam.Builder().build();

        ImEngine.withAliId(selfAliId).getImConversationService().listConversations(loadConvParam, new ImCallback<LoadConvResult>() {
            public void onSuccess(LoadConvResult result) {
                List<ImConversation> imConversations = result.conversations;
                if (imConversations != null && imConversations.size() > 0) {
                    List<String> cids = new ArrayList<>(RECONCILIATION_COUNT);
                    List<ImConversation> waitForReconciliationConvs = new ArrayList<>(RECONCILIATION_COUNT);

                    int i = 0;
                    ImConversation imConversation;
                    // i counts items already taken; when it reaches 20 the loop breaks, so at most
                    // 20 ids and conversations are collected in list order.
                    for(Iterator<ImConversation> iterator = imConversations.iterator(); iterator.hasNext(); i++) {
                        imConversation = iterator.next();
                        if (i >= RECONCILIATION_COUNT) {
                            break;
                        }
                        cids.add(imConversation.getId());
                        waitForReconciliationConvs.add(imConversation);
                    }

                    Map<String, Object> args = new HashMap<>();
                    args.put("cids", cids);
                    // Both lists stay in the same order, and the SDK list is compared against
                    // whatever map Flutter returns for the ids.
                    FlutterInterface.getInstance().invokeFlutterMethod("alisourcing_im_common", "get_conv_by_cids", args, new MethodChannelResult() {
                        public void success(@Nullable Object result) {
                            try {
                                // The unchecked cast gives no check by itself; a result that is
                                // not a Map fails inside the try and is only printed, so no event
                                // is sent.
                                DiffResult diffResult = reconciliationUI(waitForReconciliationConvs, (Map<String, Map<String, String>>) result);
                                trackDIffResult(selfAliId, "ui", diffResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Channel errors and missing implementations end the check silently, with
                        // no event.
                        public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                        }

                        public void notImplemented() {
                        }
                    });

                }
            }

            public void onProgress(int progress) {
                // Progress and completion are passed on to CallbackDispatcher; a list error at
                // onError ends the check without tracking.
                CallbackDispatcher.progress(this, progress);
            }

            public void onError(Throwable error, String errorCode) {
            }

            public void onComplete() {
                CallbackDispatcher.complete(this);
            }
        }, new TrackFrom("ImSyncPerfHelper"));
    }

    /**
     * The login state is read when the event is sent, not when the comparison started.
     */
    private static void trackDIffResult(@NonNull String selfAliId, @NonNull String scene, @NonNull DiffResult diffResult) {
        ImUtils.monitorUT("IMSyncPerf", new TrackMap("scene", scene)
                .addMap("reason", diffResult.reason)
                .addMap("result", diffResult.result)
                .addMap("cid", diffResult.cid)
                .addMap("selfAliId", selfAliId)
                .addMap("isLogin", ImEngine.withAliId(selfAliId).getLoginService().isLogin()));
    }

    /**
     * result true means no mismatch was found, and then reason and cid are empty strings;
     * otherwise cid names the first conversation that failed.
     */
    public static class DiffResult {
        boolean result;
        String reason;
        String cid;

        public DiffResult(boolean result, String reason, String cid) {
            this.result = result;
            this.reason = reason;
            this.cid = cid;
        }
    }
}
