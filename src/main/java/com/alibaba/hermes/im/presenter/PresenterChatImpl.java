/*
 * Drives one chat conversation between the IM engine of the signed-in account and a ChatViewer: it
 * loads, converts and shows messages, sends messages, and passes UI actions on to the viewer. The
 * constructor registers this object with the engine as push, user-state, input-status and
 * message-change listener for the conversation, and onDestroy removes those same registrations, so
 * each instance needs a matching onDestroy. Loaded and changed message lists go through
 * displayItems. That step fills in missing login ids, filters through the AI chatting interface,
 * adjusts block tips and expired rate cards, converts through the viewer and shows the items on
 * the main thread. The context, viewer and forward handler are held weakly, so each use checks for
 * null or a destroyed context. Shared state includes the paging anchor, the smart-question
 * countdown timer and the chat token, which loading can refresh.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.support.util.RateHelper;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.ai.AIChattingInterface;
import com.alibaba.hermes.im.ai.AIChattingInterfaceEmptyImpl;
import com.alibaba.hermes.im.businesssupport.ChatLifecycleEventManager;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.ContactsChattingItem;
import android.alibaba.hermes.im.model.impl.TextChattingItem;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardDefaultChatItem;
import com.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
import com.alibaba.hermes.im.util.AudioHelper;
import com.alibaba.hermes.im.util.ChatTokenUtils;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import android.alibaba.hermes.im.util.FlutterSearchHelper;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.LoginIdToAliIdUtil;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.ImConversationService;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.message.MediaAsset;
import com.alibaba.im.common.message.MessageChangeListener;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.model.track.ImFullTrack;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImTracker;
import com.alibaba.intl.android.graphics.countdown.CustomCountDownTimer;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImInputStatusChangedListener;
import com.alibaba.openatm.callback.ImPushListener;
import com.alibaba.openatm.callback.ImUserStateChangedListener;
import android.alibaba.openatm.model.ImChannelTrackModel;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.MessageAnchor;
import com.alibaba.openatm.openim.model.InputContent;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.model.WxImContact;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.LocalSystemAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PresenterChatImpl implements PresenterChat, ImUserStateChangedListener,
                                          ImPushListener<ImMessage>, MessageChangeListener {
    /**
     * Log tag for tlogMsg and the other ImLog calls in this class.
     */
    private static final String TAG = "PresenterChat";
    @NonNull
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    @NonNull
    private final String mSelfLoginId;
    @NonNull
    private final String mSelfAliId;
    private final boolean mIsTribe;
    private final String mConversationId;
    private final String mTargetAliId;
    private final String mTargetLoginId;
    /**
     * Held weakly so the presenter does not keep the forward handler alive; getForward returns
     * null once it is collected.
     */
    private WeakReference<Forward> mForwardRef;
    @NonNull
    private WeakReference<Context> mContextRef;
    private WeakReference<ChatViewer> mChatViewerRef;
    /**
     * Paging counter. It is created lazily at 0, advanced before each load-more or load-new
     * request and stepped back when that request fails, so it counts the paging requests that have
     * not failed. firstPageLoad and getPageIndex read it.
     */
    private MessageAnchor mMessageAnchor;
    /**
     * Time in ms when toggleBlockSystemTip last saw the target blocked with no tip in the list; it
     * throttles block-tip sending to at most one per 500 ms window.
     */
    private long mLastSendTime;
    /**
     * Starts at 0 and only changes through setLatestSellerSendTime; no logic in this class reads
     * it.
     */
    private long mLatestSellerSendTime = 0;
    @Nullable
    private CustomCountDownTimer mCountDownTimer;
    /**
     * Created and started in the constructor, then destroyed and nulled in onDestroy; the add and
     * remove observer methods do nothing once it is null.
     */
    private UploadStateChangeHandler mUploadStateChangeHandler;
    /**
     * Cached block tip built on first use by getBlockMessage, so every later block check reuses
     * the same message object.
     */
    private ImMessage mBlockMessage;
    /**
     * Engine callbacks may arrive on any thread. The id check drops status updates for other
     * conversations, and the rest are posted to the UI thread before reaching the viewer.
     */
    private final ImInputStatusChangedListener mImInputStatusChangedListener = new ImInputStatusChangedListener() {
        @Override
        public void onInputStatusChange(String conversationId, final int status) {
            if (mConversationId != null && mConversationId.equals(conversationId)) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onInputStatusChanged(status);
                    }
                });
            }
        }
    };

    /**
     * 需要延迟展示的消息ID集合
     */
    public static Set<String> mRobotLoadingMessageIdSet = new HashSet<>();

    /**
     * Starts from the ImTarget, is replaced by a non-empty token read from the conversation while
     * loading, and is set to null in onDestroy.
     */
    private String mChatToken;
    @Nullable
    private final String mProductId;
    private final int mChatSceneType;
    @Nullable
    private final String mFromPage;

    /**
     * Copies identities from the ImTarget, then registers with the engine of the self account.
     * Each registration made here is undone in onDestroy, and callbacks keep arriving until that
     * is called.
     */
    public PresenterChatImpl(@NonNull Context context,
                             @NonNull ChatViewer chatViewer,
                             @NonNull Forward forward,
                             @NonNull ImTarget imTarget,
                             @Nullable String productId,
                             int chatSceneType,
                             @Nullable String fromPage
    ) {
        mContextRef = new WeakReference<>(context);
        mChatViewerRef = new WeakReference<>(chatViewer);
        mForwardRef = new WeakReference<>(forward);
        mSelfLoginId = imTarget.getSelfLoginId();
        mSelfAliId = imTarget.getSelfAliId();
        mConversationId = imTarget.conversationId;
        mTargetAliId = imTarget.aliId;
        mTargetLoginId = imTarget.loginId;
        mChatToken = imTarget.chatToken;
        mProductId = productId;
        mChatSceneType = chatSceneType;
        mFromPage = fromPage;

        ImEngine imEngine = ImEngine.withAliId(mSelfAliId);
        // Worked out once from the conversation id and returned by tribe().
        mIsTribe = ImUtils.isTribe(mConversationId);
        //注册一些监听
        imEngine.getLoginService().registerMessagePushListener(this);
        imEngine.getImContactService().addUserStateChangedListener(this);
        imEngine.getImConversationService().addInputStatusChangeListener(mConversationId, mImInputStatusChangedListener);
        imEngine.getImMessageService().addMessageChangedListener(mConversationId, this);


        // Upload observers are scoped to this conversation and the handler starts at once.
        mUploadStateChangeHandler = new UploadStateChangeHandler(context, mConversationId);
        mUploadStateChangeHandler.onCreate();

        TranslateUtil.initReceiveTranslateConfigIfNeeded(context, mSelfAliId);
    }

    /**
     * 异步查询消息列表，并转换成有业务含义的列表Item
     *
     * @param atmCallback 回调
     */
    private void asyncConvertMessagesToItems(@Nullable final ImCallback<ArrayList<ChattingMultiItem<ImMessage>>> atmCallback) {
        // Converts the messages the engine has already loaded for this conversation, on a
        // background thread. Only a success handler is attached, so atmCallback receives onSuccess
        // alone.
        Async.on(() -> convertMessagesToChatItems(
                ImEngine.withAliId(mSelfAliId).getImMessageService().getAllLoadMessages(mConversationId)))
                .success(chatItemList -> {
                    if (atmCallback != null) {
                        atmCallback.onSuccess(chatItemList);
                    }
                }).fireAsync();
    }

    /**
     * Deletes rate-supplier card messages that are at least 24 hours old. This happens only when
     * the AB value is not null, empty, base or new_card_with_old_scene. Example: a card sent 25 h
     * ago gives 90,000,000 ms, which is at least 86,400,000, so it is deleted.
     */
    private void checkRateSupplierCardMessageTime(List<ImMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        final String abTest = ImAbUtils.getRateSupplierCard();
        if (abTest == null || "".equals(abTest) || "base".equals(abTest) || "new_card_with_old_scene".equals(abTest)) {
            return;
        }
        List<ImMessage> expireEvalCards = new ArrayList<>();
        // Iterates a copy so that changes to the caller's list during the scan cannot disturb the
        // loop.
        for (ImMessage m : new ArrayList<ImMessage>(messages)) {
            if (HermesUtils.isRateSupplierCardMessage(m)) {
                long times = System.currentTimeMillis() - m.getSendTimeInMillisecond();
                if (times >= 24 * 60 * 60 * 1000L) {
                    expireEvalCards.add(m);
                }
            }
        }
        if (expireEvalCards.size() > 0) {
            // The scan runs on the caller's thread, but the deletes are posted to the main thread.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ImMessage m : expireEvalCards) {
                        ImEngine.withAliId(mSelfAliId).getImMessageService().deleteMessage(m, null);
                    }
                }
            });
        }
    }

    /**
     * Fills an empty loginId on WxImContact authors of PaasImMessage entries. An author whose
     * aliId matches self gets mSelfLoginId, and one matching the target gets mTargetLoginId. Any
     * other author stays empty and is reported as a completeLoginIdFail trace error carrying all
     * three ali ids.
     */
    private void completeLoginId(@Nullable List<ImMessage> messages, @Nullable TrackFrom source) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        for (ImMessage m : new ArrayList<ImMessage>(messages)) {
            if (m instanceof PaasImMessage) {
                if (m.getAuthor() instanceof WxImContact) {
                    if (TextUtils.isEmpty(m.getAuthor().getLoginId())) {
                        if (TextUtils.equals(m.getAuthor().getAliId(), mSelfAliId)) {
                            if (m.getAuthor() instanceof WxImContact) {
                                ((WxImContact) m.getAuthor()).setLoginId(mSelfLoginId);
                            }
                            continue;
                        }
                        if (TextUtils.equals(m.getAuthor().getAliId(), mTargetAliId)) {
                            if (m.getAuthor() instanceof WxImContact) {
                                ((WxImContact) m.getAuthor()).setLoginId(mTargetLoginId);
                            }
                            continue;
                        }

                        // 如果和自己以及对话对象都不同，则认为是数据异常，需要上报
                        TrackMap trackMap = new TrackMap("authorAliId", m.getAuthor().getAliId()).addMap("selfAliId", mSelfAliId).addMap("targetAliId", mTargetAliId);
                        // Attaches the convertMessages trace to the source so the failure is
                        // reported under that stage.
                        ImFullTrack trackItem = getTraceItem("convertMessages");
                        if (source != null) {
                            source.setImFullTrack(trackItem);
                        }
                        ImTracker.trackUTFullTraceError("completeLoginIdFail", "completeLoginId", source, -1, "completeLoginIdFail", trackMap);

                    }
                }
            }
        }
    }

    /**
     * Runs, in order, the AI filter, a size-change monitor, the block-tip toggle, the rate-card
     * expiry check and conversion by the viewer, and records the conversion time. It returns an
     * empty list for null or empty input, when the filter removes everything, or when the viewer
     * has been collected. The block and expiry steps can send or delete messages asynchronously as
     * a side effect.
     */
    @NonNull
    private ArrayList<ChattingMultiItem<ImMessage>> convertMessagesToChatItems(@Nullable List<ImMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return new ArrayList<>();
        }

        final int beforeFilterSize = messages.size();
        // The filter may drop messages; any change is monitored with both counts, e.g. 20 in and
        // 18 out reports beforeSize=20 and afterSize=18.
        messages = getAIChattingInterface().filterMessages(messages);
        final int afterFilterSize = messages.size();
        if (beforeFilterSize != afterFilterSize) {
            ImUtils.monitorUT(
                    "ai_summary_filter_messages",
                    new TrackMap("targetAliId", getTargetAliId()).addMap("conversationId", getConversationId()).addMap("beforeSize", beforeFilterSize).addMap("afterSize", afterFilterSize));
        }

        // Checked again because the filter may have removed every message.
        if (messages.isEmpty()) {
            return new ArrayList<>();
        }

        final long startTime = SystemClock.elapsedRealtime();

        // 根据拉黑状态添加或删除拉黑提示消息
        toggleBlockSystemTip(messages);

        // 检查评价卡片的消息是否过期
        checkRateSupplierCardMessageTime(messages);

        // Becomes the result only when the viewer is gone, and then it is returned empty.
        ArrayList<ChattingMultiItem<ImMessage>> chatList = new ArrayList<>(messages.size() + 1);
        ChatViewer chatViewer = getChatViewer();
        if (chatViewer != null) {
            chatList = chatViewer.convertMessage(messages, mSelfAliId);
        }
        ChattingPerformanceTrack.getInstance().setMsgConvertConsume(SystemClock.elapsedRealtime() - startTime);
        return chatList;
    }

    /**
     * Shorthand that shows the items as not coming from load-more.
     */
    private void displayItems(final List<ImMessage> messages, final boolean loadNew, final TrackFrom source) {
        displayItems(messages, loadNew, source, false);
    }

    /**
     * Main-thread path: login-id completion and conversion run inline, then the items go straight
     * to the viewer.
     */
    private void displayItemsWithMain(final List<ImMessage> messages, final boolean loadNew, final TrackFrom source, final boolean byLoadMore) {
        //补全LoginId，需在转换消息之前
        completeLoginId(messages, source);
        ArrayList<ChattingMultiItem<ImMessage>> chatList = convertMessagesToChatItems(messages);
        ChatViewer chatViewer = getChatViewer();
        if (chatViewer != null) {
            chatViewer.showChatItems(chatList, loadNew, byLoadMore, source);
        }
    }

    /**
     * Built once and cached. Later calls return that first instance even when they pass a
     * different conversationId or targetId.
     */
    @NonNull
    private ImMessage getBlockMessage(String conversationId, String targetId) {
        if (mBlockMessage != null) {
            return mBlockMessage;
        }
        mBlockMessage = HermesAtmUtils.createSystemActionMessage(conversationId, "[block_message]", targetId);
        return mBlockMessage;
    }

    /**
     * Creates the anchor at 0 if needed and steps it back one; this undoes
     * getMessageAnchorAndIncrease after a failed request, so 1 returns to 0.
     */
    private MessageAnchor getMessageAnchorAndDecrease() {
        if (mMessageAnchor == null) {
            mMessageAnchor = new MessageAnchor(0);
        }
        mMessageAnchor.setIndex(mMessageAnchor.getIndex() - 1);
        return mMessageAnchor;
    }

    /**
     * Creates the anchor at 0 if needed and advances it one, so the first paging request moves it
     * to 1.
     */
    private MessageAnchor getMessageAnchorAndIncrease() {
        if (mMessageAnchor == null) {
            mMessageAnchor = new MessageAnchor(0);
        }
        mMessageAnchor.setIndex(mMessageAnchor.getIndex() + 1);
        return mMessageAnchor;
    }

    /**
     * Common entry for load and change callbacks. It drops the call when the context is gone or
     * its activity is destroyed, records the message count and stamps the trace. It then either
     * works fully on the main thread or converts on the calling thread and posts only the viewer
     * update.
     */
    private void displayItems(final List<ImMessage> messages, final boolean loadNew, final TrackFrom source, final boolean byLoadMore) {
        if (isContextDestroyed() || getContext() == null) {
            ImUtils.monitorUT("ChatDisplayItemsContextDestroyed", new TrackMap("cId", getConversationId()).addMap("selfId", getSelfAliId()).addMap(source));
            return;
        }
        ChattingPerformanceTrack.getInstance().setMsgCount(messages == null ? 0 : messages.size());
        if (source != null) {
            source.addNode("displayItems");
            ImFullTrack trackItem = getTraceItem("convertMessages");
            source.setImFullTrack(trackItem);
        }

        // Off the main thread, login-id completion and conversion run on the calling thread, and
        // only showChatItems is posted to the UI handler.
        boolean mainLooper = Looper.myLooper() == Looper.getMainLooper();
        tlogMsg("displayItems. messages=" + (messages != null ? messages.size() : -1) + ",mainLooper=" + (mainLooper) + ",loadNew=" + loadNew, source);
        if (mainLooper) {
            displayItemsWithMain(messages, loadNew, source, byLoadMore);
        } else {
            //补全LoginId，需在转换消息之前
            completeLoginId(messages, source);
            final ArrayList<ChattingMultiItem<ImMessage>> chatList = convertMessagesToChatItems(messages);
            // Taken before posting so that the posted task can measure how long it waited in the
            // main queue.
            final long scheduleTime = SystemClock.elapsedRealtime();
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    final long yieldTime = SystemClock.elapsedRealtime();
                    ChatViewer chatViewer = getChatViewer();
                    if (chatViewer != null) {
                        chatViewer.showChatItems(chatList, loadNew, byLoadMore, source);
                    } else {
                        ImUtils.monitorUT("ChatDisplayItemsChatViewerNull", new TrackMap("cId", getConversationId()).addMap("selfId", getSelfAliId())
                                .addMap("byLoadMore", byLoadMore)
                                .addMap(source));
                    }
                    // Waits over 1000 ms are reported. Example: posted at 5000 and run at 6200
                    // gives scheduleCost 1200, which raises a ChatDisplayItemsScheduleWait event
                    // and a log line.
                    final long scheduleCost = yieldTime - scheduleTime;
                    if (scheduleCost > 1000) {
                        ImUtils.monitorUT("ChatDisplayItemsScheduleWait", new TrackMap("cId", getConversationId()).addMap("scheduleCost", scheduleCost)
                                .addMap("byLoadMore", byLoadMore)
                                .addMap(source));
                        tlogMsg("displayItems ScheduleWait. messages=" + (messages != null ? messages.size() : -1) + ",byLoadMore=" + byLoadMore, source);
                    }
                }
            });
        }
    }

    /**
     * Requests the message list with the search args and records the start time, end time and
     * result (1 for success, -1 for error) in ChattingPerformanceTrack. On error it still calls
     * displayItems with an empty list so the viewer gets a result, then logs and reports the
     * failure.
     */
    private void loadMessagesByChannel(ChatSearchArgs chatSearchArgs, final TrackFrom source) {
        final long startTime = SystemClock.elapsedRealtime();
        ChattingPerformanceTrack.getInstance().setStartLoadMsgTime(startTime);
        if (source != null) {
            source.addNode("loadMessagesByChannel");
            source.setImFullTrack(ChattingPerformanceTrack.getInstance().getMsgLoadTrack());
        }
        tlogMsg("loadMessagesByChannel begin. SearchArgs=" + chatSearchArgs, source);
        ImEngine.withAliId(mSelfAliId).getImMessageService().loadMessageList(mConversationId, null, chatSearchArgs, new ImCallback<ArrayList<ImMessage>>() {
            @Override
            public void onError(Throwable e, String errorMsg) {
                ChattingPerformanceTrack.getInstance().setEndLoadMsgTime(SystemClock.elapsedRealtime());
                ChattingPerformanceTrack.getInstance().setLoadMsgResult(-1);
                displayItems(new ArrayList<ImMessage>(), false, source);
                tlogMsg("loadMessagesByChannel onError.", source);
                onLoadMessageError("loadMessagesByChannel", errorMsg, null, source);
            }

            @Override
            public void onSuccess(ArrayList<ImMessage> messages) {
                ChattingPerformanceTrack.getInstance().setEndLoadMsgTime(SystemClock.elapsedRealtime());
                ChattingPerformanceTrack.getInstance().setLoadMsgResult(1);
                displayItems(messages, false, source);
                tlogMsg("loadMessagesByChannel onSuccess. msgCount=" + (messages != null ? messages.size() : -1), source);
            }
        }, source);
    }

    /**
     * Resolves the conversation before loading messages so that the chat token is current. A local
     * hit records result 2 and loads at once. A remote fetch records 1 on success and -1 on
     * failure, and in both cases loads messages only while the context is still held. A failure
     * also reports the error text, or OnSuccessNoData when no exception came back.
     */
    private void loadMessagesDependOnConvModel(final ChatSearchArgs chatSearchArgs, final TrackFrom source) {
        ImConversationService imConversationService = ImEngine.withAliId(mSelfAliId).getImConversationService();
        ImConversation imConversation = imConversationService.findConversation(mConversationId);
        if (imConversation == null) {
            tlogMsg("loadMessage begin not findConv. ", source);
            // 如果本地找不到此会话，那么就去远端获取
            imConversationService.getConversation(mConversationId, (conversation, e) -> {
                if (conversation != null) {
                    // 获取到真实的conversation
                    setEndLoadConv(1);
                    // Updates the token before loading so the message request and later
                    // getImTarget calls see it.
                    updateChatToken(conversation);
                    source.addNode("ListConv");
                    if (getContext() != null) {
                        loadMessagesByChannel(chatSearchArgs, source);
                    }
                } else {
                    setEndLoadConv(-1);
                    if (getContext() == null) {
                        return;
                    }
                    // 获取conv失败，那么就用原始conversation加载messages
                    source.addNode("ListConvError");
                    loadMessagesByChannel(chatSearchArgs, source);
                    trackLoadConvError("LoadMessageByCIdError", e != null ? e.getMessage() : "OnSuccessNoData", source);
                }
            }, source);
        } else {
            setEndLoadConv(2);
            updateChatToken(imConversation);
            source.addNode("FindConv");
            loadMessagesByChannel(chatSearchArgs, source);
        }
    }

    /**
     * Adds the id of a message whose extra info asks for a delayed display to the shared static
     * set. For arrive types 0 and 3 it also fires the lifecycle receive event, but only for
     * messages not sent by the self account.
     */
    private void onArriveMessage(ImMessage message, int arriveType) {
        if (message == null) {
            return;
        }
        IcbuMessageExtraInfo icbuMessageExtraInfo = HermesAtmUtils.getExtraInfo(message);
        if (icbuMessageExtraInfo != null && icbuMessageExtraInfo.getMessageDisplayInfo().isShowDelay()) {
            // The set is public and static, so it is recreated here if something has set it to
            // null.
            if (mRobotLoadingMessageIdSet == null) {
                mRobotLoadingMessageIdSet = new HashSet<>();
            }
            mRobotLoadingMessageIdSet.add(message.getId());
        }
        if (arriveType == 0 || arriveType == 3) {
            if (!ImUtils.messageSentByMySelf(message, getSelfAliId())) {
                ChatLifecycleEventManager.onMsgReceive(message);
            }
        }
    }

    /**
     * Builds the error map from the case name, error text and conversation id, merges any extra
     * entries, and reports a ChatMsgLoadError full-trace error.
     */
    private void onLoadMessageError(final String trackCase, final String errorMsg, final TrackMap trackMap, final TrackFrom source) {
        TrackMap trackMap1 = new TrackMap("trackCase", trackCase).addMap("errorInfo", errorMsg)
                .addMap("convId", mConversationId);
        if (trackMap != null) {
            trackMap1.addMapAll(trackMap);
        }
        ImTracker.trackUTFullTraceError("ChatMsgLoadError", "onLoadMessageError", source, -1, "onLoadMessageError", trackMap1);
    }

    /**
     * Callers pass 2 for a local conversation hit, 1 for a remote fetch that succeeded and -1 for
     * one that failed; the end time is stamped at the same moment.
     */
    private void setEndLoadConv(int result) {
        ChattingPerformanceTrack.getInstance().setEndLoadConvTime(SystemClock.elapsedRealtime());
        ChattingPerformanceTrack.getInstance().setLoadConvResult(result);
    }

    /**
     * Runs a 10 s countdown with 1 s ticks that do nothing. When it finishes, it requests smart
     * questions for the target on a network thread and then releases the timer. The timer is
     * created only when none exists, so a call while one exists restarts it, and onFinish still
     * uses the biz id captured when it was created.
     */
    private void startSmartQuestionCountDown(final String originalMsgBizId) {
        if (isContextDestroyed()) {
            return;
        }
        if (mCountDownTimer == null) {
            mCountDownTimer = new CustomCountDownTimer(10 * 1000L, 1000L) {

                @Override
                public void onFinish() {
                    // The check is repeated at finish because the context may have been destroyed
                    // during the 10 s.
                    if (isContextDestroyed()) {
                        return;
                    }

                    Async.on(getFragment(), () -> {
                        BizChat.getInstance().requestSmartQuestions(getTargetAliId(), originalMsgBizId);
                        return originalMsgBizId;
                    }).complete(() -> releaseSmartQuestionCountDownIfNeeded()).fireNetworkAsync();
                }

                @Override
                public void onTick(long millisUntilFinished) {

                }
            };
        }
        mCountDownTimer.start();
    }

    /**
     * Appends the conversation, target and self ids and the track source to each log line.
     */
    private void tlogMsg(@NonNull String msg, TrackFrom source) {
        msg = msg + ",cId=" + mConversationId + ",targetId=" + getTargetAliId() + ",selfId=" + getSelfAliId() + "trackFrom=" + source;
        ImLog.tlogMsg(TAG, msg);
    }

    /**
     * 根据拉黑状态展示或删除拉黑提示消息
     *
     * @param messages 消息列表
     */
    private void toggleBlockSystemTip(List<ImMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Gathers existing local block tips, meaning system-action elements whose action type is
        // [block_message], from a copy of the list.
        final List<ImMessage> blockMessages = new ArrayList<>();
        final List<ImMessage> msgList = new ArrayList<>(messages);
        for (ImMessage imMessage : msgList) {
            if (imMessage != null &&
                        imMessage.getMessageElement() != null &&
                        imMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_SYSTEM_ACTION &&
                        LocalSystemAction.getType(imMessage.getMessageElement().content()).equals("[block_message]")
                    ) {
                blockMessages.add(imMessage);
            }
        }
        // Block status arrives in a callback. If the target is blocked and the list has no tip, a
        // tip is sent for the last message's conversation, at most once per 500 ms. Example:
        // checks at 1000 and 1300 send only once, and because the time is updated anyway, a check
        // at 1700 is skipped too. If the target is not blocked, every existing tip is deleted.
        ImEngine.withAliId(mSelfAliId).getImContactService().isBlock(mTargetAliId, (isBlock, e) -> {
            if (isBlock != null && isBlock) {
                if (blockMessages.size() == 0) {
                    if (mLastSendTime == 0 || System.currentTimeMillis() - mLastSendTime > 500) {
                        sendMessage(getBlockMessage(msgList.get(msgList.size() - 1).getConversationId(), "1"), null, new TrackFrom("toggleBlockSystemTip"));
                    }
                    mLastSendTime = System.currentTimeMillis();
                }
            } else {
                if (blockMessages.size() > 0) {
                    for (ImMessage imMessage : blockMessages) {
                        ImEngine.withAliId(mSelfAliId).getImMessageService().deleteMessage(imMessage, null);
                    }
                }
            }
        });
    }

    /**
     * Attaches the loadConversation trace, logs the ids with trace info and wraps any error text
     * in {{ }}, then reports a loadConv business error.
     */
    private void trackLoadConvError(String logCase, String errorMsg, TrackFrom source) {
        ImFullTrack trackItem = getTraceItem("loadConversation");
        if (source != null) {
            source.setImFullTrack(trackItem);
        }
        String result = logCase + ". cId=" + mConversationId + ",selfId=" + getSelfAliId() + ",targetId=" + getTargetAliId() + "," + trackItem.tLogTrackInfo();
        if (!TextUtils.isEmpty(errorMsg)) {
            result += ",errorMsg={{" + errorMsg + "}}";
        }
        ImLog.tlogMsg(TAG, result);
        ImTracker.trackImBizError(new ImChannelTrackModel("loadConv", result, source));
    }

    /**
     * Asks the search helper to sync its local database, passing false; any exception is printed
     * and swallowed, so the message callbacks that call this go on.
     */
    private void triggerSyncLocalDB() {
        try {
            FlutterSearchHelper.triggerSync(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the current token when the conversation yields an empty one.
     */
    private void updateChatToken(@NonNull ImConversation imConversation) {
        String chatToken = ChatTokenUtils.getChatTokenByConversation(imConversation);
        if (!TextUtils.isEmpty(chatToken)) {
            mChatToken = chatToken;
        }
    }

    @Override
    public void addUploadStateObserver(UploadStateChangeHandler.UploadStateObserver uploadListener) {
        // Registration is skipped after onDestroy because the handler is null by then.
        if (mUploadStateChangeHandler != null) {
            mUploadStateChangeHandler.addUploadStateObserver(uploadListener);
        }
    }

    @Override
    public void checkShowBusinessCardPanel() {
        // Reads the expo user flag on a network thread. When it is false and the viewer still
        // exists, it opens the business card panel and logs the automatic show.
        Async.on(() -> BizChat.getInstance().getExpoUserInfo()).success(expoUser -> {
            if (getChatViewer() == null) {
                return;
            }
            if (!expoUser) {
                getChatViewer().showBusinessCardPanel();
                ImUtils.monitorUT("ExpoAutoShowBusinessCardPanel", new TrackMap("targetAliId", getTargetAliId()));
            }
        }).fireNetworkAsync();
    }

    /**
     * 推荐问题/问题转化卡片上屏后，开始倒计时
     */
    @Override
    public void checkSmartQuestionCountDownStatus(ArrayList<ChattingMultiItem<ImMessage>> chattingMultiItemList, int itemPosition) {
        // Runs only in the buyer app.
        if (!ImUtils.buyerApp()) {
            return;
        }
        if (chattingMultiItemList == null || chattingMultiItemList.isEmpty() || chattingMultiItemList.size() < itemPosition) {
            return;
        }
        // itemPosition is treated as 1-based, so position 5 looks at the card at index 4.
        ChattingMultiItem<ImMessage> messageChattingMultiItem = chattingMultiItemList.get(itemPosition - 1);
        if (!(messageChattingMultiItem instanceof DynamicCardDefaultChatItem)) {
            return;
        }

        if (((DynamicCardDefaultChatItem) messageChattingMultiItem).needTriggerSmartQuestionCountDown()) {
            // Walks back from the item before the card and skips non-contact items and items from
            // the other side. The first item sent by self ends the scan, and the countdown starts
            // only if that item is a text item and the card carries a trigger biz id.
            for (int i = itemPosition - 2; i >= 0; i--) {
                ChattingMultiItem<ImMessage> item = chattingMultiItemList.get(i);
                if (!(item instanceof ContactsChattingItem)) {
                    continue;
                }
                if (((ContactsChattingItem) item).selfMessage()) {
                    if (item instanceof TextChattingItem) {
                        ImMessage imMessage = messageChattingMultiItem.getData();
                        IcbuMessageExtraInfo icbuMessageExtraInfo = HermesAtmUtils.getExtraInfo(imMessage);
                        if (icbuMessageExtraInfo != null && !TextUtils.isEmpty(icbuMessageExtraInfo.getBasicMessageInfo().getTriggerBizId())) {
                            startSmartQuestionCountDown(icbuMessageExtraInfo.getBasicMessageInfo().getTriggerBizId());
                        }
                    }
                    return;
                }
            }
        } else if (2022 == messageChattingMultiItem.getItemType()) {
            releaseSmartQuestionCountDownIfNeeded();
        }
    }

    @Override
    public void forwardCheckUser(final ForwardMessage forwardMessage) {
        // Sets the self ali id on the message before handing it to the forward handler; nothing
        // happens when the handler or the message is null.
        Forward forward = getForward();
        if (forward != null && forwardMessage != null) {
            forwardMessage.selfAliId = mSelfAliId;
            forward.onCheckUser(forwardMessage);
        }
    }

    @NonNull
    @Override
    public AIChattingInterface getAIChattingInterface() {
        // Falls back to a new empty implementation when the viewer is gone, so callers can use the
        // result without a null check; each such call creates a new instance.
        final ChatViewer chatViewer = getChatViewer();
        if (chatViewer != null) {
            return chatViewer.getAIChattingInterface();
        } else {
            return new AIChattingInterfaceEmptyImpl();
        }
    }

    @Nullable
    @Override
    public Uri getChatUri() {
        final ChatViewer chatViewer = getChatViewer();
        if (chatViewer != null) {
            return chatViewer.getChatUri();
        }
        return null;
    }

    @Override
    public Fragment getFragment() {
        // Returns null once the viewer has been collected.
        if (mChatViewerRef.get() != null) {
            return mChatViewerRef.get().getFragment();
        }
        return null;
    }

    @NonNull
    @Override
    public ImTarget getImTarget() {
        // Builds a new ImTarget on each call from the current ids and token, so a token updated
        // during loading, or cleared by onDestroy, is reflected.
        ImTarget imTarget = ImTarget.create(mSelfAliId, getTargetAliId(), mConversationId, mChatToken);
        imTarget.setSelfLoginId(mSelfLoginId).setTargetLoginId(getTargetLoginId());
        return imTarget;
    }

    @Nullable
    @Override
    public String getTargetAliId() {
        // When the stored ali id is not accepted by ImUtils.hasAliId, it looks the id up from the
        // login id in the in-memory cache, and the result may be null.
        if (ImUtils.hasAliId(mTargetAliId)) {
            return mTargetAliId;
        } else {
            return LoginIdToAliIdUtil.getAliIdByLoginIdFromMemCache(mTargetLoginId);
        }
    }

    @Nullable
    @Override
    public String getTargetLoginId() {
        // When the stored login id is not accepted by ImUtils.hasLoginId, it looks the id up from
        // the ali id in the in-memory cache, and the result may be null.
        if (ImUtils.hasLoginId(mTargetLoginId)) {
            return mTargetLoginId;
        } else {
            return AliIdToLoginIdUtil.getLoginIdByAliIdFromMemCache(mTargetAliId);
        }
    }

    @Override
    public void hiddenSecurityAlarmCard() {
        if (mChatViewerRef.get() != null) {
            mChatViewerRef.get().hiddenSecurityTopCard();
        }
    }

    public boolean isContextDestroyed() {
        // A collected context counts as destroyed. Only a ParentBaseActivity is asked isDestroyed;
        // any other live context counts as alive.
        Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            return true;
        }
        if (context instanceof ParentBaseActivity) {
            return ((ParentBaseActivity) context).isDestroyed();
        }
        return false;
    }

    @Override
    public List<ImMessage> listAllMessages() {
        List<ImMessage> cachedMessages = ImEngine.withAliId(mSelfAliId).getImMessageService().getAllLoadMessages(mConversationId);
        // Never returns null; when the engine has no list, an immutable empty list comes back.
        return cachedMessages != null ? cachedMessages : Collections.emptyList();
    }

    @Override
    public void loadMessage(@Nullable ChatSearchArgs chatSearchArgs, @Nullable TrackFrom source) {
        // Initial load: stamps the conversation-load start time and makes sure a track source
        // exists, because the branches below add nodes to it without a null check.
        ChattingPerformanceTrack.getInstance().setStartLoadConvTime(SystemClock.elapsedRealtime());
        source = TrackFrom.createOrAddNode(source, "loadMessage");
        loadMessagesDependOnConvModel(chatSearchArgs, source);

        // Validation runs after the async load has started and only reports an invalid id; it does
        // not stop the load.
        boolean isValid = HermesBizUtil.checkChatLoadMsgsCIdValid(mConversationId, mSelfAliId, getTargetAliId());
        if (!isValid) {
            trackChatLoadMsgsCIdError(mConversationId, source);
        }
    }

    @Override
    public void loadMoreMessage() {
        // The anchor is advanced before the request and stepped back on error; on success the
        // returned list is shown with byLoadMore true.
        getMessageAnchorAndIncrease();
        final TrackFrom source = new TrackFrom("ChatPresenterLoadMore");
        source.setImFullTrack(getTraceItem("loadMoreMessages"));
        ImEngine.withAliId(mSelfAliId).getImMessageService().loadMoreMessages(mConversationId, new ImCallback<ArrayList<ImMessage>>() {
            @Override
            public void onError(Throwable e, String errorMsg) {
                getMessageAnchorAndDecrease();
                tlogMsg("loadMoreMessage onError=" + errorMsg, source);
                onLoadMessageError("loadMoreMessage", errorMsg, null, source);
            }

            @Override
            public void onSuccess(ArrayList<ImMessage> messages) {
                displayItems(messages, false, source, true);
            }
        }, source);
    }

    @Override
    public void loadNewMessages() {
        // The anchor is advanced before the request and stepped back on error. A success is shown
        // with loadNew true unless the context is destroyed, and the engine call gets its own
        // PresenterChat source instead of this one.
        final TrackFrom source = new TrackFrom("ChatPresenterLoadNewMessages");
        source.setImFullTrack(getTraceItem("loadNewMessages"));
        getMessageAnchorAndIncrease();
        ImEngine.withAliId(mSelfAliId).getImMessageService().loadNewMessage(mConversationId, new ImCallback<ArrayList<ImMessage>>() {
            @Override
            public void onError(Throwable e, String errorMsg) {
                getMessageAnchorAndDecrease();
                tlogMsg("loadNewMessages onError=" + errorMsg, source);
                onLoadMessageError("loadNewMessages", errorMsg, null, source);
            }

            @Override
            public void onSuccess(ArrayList<ImMessage> imMessages) {
                if (isContextDestroyed()) {
                    return;
                }
                displayItems(imMessages, true, source);
            }
        }, new TrackFrom("PresenterChat"));
    }

    @Override
    public void logout() {

    }

    @Override
    public void modifyMessage() {
        // Rebuilds the whole list from the messages the engine has already loaded, then logs the
        // modify event.
        TrackFrom trackFrom = new TrackFrom("modifyMessage");
        displayChatItems(trackFrom);
        ImUtils.monitorUT("ChatModifyMessageV827", new TrackMap("cId", mConversationId));
    }

    @Override
    public void onDestroy() {
        // After this, getChatToken and getImTarget carry a null token.
        mChatToken = null;
        if (mUploadStateChangeHandler != null) {
            mUploadStateChangeHandler.onDestroy();
            mUploadStateChangeHandler = null;
        }

        // Removes each listener the constructor registered; skipping this leaves the engine
        // calling into a dead presenter.
        ImEngine imEngine = ImEngine.withAliId(mSelfAliId);
        imEngine.getLoginService().unregisterMessagePushListener(this);
        imEngine.getImContactService().removeUserStateChangedListener(this);
        imEngine.getImMessageService().removeMessageChangedListener(mConversationId, this);
        imEngine.getImConversationService().removeInputStatusChangeListener(mConversationId, mImInputStatusChangedListener);

        // Stops and drops the smart-question timer so its finish callback cannot fire later.
        if (mCountDownTimer != null) {
            releaseSmartQuestionCountDownIfNeeded();
        }
        // Stops audio playback; any exception from it is ignored so the rest of teardown is not
        // affected.
        try {
            AudioHelper.getInstance().stopPlay();
        } catch (Exception e) {
        }
    }

    @Override
    public void onInputStatusChanged(int status) {
        ChatViewer chatViewer = getChatViewer();
        if (chatViewer != null) {
            chatViewer.showInputStatus(status);
        }
    }

    /**
     * 收到消息
     */
    @Override
    public void onMessageChanged(String conversationId, List<ImMessage> messages, ImMessage imMessage, int arriveType) {
        // The AI interface hears of every arrival first and may then take the message over, in
        // which case nothing is displayed, recorded or synced.
        getAIChattingInterface().notifyNewMessageArrived(imMessage);
        if (getAIChattingInterface().ignoreNewMessageArrival(imMessage)) {
            return;
        }

        // Redisplays the whole list from the callback, then records the arrived message.
        displayItems(messages, false, new TrackFrom("onMessageChanged"));
        onArriveMessage(imMessage, arriveType);

        if (messages != null && messages.size() > 0) {
            triggerSyncLocalDB();
        }
        // A mismatched conversation id is only monitored; the list has already been displayed by
        // then.
        if (!TextUtils.equals(mConversationId, conversationId)) {
            ImUtils.monitorUT("OnMessageChangedCIdNotMatch", new TrackMap("currentCId", mConversationId).addMap("argsCId", conversationId));
        }
    }

    /**
     * 消息更新
     */
    @Override
    public void onMessageUpdate(List<ImMessage> messages) {
        // Redisplays the updated list, and syncs the search database only when the list is
        // non-empty.
        displayItems(messages, false, new TrackFrom("onMessageUpdate"));
        if (messages != null && messages.size() > 0) {
            triggerSyncLocalDB();
        }
    }

    @Override
    public void onMessageUpdate(@NonNull ImMessage imMessage, int state) {
        // A state change on one message goes straight to the viewer without converting the list
        // again; the sync runs every time.
        final ChatViewer chatViewer = getChatViewer();
        if (chatViewer != null) {
            chatViewer.onMessageUpdate(imMessage, state);
        }

        triggerSyncLocalDB();
    }

    @Override
    public void onUserStateChanged(String userId, int state) {
        // Events for other users are ignored, as are events after the context is gone. States 1, 2
        // and 4 go to the viewer's blocked, unblocked and deleted callbacks; other states are
        // ignored.
        if (!TextUtils.equals(userId, mTargetAliId)) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        ChatViewer chatViewer = getChatViewer();
        switch (state) {
            case 1:
                if (chatViewer != null) {
                    chatViewer.onBlocked(userId);
                }
                break;
            case 2:
                if (chatViewer != null) {
                    chatViewer.onUnblocked(userId);
                }
                break;
            case 4:
                if (chatViewer != null) {
                    chatViewer.onDeleted(userId);
                }
                break;
            default:
                //ignore
        }
    }

    /**
     * @param operation 操作类型
     * @param isShowDlg 是否展示加载状态
     */
    @Override
    public void processCatalog(final int operation, final boolean isShowDlg) {
        // Shows loading when asked, then sends the catalog operation for the current account and
        // the target. Loading is hidden on either outcome unless the context is destroyed, while a
        // successful operation 2 records its custom event even when it is.
        if (isShowDlg && getChatViewer() != null) {
            getChatViewer().showLoading(true);
        }
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        BizChat.getInstance().catalogProcess(account.loginId, getTargetAliId(), operation, new BizMtopMsgApi.HttpResultListener<Boolean>() {
            @Override
            public void success(Boolean data) {
                if (operation == 2) {
                    BusinessTrackInterface.getInstance().onCustomEvent("2020MC_CallTips_CallFail_Show", null);
                }
                if (isContextDestroyed()) {
                    return;
                }
                if (isShowDlg && getChatViewer() != null) {
                    getChatViewer().showLoading(false);
                }
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                if (isContextDestroyed()) {
                    return;
                }
                if (isShowDlg && getChatViewer() != null) {
                    getChatViewer().showLoading(false);
                }
            }
        });
    }

    @Override
    public void reEditMessage(ImMessage message) {
        // Puts a message's text back into the input. A reply message restores its reply content
        // and reopens the reply quote with replace true, while other messages use their element
        // content. For message type 10011 the text is first passed through
        // InputContent.buildContentCompat.
        if (getChatViewer() != null) {
            String replyMessageBody = null;
            if (ReplyUtils.isReplyMessage(message)) {
                replyMessageBody = ReplyUtils.getReplyContent(message);
                replyMessage(message, true);
            } else {
                replyMessageBody = message.getMessageElement().content();
            }
            if (message.getMsgType() == 10011) {
                replyMessageBody = InputContent.buildContentCompat(replyMessageBody);
            }
            getChatViewer().reEditMessage(replyMessageBody);
        }
    }

    @Override
    public void refreshUI() {
        if (mChatViewerRef.get() != null) {
            mChatViewerRef.get().refreshList();
        }
    }

    @Override
    public void refuseTA(long globaId, String traceId) {
        if (getChatViewer() != null) {
            getChatViewer().refuseTA(globaId, traceId);
        }
    }

    @Override
    public void releaseSmartQuestionCountDownIfNeeded() {
        // Stops and drops the timer, so the next start creates a fresh one with a new biz id.
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
            mCountDownTimer = null;
        }
    }

    @Override
    public void removeUploadStateObserver(UploadStateChangeHandler.UploadStateObserver uploadListener) {
        if (mUploadStateChangeHandler != null) {
            mUploadStateChangeHandler.removeUploadStateObserver(uploadListener);
        }
    }

    @Override
    public void replyMessage(@NonNull ImMessage message, boolean isReplace) {
        if (getChatViewer() != null) {
            getChatViewer().replyMessage(message, isReplace);
        }
    }

    @Override
    public void reportOffline(String originId, String traceId) {
        if (getChatViewer() != null) {
            getChatViewer().reportOffline(originId, traceId);
        }
    }

    @Override
    public void restartSmartQuestionCountDownIfNeeded() {
        // Restarts the full 10 s only when a timer exists. sendMessage calls this first, so each
        // send pushes the countdown back.
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
            mCountDownTimer.start();
        }
    }

    @Override
    public void scheduleVideoTalk() {
        if (mChatViewerRef.get() != null) {
            mChatViewerRef.get().scheduleVideoTalk();
        }
    }

    @Override
    public void sendImageOrVideo(@NonNull MediaAsset mediaAsset, boolean isOriginalPic) {
        if (getChatViewer() != null) {
            getChatViewer().sendImageOrVideo(mediaAsset, isOriginalPic);
        }
    }

    @Override
    public boolean sendMessage(final ImMessage message, final ImCallback callback, final TrackFrom source) {
        // Runs before any other check, so even a send blocked by monkey mode resets the countdown.
        restartSmartQuestionCountDownIfNeeded();
        // Returns false without sending when monkey mode is enabled; every other path returns
        // true, and the outcome comes through the callback.
        if (MonkeyUtils.isMonkeyEnable(getContext())) {
            return false;
        }
        final TrackFrom newSource = TrackFrom.createOrAddNode(source, "PresenterChatSendMessage");
        newSource.setImFullTrack(ChattingPerformanceTrack.getInstance().getSendMsgTrack());
        // Local messages skip the engine send and the rate-helper flag and go through
        // sendLocalMessage.
        if (message != null && message.isLocalMsg()) {
            sendLocalMessage(message, callback, newSource);
            return true;
        }
        Context context = getContext();
        if (context != null) {
            // Records that the user has chatted, for the rate helper.
            RateHelper.saveHaveChat(context, true);
        }
        ImEngine.withAliId(mSelfAliId).getImMessageService().sendMessage(message, new ImCallback<ImMessage>() {
            @Override
            public void onError(Throwable e, String errorMsg) {
                if (message != null) {
                    // The send status is set before the destroyed check, so the message keeps its
                    // status even when the UI is gone; the viewer and the callback are updated
                    // only while the context lives.
                    message.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
                }
                if (isContextDestroyed()) {
                    return;
                }
                ChatViewer chatViewer = getChatViewer();
                if (chatViewer != null) {
                    chatViewer.updateMessage(message);
                }
                if (callback != null) {
                    callback.onError(e, errorMsg);
                }
            }

            @Override
            public void onSuccess(ImMessage imMessage) {
                if (message != null) {
                    message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
                }
                if (isContextDestroyed()) {
                    return;
                }
                ChatViewer chatViewer = getChatViewer();
                if (chatViewer != null) {
                    chatViewer.updateMessage(message);
                }
                if (callback != null) {
                    callback.onSuccess(imMessage);
                }
            }
        }, newSource);
        return true;
    }

    @Override
    public void sendRateSupplierCardByBucket(final String card) {
        // Logs the send, then on a network thread sets an evalCardSend fatigue record for the
        // target with a value of 24*60*60 = 86,400.
        ImUtils.monitorUT("sendNewRateSupplierCardV885", new TrackMap("selfAliId", mSelfAliId));
        Async.on(() -> BizChat.getInstance().setNewRateSupplierCardFatigue(getTargetAliId(), "evalCardSend",
                                                                            24 * 60 * 60)).fireNetworkAsync();
    }

    @Override
    public void sendLocalMessage(@NonNull final ImMessage message, @Nullable final ImCallback callback, TrackFrom source) {
        // Sets the send status and refreshes the viewer on either outcome, then passes the result
        // to the optional callback; there is no destroyed-context check on this path.
        ImEngine.withAliId(mSelfAliId).getImMessageService().sendLocalMessage(message, new ImCallback<ImMessage>() {
            @Override
            public void onError(Throwable e, String errorMsg) {
                message.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
                ChatViewer chatViewer = getChatViewer();
                if (chatViewer != null) {
                    chatViewer.updateMessage(message);
                }
                if (callback != null) {
                    callback.onError(e, errorMsg);
                }
            }

            @Override
            public void onSuccess(ImMessage imMessage) {
                message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
                ChatViewer chatViewer = getChatViewer();
                if (chatViewer != null) {
                    chatViewer.updateMessage(message);
                }
                if (callback != null) {
                    callback.onSuccess(imMessage);
                }
            }
        }, source);
    }

    @Override
    public void setInputStatus(int inputStatus) {
        // Sends the local input status for this conversation, addressed to the stored target ali
        // id.
        ImEngine.withAliId(mSelfAliId).getImMessageService().setInputStatus(mConversationId, mTargetAliId, inputStatus);
    }

    @Override
    public void setLatestSellerSendTime(long lastSendTime) {
        mLatestSellerSendTime = lastSendTime;
    }

    @Override
    public void showSecurityAlarmCard(boolean isHighLight) {
        if (mChatViewerRef.get() != null) {
            mChatViewerRef.get().showSecurityTopCard();
        }
    }

    @Override
    public void showVideoVoiceTalkMenu() {
        if (mChatViewerRef.get() != null) {
            mChatViewerRef.get().showVideoVoiceTalkMenu();
        }
    }

    @Override
    public void startVideoTalk() {
        // Calls only when the viewer allows it, but the click is always tracked with canCallTarget
        // recording the result.
        boolean canCall = getChatViewer() != null && getChatViewer().canCallTarget();
        if (canCall) {
            getChatViewer().startVideoTalk();
        }
        BusinessTrackInterface.getInstance().commitClickEvent("Message_Video_Call_Click", new TrackMap("canCallTarget", canCall));
    }

    @Override
    public void startVoiceTalk() {
        // Calls only when the viewer allows it, but the click is always tracked with canCallTarget
        // recording the result.
        boolean canCall = getChatViewer() != null && getChatViewer().canCallTarget();
        if (canCall) {
            getChatViewer().startVoiceTalk();
        }
        BusinessTrackInterface.getInstance().commitClickEvent("Message_Voice_Call_Click", new TrackMap("canCallTarget", canCall));
    }

    /**
     * convId不符合规范时进行上报。
     */
    @VisibleForTesting
    public void trackChatLoadMsgsCIdError(@NonNull String convId, TrackFrom source) {
        ImFullTrack trackItem = ChattingPerformanceTrack.getInstance().getMsgLoadTrack();
        if (source != null) {
            source.setImFullTrack(trackItem);
        }
        // Writes the message to the log, also as an error log in debug, and reports a
        // LoadMessageNotPaasConv business error; when ImDebug is on, a long toast shows the id as
        // well.
        String result = "LoadMessageNotPaasConv. cId=" + convId + ",selfAliId=" + getSelfAliId() + ",targetAliId=" + getTargetAliId() + "," + trackItem.tLogTrackInfo();
        ImLog.tlogMsg(TAG, result);
        if (ImLog.debug()) {
            ImLog.eMsg(TAG, result);
        }
        ImTracker.trackImBizError(new ImChannelTrackModel("LoadMessageNotPaasConv", result, source));

        if (ImDebug.debug()) {
            ToastUtil.showToastLong(SourcingBase.getInstance().getApplicationContext(), "cId 不合法. cId=" + convId);
        }
    }

    @Override
    public void unblockTribeOrPerson(String cId) {
        if (getChatViewer() != null) {
            getChatViewer().unblockTribeOrPerson(cId);
        }
    }

    @Override
    public void unsubscribeLogisticsRecommend() {
        if (getChatViewer() != null) {
            getChatViewer().unsubscribeRecommendMsg();
        }
    }

    /**
     * 推送新消息处理，当前只关注撤回消息处理逻辑
     */
    @Override
    public void onPush(ImMessage imMessage) {
        if (imMessage == null) {
            return;
        }
        // Only recall pushes for this conversation lead to a full redisplay from the loaded
        // messages; every other push is ignored.
        if (ImMessageElement.MessageType._TYPE_RECALL.equals(imMessage.getMessageElement().getType())) {
            // 撤回消息
            boolean sameContext = TextUtils.equals(imMessage.getConversationId(), mConversationId);
            if (sameContext) {
                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "onPush TYPE_RECALL. cId=" + mConversationId);
                }
                displayChatItems(new TrackFrom("onPush"));
            }
        }
    }

    /**
     * Rebuilds all items from the messages the engine has already loaded, off the main thread, and
     * shows them with loadNew and byLoadMore both false. Unlike displayItems, this path skips
     * login-id completion.
     */
    private void displayChatItems(TrackFrom source) {
        asyncConvertMessagesToItems(new ImCallback<ArrayList<ChattingMultiItem<ImMessage>>>() {
            @Override
            public void onSuccess(ArrayList<ChattingMultiItem<ImMessage>> chatItemList) {
                if (isContextDestroyed()) {
                    return;
                }
                ChatViewer chatViewer = getChatViewer();
                if (chatViewer != null) {
                    chatViewer.showChatItems(chatItemList, false, false, source);
                }
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                throwable.printStackTrace();
                if (isContextDestroyed()) {
                    return;
                }
                ChatViewer chatViewer = getChatViewer();
                if (chatViewer != null) {
                    chatViewer.showChatItems(new ArrayList<ChattingMultiItem<ImMessage>>(), false, false, source);
                }
            }
        });
    }

    @Override
    public boolean firstPageLoad() {
        // True before any paging and again after failed requests have brought the anchor back to 0
        // or below.
        return mMessageAnchor == null || mMessageAnchor.getIndex() <= 0;
    }

    @Nullable
    private ChatViewer getChatViewer() {
        return mChatViewerRef.get();
    }

    @Nullable
    private Context getContext() {
        return mContextRef.get();
    }

    @Nullable
    private Forward getForward() {
        return mForwardRef.get();
    }

    private ImFullTrack getTraceItem(String traceName) {
        // Looks up the named trace in the shared ChattingPerformanceTrack instance.
        return ChattingPerformanceTrack.getInstance().getTraceItem(traceName);
    }

    @Override
    public int getChatSceneType() {
        return mChatSceneType;
    }

    @Override
    public String getChatToken() {
        return mChatToken;
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Nullable
    @Override
    public String getFromPage() {
        return mFromPage;
    }

    @Override
    public long getLatestSellerSendTime() {
        return mLatestSellerSendTime;
    }

    @Override
    public int getPageIndex() {
        // 0 until the first paging request creates the anchor.
        return mMessageAnchor == null ? 0 : mMessageAnchor.getIndex();
    }

    @Nullable
    @Override
    public String getProductId() {
        return mProductId;
    }

    @NonNull
    @Override
    public String getSelfAliId() {
        return mSelfAliId;
    }

    @NonNull
    @Override
    public String getSelfLoginId() {
        return mSelfLoginId;
    }

    @Override
    public boolean tribe() {
        return mIsTribe;
    }
}
