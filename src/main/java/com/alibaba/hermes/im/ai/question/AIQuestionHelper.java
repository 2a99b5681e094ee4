/*
 * Decides, for one conversation, whether to show AI suggested questions. Concrete subclasses
 * supply the view. start checks the open switch, then whether the conversation has already had an
 * exchange. If it has, an A/B bucket picks a chain of conditions; if not, a first-turn check may
 * run. Conditions receive this helper, and onConditionsYes or onConditionsNo load or close the
 * view. Every setState call is filtered through allowToState. loadAiParam sends the messages that
 * arrived after AIAQMsgSendTime. That timestamp is stored when the view reports success.
 */
package com.alibaba.hermes.im.ai.question;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.ui.base.AiViewStatusManager;
import com.alibaba.hermes.im.ai.question.conditions.AIQuestionCondition;
import com.alibaba.hermes.im.ai.question.conditions.AIQuestionConditionAllowShowTime;
import com.alibaba.hermes.im.ai.question.conditions.AIQuestionConditionLastMsgFromTarget;
import com.alibaba.hermes.im.ai.question.conditions.AIQuestionConditionLastMsgNotDoubt;
import com.alibaba.hermes.im.ai.question.conditions.AIQuestionConditionSelfMsgCntLessThanBorder;
import com.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AIQuestionHelper {

    /**
     * 等待原因
     */
    public enum WaitReason {
        none,
        /**
         * 请求后bottom状态为true
         */
        bottomRisenAfterRequest,
        /**
         * 非聊天页回到聊天页时，bottom状态为true
         */
        bottomRisenByPage,
        context,
        recyclerView,
        /**
         * 客户账号不可用，等待客户账号可用
         */
        accountAvailable,
    }

    /**
     * 弹出的触发场景
     */
    public enum LoadViewFromScene {
        /**
         * 通过conditions检测触发
         */
        conditions,
        /**
         * 手动从非UI等待状态触发
         */
        manual,
        /**
         * 自动从某个UI等待状态触发
         */
        wait,
    }

    public Boolean mIsAccountAvailable;

    public boolean mPageBottomRisen;

    private final AIQuestionMsgHelper mMsgHelper;

    private final String mCId;

    private final String mSelfAliId;

    /**
     * Set to none by the constructor; after that it changes only through setState, which drops any
     * transition that allowToState rejects.
     */
    private AIQuestionState mState;

    /**
     * Stays none until getAbBucketAndStart draws a bucket; its name goes into the request bucket
     * and every tracking event.
     */
    private AIQuestionAbBucket mBucket = AIQuestionAbBucket.none;

    /**
     * Read only by trackUnexpectedLoadView, where it is reported as context.
     */
    @NonNull
    private WaitReason mWaitReason = WaitReason.none;

    /**
     * Set only by startBySmartReception; start() leaves it unchanged, so a value from an earlier
     * call still applies.
     */
    private boolean mShowSmartReception;

    public AIQuestionHelper(String mSelfAliId, String mCId) {
        this.mSelfAliId = mSelfAliId;
        this.mCId = mCId;
        this.mMsgHelper = new AIQuestionMsgHelper(mSelfAliId, mCId);
        this.mState = AIQuestionState.none;

    }

    public abstract void closeView();

    @VisibleForTesting
    public boolean allowToState(AIQuestionState state) {
        if (state == null) {
            return false;
        }
        switch (state) {
            case dead:
            case none:
                break;
            case show:
                return mState == AIQuestionState.show || mState == AIQuestionState.none ||
                        mState == AIQuestionState.wait || mState == AIQuestionState.close;
            case wait:
                return mState == AIQuestionState.wait || mState == AIQuestionState.close ||
                        mState == AIQuestionState.none;
            case close:
                return mState == AIQuestionState.close || mState == AIQuestionState.show;
        }
        return true;
    }

    public abstract void updateAccountAvailable(boolean available);

    public AIQuestionAbBucket getBucket() {
        return mBucket;
    }

    @Nullable
    public AIQuestionState getState() {
        return mState;
    }

    public void setWaitReason(@NonNull WaitReason waitReason) {
        mWaitReason = waitReason;
    }

    /**
     * A disallowed transition is ignored without notice, so callers cannot tell whether the state
     * changed.
     */
    public void setState(AIQuestionState state) {
        if (allowToState(state)) {
            this.mState = state;
        }
    }

    public void loadAiParam(@NonNull ImCallback<AiParams> callback) {
        // The lookup error is ignored and the conversation, possibly null, is passed on. Each path
        // in this class ends in onIncreaseMessageLoaded, which calls onSuccess, so
        // callback.onError is never called from here.
        ImEngine.withAliId(mSelfAliId).getImConversationService().getConversation(mCId,
                (imConversation, error) -> getIncreaseMessagesByConv(imConversation, callback), new TrackFrom("AIQuestionHelper"));
    }

    private void getIncreaseMessagesByConv(@Nullable ImConversation imConversation, @NonNull ImCallback<AiParams> callback) {
        if (imConversation == null) {
            onIncreaseMessageLoaded(null, callback);
            return;
        }
        final Map<String, String> localExt = imConversation.getLocalExt();
        if (localExt == null) {
            onIncreaseMessageLoaded(null, callback);
            return;
        }
        // Written by onAIQuestionViewStatusChanged; when the key is absent, the request is built
        // without incremental messages.
        String sendTimeStr = localExt.get("AIAQMsgSendTime");
        if (sendTimeStr == null) {
            onIncreaseMessageLoaded(null, callback);
            return;
        }
        try {
            // A non-numeric stored value throws here and is caught below, so the request falls
            // back to no incremental messages.
            long sendTime = Long.parseLong(sendTimeStr);
            mMsgHelper.getIncreaseMessages(sendTime, new ImCallback<List<Map<String, Object>>>() {
                @Override
                public void onSuccess(@Nullable List<Map<String, Object>> data) {
                    onIncreaseMessageLoaded(data, callback);
                }

                @Override
                public void onError(Throwable error, String errString) {
                    onIncreaseMessageLoaded(null, callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onIncreaseMessageLoaded(null, callback);
        }
    }

    private void onIncreaseMessageLoaded(List<Map<String, Object>> data, @NonNull ImCallback<AiParams> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("conversationId", mCId);
        // A null or empty list leaves the key out, so the server cannot tell the two cases apart.
        if (null != data && data.size() > 0) {
            params.put("incrMessageList", data);
        }
        // The request id is the id of the latest message from the contact. If that id is empty,
        // the conversation id is used instead, for example mCId when no such message has been
        // loaded.
        final String msgId = getMsgHelper().getLastTargetMsgIdNow();
        AiParams aiParams = AiParams.AiParamsBuilder.anAiParams(
                        "aux",
                        "question",
                        TextUtils.isEmpty(msgId) ? mCId : msgId)
                .withBucketName(mBucket.name())
                .withSessionId("")
                .withParams(params)
                .build();
        callback.onSuccess(aiParams);
    }

    @VisibleForTesting
    public void getAbBucketAndStart() {
        // 开始新的 ab 分桶场景
        mBucket = AIQuestionUtils.getAbBucket();
        // Buckets run in pairs on the same chain: 1–2 use Exp1, 3–4 Exp2, 5–6 Exp3 and 7–8 Exp4.
        // base runs the contrast check, and any other bucket starts nothing.
        switch (mBucket) {
            case compare1:
            case compare2:
                startConditions_Exp1();
                break;
            case compare3:
            case compare4:
                startConditionAfter_Exp2();
                break;
            case compare5:
            case compare6:
                startConditionAfter_Exp3();
                break;
            case compare7:
            case compare8:
                startConditionAfter_Exp4();
                break;
            case base:
                startCondition_Contrast();
                break;
            default:
                break;
        }
    }

    public void onConditionsNo() {
        closeView();
    }

    public void onConditionsYes() {
        // A dead helper, whether the user closed it or the contrast bucket was drawn, never loads
        // the view.
        if (getState() == AIQuestionState.dead) {
            return;
        }
        loadView(LoadViewFromScene.conditions);
    }

    public void start() {
        final boolean isOpen = AIQuestionUtils.isOpen(mSelfAliId);
        if (isOpen) {
            checkConvFirstTurnAndStart();
        } else {
            // With the feature off the helper goes dead, and onConditionsYes ignores any later
            // positive result.
            setState(AIQuestionState.dead);
        }
    }

    public void startBySmartReception(boolean showSmartReception) {
        mShowSmartReception = showSmartReception;
        final boolean isOpen = AIQuestionUtils.isOpen(mSelfAliId);
        if (isOpen) {
            // A float card on the page stops the flow without changing the state.
            if (checkPageHasFloatCard()) {
                return;
            }
            checkConvFirstTurnAndStart();
        } else {
            setState(AIQuestionState.dead);
        }
    }

    @VisibleForTesting
    public void checkConvFirstTurnAndStart() {
        mMsgHelper.checkHasCommunicated(new AIQuestionCallback() {
            @Override
            public void yes() {
                getAbBucketAndStart();
            }

            @Override
            public void no() {
                // In the smart-reception path, a conversation without any exchange closes the view
                // instead of running the first-turn check.
                if (mShowSmartReception) {
                    AIQuestionHelper.this.onConditionsNo();
                } else {
                    startConditions_FirstTurn();

                }
            }
        });
    }

    public abstract void notifyNewMsgArrive(ImMessage imMessage, boolean fromSelf);

    public void onAIQuestionClose(final boolean closeByUser, final AiParams aiParams, final String contactId, TrackPageInfo trackPageInfo) {
        closeView();
        // none is always allowed, so this resets a shown view. When the user closed it, the next
        // step moves to dead and later condition results are ignored; otherwise the helper stays
        // at none and can show again.
        setState(AIQuestionState.none);
        if (closeByUser) {
            setState(AIQuestionState.dead);
            String requestId = "";
            // A null aiParams is tracked with an empty request id.
            if (aiParams != null) requestId = aiParams.getRequestId();
            AIQuestionManager.getInstance(mSelfAliId).onAIQuestionCloseByUser(requestId);
            BusinessTrackInterface.getInstance().onClickEvent(trackPageInfo,
                    "ai_question_close",
                    new TrackMap("targetAliId", contactId)
                            .addMap("conversationId", mCId)
                            .addMap("bucket", getBucket().name())
                            .addMap("requestId", requestId));
        }
    }

    public void onAIQuestionViewStatusChanged(final AiViewStatusManager.AiViewStatus status) {
        // On success, the send time of the last loaded message is stored; loadAiParam later passes
        // it to getIncreaseMessages. If no messages are loaded or reading the time throws, "0" is
        // stored.
        if (status == AiViewStatusManager.AiViewStatus.Success) {
            //更新时间戳
            final HashMap<String, String> map = new HashMap<>(1);
            final ArrayList<ImMessage> messages = ImEngine.withAliId(mSelfAliId).getImMessageService().getAllLoadMessages(mCId);
            long sendTime = 0;
            if (messages != null && messages.size() > 0) {
                try {
                    sendTime = messages.get(messages.size() - 1).getSendTimeInMillisecond();
                } catch (Exception ignored) {
                }
            }
            map.put("AIAQMsgSendTime", String.valueOf(sendTime));
            ImEngine.withAliId(mSelfAliId).getImConversationService().updateLocalExtension(mCId, map);
        }
    }

    public void onAIQuestionItemClick(final AiParams aiParams, final String text, final String contactId, TrackPageInfo trackPageInfo) {
        // aiParams must be non-null here, because its request id is read without a check, unlike
        // in onAIQuestionClose.
        sendMsg(text);
        BusinessTrackInterface.getInstance().onClickEvent(trackPageInfo,
                "ai_question_send",
                new TrackMap("targetAliId", contactId)
                        .addMap("conversationId", mCId)
                        .addMap("bucket", getBucket().name())
                        .addMap("selectContent", text)
                        .addMap("requestId", aiParams.getRequestId()));
    }

    public void trackUnexpectedLoadView(@NonNull LoadViewFromScene fromScene) {
        // isOpen is evaluated again when the event is sent, so it shows the switch at that moment,
        // not when the flow started.
        MonitorTrackInterface.getInstance().sendCustomEvent("AIQuestionUnexpectedLoadView", new TrackMap(
                "fromScene", fromScene.name())
                .addMap("waitReason", mWaitReason.name())
                .addMap("conversationId", mCId)
                .addMap("bucket", getBucket().name())
                .addMap("isOpen", AIQuestionUtils.isOpen(mSelfAliId))
        );
    }

    public abstract void sendMsg(String adviseMsgStr);

    public abstract void showView();

    public abstract void updateAIQuestionVisible();

    public abstract boolean checkPageHasFloatCard();

    public abstract void requestViewData(@NonNull AIQuestionCallback callback);

    public abstract void loadView(@NonNull LoadViewFromScene fromScene);

    public AIQuestionMsgHelper getMsgHelper() {
        return mMsgHelper;
    }

    @VisibleForTesting
    public void doCheck(@NonNull AIQuestionCondition condition) {
        condition.check();
    }

    @VisibleForTesting
    public void startConditionAfter_Exp2() {
        // Linked so that check1 runs first, then check2, then check3; each condition is given this
        // helper.
        AIQuestionCondition check1 = new AIQuestionConditionLastMsgFromTarget(mSelfAliId, mCId, this);
        AIQuestionCondition check2 = new AIQuestionConditionSelfMsgCntLessThanBorder(mSelfAliId, mCId, this);
        AIQuestionCondition check3 = new AIQuestionConditionAllowShowTime(mSelfAliId, mCId, this);

        check1.setNextCondition(check2);
        check2.setNextCondition(check3);

        doCheck(check1);
    }

    @VisibleForTesting
    public void startConditionAfter_Exp3() {
        AIQuestionCondition check1 = new AIQuestionConditionLastMsgFromTarget(mSelfAliId, mCId, this);
        AIQuestionCondition check2 = new AIQuestionConditionLastMsgNotDoubt(mSelfAliId, mCId, this);
        AIQuestionCondition check3 = new AIQuestionConditionAllowShowTime(mSelfAliId, mCId, this);

        check1.setNextCondition(check2);
        check2.setNextCondition(check3);

        doCheck(check1);
    }

    @VisibleForTesting
    public void startConditionAfter_Exp4() {
        AIQuestionCondition check1 = new AIQuestionConditionLastMsgFromTarget(mSelfAliId, mCId, this);
        AIQuestionCondition check2 = new AIQuestionConditionAllowShowTime(mSelfAliId, mCId, this);

        check1.setNextCondition(check2);
        doCheck(check1);
    }

    @VisibleForTesting
    public void startCondition_Contrast() {
        // Setting dead first means a passing check reaches onConditionsYes and returns early, so
        // the view never shows; a failing check still calls closeView through onConditionsNo.
        setState(AIQuestionState.dead);
        AIQuestionCondition check1 = new AIQuestionConditionLastMsgFromTarget(mSelfAliId, mCId, this);
        doCheck(check1);
    }

    @VisibleForTesting
    public void startConditions_FirstTurn() {
        // Outside the compare buckets, a conversation with no exchange runs no check, and the
        // state stays as it was.
        if (AIQuestionUtils.isInCompareAbBuckets()){
            AIQuestionCondition check5 = new AIQuestionConditionAllowShowTime(mSelfAliId, mCId, this);
            doCheck(check5);
        }
    }

    @VisibleForTesting
    public void startConditions_Exp1() {
        // The longest chain: last message from the contact, own message count under the border,
        // last message not a doubt, then allowed show time.
        AIQuestionCondition check1 = new AIQuestionConditionLastMsgFromTarget(mSelfAliId, mCId, this);
        AIQuestionCondition check2 = new AIQuestionConditionSelfMsgCntLessThanBorder(mSelfAliId, mCId, this);
        AIQuestionCondition check3 = new AIQuestionConditionLastMsgNotDoubt(mSelfAliId, mCId, this);
        AIQuestionCondition check4 = new AIQuestionConditionAllowShowTime(mSelfAliId, mCId, this);
        check1.setNextCondition(check2);
        check2.setNextCondition(check3);
        check3.setNextCondition(check4);
        doCheck(check1);
    }

}
