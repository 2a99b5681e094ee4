/*
 * Manages AI conversation-summary cards for one conversation between a self account and a target
 * account: it decides when a summary may be requested, inserts a local placeholder card, hides
 * duplicate or failed cards from the displayed list, and reacts to load-status and feedback
 * events. Subclasses supply the UI hooks (refresh, highlight, scene support) and the actual
 * sending; the helper builds messages and hands them to sendMsg. The constructor stamps the
 * page-entry time and registers a local broadcast receiver, so each instance needs a matching
 * onDestroy to unregister it, delete locally generated cards and clear the manager's relation map.
 * Shared state includes the client ids of cards that failed to load, which filterMessages and
 * ignoreNewMessageArrival both consult.
 */
package com.alibaba.hermes.im.ai.summary;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.ui.card.AiCardViewManager;
import com.alibaba.ai.ui.card.status.AiCardDataStatus;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.ai.question.AIQuestionUtils;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

@Deprecated
public abstract class AISummaryHelper {
    /**
     * Tri-state cache of the target account check: null means not checked yet, after which the
     * network result is kept for the life of this helper and later requests skip the check.
     */
    private Boolean mTargetAvailable;
    private static final int MSG_CNT_MANUAL_BORDER = 5;
    /**
     * Thirty days in milliseconds; the 1000L operand turns the product long, 30*24*3600 =
     * 2,592,000 then times 1000 = 2,592,000,000, which would not fit in an int.
     */
    private static final long MSG_VALID_TIME = 30 * 24 * 3600 * 1000L;
    /**
     * Placeholder cards sent successfully by sendLocalContentMsg; onDestroy deletes each one.
     */
    private final List<ImMessage> mGeneratedLocalContentMessages = new ArrayList<>();
    private BroadcastReceiver receiver;
    @VisibleForTesting
    static final String EVENT_SUBMIT_PARAM_KEY = "messageId";
    private static final String EVENT_SUBMIT_ACTION = "ai_feedback_submit_summary";
    /**
     * Request ids already reported by needTrackCard; it grows for the life of the helper and is
     * searched linearly.
     */
    private final List<String> mTrackedRequestIds = new ArrayList<>();
    @VisibleForTesting
    String mTargetAliId;
    @VisibleForTesting
    String mSelfAliId;
    @VisibleForTesting
    String mCId;
    // 记录加载状态异常的卡片的 clientId，filterMessages 会过滤掉这些卡片
    private final List<String> mStatusUnexpectedLocalMessageClientIds = new ArrayList<>();

    /**
     * Key written with SUMMARY_STATUS_INIT under the "AscFlutterSharedPreferences" store each time
     * trigger runs.
     */
    private static final String SUMMARY_STATUS_SP_KEY = "flutter.summary_sys_msg_trigger_search_status";
    private static final String SUMMARY_STATUS_INIT = "init";
    /**
     * Set once in the constructor; messages sent at or after this time count as arriving during
     * this page visit in filterMessages and doOnFeedbackSubmitEvent.
     */
    private final long mEnterPageTimeStamp;

    /**
     * 获取上一条总结消息之后的有效消息条数。
     */
    private int getValidMsgCountAfterLastSummaryContentMsg(List<ImMessage> allLoadMessages) {
        // Walks from the newest message backwards and stops at the first summary content card, so
        // only messages after it are counted. Example: [A, S, B, C] with S a content card, B valid
        // and C not valid gives 1; if the newest message is a content card the result is 0.
        int validMsgCnt = 0;
        for (int i = allLoadMessages.size() - 1; i >= 0; i--) {
            ImMessage msg = allLoadMessages.get(i);
            if (AISummaryUtils.isContentMsg(msg)) {
                break;
            }
            if (AIQuestionUtils.isMsgTypeValid(msg)) {
                validMsgCnt++;
            }
        }
        return validMsgCnt;
    }

    /**
     * The intent must carry a Map under the "params" extra whose messageId entry is a non-empty
     * String; the value is cast, so a non-String value would throw here rather than be skipped.
     */
    private void onFeedbackSubmitEvent(@NonNull Intent intent) {
        if (intent.getExtras() == null || !(intent.getExtras().get("params") instanceof Map)) {
            return;
        }
        Map<String, Object> params = (Map<String, Object>) intent.getExtras().get("params");
        String messageId = (String) params.get(EVENT_SUBMIT_PARAM_KEY);
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        doOnFeedbackSubmitEvent(messageId);
    }

    public abstract void locateAndHighlightLatestSummaryMessage();

    /**
     * Registered on the application context through LocalBroadcastManager, so only in-process
     * broadcasts with EVENT_SUBMIT_ACTION reach it; the receiver is kept in a field so onDestroy
     * can unregister it.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter(EVENT_SUBMIT_ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && EVENT_SUBMIT_ACTION.equals(intent.getAction())) {
                    onFeedbackSubmitEvent(intent);
                }
            }
        };
        LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).registerReceiver(receiver, filter);
    }

    @VisibleForTesting
    public void doOnFeedbackSubmitEvent(@NonNull String messageId) {
        // Works on a copy from getAllLoadMessages, so changes to the service's list during the
        // loop do not affect it.
        List<ImMessage> allLoadMessages = getAllLoadMessages();
        if (allLoadMessages == null || allLoadMessages.size() == 0) {
            return;
        }
        // Every loaded message whose id equals the submitted one is marked HATE and triggers
        // refreshUI, once per match.
        for (ImMessage message : allLoadMessages) {
            if (message == null) {
                continue;
            }
            String msgId = message.getId();
            if (!messageId.equals(msgId)) {
                continue;
            }
            ImUtils.monitorUT("AISummaryFeedbackSubmitV259", new TrackMap("conversationId", mCId));
            AISummaryUtils.setEvaluateType(mSelfAliId, message, AISummaryUtils.EvaluateType.HATE);
            // 对应的本地卡片（clientId 相同）也标记为 hate
            long msgTime = message.getSendTimeInMillisecond();
            // Only messages sent during this page visit can have a local placeholder twin, so the
            // relation lookup is skipped for older ones.
            if (msgTime >= mEnterPageTimeStamp) {
                String clientId = AISummaryManager.getInstance(mSelfAliId).getLocalMsgClientIdByRealMsgId(msgId);
                if (!TextUtils.isEmpty(clientId)) {
                    // Scans from the end so the newest local card with that client id is the one
                    // marked, then stops.
                    for (int i = allLoadMessages.size() - 1; i >= 0; i--) {
                        ImMessage tmpMsg = allLoadMessages.get(i);
                        if (tmpMsg != null && clientId.equals(tmpMsg.getClientId())) {
                            AISummaryUtils.setEvaluateType(mSelfAliId, tmpMsg, AISummaryUtils.EvaluateType.HATE);
                            break;
                        }
                    }
                }
            }
            refreshUI();
        }
    }

    public abstract void refreshUI();

    public abstract boolean unSupportScene();

    /**
     * Requires at least MSG_CNT_MANUAL_BORDER (5) loaded messages before looking at timing.
     */
    public boolean enableGenerateManually() {
        List<ImMessage> allLoadMessages = getAllLoadMessages();
        if (allLoadMessages == null || allLoadMessages.size() < MSG_CNT_MANUAL_BORDER) {
            return false;
        }
        List<ImMessage> validMsgsInAnalysis = AISummaryUtils.filterValidMessages(allLoadMessages, 5);
        // 相邻两条有效消息的时间差超过 MSG_VALID_TIME 时不允许手动生成
        for (int i = validMsgsInAnalysis.size() - 1; i >= 1; i--) {
            ImMessage latestVaIdMessage = validMsgsInAnalysis.get(i);
            ImMessage previousValidMessage = validMsgsInAnalysis.get(i - 1);
            if (latestVaIdMessage == null || previousValidMessage == null) {
                continue;
            }
            long latestMessageTime = latestVaIdMessage.getSendTimeInMillisecond();
            long previousMessageTime = previousValidMessage.getSendTimeInMillisecond();
            if (latestMessageTime > 0 && previousMessageTime > 0 && latestMessageTime - previousMessageTime > MSG_VALID_TIME) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    public List<ImMessage> filterMessages(@NonNull List<ImMessage> messages) {
        // Returns the input list itself, unfiltered, when it is empty, the scene is unsupported or
        // the feature is closed for this account.
        if (messages.isEmpty() || unSupportScene() || !AISummaryUtils.isOpen(mSelfAliId)) {
            return messages;
        }
        // Iterates a copy; messages that pass all three skip rules are added to deletedList, which
        // is what gets returned, in the original order.
        List<ImMessage> filteredList = new ArrayList<>(messages);
        List<ImMessage> deletedList = new ArrayList<>(filteredList.size());
        // 过滤不需要展示的总结卡片
        for (ImMessage msg : filteredList) {
            // 进入页面后收到的 real msg，避免与 local msg 重复
            if (AISummaryUtils.isContentMsg(msg) && AISummaryUtils.isRealContentMsg(msg) && msg.getSendTimeInMillisecond() >= mEnterPageTimeStamp  && !mStatusUnexpectedLocalMessageClientIds.contains(AISummaryUtils.getLocalMsgClientIdByRealMsg(msg))) {
                ImUtils.monitorUT("AiSummaryFilterMessagesType1", new TrackMap("targetAliId", mTargetAliId));
                continue;
            }
            // 加载状态异常的本地卡片，不展示
            if (AISummaryUtils.isContentMsg(msg) && AISummaryUtils.isLocalContentMsg(msg) && msg.getSendTimeInMillisecond() >= mEnterPageTimeStamp && mStatusUnexpectedLocalMessageClientIds.contains(msg.getClientId())) {
                ImUtils.monitorUT("AiSummaryFilterMessagesType2", new TrackMap("targetAliId", mTargetAliId));
                continue;
            }
            // 进入页面之前留下的本地卡片，不显示
            if (AISummaryUtils.isContentMsg(msg) && AISummaryUtils.isLocalContentMsg(msg) && msg.getSendTimeInMillisecond() < mEnterPageTimeStamp) {
                ImUtils.monitorUT("AiSummaryFilterMessagesType3", new TrackMap("targetAliId", mTargetAliId));
                continue;
            }
            deletedList.add(msg);
        }
        return deletedList;
    }

    /**
     * Older entry point: refuses when the last valid message is already a summary, otherwise
     * checks the target account and sends a placeholder card; generateContentMsgOpt applies a
     * message-count threshold instead.
     */
    public void generateContentMsg(Activity activity) {
        if (!AISummaryUtils.isOpen(mSelfAliId)) {
            ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.ai_summary_unsupport_security);
            return;
        }
        ImUtils.monitorUT("AISummaryGenContentMsgV259", new TrackMap("conversationId", mCId));

        // The interval check runs via fireDbAsync; a null result is treated like false and goes to
        // the time-limit branch.
        Async.on(activity,
                () -> AISummaryManager.getInstance(mSelfAliId).reachRequestInterval(mCId)
        ).success(reachInterval -> {
            if (reachInterval != null && reachInterval) {
                // 当上一条是总结消息的时候，提示不允许重复生成
                if (isLastMsgSummaryContent()) {
                    ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(),
                            getContext().getString(R.string.ai_summary_fail_no_need));
                    ImUtils.monitorUT("ai_summary_generate_unsatisfied_condition", new TrackMap("reason", "alreadyGenerate").addMap("targetAliId", mTargetAliId));
                    return;
                }
                // 检测对方账号可用性
                if (mTargetAvailable == null) {
                    Async.on(() -> HermesBizUtil.checkAccountAvailable(mTargetAliId)).success(resp -> {
                        if (resp == null || !resp.available) {
                            mTargetAvailable = false;
                            ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.ai_summary_unsupport_user);
                            ImUtils.monitorUT("ai_summary_generate_unsatisfied_condition", new TrackMap("reason", "targetUnavailable").addMap("targetAliId", mTargetAliId));
                            return;
                        }
                        mTargetAvailable = true;
                        sendLocalContentMsg();
                    }).fire(Queues.obtainNetworkQueue());
                } else if (mTargetAvailable) {
                    sendLocalContentMsg();
                }
            } else {
                ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(),
                        getContext().getString(R.string.ai_summary_time_limit));
                ImUtils.monitorUT("ai_summary_generate_unsatisfied_condition", new TrackMap("reason", "inOneMinute").addMap("targetAliId", mTargetAliId));
            }
        }).error(e -> {
            // Any error from the interval check is only reported; the user sees no toast.
            ImUtils.monitorUT("ai_summary_generate_unsatisfied_condition",
                    new TrackMap("reason", "asyncError")
                            .addMap("targetAliId", mTargetAliId)
                            .addMap("error", Optional.ofNullable(e).map(Throwable::getMessage).orElse("error")));
        }).fireDbAsync();
    }

    /**
     * Like generateContentMsg, but decides from the number of valid messages since the last
     * summary card and the configured threshold.
     */
    public void generateContentMsgOpt(Activity activity) {
        if (!AISummaryUtils.isOpen(mSelfAliId)) {
            ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.ai_summary_unsupport_security);
            return;
        }
        ImUtils.monitorUT("AISummaryGenContentMsgOptV259", new TrackMap("conversationId", mCId));

        Async.on(activity,
                () -> AISummaryManager.getInstance(mSelfAliId).reachRequestInterval(mCId)
        ).success(reachInterval -> {
            if (reachInterval != null && reachInterval) {
                List<ImMessage> msgList = getAllLoadMessages();
                if (msgList == null || msgList.isEmpty()) {
                    // 没有已加载的消息时给兜底提示
                    ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(),
                            getContext().getString(R.string.ai_summary_fail_no_need));
                    return;
                }
                // 获取上一条总结消息之后的有效消息条数
                int validMsgCnt = getValidMsgCountAfterLastSummaryContentMsg(msgList);
                // 获取条数门槛
                int borderNum = AISummaryUtils.getSummaryOptOrangeParamConfigNum("new_valid_msg_count_since_last_summary_content_msg_threshold", 10);
                if (validMsgCnt == 0) { // 如果有效消息条数等于0，说明上一条是总结消息：
                    // 弹 toast 并定位高亮最新一条总结卡片
                    ToastUtil.showToastMessage(activity, activity.getString(R.string.im_aisummary_message_toast));
                    locateAndHighlightLatestSummaryMessage();
                } else if (validMsgCnt < borderNum) {
                    ToastUtil.showToastMessage(activity, activity.getString(R.string.im_aisummary_message_toast));
                } else {
                    // 检测对方账号可用性
                    if (mTargetAvailable == null) {
                        // Unlike generateContentMsg, this account check is started with the
                        // activity passed in.
                        Async.on(activity, () -> HermesBizUtil.checkAccountAvailable(mTargetAliId)).success(resp -> {
                            if (resp == null || !resp.available) {
                                mTargetAvailable = false;
                                ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.ai_summary_unsupport_user);
                                ImUtils.monitorUT("ai_summary_generate_unsatisfied_condition", new TrackMap("reason", "targetUnavailable").addMap("targetAliId", mTargetAliId));
                                return;
                            }
                            mTargetAvailable = true;
                            sendLocalContentMsg();
                        }).fire(Queues.obtainNetworkQueue());
                    } else if (mTargetAvailable) {
                        sendLocalContentMsg();
                    }
                }
            } else {
                ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(),
                        getContext().getString(R.string.ai_summary_time_limit));
                ImUtils.monitorUT("ai_summary_generate_unsatisfied_condition", new TrackMap("reason", "inOneMinute").addMap("targetAliId", mTargetAliId));
            }
        }).error(e -> {
            ImUtils.monitorUT("ai_summary_generate_unsatisfied_condition",
                    new TrackMap("reason", "asyncError")
                            .addMap("targetAliId", mTargetAliId)
                            .addMap("error", Optional.ofNullable(e).map(Throwable::getMessage).orElse("error")));
        }).fireDbAsync();
    }

    /**
     * Returns a fresh copy when the service has messages; a null or empty result is passed through
     * as is, so callers must handle null.
     */
    @Nullable
    @VisibleForTesting
    public List<ImMessage> getAllLoadMessages() {
        List<ImMessage> allLoadMessages = ImEngine.withAliId(mSelfAliId).getImMessageService().getAllLoadMessages(mCId);
        if (allLoadMessages != null && allLoadMessages.size() > 0) {
            return new ArrayList<>(allLoadMessages);
        }
        return allLoadMessages;
    }

    /**
     * Returns true for a real summary card whose local placeholder did not fail, meaning the
     * placeholder already stands in for it; every other message, or any message when the feature
     * is off or the scene unsupported, is not ignored.
     */
    public boolean ignoreNewMessageArrival(ImMessage message) {
        if (unSupportScene() || !AISummaryUtils.isOpen(mSelfAliId) || !AISummaryUtils.isRealContentMsg(message)) {
            return false;
        }
        String localId = AISummaryUtils.getLocalMsgClientIdByRealMsg(message);
        return !mStatusUnexpectedLocalMessageClientIds.contains(localId);
    }

    public abstract void sendMsg(ImMessage localMsg, ImCallback<ImMessage> resultCallback);

    @VisibleForTesting
    public boolean isLastMsgSummaryContent() {
        List<ImMessage> allLoadMessages = getAllLoadMessages();
        // 获取最后一条有效消息
        ImMessage lastValidMessage = AISummaryUtils.getLastValidMessage(allLoadMessages);
        if (lastValidMessage == null) {
            return false;
        } else {
            return AISummaryUtils.isContentMsg(lastValidMessage);
        }
    }

    public void triggerSystemMsg() {
        trigger();
    }

    public boolean needTrackCard(String requestId) {
        // 同一个 requestId 只埋点一次
        if (!TextUtils.isEmpty(requestId) && !mTrackedRequestIds.contains(requestId)) {
            mTrackedRequestIds.add(requestId);
            return true;
        }
        return false;
    }

    /**
     * 新的总结消息到达时，记录其与本地消息的关联
     * @param message 到达的消息
     */
    public void notifyNewMessageArrived(ImMessage message) {
        if (unSupportScene() || !AISummaryUtils.isOpen(mSelfAliId) || !AISummaryUtils.isRealContentMsg(message)) {
            return;
        }
        // The stored relation is what doOnFeedbackSubmitEvent later resolves through
        // getLocalMsgClientIdByRealMsgId; onDestroy clears it.
        AISummaryManager.getInstance(mSelfAliId).addRelationByRealMsg(message);
    }

    /**
     * Called with the card's message; the three handled statuses read its client id, so message
     * must be non-null for them.
     */
    public void onAISummaryLoadStatusChanged(ImMessage message, AiCardDataStatus aiCardDataStatus, int errorCode) {
        if (aiCardDataStatus == null) {
            return;
        }
        ImUtils.monitorUT("AISummaryLoadStatusChangeV259", new TrackMap("conversationId", mCId));
        switch (aiCardDataStatus) {
            case contentSuccess:
                // 拉取总结成功，把对应的 msgClientId 从异常列表中移除
                mStatusUnexpectedLocalMessageClientIds.remove(message.getClientId());
                // 更新最后一次请求时间
                AISummaryManager.getInstance(mSelfAliId).updateLastRequestTime(mCId);
                AISummaryUtils.setEvaluateType(mSelfAliId, message, AISummaryUtils.EvaluateType.NONE);
                // A no-argument Handler binds to the calling thread's Looper, so this must be
                // called on a thread that has one, normally the main thread.
                new Handler().postDelayed(this::refreshUI, 800);
                long time = AISummaryUtils.getGeneratedTime(message);
                // Duration is reported only when a generation time was stored; placeholders from
                // sendLocalContentMsg carry one.
                if (time > 0) {
                    long during = System.currentTimeMillis() - time;
                    ImUtils.monitorUT("ai_summary_generate_during", new TrackMap("during", String.valueOf(during)).addMap("requestId", AISummaryUtils.getRequestIdByRealMsg(message)).addMap("targetAliId", mTargetAliId));
                }
                break;
            case contentError:
                // Adding the client id makes filterMessages show the real card again and
                // ignoreNewMessageArrival stop ignoring it.
                mStatusUnexpectedLocalMessageClientIds.add(message.getClientId());
                // 拉取总结详情失败，删除当前的问题卡片
                ImEngine.withAliId(mSelfAliId).getImMessageService().deleteMessage(message, null);
                // The list is built before the 5003 check, but that code returns first with no
                // follow-up message.
                List<Integer> errorCodes = new ArrayList<>(Arrays.asList(205, 209, 210, 211));
                if (errorCode == 5003) {
                    return;
                }
                // Codes in the list get the fail notice; any other code except 5003 gets the retry
                // notice.
                if (errorCodes.contains(errorCode)){
                    // 风险
                    sendLocalFailMsg();
                } else {
                    sendLocalRetryMsg();
                }
                break;
            // A skeleton failure marks and deletes the card like contentError but sends no
            // follow-up message.
            case skeletonError:
                mStatusUnexpectedLocalMessageClientIds.add(message.getClientId());
                ImEngine.withAliId(mSelfAliId).getImMessageService().deleteMessage(message, null);
                break;
            default:
                break;
        }
    }

    public void onDestroy() {
        // Steps run in order inside one try; a throw in an earlier step skips the later ones and
        // is only logged.
        try {
            if (!mGeneratedLocalContentMessages.isEmpty()) {
                for (ImMessage localContentMessage : mGeneratedLocalContentMessages) {
                    ImEngine.withAliId(mSelfAliId).getImMessageService().deleteMessage(localContentMessage, null);
                }
            }
            AISummaryManager.getInstance(mSelfAliId).clearRelationMap();
            if (receiver != null) {
                LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).unregisterReceiver(receiver);
                receiver = null;
            }
            AiCardViewManager.getInstance().clear();
        } catch (Throwable throwable) {
            ImLog.e("AISummaryHelper", "onDestroy error=" + throwable.getMessage());
        }
    }

    public void sendLocalContentMsg() {
        ImUtils.monitorUT("AISummarySendLocalContentMsgV259", new TrackMap("conversationId", mCId));
        // The placeholder is created with the self user as sender and marked as a system message.
        ImUser user = ImEngine.withAliId(mSelfAliId).getImContactService().getSelfUser();
        ImTarget target = ImTarget.create(mSelfAliId, mTargetAliId, mCId, null);
        IcbuMessageExtraInfo extraInfo = IcbuMessageExtraInfo.newInstance();
        extraInfo.getBasicMessageInfo().editor().setSystemMessage(true);
        Map<String, String> localExts = new HashMap<>();
        // Starts hidden (HIDE); contentSuccess resets it to NONE once the summary loads.
        localExts.put("evaluateType", AISummaryUtils.EvaluateType.HIDE.name());
        localExts.put("generateTime", String.valueOf(System.currentTimeMillis())); //记录卡片的生成时间，在状态更新成功的时候上报耗时
        ImMessage localSummaryCardMessage = PaasMessageFactory.createCardMessage(user, target, "https://cards.example/card?type=9409&sign=paas&channel=paas", extraInfo, localExts,true);
        sendMsg(localSummaryCardMessage, new ImCallback<ImMessage>() {
            @Override
            public void onSuccess(@Nullable ImMessage data) {
                // A null result is not recorded, so it would not be deleted in onDestroy.
                if (data != null) {
                    // 记录发送成功的消息，在 onDestroy 时删除
                    mGeneratedLocalContentMessages.add(data);
                    ImUtils.monitorUT("ai_summary_generate_send_local_msg_suc", new TrackMap("targetAliId", mTargetAliId));
                }
            }

            @Override
            public void onError(Throwable throwable, String s) {
                // Send failures are only reported with the error text; nothing is retried.
                ImUtils.monitorUT("ai_summary_generate_unsatisfied_condition",
                        new TrackMap("reason", "sendLocalMsgError")
                                .addMap("targetAliId", mTargetAliId)
                                .addMap("error", s));
            }
        });
    }

    @VisibleForTesting
    public void sendLocalFailMsg() {
        // The target account's user is the sender, with the text marked as a local system message;
        // sendMsg receives a null callback, so implementations must accept one.
        ImUser bot = ImEngine.withAliId(mSelfAliId).getImContactService().getUser(mTargetAliId);
        String content = getContext().getString(R.string.ai_summary_fail_risk);
        IcbuMessageExtraInfo extraInfo = IcbuMessageExtraInfo.newInstance();
        Map<String, String> localExt = new HashMap<>();
        localExt.put("LOCAL_SYSTEM_MSG_CONTENT", "true");
        ImMessage imMessage = PaasMessageFactory.createSystemTextMessage(bot, mCId, content, extraInfo, localExt);
        imMessage.setLocalMsg(true);
        sendMsg(imMessage, null);
        ImUtils.monitorUT("AISummarySendLocalFailMsgV259", new TrackMap("conversationId", mCId));
    }

    @VisibleForTesting
    public void sendLocalRetryMsg() {
        // Same as sendLocalFailMsg except for the retry text and the biz type set on the extra
        // info.
        ImUser bot = ImEngine.withAliId(mSelfAliId).getImContactService().getUser(mTargetAliId);
        String content = getContext().getString(R.string.ai_summary_fail_system_note);
        IcbuMessageExtraInfo extraInfo = IcbuMessageExtraInfo.newInstance();
        extraInfo.getBasicMessageInfo().editor().setBizType(9550L);
        Map<String, String> localExt = new HashMap<>();
        localExt.put("LOCAL_SYSTEM_MSG_CONTENT", "true");
        ImMessage imMessage = PaasMessageFactory.createSystemTextMessage(bot, mCId, content, extraInfo, localExt);
        imMessage.setLocalMsg(true);
        sendMsg(imMessage, null);
        ImUtils.monitorUT("AISummarySendLocalRetryMsgV259", new TrackMap("conversationId", mCId));
    }

    private Context getContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    /**
     * 触发总结系统消息
     */
    @VisibleForTesting
    public void trigger() {
        // Fires the summary trigger with a no-op result callback, then writes SUMMARY_STATUS_INIT
        // under the status key.
        ImUtils.monitorUT("AISummaryTriggerV2511", new TrackMap("conversationId", mCId));
        // Double-brace initialisation creates an anonymous HashMap subclass holding only the
        // target account id.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("targetAliId", mTargetAliId);
            }
        };
        // The current time in milliseconds is passed as the third builder argument, so each call
        // gets a distinct value.
        AiParams triggerCommonParams = AiParams.AiParamsBuilder.anAiParams("summary", "summarySystemMessageTriggerTest", String.valueOf(System.currentTimeMillis()))
                .withBucketName("compare2")
                .withParams(params)
                .build();
        AiInterface.getInstance().trigger(mSelfAliId, triggerCommonParams, genericResult -> {});
        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(), "AscFlutterSharedPreferences",
                SUMMARY_STATUS_SP_KEY, SUMMARY_STATUS_INIT);
    }

    public AISummaryHelper(String selfAliId, String targetAliId, String cid) {
        mSelfAliId = selfAliId;
        mTargetAliId = targetAliId;
        mCId = cid;
        // Stamped before the receiver is registered; both happen once per helper, so the entry
        // time and registration last until onDestroy.
        this.mEnterPageTimeStamp = System.currentTimeMillis();
        registerBroadcastReceiver();
    }
}
