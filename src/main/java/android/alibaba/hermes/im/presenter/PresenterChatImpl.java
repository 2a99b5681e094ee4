/*
 * Presents one IM conversation, either one-to-one or a group, to a weakly held ChatViewer. It
 * loads pages of messages from the IM engine, turns them into chat list items and hands them to
 * the viewer on the main thread. It also sends messages and local tips on the user's behalf. The
 * constructor registers it for message pushes, per-conversation message changes, input status,
 * user state and (for a logged-in group chat) tribe events; onDestroy removes those same
 * registrations, so the two must be called as a pair. Before each conversion it changes the loaded
 * message list: it inserts or deletes a local block tip, marks own messages read and inserts a
 * one-time add-contact tip. It can also insert local tips suggesting a call or a scheduled
 * meeting, based on reply timing and limited to once per day through cached preferences.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.api.BizVideoTalk;
import com.alibaba.im.common.api.HttpResultListener;
import android.alibaba.im.common.contact.ImContactService;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageChangeListener;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.model.im.SimpleMessageElement;
import android.alibaba.im.common.pojo.RunningMeetingInfo;
import com.alibaba.im.common.presenter.Forward;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImInputStatusChangedListener;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.callback.ImUserStateChangedListener;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImChannelTrackModel;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.MessageAnchor;
import android.alibaba.openatm.service.MessageService;
import android.alibaba.openatm.util.ImChannelHelper;
import android.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.LocalSystemAction;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.support.util.RateHelper;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.privetec.inner.utils.MeetingUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.alibaba.hermes.im.presenter.UploadStateChangeHandler;

/**
 * Besides the presenter contract, the class listens for pushed messages, message list changes,
 * tribe events and user state changes. Each callback reaches the viewer only through the weak
 * reference and skips the viewer call once it has been collected.
 */
public class PresenterChatImpl implements PresenterChat, MessageChangeListener,
        ImPushListener<ImMessage>, ImTribeListener, ImUserStateChangedListener {

    /**
     * <p>用来记录机器人"正在思考"状态的消息，显示用</p>
     * 元素为messageId
     */
    public static Set<String> mRobotLoadingMessageIdSet = new HashSet<>();

    private final String mSelfLoginId;
    private int mChatType = 0;
    private String mConversationId;
    private String mTargetAliId;
    private String mTargetLoginId;
    private final boolean mIsTribe;

    private ImContactService mContactsService;
    private MessageService mMessageService;
    private UploadStateChangeHandler mUploadStateChangeHandler;

    /**
     * Context, viewer and forward are held weakly because the presenter stays registered with
     * long-lived IM services until onDestroy; each getter can return null, and callers check for
     * it.
     */
    private WeakReference<Context> mContextRef;
    private WeakReference<ChatViewer> mChatViewerRef;
    private WeakReference<Forward> mForwardRef;

    /**
     * Falls back to the IM context's user for mTargetLoginId when none was passed in, and may
     * still be null after that.
     */
    @Nullable
    private final ImUser mTargetUser;

    /**
     * Counts page loads beyond the first: it is raised before each older or newer page request and
     * lowered when that request fails; firstPageLoad reads it.
     */
    private MessageAnchor mMessageAnchor;
    /**
     * Created once and then reused, so the contains check in checkNeedContactAddTip finds the same
     * instance and does not insert it twice; onUserStateChanged rewrites its text when the target
     * is added.
     */
    private ImMessage mContactAddMessage;
    private ImMessage mBlockMessage;
    /**
     * Times in milliseconds at which the meeting and call tips were last shown; zero means the
     * value has not yet been read from preferences.
     */
    private long lastOneHourNoteTime = 0;
    private long lastFiveMinuteNoteTime = 0;

    public PresenterChatImpl(Context context, ChatViewer chatViewer, Forward forward,
                             final String selfLoginId, final String conversationId,
                             @Nullable ImUser targetUser, String targetAliId, String targetLoginId, final boolean isTribe) {
        mContextRef = new WeakReference<>(context);
        mChatViewerRef = new WeakReference<>(chatViewer);
        mForwardRef = new WeakReference<>(forward);
        mSelfLoginId = selfLoginId;
        mConversationId = conversationId;
        mTargetAliId = targetAliId;
        mTargetLoginId = targetLoginId;

        // The default IM context supplies the message service, the target user lookup and the push
        // listener registration used below.
        ImContext imContext = ImContextFactory.getInstance().with();
        mMessageService = imContext.getMessageService();
        mContactsService = ImEngine.with().getImContactService();

        mIsTribe = isTribe;

        // If no user was passed, the user is resolved from the login id, so getTargetLoginId and
        // getTargetAliId can fall back to it when their constructor strings are empty.
        if (targetUser == null) {
            targetUser = imContext.getUser(mTargetLoginId);
        }

        mTargetUser = targetUser;

        // A group chat has no single target profile, so the viewer is told about the target only
        // in one-to-one chats.
        if (!mIsTribe && chatViewer != null) {
            chatViewer.updateTargetProfile(mTargetUser);
        }

        // The tribe listener is added only while logged in, but onDestroy removes it for any group
        // chat.
        if (mIsTribe && imContext.isLogin()) {
            mContactsService.addImTribeListener(this);
        }


        // Each registration from here on is undone in onDestroy with the same conversation id and
        // listener instance.
        imContext.registerMessagePushListener(this);
        mContactsService.addUserStateChangedListener(this);

        ImEngine.with().getImConversationService().addInputStatusChangeListener(conversationId, mImInputStatusChangedListener);

        ImEngine.with().getImMessageService().addMessageChangedListener(conversationId, this);

        //监听视频、图片上传状态的更新
        mUploadStateChangeHandler = new UploadStateChangeHandler(context, conversationId);
        // Starts the upload handler. addUploadStateObserver and removeUploadStateObserver forward
        // to it until onDestroy clears it.
        mUploadStateChangeHandler.onCreate();
    }

    @Override
    public void onDestroy() {
        // The handler is set to null after it is destroyed, so later observer calls do nothing.
        if (mUploadStateChangeHandler != null) {
            mUploadStateChangeHandler.onDestroy();
            mUploadStateChangeHandler = null;
        }

        ImContextFactory.getInstance().with()
                .unregisterMessagePushListener(this);
        mContactsService.removeUserStateChangedListener(this);

        if (mIsTribe) {
            mContactsService.removeImTribeListener(this);
        }

        ImEngine.with().getImMessageService().removeMessageChangedListener(mConversationId, this);

        ImEngine.with().getImConversationService().removeInputStatusChangeListener(mConversationId, mImInputStatusChangedListener);
    }

    /**
     * 当前账号的aliId为空时上报监控并返回"0"
     */
    @Override
    public String getSelfAliId() {
        String myAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        if(TextUtils.isEmpty(myAliId)) {
            MonitorTrackInterface.getInstance().sendCustomEvent("ImLoginMonitor",
                    new TrackMap("case", "ChatPresenterAliIdEmpty").addMap("selfLoginId", mSelfLoginId)
                            .addMap("imChannel", ImChannelHelper.getInstance().getChannel()));
            myAliId = "0";
        }
        return myAliId;
    }

    @Override
    public String getSelfLoginId() {
        return mSelfLoginId;
    }

    @Override
    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public void loadMessage(final String msgId) {
        // A PaaS conversation needs its Conversation object before messages can be loaded, so that
        // object is fetched first. Any other conversation loads with a null conversation.
        if (ImUtils.paasConversation(mConversationId)) {
            ImEngine.with().getImConversationService().listPaasConversation(mConversationId, new ImCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    // The screen may be gone by the time the callback runs; a missing context
                    // stops the load and any tracking.
                    if (getContext() == null) {
                        return;
                    }
                    loadMessagesByChannel(msgId, conversation);
                }

                @Override
                public void onError(Throwable e, String errorMsg) {
                    if(getContext() == null){
                        return;
                    }
                    // When the lookup fails, no list is shown. The error goes to the channel
                    // helper, which decides whether the IM channel should be reset.
                    ImChannelTrackModel trackModel = new ImChannelTrackModel("loadMessageConv", "onError", errorMsg);
                    ImChannelHelper.getInstance().checkIfNeedResetChannel(trackModel);
                }
            });
        } else {
            loadMessagesByChannel(msgId, null);
        }
    }

    /**
     * Loads the page starting at msgId and records the time elapsed since begin, together with the
     * outcome. The result, or an empty list on failure, reaches displayItems only when a
     * Conversation was supplied (the PaaS path). With a null conversation, this method only tracks
     * timing and errors.
     */
    private void loadMessagesByChannel(final String msgId, final Conversation conv) {
        // elapsedRealtime is monotonic, so the measured load time does not change if the wall
        // clock is adjusted.
        final long begin = SystemClock.elapsedRealtime();
        ImEngine.with().getImMessageService().loadMessageList(msgId, mConversationId, conv, false, "ChatPresenter", new ImCallback<ArrayList<ImMessage>>() {
            @Override
            public void onSuccess(ArrayList<ImMessage> msgs) {
                if (conv != null) {
                    displayItems(msgs, false);
                }
                trackMsgLoadTime(begin, true, null);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                if (conv != null) {
                    displayItems(new ArrayList<ImMessage>(), false);
                }
                trackMsgLoadTime(begin, false, errorMsg);
                onLoadMessageError(e);
            }
        });
    }

    @Override
    public void loadMoreMessage() {
        getMessageAnchorAndIncrease();
        ImEngine.with().getImMessageService().loadMoreMessages(null, mConversationId, "ChatPresenterMore", new ImCallback<ArrayList<ImMessage>>() {
            @Override
            public void onSuccess(ArrayList<ImMessage> msgs) {
                displayItems(msgs, false);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                getMessageAnchorAndDecrease();
                onLoadMessageError(e);
            }
        });
    }

    @Override
    public void loadNewMessages() {
        getMessageAnchorAndIncrease();
        ImEngine.with().getImConversationService().listPaasConversation(mConversationId, new ImCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conv) {
                if (conv == null) {
                    return;
                }
                ImEngine.with().getImMessageService().loadNewMessage(mConversationId, conv, new ImCallback<ArrayList<ImMessage>>() {
                    @Override
                    public void onSuccess(ArrayList<ImMessage> msgs) {
                        displayItems(msgs, true);
                    }

                    @Override
                    public void onError(Throwable throwable, String s) {
                        getMessageAnchorAndDecrease();
                        onLoadMessageError(throwable);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable, String s) {

            }
        });
    }

    /**
     * Only an ImException with error code 5 is reported as a tracking event; other codes and other
     * throwables are ignored here.
     */
    private void onLoadMessageError(Throwable throwable) {
        if (throwable instanceof ImException) {
            final ImException ex = (ImException) throwable;
            if (ex.getErrorCode() == 5) {
                BusinessTrackInterface.getInstance().onCustomEvent("ChatMsgLoadError", new TrackMap("code", String.valueOf(ex.getErrorCode())));
            }
        }
    }

    @Override
    public List<ImMessage> listAllMessages() {
        // Never returns null. A missing list becomes an immutable empty list, so callers must not
        // add to the result in that case.
        final List<ImMessage> messages = ImEngine.with().getImMessageService().getAllLoadMessages(mConversationId);

        return messages == null ? Collections.<ImMessage>emptyList() : messages;
    }

    @Override
    public List<ImMessage> listMessages(ImMessageElement.MessageType messageType) {
        final List<ImMessage> messages = listAllMessages();
        if (messages.isEmpty()) {
            return messages;
        }

        // Filters a snapshot, so the loop works on a fixed list even if the service's list changes
        // meanwhile. Null messages and messages without an element are skipped.
        final List<ImMessage> copiedMessages = new ArrayList<>(messages);
        final int size = copiedMessages.size();
        // 12 is only an initial capacity hint; the output list still grows past it.
        final List<ImMessage> outMessages = new ArrayList<>(Math.min(size, 12));
        for (int i = 0; i < size; i++) {
            final ImMessage message = copiedMessages.get(i);
            if (message == null) {
                continue;
            }
            final ImMessageElement messageElement = message.getMessageElement();
            if (messageElement != null && messageElement.getType() == messageType) {
                outMessages.add(message);
            }
        }

        return outMessages;
    }

    /**
     * Both anchor helpers create the anchor at index 0 on first use. A failure before any
     * increment leaves the index at -1, which firstPageLoad still treats as the first page.
     */
    private MessageAnchor getMessageAnchorAndDecrease() {
        if (mMessageAnchor == null) {
            mMessageAnchor = new MessageAnchor(0);
        }
        mMessageAnchor.setIndex(mMessageAnchor.getIndex() - 1);
        return mMessageAnchor;
    }

    private MessageAnchor getMessageAnchorAndIncrease() {
        if (mMessageAnchor == null) {
            mMessageAnchor = new MessageAnchor(0);
        }
        mMessageAnchor.setIndex(mMessageAnchor.getIndex() + 1);
        return mMessageAnchor;
    }

    @Override
    public boolean sendMessage(final ImMessage message, final ImCallback callback) {
        if (MonkeyUtils.isMonkeyEnable(getContext())) {
            return false;
        }

        if (message != null && message.isLocalMsg()) {
            sendLocalMessage(message, callback);
            return true;
        }

        final Context context = getContext();
        if (context != null) {
            // Marks through RateHelper that the user has chatted; this step is skipped when the
            // context is gone.
            RateHelper.saveHaveChat(context, true);
        }
        mMessageService.sendMessage(message, new ImCallback() {
            @Override
            public void onSuccess(final Object o) {
                message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
                ChatViewer viewer = getChatViewer();
                if (viewer != null) {
                    viewer.updateMessage(message);
                }
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }

            @Override
            public void onError(final Throwable throwable, final String msg) {
                message.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
                ChatViewer viewer = getChatViewer();
                if (viewer != null) {
                    viewer.updateMessage(message);
                }
                if (callback != null) {
                    callback.onError(throwable, msg);
                }
            }
        });

        return true;
    }

    /**
     * Delegates to the viewer while it is alive; the request is dropped once the viewer has been
     * collected, as in the other pass-through methods below.
     */
    @Override
    public void sendImageOrVideo(MediaAsset mediaAsset, boolean needCompress) {
        if (getChatViewer() != null) {
            getChatViewer().sendImageOrVideo(mediaAsset, needCompress);
        }
    }

    @Override
    public void sendLocalMessage(final ImMessage message, final ImCallback callback) {
        mMessageService.sendLocalMessage(message, new ImCallback() {
            @Override
            public void onSuccess(final Object o) {
                message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
                ChatViewer viewer = getChatViewer();
                if (viewer != null) {
                    viewer.updateMessage(message);
                }

                if (callback != null) {
                    callback.onSuccess(o);
                }
            }

            @Override
            public void onError(final Throwable throwable, final String msg) {
                message.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
                ChatViewer viewer = getChatViewer();
                if (viewer != null) {
                    viewer.updateMessage(message);
                }
                if (callback != null) {
                    callback.onError(throwable, msg);
                }


            }
        });
    }

    @Override
    public void replyMessage(ImMessage msg) {
        if (getChatViewer() != null) {
            getChatViewer().replyMessage(msg);
        }

    }

    @Override
    public void forwardCheckUser(ForwardMessage message) {
        Forward forward = getForward();
        if (forward != null) {
            forward.onCheckUser(message);
        }
    }

    @Override
    public void setInputStatus(final int status) {
        // Uses the ali id passed to the constructor directly, not the fallback chain in
        // getTargetAliId.
        mMessageService.setInputStatus(mConversationId, mTargetAliId, status);
    }

    @Override
    public void reEditMessage(String msgContent) {
        if (getChatViewer() != null) {
            getChatViewer().reEditMessage(msgContent);
        }
    }

    @Override
    public void unblockTribeOrPerson(String targetAliId) {
        if (getChatViewer() != null) {
            getChatViewer().unblockTribeOrPerson(targetAliId);
        }
    }

    @Override
    public void blockImUser() {
        if (getChatViewer() != null) {
            getChatViewer().blockImUser();
        }
    }

    @Override
    public void fulfilSeriousInquiry() {
        if (getChatViewer() != null) {
            getChatViewer().fulfilSeriousInquiry();
        }
    }

    @Override
    public void modifyMessage() {
        displayChatItems();
    }

    @Override
    public void refuseTA(long meetingId, String targetLoginId) {
        if (getChatViewer() != null) {
            getChatViewer().refuseTA(meetingId, targetLoginId);
        }
    }

    @Override
    public void startVideoTalk() {
        if (getChatViewer() != null) {
            if (!getChatViewer().isBlockedByTarget()
                    || ImContextFactory.getInstance().with(mSelfLoginId).getContactsService().isBlockContactInLocal(getTargetLoginId())) {
                // This early return also skips the click tracking below; when there is no viewer
                // at all, the event is still tracked.
                return;
            }
            getChatViewer().startVideoTalk();
        }
        // 聊天框内点击视频按钮
        BusinessTrackInterface.getInstance().commitClickEvent("Message_Video_Call_Click", new TrackMap());
    }

    @Override
    public void startVoiceTalk() {
        if (getChatViewer() != null) {
            if (!getChatViewer().isBlockedByTarget()
                    || ImContextFactory.getInstance().with(mSelfLoginId).getContactsService().isBlockContactInLocal(getTargetLoginId())) {
                return;
            }
            getChatViewer().startVoiceTalk();
        }
        // 聊天框内点击语音按钮
        BusinessTrackInterface.getInstance().commitClickEvent("Message_Voice_Call_Click", new TrackMap());
    }

    @Override
    public void onPush(ImMessage message) {
        if (message == null) {
            return;
        }

        if (ImMessageElement.MessageType._TYPE_RECALL.equals(message.getMessageElement().getType())
                && TextUtils.equals(message.getConversationId(), mConversationId)) {
            // 消息被撤回
            displayChatItems();
        }
    }

    @Override
    public int getChatType() {
        return mChatType;
    }

    @Override
    public void setChatType(int type) {
        mChatType = type;
    }

    @Override
    public boolean tribe() {
        return mIsTribe;
    }

    @Override
    public String getTargetLoginId() {
        if (!TextUtils.isEmpty(mTargetLoginId)) {
            return mTargetLoginId;
        }

        return mTargetUser != null ? mTargetUser.getId() : null;
    }

    @Override
    public String getTargetAliId() {
        if (!TextUtils.isEmpty(mTargetAliId)) {
            return mTargetAliId;
        }

        return mTargetUser != null ? mTargetUser.getAliId() : null;
    }

    @Override
    public void checkCommunicateTime() {
        final List<ImMessage> msgList = ImEngine.with().getImMessageService().getAllLoadMessages(mConversationId);
        if (msgList == null || msgList.size() == 0) {
            return;
        }
        Async.on(new Job<Object>() {
            @Nullable
            @Override
            public Object doJob() throws Exception {
                ChatViewer viewer = mChatViewerRef.get();
                if (viewer == null) {
                    return null;
                }
                checkTargetAnswerInFiveMinute(msgList);
                checkTargetAnswerOutOneHour(msgList);
                return null;
            }
        }).fireAsync();

    }

    @Override
    public void showVideoVoiceTalkMenu() {
        if (mChatViewerRef.get() != null) {
            mChatViewerRef.get().showVideoVoiceTalkMenu();
        }
    }

    @Override
    public void schedule() {
        if (mChatViewerRef.get() != null) {
            mChatViewerRef.get().scheduleVideoTalk();
        }
    }

    @Override
    public void queryExistMeetings() {
        // Asks for a running meeting for the current user. If a meeting exists and
        // MeetingUtil.isPriveTecOn is true, the entrance is left as it is. Otherwise the floating
        // entrance shows the meeting only when it belongs to this chat's target, and is hidden in
        // every other case, including a null result. Errors leave the entrance unchanged.
        BizVideoTalk.getInstance().queryExistMeeting(mSelfLoginId, new HttpResultListener<RunningMeetingInfo>() {
            @Override
            public void onSuccess(RunningMeetingInfo result) {
                if (mChatViewerRef.get() == null) {
                    return;
                }

                if (result != null
                        && MeetingUtil.isPriveTecOn(SourcingBase.getInstance().getApplicationContext())) {
                    return;
                }

                if (result != null && mTargetLoginId.equals(result.targetLoginId)) {
                    mChatViewerRef.get().showFloatMeetingEntrance(true, result);
                } else {
                    mChatViewerRef.get().showFloatMeetingEntrance(false, null);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public void refreshUI() {
        if (mChatViewerRef.get() != null) {
            mChatViewerRef.get().refreshList();
        }
    }

    @Override
    public Fragment getFragment() {
        if (mChatViewerRef.get() != null) {
            return mChatViewerRef.get().getFragment();
        }
        return null;
    }

    /**
     * 对方在5分钟之内回复了我，且一天之内没有提示过时，插入一条提示使用通话的本地消息
     *
     * @param msgList 存量消息
     */
    private void checkTargetAnswerInFiveMinute(final List<ImMessage> msgList) {
        // Runs on the background job started by checkCommunicateTime, so every viewer and
        // preference access here happens off the calling thread.
        if (msgList == null || msgList.size() == 0 || getContext() == null) {
            return;
        }
        // The field is loaded from preferences only while it is zero; the success callback below
        // writes preferences, not this field.
        if (lastFiveMinuteNoteTime == 0) {
            lastFiveMinuteNoteTime = AppCacheSharedPreferences.getCacheLong(getContext(), "lastFiveMinuteNoteTime", 0);
        }
        // A tip shown less than 24 * 60 * 60 * 1000 = 86,400,000 ms ago suppresses another one.
        if (lastFiveMinuteNoteTime != 0 &&
                System.currentTimeMillis() - lastFiveMinuteNoteTime < 24 * 60 * 60 * 1000) {
            return;
        }
        long timeInterval = getCommunicateInterval(msgList);
        if (timeInterval == -1) {
            return;
        }
        // The threshold is 5 * 60 * 1000 = 300,000 ms, so a reply gap of 299,999 ms qualifies and
        // one of exactly 300,000 ms does not.
        if (timeInterval < 5 * 60 * 1000) {
            // 对方五分钟之内回复了我
            final ImMessage videoMeetingTipMessage = HermesAtmUtils.createVideoMeetingTipMessage(
                    ImContextFactory.getInstance().with().getUser(mTargetLoginId),
                    mConversationId, -100,
                    getContext().getString(R.string.asc_meeting_use_call_note),
                    getContext().getString(R.string.asc_meeting_call_note_action));
            sendLocalMessage(videoMeetingTipMessage, new ImCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The time is stored only after the local insert succeeds, so a failed insert
                    // leaves the daily limit unset and the tip can be tried again on the next
                    // check.
                    AppCacheSharedPreferences.putCacheLong(getContext(), "lastFiveMinuteNoteTime",
                            System.currentTimeMillis());
                    BusinessTrackInterface.getInstance().onCustomEvent("2020MC_CallTips_ChatGuideCall_Show", null);
                }

                @Override
                public void onError(Throwable throwable, String s) {

                }
            });
        }

    }

    /**
     * 对方超过60分钟才回复我，且一天之内没有提示过时，插入一条提示预约会议的本地消息
     *
     * @param msgList 存量消息
     */
    private void checkTargetAnswerOutOneHour(List<ImMessage> msgList) {
        // Mirrors the five-minute check with its own preference key and threshold. It relies on
        // getCommunicateInterval to return -1 for an empty list, since it has no list guard of its
        // own.
        if (getContext() == null) {
            return;
        }

        if (lastOneHourNoteTime == 0) {
            lastOneHourNoteTime = AppCacheSharedPreferences.getCacheLong(getContext(), "lastOneHourNoteTime", 0);
        }
        if (lastOneHourNoteTime != 0 &&
                System.currentTimeMillis() - lastOneHourNoteTime < 24 * 60 * 60 * 1000) {
            return;
        }
        long timeInterval = getCommunicateInterval(msgList);
        if (timeInterval == -1) {
            return;
        }
        // The threshold is 60 * 60 * 1000 = 3,600,000 ms, and the comparison is strict, so a gap
        // of exactly one hour adds nothing.
        if (timeInterval > 60 * 60 * 1000) {
            // 对方超过60分钟才回复我
            final ImMessage videoMeetingTipMessage = HermesAtmUtils.createVideoMeetingTipMessage(
                    ImContextFactory.getInstance().with().getUser(mTargetLoginId),
                    mConversationId, -101,
                    getContext().getString(R.string.asc_meeting_schedule_note),
                    getContext().getString(R.string.asc_meeting_schedule_note_action));
            sendLocalMessage(videoMeetingTipMessage, new ImCallback() {
                @Override
                public void onSuccess(Object o) {
                    AppCacheSharedPreferences.putCacheLong(getContext(), "lastOneHourNoteTime",
                            System.currentTimeMillis());
                    BusinessTrackInterface.getInstance().onCustomEvent("2020MC_CallTips_ChatGuideSchedule_Show", null);
                }

                @Override
                public void onError(Throwable throwable, String s) {

                }
            });
        }

    }

    /**
     * 返回我最后发出的一条非系统消息与其后对方连续回复中最后一条之间的时间间隔，找不到时返回-1
     *
     * @param msgList 存量消息
     * @return 时间间隔（毫秒）
     */
    private long getCommunicateInterval(List<ImMessage> msgList) {
        // Null or empty input gives -1, which both callers treat as "no tip".
        if (msgList == null || msgList.size() == 0) {
            return -1;
        }
        ImMessage firstMsg = null;
        int firstIndex = -1;
        // Scans backward for my newest message that is not a system message. Every later message
        // in the list is then either from the other side or a system message sent by me.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            if (msgList.get(i).getMessageElement().getType() != ImMessageElement.MessageType._TYPE_SYSTEM
                    && ImUtils.isMessageSentByMySelf(msgList.get(i), mSelfLoginId)) {
                firstMsg = msgList.get(i);
                firstIndex = i;
                break;
            }
        }
        if (firstMsg == null) {
            return -1;
        }

        ImMessage secondMsg = null;

        // Collects the other side's run of replies up to the next message of mine, including a
        // system one. Example: mine at t=0 s, theirs at t=120 s, theirs at t=270 s gives 270,000
        // ms, the gap to their last consecutive reply rather than their first. If my message is
        // the newest, secondMsg stays null and -1 is returned.
        for (int i = firstIndex + 1; i < msgList.size(); i++) {
            if (ImUtils.isMessageSentByMySelf(msgList.get(i), mSelfLoginId)) {
                break;
            }
            secondMsg = msgList.get(i);
        }
        if (secondMsg == null) {
            return -1;
        }
        return secondMsg.getSendTimeInMillisecond() - firstMsg.getSendTimeInMillisecond();
    }

    @Override
    public void processCatalog(int type, final boolean isLoading) {
        if (isLoading && getChatViewer() != null) {
            getChatViewer().showLoading(true);
        }
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        BizChat.getInstance().catalogProcess(accountInfo.loginId, getTargetLoginId(), type,
                new BizMtopMsgApi.HttpResultListener<Boolean>() {
                    @Override
                    public void success(Boolean bean) {
                        if (type == 2) {
                            BusinessTrackInterface.getInstance().onCustomEvent("2020MC_CallTips_CallFail_Show", null);
                        }
                        if (isLoading && getChatViewer() != null) {
                            getChatViewer().showLoading(false);
                        }
                    }

                    @Override
                    public void error(String errorCode, String errorMsg) {
                        if (isLoading && getChatViewer() != null) {
                            getChatViewer().showLoading(false);
                        }
                    }
                });
    }

    @Override
    public void unsubscribeLogisticsRecommend() {
        if (getChatViewer() != null) {
            getChatViewer().unsubscribeRecommendMsg();
        }
    }

    @Override
    public void checkShowBusinessCard() {
        // The expo user lookup runs as a network async job. The business card is shown only when
        // the lookup returns false and the viewer still exists.
        Async.on(new Job<Boolean>() {
            @Nullable
            @Override
            public Boolean doJob() throws Exception {
                return BizChat.getInstance().getExpoUserInfo();
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean pass) {
                if (getChatViewer() == null) {
                    return;
                }
                if (!pass) {
                    getChatViewer().showBusinessCard();
                }
            }
        }).fireNetworkAsync();
    }

    /**
     * Reports a "loadMessages" event with the start time, the outcome, the error text and the
     * conversation id.
     */
    private void trackMsgLoadTime(long t1, boolean success, String msg) {
        ImUtils.monitorImEvent("loadMessages", t1, success, null, msg, new TrackMap("conversationId", mConversationId));
    }

    @Override
    public boolean firstPageLoad() {
        // True when the anchor does not exist yet or its index is at or below zero, meaning no
        // extra page load is counted.
        return mMessageAnchor == null || mMessageAnchor.getIndex() <= 0;
    }

    private boolean isFriend() {
        // A linear search of all person contacts for the target login id; a null or empty contact
        // list means the target is not a friend.
        final List<ImUser> contactsList = mContactsService.listAll(ImUser.UserType._TYPE_PERSON, null);
        if (contactsList != null && contactsList.size() > 0) {
            for (ImUser contact : contactsList) {
                if (TextUtils.equals(contact.getId(), mTargetLoginId)) {
                    return true;
                }
            }
        }

        return false;
    }

    private Context getContext() {
        return mContextRef.get();
    }

    private ChatViewer getChatViewer() {
        return mChatViewerRef.get();
    }

    private Forward getForward() {
        return mForwardRef.get();
    }

    /**
     * Each status change is re-posted to mUiHandler before it reaches the viewer. mUiHandler is
     * declared further down, but all field initializers run before the constructor body registers
     * this listener, so it is already set when callbacks arrive.
     */
    private final ImInputStatusChangedListener mImInputStatusChangedListener = new ImInputStatusChangedListener() {
        @Override
        public void onInputStatusChange(int conversationInputStatus) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onInputStatusChanged(conversationInputStatus);
                }
            });
        }
    };

    @Override
    public void onMessageUpdate(List<ImMessage> messageList) {
        displayItems(messageList, false);
    }

    @Override
    public void onMessageChanged(int type, ImMessage message, String conversationId) {
        final List<ImMessage> messageList = ImEngine.with().getImMessageService().getAllLoadMessages(conversationId);
        displayItems(messageList, false);
        if (message == null) {
            return;
        }

        //如果是机器人发来的出于“正在思考”的消息，记录id
        if (message.getMessageElement() != null && message.getMessageElement().getExtraInfo() != null) {
            final Map<String, String> extraInfo = message.getMessageElement().getExtraInfo();
            if (extraInfo.get("icbuData") != null) {
                //判断一下是不是正在思考
                String basElementData = extraInfo.get("icbuData");
                if (basElementData.contains("\"showType\":1")) {
                    // Recreates the shared set if it has been set to null, since the field is
                    // public and static.
                    if (mRobotLoadingMessageIdSet == null) {
                        mRobotLoadingMessageIdSet = new HashSet<>();
                    }
                    mRobotLoadingMessageIdSet.add(message.getId());
                }
            }
        }

        if ((type == 0 || type == 3) && (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_VIDEO_AUDIO_TALK ||
                message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT)) {
            Async.on(new Job<Object>() {
                @Nullable
                @Override
                public Object doJob() throws Exception {
                    if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_VIDEO_AUDIO_TALK) {
                        final JSONObject icbuData = JSON.parseObject(message.getMessageElement().content());
                        // Video/audio talk content without an "internal" object ends the job here.
                        if (!icbuData.containsKey("internal")) {
                            return null;
                        }
                        final JSONObject internalData = icbuData.getJSONObject("internal");
                        final String customType = internalData.getString("customType");
                    } else {
                        final IcbuExtData icbuExtData = HermesAtmUtils.parseIcbuData(message);
                        if (icbuExtData == null) {
                            return null;
                        }
                        // bizType为9513的消息需要隐藏会议悬浮入口
                        if (icbuExtData.chatEvent.bizType == 9513 && mChatViewerRef.get() != null) {
                            //隐藏会议悬浮入口，isHttpsHook时延迟5秒
                            if (SourcingBase.getInstance().getRuntimeContext().isHttpsHook()) {
                                // This code runs on the background job, so both paths post the
                                // hide to the main handler; with isHttpsHook the hide is delayed
                                // by 5000 ms.
                                mUiHandler.postDelayed(() -> hideFloatMeetingEntrance(), 5000);
                            } else {
                                mUiHandler.post(() -> hideFloatMeetingEntrance());
                            }
                        }
                    }

                    return null;
                }
            }).fireAsync();
        }
    }

    private void hideFloatMeetingEntrance() {
        final ChatViewer viewer = getChatViewer();
        if (viewer != null) {
            viewer.showFloatMeetingEntrance(false, null);
        }
    }

    @Override
    public void onInputStatusChanged(int conversationInputStatus) {
        final ChatViewer viewer = getChatViewer();
        if (viewer != null) {
            viewer.showInputStatus(conversationInputStatus);
        }
    }

    /**
     * Bound to the main looper, so every Runnable posted through it runs on the UI thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Time of the last block-tip decision, used to suppress repeated tips within 500 ms.
     */
    private long mLastSendTime;

    /**
     * On the main thread, the conversion moves to a background job, since it reads preferences and
     * contacts and edits the list; the success callback then hands the items to the viewer. On any
     * other thread, the conversion runs in place and only showChatItems is posted to the main
     * thread. The viewer is captured before posting, so the runnable holds it until it runs.
     */
    private void displayItems(final List<ImMessage> messageList, final boolean loadNew) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            Async.on(new Job<ArrayList<ChattingMultiItem<ImMessage>>>() {
                @Nullable
                @Override
                public ArrayList<ChattingMultiItem<ImMessage>> doJob() throws Exception {
                    return convertMessagesToChatItems(messageList);
                }
            }).success(new Success<ArrayList<ChattingMultiItem<ImMessage>>>() {
                @Override
                public void result(ArrayList<ChattingMultiItem<ImMessage>> items) {
                    final ChatViewer viewer = getChatViewer();
                    if (viewer != null) {
                        viewer.showChatItems(items, loadNew);
                    }
                }
            }).fireAsync();
        } else {
            final ArrayList<ChattingMultiItem<ImMessage>> items = convertMessagesToChatItems(messageList);
            final ChatViewer viewer = getChatViewer();
            if (viewer != null) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewer.showChatItems(items, loadNew);
                    }
                });
            }
        }

    }

    private void displayChatItems() {
        // Converts all loaded messages in the background and shows them with loadNew false; the
        // error path shows an empty list.
        asyncConvertMessagesToItems(new ImCallback<ArrayList<ChattingMultiItem<ImMessage>>>() {
            @Override
            public void onSuccess(ArrayList<ChattingMultiItem<ImMessage>> chattingItems) {
                final ChatViewer viewer = getChatViewer();
                if (viewer != null) {
                    viewer.showChatItems(chattingItems, false);
                }
            }

            @Override
            public void onError(Throwable throwable, String errorMessage) {
                throwable.printStackTrace();
                final ChatViewer viewer = getChatViewer();
                if (viewer != null) {
                    viewer.showChatItems(new ArrayList<ChattingMultiItem<ImMessage>>(), false);
                }
            }
        });
    }

    private void asyncConvertMessagesToItems(final ImCallback<ArrayList<ChattingMultiItem<ImMessage>>> callback) {
        Async.on(new Job<ArrayList<ChattingMultiItem<ImMessage>>>() {
            @Override
            public ArrayList<ChattingMultiItem<ImMessage>> doJob() throws Exception {
                // The messages are read inside the job, so the list is taken when the conversion
                // runs, not when it was requested.
                final List<ImMessage> messages = ImEngine.with().getImMessageService().getAllLoadMessages(mConversationId);
                return convertMessagesToChatItems(messages);
            }
        }).success(new Success<ArrayList<ChattingMultiItem<ImMessage>>>() {
            @Override
            public void result(ArrayList<ChattingMultiItem<ImMessage>> chattingMultiItems) {
                if (callback != null) {
                    callback.onSuccess(chattingMultiItems);
                }
            }
        }).fireAsync();
    }

    /**
     * Prepares the list in a fixed order before the viewer converts it: the block tip first, then,
     * in one-to-one chats only, the read marks and the add-contact tip. The list passed in is
     * changed in place by the tip insertion and the status changes. An empty list is returned for
     * empty input, a missing context or a missing viewer.
     */
    private ArrayList<ChattingMultiItem<ImMessage>> convertMessagesToChatItems(final List<ImMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return new ArrayList<>();
        }
        final Context context = getContext();
        if (context == null) {
            return new ArrayList<>();
        }

        toggleBlockSystemTip(messages);

        if (!mIsTribe) {  //对于1对1情况，根据缓存标志是否要显示加好友选项。
            markReadStatus(messages);
            checkNeedContactAddTip(context, messages);
        }

        final ArrayList<ChattingMultiItem<ImMessage>> items = new ArrayList<>(messages.size() + 1);
        final ChatViewer viewer = getChatViewer();
        return viewer == null ? items : viewer.convertMessage(messages);
    }

    /**
     * Scans from newest to oldest. For each message from the other side, it marks my own unread
     * messages among the up to nine messages before it as read, then continues below that window.
     * Example: with 20 messages and index 19 from the target, own messages at 18 down to 10 are
     * marked, and the next index checked is 8. Any exception ends the marking, but the list is
     * still returned.
     */
    private List<ImMessage> markReadStatus(List<ImMessage> msgList) {
        try {
            for (int i = msgList.size() - 1; i >= 0; i--) {
                if (!ImUtils.isMessageSentByMySelf(msgList.get(i), mSelfLoginId)) {
                    int j;
                    for (j = i - 1; j > i - 10 && j >= 0; j--) {
                        final ImMessage imMessage = msgList.get(j);
                        if (imMessage != null && imMessage.getReadStatus() != ImMessage.ReadStatus._READ &&
                                ImUtils.isMessageSentByMySelf(imMessage, mSelfLoginId)) {
                            imMessage.setReadStatus(ImMessage.ReadStatus._READ);
                        }
                    }
                    i = j;
                }
            }
        } catch (Exception e) {
        }
        return msgList;
    }

    /**
     * Lists shorter than 5 messages are left alone. The preference key joins the self login id and
     * the conversation id, and stores the id of the message the tip was first placed before. With
     * a stored id, the tip is re-inserted in front of that message on each rebuild. Without one,
     * and only for a non-friend, it goes in at index 3: [m0..m5] becomes [m0, m1, m2, tip, m3, m4,
     * m5], and m3's id is stored.
     */
    private List<ImMessage> checkNeedContactAddTip(Context context, List<ImMessage> msgList) {
        if ((msgList == null || msgList.size() < 5)) {
            return msgList;
        }
        final String shopUserID = mSelfLoginId + mConversationId;
        final String cacheMsgId = AppCacheSharedPreferences.getCacheString(context, "stranger_add_storage", shopUserID);
        try {
            if (!TextUtils.isEmpty(cacheMsgId)) {
                for (int i = 0, size = msgList.size(); i < size; i++) {
                    final ImMessage msg = msgList.get(i);
                    if (msg != null && cacheMsgId.equals(msg.getId())) {
                        final ImMessage addMessage = getContactAddMessage(msg);
                        if (addMessage != null && !msgList.contains(addMessage)) {
                            msgList.add(i, addMessage);
                        }
                        break;
                    }
                }
            } else {
                //非好友,而且有过交流
                if (!isFriend()) {
                    final ImMessage msg = msgList.get(3);
                    final ImMessage addMessage = getContactAddMessage(msg);
                    if (addMessage != null && !msgList.contains(addMessage)) {
                        msgList.add(3, addMessage);
                        AppCacheSharedPreferences.putCacheString(context, "stranger_add_storage", shopUserID, msg.getId());
                    }
                }
            }
        } catch (Exception e) {
        }
        return msgList;
    }

    private ImMessage getContactAddMessage(ImMessage msg) {
        // The tip is built from the first message passed in, and that same instance is returned
        // for every later call, whatever message is given.
        if (mContactAddMessage != null) {
            return mContactAddMessage;
        }
        final Context context = getContext();
        if (context == null) {
            return null;
        }
        mContactAddMessage = HermesAtmUtils.createContactAddMessage(context, msg);
        return mContactAddMessage;
    }

    private ImMessage getBlockMessage(String conversationId, String imType) {
        // Cached like the contact tip: the conversation id and type from the first successful call
        // are the ones that are kept, and the method returns null while the context is missing.
        if (mBlockMessage != null) {
            return mBlockMessage;
        }
        final Context context = getContext();
        if (context == null) {
            return null;
        }
        mBlockMessage = HermesAtmUtils.createSystemActionMessage(conversationId, "[block_message]", imType);

        return mBlockMessage;
    }

    /**
     * Adds a local block tip when the target is blocked and the list has none, and deletes the
     * existing block tips when it is not blocked. Group chats use imType "0" and a tribe lookup;
     * one-to-one chats use "1" and a user lookup.
     */
    private void toggleBlockSystemTip(final List<ImMessage> msgList) {
        if (msgList == null || msgList.isEmpty()) {
            return;
        }

        ImUser targetUser;
        String imType;
        if (mIsTribe) {
            imType = "0";
            targetUser = ImContextFactory.getInstance().with().getTribe(mTargetLoginId);
        } else {
            imType = "1";
            targetUser = ImContextFactory.getInstance().with().getUser(mTargetLoginId);
        }

        final List<ImMessage> blockMessages = new ArrayList<>();
        // Block tips are collected from a copy, so the later deletion works on a fixed set even if
        // the service's list changes.
        final List<ImMessage> tMessages = new ArrayList<>(msgList);

        for (ImMessage imMessage : tMessages) {
            if (imMessage != null && imMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_SYSTEM_ACTION) {
                String messageType = LocalSystemAction.getType(imMessage.getMessageElement().content());
                if (messageType.equals("[block_message]")) {
                    blockMessages.add(imMessage);
                }
            }
        }

        if (isUserBlocked(targetUser)) {
            if (blockMessages.size() == 0) {
                //避免短时间内重复插入屏蔽提示
                if (mLastSendTime == 0 || System.currentTimeMillis() - mLastSendTime > 500) {
                    // The tip takes the conversation id of the last message in the list.
                    sendMessage(getBlockMessage(tMessages.get(tMessages.size() - 1).getConversationId(),
                            imType), null);
                }
                mLastSendTime = System.currentTimeMillis();
            }
        } else {
            if (blockMessages.size() > 0) {
                // The deletion is posted to the main thread because this method usually runs
                // inside a background conversion job.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ImMessage messageBlock : blockMessages) {
                            ImContextFactory.getInstance().with().getMessageService().deleteMessage(messageBlock, null);
                        }
                    }
                });
            }
        }
    }

    private boolean isUserBlocked(ImUser targetUser) {
        // A null target counts as not blocked. A tribe is blocked when its receive state is 0; a
        // person when the contacts service reports the target as blocked.
        if (targetUser == null) {
            return false;
        }

        return (targetUser.getType() == ImUser.UserType._TYPE_TRIBE && targetUser.getReceiveState() == 0) ||
                (targetUser.getType() == ImUser.UserType._TYPE_PERSON && isTargetInBlackList());

    }

    private boolean isTargetInBlackList() {
        // Prefers the resolved target user's id over the raw login id.
        if (mTargetUser != null) {
            return mContactsService.isBlock(mTargetUser.getId());
        }

        return mContactsService.isBlock(mTargetLoginId);
    }


    @Override
    public void logout() {
    }

    @Override
    public void onTribeInfoUpdated(ImUser tribe) {
    }

    @Override
    public void onUserQuit(ImUser tribe, ImUser user) {
        // A quit is handled the same way as a removal below: the viewer is told that the user has
        // left the tribe.
        ChatViewer chatViewer = mChatViewerRef.get();
        if (chatViewer == null || tribe == null) {
            return;
        }

        chatViewer.onKickTribe(user);
    }

    @Override
    public void onUserRemoved(ImUser tribe, ImUser user) {
        ChatViewer chatViewer = mChatViewerRef.get();
        if (chatViewer == null || tribe == null) {
            return;
        }

        chatViewer.onKickTribe(user);

    }

    @Override
    public void onTribeDestroyed(ImUser tribe) {
        // Only the destruction of this conversation's tribe dismisses the chat; both ids are
        // normalized with getTribeConversationId before they are compared.
        ChatViewer chatViewer = mChatViewerRef.get();
        if (chatViewer == null || tribe == null
                || !TextUtils.equals(ImUtils.getTribeConversationId(mConversationId), ImUtils.getTribeConversationId(tribe.getId()))) {
            return;
        }

        chatViewer.onTribeDismiss(tribe);
    }

    @Override
    public void onUserStateChanged(String loginId, int state) {
        if (mIsTribe) {
            return;
        }

        if (!TextUtils.equals(loginId, mTargetLoginId)) {
            return;
        }

        final Context context = getContext();
        if (context == null) {
            return;
        }

        final ChatViewer chatViewer = getChatViewer();
        switch (state) {
            case 1: {//blocked
                if (chatViewer != null) {
                    chatViewer.onBlocked(loginId);
                }
                break;
            }
            case 2: { //unblocked
                if (chatViewer != null) {
                    chatViewer.onUnblocked(loginId);
                }

                break;
            }
            case 3: { //added
                // Only the cached tip is changed; if it was never created, the added state has no
                // visible effect.
                if (mContactAddMessage != null) {
                    ((SimpleMessageElement) mContactAddMessage.getMessageElement())
                            .setContent(context.getString(R.string.messenger_chat_contactsadded));
                }

                if (chatViewer != null && mContactAddMessage != null) {
                    chatViewer.updateMessage(mContactAddMessage);
                }
                break;
            }
            case 4: { //deleted
                if (chatViewer != null) {
                    chatViewer.onDeleted(loginId);
                }

                break;
            }
            default: {

                break;
            }
        }

    }

    @Override
    public void addUploadStateObserver(UploadStateChangeHandler.UploadStateObserver observer) {
        // Observers can be added only between construction and onDestroy; after that the handler
        // is null and the call is ignored.
        if (mUploadStateChangeHandler != null) {
            mUploadStateChangeHandler.addUploadStateObserver(observer);
        }
    }

    @Override
    public void removeUploadStateObserver(UploadStateChangeHandler.UploadStateObserver observer) {
        if (mUploadStateChangeHandler != null) {
            mUploadStateChangeHandler.removeUploadStateObserver(observer);
        }
    }
}
