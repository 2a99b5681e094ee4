/*
 * Watches chat messages and, when the feature is on, puts a local system tip into the conversation
 * that offers a call action. There are two triggers. A keyword in sent or received text raises biz
 * type -103. Ten or more valid messages in the last five minutes of the loaded history raise -102;
 * this is checked only on send, and only when no keyword tip was requested. Each trigger has a
 * fatigue window: seven days since its own last tip and one day since the other kind. The
 * last-shown times are cached in fields and persisted in shared preferences. The presenter
 * captured at first message load is needed for anything to be sent.
 */
package com.alibaba.hermes.im.businesssupport;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.ai.question.AIQuestionUtils;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.ImTrace;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoVoiceGuideBusiness extends ChatLifecycleObserver {

    /**
     * Five minutes in milliseconds. The first valid message older than this, measured from now,
     * ends the count.
     */
    private static final long VALID_DURATION = 5* 60 * 1000L;
    /**
     * Used twice: as the minimum loaded list size and as the minimum number of recent valid
     * messages.
     */
    private static final int THRESHOLD = 10;
    private static final String SP_MULTI_MSG_GUIDE = "sp_multi_msg_guide";
    private static final String SP_KEYWORD_GUIDE = "sp_keyword_guide";

    /**
     * Matched with String.contains, so matching is case-sensitive and works on substrings. "Call"
     * does not match, but "recall" does.
     */
    private final String[] keywords = {"call", "meeting", "face to face", "schedule", "real-time"};

    @Nullable
    private PresenterChat mPresenterChat;

    /**
     * Cached remote switch; null means it has not been read yet. The buyer-app and group-chat
     * checks run before it and are not cached.
     */
    private Boolean mIsFunctionEnable = null;
    /**
     * Null until loaded from preferences by a fatigue check or set by markSend. It is public so
     * tests can preset it.
     */
    @VisibleForTesting
    public Long mLastShowKeywordGuideTime;
    @VisibleForTesting
    public Long mLastShowMultiMsgGuideTime;

    /**
     * Called only from the send-success callback, so a failed send never starts a fatigue window.
     * The same timestamp goes to memory and to preferences, so later checks in this session and in
     * later sessions both see it.
     */
    private void markSend(int bizType) {
        long sendTimeInMills = System.currentTimeMillis();
        // -103: keyword guide, otherwise multi message guide
        if (bizType == -103) {
            AppCacheSharedPreferences.putCacheLong(SourcingBase.getInstance().getApplicationContext(),
                    SP_KEYWORD_GUIDE, sendTimeInMills);
            mLastShowKeywordGuideTime = sendTimeInMills;
        } else {
            AppCacheSharedPreferences.putCacheLong(SourcingBase.getInstance().getApplicationContext(),
                    SP_MULTI_MSG_GUIDE, sendTimeInMills);
            mLastShowMultiMsgGuideTime = sendTimeInMills;
        }
    }

    private void checkValidMsgCount(String selfAliId, String conversationId) {
        List<ImMessage> messages = ImEngine.withAliId(selfAliId).getImMessageService()
                .getAllLoadMessages(conversationId);
        handleValidMsgCount(messages);
    }

    private void handleValidMsgCount(List<ImMessage> messages) {
        if (null == messages) {
            return;
        }
        // Fewer than ten loaded messages can never reach the threshold, so the scan is skipped.
        if (messages.size() < THRESHOLD) {
            return;
        }
        long now = System.currentTimeMillis();
        int validCount = 0;
        // Walks from the end of the list and stops at the first valid-type message older than five
        // minutes. Messages that fail isMsgTypeValid are skipped without stopping the walk.
        // Example: 12 messages, with the last 10 valid and sent within five minutes, and the two
        // before them older; the count reaches 10 and the tip is requested.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ImMessage msg = messages.get(i);
            if (AIQuestionUtils.isMsgTypeValid(msg)) {
                if (now - msg.getSendTimeInMillisecond() > VALID_DURATION) {
                    break;
                } else {
                    validCount ++;
                }
            }
        }
        if (validCount >= THRESHOLD && checkMultiMsgGuideFatigue()) {
            sendGuideMsg(-102);
        }
    }

    private boolean checkKeyword(String content) {
        if (null == content) {
            return false;
        }
        boolean hasKeyword = false;
        for (String keyword : keywords) {
            if (content.contains(keyword)) {
                hasKeyword = true;
                break;
            }
        }
        // Returns true only when a tip is requested. If a keyword matched but fatigue blocks it,
        // the result is false, so onMsgSent goes on to the count check.
        if (hasKeyword && checkKeywordGuideFatigue()) {
            sendGuideMsg(-103);
            return true;
        }
        return false;
    }

    private boolean isFunctionEnable() {
        // Buyer apps and group (tribe) chats exit before the config is read. These checks repeat
        // on every call because the presenter can change.
        if (ImUtils.buyerApp()) {
            return false;
        }
        if (null != mPresenterChat && mPresenterChat.tribe()) {
            return false;
        }
        if (null == mIsFunctionEnable) {
            // The fallback passed is the seller-app flag as a string. Only the exact text "true"
            // enables the feature.
            String isFuncEnableStr = OrangeConfig.getInstance().getConfig(
                    "VideoVoiceFunc",
                    "enableSysMsgOptimize",
                    String.valueOf(ImUtils.sellerApp()));
            mIsFunctionEnable = "true".equals(isFuncEnableStr);
        }
        return mIsFunctionEnable;
    }

    /**
     * The keyword tip is blocked for seven days after the last keyword tip and for one day after
     * the last multi-message tip. A missing preference reads as 0, so the first use passes.
     * Example: a keyword tip 3 days ago gives 3d < 7d, so the result is false.
     */
    private boolean checkKeywordGuideFatigue() {
        if (null == mLastShowMultiMsgGuideTime) {
            mLastShowMultiMsgGuideTime = AppCacheSharedPreferences.getCacheLong(SourcingBase.getInstance()
                            .getApplicationContext(),
                    SP_MULTI_MSG_GUIDE, 0L);
        }
        if (null == mLastShowKeywordGuideTime) {
            mLastShowKeywordGuideTime = AppCacheSharedPreferences.getCacheLong(SourcingBase.getInstance()
                            .getApplicationContext(),
                    SP_KEYWORD_GUIDE, 0L);
        }
        long currTime = System.currentTimeMillis();
        if (currTime - mLastShowKeywordGuideTime < 7*24*3600*1000L) {
            return false;
        }
        if (currTime - mLastShowMultiMsgGuideTime < 24*3600*1000L) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors checkKeywordGuideFatigue with the windows swapped. Here the multi-message tip waits
     * seven days after its own last tip and one day after the last keyword tip.
     */
    private boolean checkMultiMsgGuideFatigue() {
        if (null == mLastShowMultiMsgGuideTime) {
            mLastShowMultiMsgGuideTime = AppCacheSharedPreferences.getCacheLong(SourcingBase.getInstance()
                            .getApplicationContext(),
                    SP_MULTI_MSG_GUIDE, 0L);
        }
        if (null == mLastShowKeywordGuideTime) {
            mLastShowKeywordGuideTime = AppCacheSharedPreferences.getCacheLong(SourcingBase.getInstance()
                            .getApplicationContext(),
                    SP_KEYWORD_GUIDE, 0L);
        }
        long currTime = System.currentTimeMillis();
        if (currTime - mLastShowMultiMsgGuideTime < 7*24*3600*1000L) {
            return false;
        }
        if (currTime - mLastShowKeywordGuideTime < 24*3600*1000L) {
            return false;
        }
        return true;
    }

    private void sendGuideMsg(int bizType) {
        if (null == mPresenterChat) {
            return;
        }
        // -103 selects the keyword text; every other type uses the multi-message text.
        int contentResId = bizType == -103 ?
                R.string.asc_meeting_keyword_msg_content
                : R.string.asc_meeting_multi_guide_msg_content;
        String content = SourcingBase.getInstance().getApplicationContext().getString(contentResId);
        ImMessage imMessage = createVideoMeetingTipLocalMessage(mPresenterChat.getConversationId(),
                bizType, content,
                SourcingBase.getInstance().getApplicationContext().getString(
                        R.string.asc_meeting_call_note_action));
        // On success it sends a tracking event with the conversation id and then records the time.
        // onError does nothing, so no time is recorded and a later message can trigger the tip
        // again.
        mPresenterChat.sendLocalMessage(imMessage, new ImCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object obj) {
                TrackMap trackMap = new TrackMap("cid", mPresenterChat.getConversationId());
                MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Chat_VIDEO_VOICE_GUIDE",
                        trackMap);
                markSend(bizType);
            }

            @Override
            public void onError(Throwable throwable, String s) {

            }
        }, ImTrace.createFullTrackFrom("sendGVideoVoidGuideMsg"));
    }

    /**
     * Builds a system text message that carries bizCode and one "APP" action labelled with
     * actionNote. It is marked local twice: through the LOCAL_SYSTEM_MSG_CONTENT extra and through
     * setLocalMsg.
     */
    private static ImMessage createVideoMeetingTipLocalMessage(String conversationId,
                                                               int bizCode,
                                                               String content,
                                                               String actionNote) {
        List<IcbuExtData.Action> actions = new ArrayList<>();
        IcbuExtData.Action action = new IcbuExtData.Action();
        action.type = "APP";
        action.actionName = actionNote;
        actions.add(action);

        IcbuMessageExtraInfo extraInfo = IcbuMessageExtraInfo.newInstance();
        extraInfo.getBasicMessageInfo()
                .editor()
                .setBizType(bizCode);
        extraInfo.getMessageDisplayInfo()
                .editor()
                .setActions(actions);
        Map<String, String> localExtra = new HashMap<>();
        localExtra.put("LOCAL_SYSTEM_MSG_CONTENT", "true");
        ImMessage imMessage = PaasMessageFactory.createSystemTextMessage(
                null,
                conversationId,
                content,
                extraInfo,
                localExtra
        );
        imMessage.setLocalMsg(true);
        return imMessage;
    }

    @Override
    public void onChatPageDestroy(PresenterChat presenterChat) {

    }

    @Override
    public void onMessagesFirstLoad(Uri route, Context context, PresenterChat presenterChat) {
        // Until this runs, onMsgSent returns early. onMsgReceive still checks keywords, but
        // sendGuideMsg then returns early because the presenter is null.
        this.mPresenterChat = presenterChat;
    }

    @Override
    public void onMsgSent(ImMessage message, boolean done) {
        super.onMsgSent(message, done);
        if (null == mPresenterChat) {
            return;
        }
        if (!isFunctionEnable()) {
            return;
        }
        // The keyword tip takes precedence. When one is requested for this message, the count
        // check is skipped.
        if (checkKeyword(message.getMessageElement().content())) {
            return;
        }
        // Counts over the loaded messages of the current conversation, fetched through the message
        // service for the own user id.
        checkValidMsgCount(mPresenterChat.getSelfAliId(), mPresenterChat.getConversationId());
    }

    @Override
    public void onMsgReceive(ImMessage msg) {
        super.onMsgReceive(msg);
        if (!isFunctionEnable()) {
            return;
        }
        // Received messages can trigger only the keyword tip, never the count check.
        checkKeyword(msg.getMessageElement().content());
    }
}
