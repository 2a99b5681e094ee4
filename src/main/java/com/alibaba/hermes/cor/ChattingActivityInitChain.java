/*
 * Builds and runs a chain of steps that prepares the shared model before a chat screen opens. The
 * steps check the self account is logged in, turn a loginId into an aliId, possibly redirect the
 * target to a bypass shop account, fetch a platform reception message, create the conversation,
 * and load a tribe conversation. Each step is linked with setNextAction and either continues with
 * next(value) or stops with end(value), and all steps read and mutate the same ChattingInitModel
 * in turn. hasBlockAction asks the steps whether any must block, which marks the model as blocking
 * until a step ends the chain. execute or executeWithPostCallback starts the first step and
 * chooses whether the end callback runs directly or is posted to the main thread; several steps
 * are asynchronous, so the chain can finish long after these calls return.
 */
package com.alibaba.hermes.cor;

import android.alibaba.hermes.im.sdk.pojo.TmBypass;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.login.HermesLogin;
import com.alibaba.hermes.im.official.ChatPlatformUtils;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.im.official.pojo.ReceptionMsg;
import com.alibaba.hermes.im.presenter.TmByPassTrackUtils;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.util.ChatTokenDebugUtils;
import com.alibaba.hermes.im.util.ChatTokenUtils;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.util.TmByPassManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.model.track.ImFullTrack;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance owns a single model, so every step sees and changes the same target ids,
 * conversation and blocking flag across the whole run.
 */
public class ChattingActivityInitChain {

    private static final String TAG = "ChattingActivityInitCha";

    /**
     * Holds the same six steps as the linked chain but in a different order (TmPassAction fifth
     * here, third when running). hasBlockAction scans this order, while running follows the
     * setNextAction links. Index 0 must stay AccountStatusAction because executeFirst starts
     * there.
     */
    private final List<BaseChattingAction> actionList = new ArrayList<BaseChattingAction>();

    private final ChattingInitModel model;

    /**
     * Set by execute; called on whatever thread ends the chain, and takes precedence over
     * mEndCallbackWithPost when both are set.
     */
    private AFunc1<ChattingInitModel> mEndCallback;
    /**
     * Set by executeWithPostCallback; the end wrapper posts it to the main looper and uses it only
     * when mEndCallback is null.
     */
    private AFunc1<ChattingInitModel> mEndCallbackWithPost;

    /**
     * Kept as fields so callers can reach these three steps through the getters at the end of the
     * class; the other steps live only in the list and the links.
     */
    private final IdTransformAction idTransformAction;
    private final TmPassAction passAction;
    private final FetchConvIdAction fetchConvIdAction;

    public ChattingActivityInitChain(Activity context, ImTarget target, String productId,
                                     String companyId, boolean isForceByPass,
                                     String tradeId, String tmPaasShopAliId,
                                     String fromPage, @Nullable String fromBizType) {
        model = new ChattingInitModel(context, target, productId, companyId, isForceByPass, tradeId, tmPaasShopAliId, fromPage, fromBizType);
        // One end wrapper is handed to every step, so whichever step finishes the chain reaches
        // the same caller callback. If neither callback has been set, the wrapper does nothing.
        AFunc1<ChattingInitModel> end = new AFunc1<ChattingInitModel>() {
            @Override
            public void call(final ChattingInitModel value) {
                if (mEndCallback != null) {
                    mEndCallback.call(value);
                } else if (mEndCallbackWithPost != null) {
                    // A new main-looper Handler posts the callback, so it runs on the UI thread
                    // after the current message, even when the chain ends inside a network
                    // callback.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mEndCallbackWithPost.call(value);
                        }
                    });
                }
            }
        };
        AccountStatusAction firstAction = new AccountStatusAction(end);
        idTransformAction = new IdTransformAction(end);
        passAction = new TmPassAction(end);
        fetchConvIdAction = new FetchConvIdAction(end);
        RequestPlatformModelAction requestPlatformModelAction = new RequestPlatformModelAction(end);
        TribeConversationModelAction tribeConversationModelAction = new TribeConversationModelAction(end);

        // Run order: account check, id transform, bypass, platform message, conversation id, tribe
        // model. The bypass step comes before FetchConvIdAction, so the conversation is created
        // with the possibly redirected aliId and token.
        firstAction.setNextAction(idTransformAction);
        idTransformAction.setNextAction(passAction);
        passAction.setNextAction(requestPlatformModelAction);
        requestPlatformModelAction.setNextAction(fetchConvIdAction);
        fetchConvIdAction.setNextAction(tribeConversationModelAction);

        actionList.add(firstAction);
        actionList.add(idTransformAction);
        actionList.add(requestPlatformModelAction);
        actionList.add(fetchConvIdAction);
        actionList.add(passAction);
        actionList.add(tribeConversationModelAction);
    }

    /**
     * True only when the account-status AB switch is on and the member layer reports the self
     * aliId as not logged in; with the switch off every account passes.
     */
    private static boolean checkAccountLoginInvalid(ChattingInitModel model) {
        boolean status = false;
        if (ChattingPerformanceTrack.checkAccountStatusAb()) {
            status = !MemberInterface.getInstance().isAccountLogin(model.getSelfAliId());
        }
        return status;
    }

    /**
     * The track source is stored on the model before running, so steps that log or forward
     * value.getTrackFrom() see it.
     */
    private void executeFirst(TrackFrom trackFrom) {
        model.setTrackFrom(trackFrom);
        actionList.get(0).run(model);
    }

    /**
     * Entry point for callers that handle the result themselves; endCB runs on the thread that
     * ends the chain, which may be a callback thread of an async step.
     */
    public void execute(TrackFrom from, @NonNull AFunc1<ChattingInitModel> endCB) {
        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "execute. trackFrom=" + from);
        }
        mEndCallback = endCB;
        executeFirst(from);
    }

    /**
     * Used before the activity's onCreate: the track source is fixed to BeforeOnCreate and the
     * result is posted to the main thread. If execute was also called on this instance,
     * mEndCallback still wins.
     */
    public void executeWithPostCallback(@NonNull AFunc1<ChattingInitModel> endCB) {
        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "executeWithPostCallback");
        }
        mEndCallbackWithPost = endCB;
        TrackFrom from = new TrackFrom("BeforeOnCreate");
        executeFirst(from);
    }

    /**
     * Asks each step in list order and returns at the first that needs blocking, so later steps'
     * blockInternal, with its logging and tracking, runs only when all earlier ones said no. A
     * true result also leaves model.isChainBlocking set. Call this before executing:
     * AccountStatusAction's run reads the value its blockInternal stores.
     */
    public boolean hasBlockAction() {
        for (BaseChattingAction action : actionList) {
            if (action.needBlock(model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports that the runtime environment had to block, logging fromPage with the shared
     * block-chat track; needBlockLoginId is always reported as false here.
     */
    public void trackInitRuntimeEnvBlocking() {
        ImFullTrack fullTrack = ChattingPerformanceTrack.getInstance().getBlockChatTrack();
        String tLogInfo = "initRuntimeEnvBlocking fromPage=" + model.getFromPage() + "," + fullTrack.tLogTrackInfo();
        ImLog.tlogMsg(TAG, tLogInfo);

        ImUtils.monitorUT("ChatCreatePaasConv",
                new TrackMap("targetAliId", model.getTarget().aliId)
                        .addMap("type", "initRuntimeEnvBlocking")
                        .addMap("selfAliId", model.getSelfAliId())
                        .addMap("fromPage", model.getFromPage())
                        .addMap("needBlockLoginId", false)
                        .addMapAll(fullTrack.successTrackMap("trackInitRuntimeEnvBlocking"))
        );
    }


    /**
     * Base for each step: a blocking decision that is recorded on the model, and a final end that
     * clears that record.
     */
    public abstract static class BaseChattingAction extends IBaseCorAction<ChattingInitModel> {

        /**
         * Returns the application context, not the activity; steps use value.getContext() when
         * they need the activity itself.
         */
        public Context getContext() {
            return SourcingBase.getInstance().getApplicationContext();
        }

        public BaseChattingAction(AFunc1<ChattingInitModel> endAction) {
            super(endAction);
        }

        public ImFullTrack getBlockedFullTrack() {
            return ChattingPerformanceTrack.getInstance().getBlockChatTrack();
        }

        // 子类返回 blocking 的初始状态，用于打印日志等
        public abstract boolean blockInternal(ChattingInitModel value);

        // 最终结果，当某一 Action 被判定为 true, 则需要对象从这个 Action 开始截断进行 block wait,
        // 直到整个 chain 结束
        @Override
        public boolean needBlock(ChattingInitModel value) {
            boolean ret = blockInternal(value);
            // 这里如果被 block 那么标记 model 这个 chain 的状态是 isChainBlocking = true
            if (ret) {
                value.isChainBlocking = true;
            }
            return ret;
        }

        @Override
        public final void end(ChattingInitModel value) {
            // 重置状态
            value.isChainBlocking = false;
            // The flag is cleared before the base end runs, so anything the base end triggers
            // already sees isChainBlocking as false.
            super.end(value);
        }

        @SuppressWarnings("unused")
        public boolean isBlocked() {
            return isBlocked;
        }
    }

    /**
     * Stops the chain and sends the user to sign in when the self account is not logged in.
     */
    public static class AccountStatusAction extends BaseChattingAction {

        public AccountStatusAction(AFunc1<ChattingInitModel> endAction) {
            super(endAction);
        }

        /**
         * Cached result of blockInternal. run uses it instead of checking again, so it stays
         * false, and the chain continues, unless needBlock or blockInternal ran first.
         */
        private boolean mHasInvalid;

        @Override
        public boolean blockInternal(ChattingInitModel value) {
            mHasInvalid = checkAccountLoginInvalid(value);
            return mHasInvalid;
        }

        @Override
        public void run(ChattingInitModel value) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "run hasInvalid=" + mHasInvalid + ",Action=" + this.getClass().getSimpleName());
            }
            if (!mHasInvalid) {
                next(value);
                return;
            }
            // Ends the chain first, which clears the blocking flag, then opens sign-in and
            // finishes the activity when there is one; the monitor event is sent either way.
            end(value);
            Activity ctx = value.getContext();
            if (ctx != null) {
                MemberInterface.getInstance().startMemberSignInPage(ctx);
                ctx.finish();
            }
            ImUtils.monitorUT("ChatCheckAccountNoLogin",
                    new TrackMap("selfId", value.getSelfAliId())
            );
        }
    }

    /**
     * Makes sure the target has an aliId, resolving it from the loginId over the network when it
     * is missing.
     */
    public static class IdTransformAction extends BaseChattingAction {

        public IdTransformAction(AFunc1<ChattingInitModel> endAction) {
            super(endAction);
        }

        @Override
        public boolean blockInternal(ChattingInitModel value) {
            boolean ret = false;
            ImTarget target = value.getTarget();
            // A tribe conversation needs no target aliId, so only a single chat without one
            // blocks.
            if (!ImUtils.isTribe(target.conversationId)
                    && !ImUtils.hasAliId(target.aliId)) {
                ImLog.tlogMsg(TAG, "blockChat noAliId. targetLoginId=" + target.loginId + "," + getBlockedFullTrack().tLogTrackInfo());
                ret = true;
            }
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "blockInternal=" + ret + ",Action=" + this.getClass().getSimpleName());
            }
            return ret;
        }

        @Override
        public void run(ChattingInitModel value) {
            // run checks only for an aliId, not for a tribe, so a tribe target without an aliId
            // still goes through the lookup below.
            if (ImUtils.hasAliId(value.getTarget().aliId)) {
                next(value);
                return;
            }

            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "run Action=" + this.getClass().getSimpleName());
            }

            Uri schemaUri = value.getSchema();
            // A missing schema is tracked and logged as an empty string.
            String schema = schemaUri != null ? schemaUri.toString() : "";
            TrackMap trackMap = new TrackMap("chatSchema", schema)
                    .addMap(value.getTrackFrom());
            if (!TextUtils.isEmpty(value.getTarget().loginId)) {
                final long startTime = SystemClock.elapsedRealtime();
                ImLog.tlogMsg(TAG, "run"
                        + " from=" + value.getTrackFrom()
                        + ",chatSchema=" + schema
                        , true);
                ApiTokenParam apiTokenParam = new ApiTokenParam()
                        .chatToken(value.getTarget().chatToken)
                        .trackFrom(value.getTrackFrom())
                        ;
                // The callback writes whatever comes back into the target, even an empty value,
                // then continues only if it is non-empty; an empty result ends the chain and is
                // reported as NoResult. Example: a lookup that resolves to a non-empty aliId after
                // 120 ms records costTime 120 and calls next.
                ImIdHelper.getInstance().asyncFetchAliIdByLoginId(value.getTarget().loginId, apiTokenParam, aliId-> {
                    value.getTarget().aliId = aliId;
                    trackMap.addMap("costTime", SystemClock.elapsedRealtime() - startTime);
                    String transName = "ChatInterceptorGetAliIdByLoginIdSuccess";
                    if (!TextUtils.isEmpty(aliId)) {
                        next(value);
                    } else {
                        end(value);
                        ImLog.tlogMsg(TAG, "ChatInterceptorGetAliIdByLoginIdNoResult"
                                + " from=" + value.getTrackFrom()
                                + ",chatSchema=" + schema);
                        // Debug builds also show the conversion error on screen with the schema
                        // and loginId.
                        if (ImDebug.debug()) {
                            ChatTokenDebugUtils.showOpenChatIdConvertErrorForDebug(
                                    value.getContext(),
                                    Uri.parse(schema),
                                    value.getTarget().loginId,
                                    null);
                        }
                        transName = "ChatInterceptorGetAliIdByLoginIdNoResult";
                    }
                    ImUtils.monitorUT(
                            transName,
                            trackMap
                    );
                });
            } else {
                // Neither an aliId nor a loginId exists, so there is nothing to resolve from: the
                // chain ends and the failure is reported.
                end(value);
                ImLog.tlogMsg(TAG, "ChatInterceptorGetAliIdByLoginIdFailed"
                                + " from=" + value.getTrackFrom()
                                + ",chatSchema=" + schema
                        , true);
                ImUtils.monitorUT("ChatInterceptorGetAliIdByLoginIdFailed", trackMap);
            }
        }
    }

    /**
     * Fetches the platform's reception message for the product and stores it on the model.
     */
    public static class RequestPlatformModelAction extends BaseChattingAction {

        public RequestPlatformModelAction(AFunc1<ChattingInitModel> endAction) {
            super(endAction);
        }

        @Override
        public boolean blockInternal(ChattingInitModel value) {
            // Blocks only for a chat-platform target opened from a product detail page that
            // carries a product id.
            return ChatPlatformUtils.isFromProductDetailWithId(value.getProductId(), value.getFromPage()) && ImUtils.isChatPlatform(value.getTarget().aliId);
        }

        @Override
        public void run(final ChattingInitModel value) {
            // run does not repeat that check: it always requests with the product id, stores the
            // received message as is, and continues.
            ChatPlatformUtils.asyncRequestPlatformSendMsg(value.getProductId(), (ReceptionMsg receptionMsg) -> {
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "run Action receptionMsg="
                            + receptionMsg);
                }
                value.setReceptionMsg(receptionMsg);
                next(value);
            });
        }
    }

    /**
     * Creates the conversation with the target and records its id, token and object on the model,
     * logging in first when the switch asks for it.
     */
    public static class FetchConvIdAction extends BaseChattingAction {

        public FetchConvIdAction(AFunc1<ChattingInitModel> endAction) {
            super(endAction);
        }

        /**
         * The single pending reconnect listener, which removes itself after the first reconnect.
         * While it is non-null, a new run reuses it together with the value, trackFrom and start
         * time captured by the call that created it.
         */
        private ImConnectionListener mImConnectionListener = null;

        @Override
        public boolean blockInternal(ChattingInitModel value) {
            // Blocks when there is no conversation id yet; when one exists, the create result is
            // recorded as 2 in the performance track.
            boolean ret = !ImUtils.hasCId(value.getTarget().conversationId);
            if (!ret) {
                ChattingPerformanceTrack.getInstance().setCreateConvResult(2);
            }
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "blockInternal=" + ret + ",Action=" + this.getClass().getSimpleName());
            }
            return ret;
        }

        @Override
        public void run(ChattingInitModel value) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "run Action=" + this.getClass().getSimpleName());
            }
            TrackFrom from = value.getTrackFrom();
            getCIdAfterTmWithLogin(value, from);
        }

        /**
         * Three paths: when logged in, create now; when not logged in and the AB switch is on, log
         * in and create after reconnect; when not logged in and the switch is off, track that and
         * try to create anyway.
         */
        private void getCIdAfterTmWithLogin(final ChattingInitModel value, @NonNull final TrackFrom trackFrom) {
            trackFrom.addNode("getCIdAfterTm");
            if (!ImEngine.withAliId(value.getSelfAliId()).getLoginService().isLogin()) {
                trackFrom.addNode("UnLogin");
                if (ImAbUtils.getLoginGetCIdAfterTm()) {
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "FetchConvIdAction disconnect, try reConnecting..." + value.getSelfAliId());
                    }
                    trackFrom.addNode("CheckConnect");
                    final long startTime = SystemClock.elapsedRealtime();
                    if (mImConnectionListener == null) {
                        mImConnectionListener = new ImConnectionListener() {
                            @Override
                            public void onReConnecting(int i) {

                            }

                            @Override
                            public void onReConnected(int i) {
                                // Example: a reconnect 250 ms after login started gives
                                // connectCost 250, above the 100 ms threshold, so it is reported;
                                // 80 ms would not be.
                                long connectCost = SystemClock.elapsedRealtime() - startTime;
                                if (ImLog.debug()) {
                                    ImLog.eMsg(TAG, "FetchConvIdAction onReConnected. cost=" + connectCost);
                                }
                                trackFrom.addNode("LoginConnected");
                                getCIdAfterTm(value, trackFrom);
                                // The listener unregisters after it starts creation, so it fires
                                // once; clearing the field lets a later run register a new one.
                                ImEngine.withAliId(value.getSelfAliId()).getLoginService().unregisterConnectionListener(this);
                                mImConnectionListener = null;
                                if (connectCost > 100) {
                                    ImUtils.monitorUT("getCIdAfterTmConnectCost", new TrackMap(trackFrom)
                                            .addMap("connectCost", connectCost)
                                            .addMap("selfAliId", value.getSelfAliId())
                                            .addMap("targetAliId", value.getTarget().aliId));
                                }
                            }

                            @Override
                            public void onDisconnect(int errorCode, String errorMsg, int channel) {

                            }
                        };
                    }
                    // The listener is registered before doLogin, so a reconnect during login is
                    // not missed; creation waits for onReConnected and does not run on this path.
                    ImEngine.withAliId(value.getSelfAliId()).getLoginService().registerConnectionListener(mImConnectionListener);
                    HermesLogin.doLogin(value.getSelfAliId(), null, trackFrom);
                    ToastUtil.showToastLong(ImUtils.getTopActivity(), R.string.messenger_connection_status_connecting);
                    ImUtils.monitorUT("getCIdAfterTmTryDoLogin", new TrackMap(trackFrom)
                            .addMap("selfAliId", value.getSelfAliId())
                            .addMap("targetAliId", value.getTarget().aliId));
                } else {
                    ImUtils.monitorUT("getCIdAfterTmNotLogin", new TrackMap(trackFrom)
                            .addMap("selfAliId", value.getSelfAliId())
                            .addMap("targetAliId", value.getTarget().aliId));
                    getCIdAfterTm(value, trackFrom);
                }
            } else {
                getCIdAfterTm(value, trackFrom);
            }
        }

        private void getCIdAfterTm(final ChattingInitModel value, @NonNull final TrackFrom trackFrom) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "FetchConvIdAction createConvWithAliId");
            }
            // A dedicated createConversation trace item is attached to trackFrom, so the logs and
            // error maps below describe this attempt.
            final ImFullTrack fullTrack = ChattingPerformanceTrack.getInstance().getTraceItem("createConversation");
            trackFrom.setImFullTrack(fullTrack);
            // The start time pairs with the end time written by markCreateConvFail or
            // markCreateConvSuccess.
            ChattingPerformanceTrack.getInstance().setCreateConvStartTime(SystemClock.elapsedRealtime());
            trackFrom.addNode("createConvWithAliId");
            ImLog.tlogMsg(TAG, "getCIdAfterTm"
                    + " from=" + trackFrom
                    + ",targetAliId=" + value.getTarget().aliId
                    + "," + fullTrack.tLogTrackInfo());

            // A missing schema is passed as null here, while IdTransformAction tracks it as an
            // empty string.
            ChatCoreParam param = new ChatCoreParam.Builder()
                    .selfAliId(value.getSelfAliId())
                    .targetAliId(value.getTarget().aliId)
                    .chatToken(value.getTarget().chatToken)
                    .fromPage(value.getFromPage())
                    .fromBizType(value.getFromBizType())
                    .schema(value.getSchema() != null ? value.getSchema().toString() : null)
                    .build();
            ImEngine.withAliId(value.getSelfAliId()).getImConversationService().createConversation(param, new ImCallback<ImConversation>() {
                @Override
                public void onError(Throwable e, @Nullable String s) {
                    // Errors that are not an ImException are reported with code 0 and a null
                    // message.
                    int errorCode = 0;
                    String errorMsg = null;
                    if (e instanceof ImException) {
                        ImException imException = (ImException) e;
                        errorCode = imException.getErrorCode();
                        errorMsg = imException.getErrorMessage();
                    }
                    // The chain is ended or continued first, then the failure is logged and
                    // monitored.
                    handleCreateConvFail(value, errorCode, errorMsg);
                    ImLog.tlogMsg(TAG, "getCIdAfterTm onError. " + trackFrom
                            + ",targetAliId=" + value.getTarget().aliId
                            + ",errorMsg=" + errorMsg
                            + "," + fullTrack.tLogTrackInfo());
                    TrackMap errorTrackMap = fullTrack.errorTrackMap("ChatCreatePaasConv", errorCode, errorMsg);
                    ImUtils.monitorUT("ChatCreatePaasConv",
                            new TrackMap("aliId", value.getTarget().aliId)
                                    .addMap("type", "createWithAliId")
                                    .addMap("errorMsgDetail", s)
                                    .addMap("paasStatus", ImEngine.withAliId(value.getSelfAliId()).getLoginService().getLoginStatus().name())
                                    .addMap(trackFrom)
                                    .addMapAll(errorTrackMap)
                    );
                }

                @Override
                public void onSuccess(@Nullable ImConversation conversation) {
                    // A conversation with no id counts as a failure, handled with code 0 and the
                    // message createWithAliIdNoResult.
                    if (conversation != null && !TextUtils.isEmpty(conversation.getId())) {
                        value.getTarget().conversationId = conversation.getId();
                        value.setConversation(conversation);
                        String chatToken = ChatTokenUtils.getChatTokenByConversation(conversation);
                        // The existing token is kept when the conversation carries none.
                        if (!TextUtils.isEmpty(chatToken)) {
                            value.getTarget().chatToken = chatToken;
                        }
                        // Timing and cid are recorded before next, so later steps already see the
                        // finished creation in the performance track.
                        markCreateConvSuccess(value);
                        ImLog.tlogMsg(TAG, "getCIdAfterTm onSuccess. " + trackFrom
                                + ",cId=" + value.getTarget().conversationId
                                + ",targetAliId=" + value.getTarget().aliId
                                + "," + fullTrack.tLogTrackInfo());
                        if (ImLog.debug()) {
                            ImLog.eMsg(TAG, "FetchConvIdAction success and next");
                        }
                        next(value);
                        return;
                    } else {
                        handleCreateConvFail(value, 0, "createWithAliIdNoResult");

                        TrackMap errorTrackMap = fullTrack.errorTrackMap("ChatCreatePaasConv", 0, null);
                        ImUtils.monitorUT("ChatCreatePaasConv",
                                new TrackMap("aliId", value.getTarget().aliId)
                                        .addMap("type", "createWithAliIdNoResult")
                                        .addMap("paasStatus", ImEngine.withAliId(value.getSelfAliId()).getLoginService().getLoginStatus().name())
                                        .addMap(trackFrom)
                                        .addMapAll(errorTrackMap)
                        );
                    }
                }
            }, trackFrom);
        }

        /**
         * Always records the failure. With the failed-conversation AB switch on, it ends the
         * chain, and when there is no service tip for the error it shows a generic retry toast
         * with the code and closes a ChattingActivityV2. With the switch off, the chain continues
         * without a conversation id. Example: errorCode 0 with no tip shows the retry text
         * followed by (0).
         */
        private void handleCreateConvFail(ChattingInitModel value, int errorCode, String errorMsg) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "FetchConvIdAction failed. errorMsg=" + errorMsg);
            }
            markCreateConvFail();
            if(ImBizAbUtils.createConvFailedOpt()){
                end(value);
                String errorDesc = HermesUtils.getCreateChatFailedServiceTips(errorCode, errorMsg);
                if(TextUtils.isEmpty(errorDesc)){
                    Context context = SourcingBase.getInstance().getApplicationContext();
                    String errorToast = context.getString(R.string.common_failed_retry) + " (" + errorCode + ")";
                    ToastUtil.showToastLong(SourcingBase.getInstance().getApplicationContext(), errorToast);
                    if(value.getContext() instanceof ChattingActivityV2){
                        ChattingActivityV2 chattingActivityV2 = (ChattingActivityV2) value.getContext();
                        chattingActivityV2.finish();
                    }
                }
            }else{
                next(value);
            }

            if (ImDebug.debug()) {
                ChatTokenDebugUtils.showOpenChatCreateConvFailedForDebug(value.getContext(),
                        errorCode, errorMsg);
            }
        }

        /**
         * Create result 0 marks a failure; success below writes 1 and also stores the cid.
         */
        private void markCreateConvFail() {
            ChattingPerformanceTrack.getInstance().setCreateConvEndTime(SystemClock.elapsedRealtime());
            ChattingPerformanceTrack.getInstance().setCreateConvResult(0);
        }

        private void markCreateConvSuccess(ChattingInitModel value) {
            ChattingPerformanceTrack.getInstance().setCreateConvEndTime(SystemClock.elapsedRealtime());
            ChattingPerformanceTrack.getInstance().setCreateConvResult(1);
            ChattingPerformanceTrack.getInstance().setCid(value.getTarget().conversationId);
        }
    }

    /**
     * Loads the tribe conversation object when the target's conversation id is a tribe id.
     */
    public static class TribeConversationModelAction extends BaseChattingAction {

        public TribeConversationModelAction(AFunc1<ChattingInitModel> endAction) {
            super(endAction);
        }

        @Override
        public boolean blockInternal(ChattingInitModel value) {
            boolean ret = false;
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "blockInternal=" + ret + ",Action=" + this.getClass().getSimpleName());
            }
            // Blocks only for a tribe conversation id.
            ret = ImUtils.isTribe(value.getTarget().conversationId);
            return ret;
        }

        @Override
        public void run(final ChattingInitModel value) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "run Action=" + this.getClass().getSimpleName());
            }
            // Errors and results that are not tribes are ignored: the conversation is set only for
            // the tribe type, and the chain always continues.
            ImEngine.withAliId(value.getSelfAliId()).getImConversationService().getConversation(value.getTarget().conversationId, true, (conversation, e) -> {
                if (conversation != null && conversation.getConversationType() == ImConversation.ImConversationType.Tribe) {
                    value.setConversation(conversation);
                }
                next(value);
            }, value.getTrackFrom());
        }
    }

    /**
     * Decides whether a buyer chat should be redirected to a bypass shop account, and takes that
     * account from a preset id, a local cache or a server request that has a timeout.
     */
    public static class TmPassAction extends BaseChattingAction {

        public TmPassAction(AFunc1<ChattingInitModel> endAction) {
            super(endAction);
        }

        /**
         * True once a server bypass result has been applied; it lets updateTmPassCache write for
         * any fromPage.
         */
        private boolean isPassFromNet = false;

        /**
         * Preference group for cache entries keyed by product or company id.
         */
        private final static String TM_BYPASS = "TmBypass";
        public static final String FROM_PAGE_INQUIRY_SUCCESS = "inquiry_success";
        public static final String FROM_PAGE_ARRIVE_MARKETING_SHOP_DETAIL = "visiter_markting_shopDetail";
        public static final String FROM_PAGE_ARRIVE_MARKETING_PRODUCT_DETAIL = "visiter_markting_productDetail";

        /**
         * The performance marks are written only when check is true; getTmBypassAccount passes
         * !fromInquirySuccess, so inquiry-success requests leave them untouched.
         */
        private void markPassStart(boolean check) {
            if (check) {
                ChattingPerformanceTrack.getInstance().setBypassStart(SystemClock.elapsedRealtime());
            }
        }

        private void markPassEnd(boolean check) {
            if (check) {
                ChattingPerformanceTrack.getInstance().setBypassEndTime(SystemClock.elapsedRealtime());
            }
        }

        private void markPassResult(int result, boolean check) {
            if (check) {
                ChattingPerformanceTrack.getInstance().setBypassResult(result);
            }
        }

        @Override
        public boolean blockInternal(ChattingInitModel value) {
            boolean ret = false;
            // Judged only in the buyer app for single, non-official targets; otherwise it never
            // blocks and writes no judge track.
            if (!ImUtils.sellerApp() && !ImUtils.isTribe(value.getTarget()) && !OfficialAccountUtils.isChatOfficial(value.getTarget().aliId)) {
                ret = judgeTmBypass(value);
                if (!ret) {
                    TrackMap judgeTrack = ChattingPerformanceTrack.getInstance().getTmPassTrack().successTrackMap("judgeResult");
                    if (value.getContext() instanceof ChattingActivityV2) {
                        if (!ImUtils.fromPageOpenChatDirect(value.getFromPage())) {
                            ChattingActivityV2 ca = (ChattingActivityV2) value.getContext();
                            String dataString = ca.getIntent() != null ? ca.getIntent().getDataString() : "NoIntent";
                            judgeTrack.addMap("fromIntentData", dataString);
                        }
                    }
                    // A decision not to block is tracked as notFromSpecificPage with bypass result
                    // 2, in addition to the reason judgeTmBypass itself recorded.
                    value.getTmByPassTrackUtils().judgeResult(false, "notFromSpecificPage", judgeTrack);
                    ChattingPerformanceTrack.getInstance().setBypassResult(2);
                }
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "blockInternal=" + ret + ",Action=" + this.getClass().getSimpleName());
                }
            }
            return ret;
        }

        @Override
        public void run(ChattingInitModel value) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "run Action=" + this.getClass().getSimpleName());
            }
            // A preset shop aliId wins outright: it replaces the target aliId, records result 4
            // and sends no request.
            if (ImUtils.hasAliId(value.getTmPaasShopAliId())) {
                value.getTarget().aliId = value.getTmPaasShopAliId();
                markPassResult(4, true);
                value.getTmByPassTrackUtils().fetchFromPreRequest(value.getTmPaasShopAliId());
                next(value);
            } else {
                // idType2Server tells the server which id is sent: 1 for a product id, 2 for a
                // company id, with the product id preferred. Example: productId 123 and companyId
                // 456 send 123 with type 1.
                int idType2Server = 0;
                String productIdOrCompanyId = null;
                if (!TextUtils.isEmpty(value.getProductId())) {
                    productIdOrCompanyId = value.getProductId();
                    idType2Server = 1;
                } else if (!TextUtils.isEmpty(value.getCompanyId())) {
                    productIdOrCompanyId = value.getCompanyId();
                    idType2Server = 2;
                }

                if (!TextUtils.isEmpty(productIdOrCompanyId)) {
                    // Inquiry success with forced bypass always asks the server and skips the
                    // cache.
                    if (FROM_PAGE_INQUIRY_SUCCESS.equals(value.getFromPage()) && value.isForceByPass()) {
                        getTmBypassAccount(value, productIdOrCompanyId, idType2Server, true);
                    } else {
                        // 内容营销的链接到达 IM 消息页面时，直接更新缓存
                        if (FROM_PAGE_ARRIVE_MARKETING_SHOP_DETAIL.equals(value.getFromPage()) || FROM_PAGE_ARRIVE_MARKETING_PRODUCT_DETAIL.equals(value.getFromPage())) {
                            // Marketing arrivals store the current target under the id and
                            // continue without a lookup.
                            updateTmPassCache(value, value.getFromPage());
                            next(value);
                            return;
                        }
                        String tmPassChatIds = AppCacheSharedPreferences.getCacheString(getContext(), TM_BYPASS, productIdOrCompanyId);
                        boolean cacheTmBypass = false;
                        // The cache value has the form loginId;aliId;timestamp, as written by
                        // updateTmPassCache. split drops only trailing empty parts, so ";a1;t"
                        // still yields three parts, with an empty loginId.
                        if (!TextUtils.isEmpty(tmPassChatIds) && tmPassChatIds.contains(";")) {
                            String[] tmPassChatIdArray = tmPassChatIds.split(";");
                            // The cache is used only with at least three parts, a timestamp
                            // TmByPassManager still accepts, and the cache AB switch on; otherwise
                            // the code falls through to the network.
                            if (tmPassChatIdArray.length >= 3
                                    && TmByPassManager.isCacheValid(tmPassChatIdArray[2])
                                    && ImBizAbUtils.tmPassUseCache()) {
                                cacheTmBypass = true;
                                if (ImLog.debug()) {
                                    ImLog.eMsg(TAG, "getTmBypass from cache! preId=" + value.getTarget().aliId
                                            + ",newId=" + tmPassChatIdArray[1]);
                                }
                                value.getTarget().loginId = tmPassChatIdArray[0];
                                value.getTarget().aliId = tmPassChatIdArray[1];

                                isPassFromNet = false;
                                value.getTmByPassTrackUtils().fetchSuccessByCache(tmPassChatIdArray[1]);
                                ChattingPerformanceTrack.getInstance().setBypassResult(2);
                                // When a conversation id is already known, the chain ends here and
                                // skips the platform, conversation and tribe steps; otherwise it
                                // continues.
                                if (TextUtils.isEmpty(value.getTarget().getCId())) {
                                    next(value);
                                } else {
                                    end(value);
                                }
                            }
                        }
                        if (!cacheTmBypass) {
                            getTmBypassAccount(value, productIdOrCompanyId, idType2Server, false);
                        }
                    }
                } else {
                    // Without a product or company id there is nothing to look up, so this is
                    // tracked and the chain continues with the target unchanged.
                    value.getTmByPassTrackUtils().fetchFailWithoutId(value);
                    next(value);
                }
            }
        }

        /**
         * Returns false for inquiry success without force, false when there is neither a product
         * nor a company id, and otherwise the enable flag from TmByPassManager's config.
         */
        private boolean judgeTmBypass(ChattingInitModel value) {
            boolean ret = false;
            if (FROM_PAGE_INQUIRY_SUCCESS.equals(value.getFromPage()) && !value.isForceByPass()) {
                value.getTmByPassTrackUtils().judgeResult(false, "fromPageInquirySuccessAndNotForceByPass", null);
                ImLog.tlogMsg(TAG, "fromPageInquirySuccessAndNotForceByPass"
                        + ". targetAliId=" + value.getTarget().getTargetAliId()
                        + ",fromPage=" + value.getFromPage()
                        + ",cId=" + value.getTarget().getCId()
                        + "," + ChattingPerformanceTrack.getInstance().getBlockChatTrack().tLogTrackInfo());
                return ret;
            }
            TrackMap judgeTrack = ChattingPerformanceTrack.getInstance().getTmPassTrack().successTrackMap("judgeResult");
            if (TextUtils.isEmpty(value.getProductId()) && TextUtils.isEmpty(value.getCompanyId())) {
                value.getTmByPassTrackUtils().judgeResult(false, "NoKey", judgeTrack);
                return ret;
            }
            int enableStatus = TmByPassManager.getConfig(value.isForceByPass());
            ret = TmByPassManager.enable(enableStatus);
            value.getTmByPassTrackUtils().judgeResult(enableStatus, judgeTrack);
            return ret;
        }

        /**
         * Races the bypass request against a main-thread timer. Whichever comes first calls next;
         * the two flags stop the other from calling it again and keep a late success from changing
         * the target.
         */
        private void getTmBypassAccount(final ChattingInitModel value, final String idStr, final int idType, final boolean fromInquirySuccess) {
            markPassStart(!fromInquirySuccess);
            final TrackMap trackMap = new TrackMap("fromInquirySucc", fromInquirySuccess ? "1" : "0")
                    .addMap("requestBizId", idStr);
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "getTmBypassAccount begin");
            }
            // hasFetchCall marks that the request has returned; hasTimeOut marks that the timer
            // has already continued the chain.
            final AtomicBoolean hasFetchCall = new AtomicBoolean(false);
            final AtomicBoolean hasTimeOut = new AtomicBoolean(false);
            Handler handler = new Handler(Looper.getMainLooper());
            // The timer is never cancelled; when it fires after a reply, it only logs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!hasFetchCall.get()) {
                        // A timeout records bypass result 3 and continues with the original
                        // target.
                        markPassResult(3, !fromInquirySuccess);
                        value.getTmByPassTrackUtils().fetchFailTimeOut(value, trackMap);
                        if (ImLog.debug()) {
                            ImLog.eMsg(TAG, "getTmBypassAccount hasTimeOut true and run next aliId=" + value.getTarget().aliId);
                        }
                        hasTimeOut.set(true);
                        next(value);
                    } else {
                        if (ImLog.debug()) {
                            ImLog.eMsg(TAG, "getTmBypassAccount hasTimeOut false aliId=" + value.getTarget().aliId);
                        }
                    }
                }
            }, TmByPassManager.getTimeout());
            final long start = SystemClock.elapsedRealtime();
            Async.on(() -> {
                // The inquiry endpoint is used only for inquiry success with both a tradeId and a
                // companyId; otherwise the generic bypass gets the id type, the current aliId and
                // the token.
                if (fromInquirySuccess && !TextUtils.isEmpty(value.getTradeId()) && !TextUtils.isEmpty(value.getCompanyId())) {
                    trackMap.addMap("tradeId", value.getTradeId());
                    return BizChat.getInstance().tmBypassAfterInquiry(value.getTradeId(), value.getCompanyId(), value.getTarget().chatToken);
                } else {
                    return BizChat.getInstance().tmBypass(idType, idStr, value.getTarget().aliId, value.getTarget().chatToken);
                }
            }).success((Success<TmBypass>) s -> {
                // Set first, so a timer that fires after this point does nothing.
                hasFetchCall.set(true);
                String newAliId = null;
                if (s != null) {
                    newAliId = s.getShopAliId();
                }
                trackMap.addMap("costTime", SystemClock.elapsedRealtime() - start);
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "getTmBypassAccount hasFetchCall success aliId=" + newAliId
                            + ",trackMap=" + trackMap);
                }
                markPassEnd(!fromInquirySuccess);
                // No shop id: record result 0, continue only if the timer has not already done so,
                // and keep the original target.
                if (TextUtils.isEmpty(newAliId)) {
                    markPassResult(0, !fromInquirySuccess);
                    if (!hasTimeOut.get()) {
                        next(value);
                    }
                    value.getTmByPassTrackUtils().fetchFailResultError(s, value, trackMap);
                    return;
                }
                markPassResult(1, !fromInquirySuccess);
                // A success that arrives after the timeout is logged and dropped, because later
                // steps may already be using the original target.
                if (hasTimeOut.get()) {
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "getTmBypassAccount success but ignore! preId=" + value.getTarget().aliId
                                + ",newId=" + newAliId);
                    }
                } else {
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "getTmBypassAccount success refresh! preId=" + value.getTarget().aliId + ",newId=" + newAliId);
                    }
                    // loginId, aliId and token are replaced together, so conversation creation
                    // later targets the shop with the shop's own token.
                    value.getTarget().loginId = s.getShopLoginId();
                    value.getTarget().aliId = newAliId;
                    value.getTarget().chatToken = s.getShopTargetChatToken();

                    isPassFromNet = true;
                    value.getTmByPassTrackUtils().fetchSuccess(s, value, trackMap);
                    next(value);
                    // Only inquiry-success results are cached here; for other server results,
                    // isPassFromNet lets a later updateTmPassCache call store them.
                    if (fromInquirySuccess) {
                        updateTmPassCache(value, FROM_PAGE_INQUIRY_SUCCESS);
                    }
                }
            }).error(e -> {
                // An exception is handled like an empty result: result 0, then next if the timer
                // has not already continued.
                hasFetchCall.set(true);
                trackMap.addMap("costTime", SystemClock.elapsedRealtime() - start);
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "getTmBypassAccount hasFetchCall error=" + e.getMessage() + ",trackMap=" + trackMap);
                }
                markPassEnd(!fromInquirySuccess);
                markPassResult(0, !fromInquirySuccess);
                if (!hasTimeOut.get()) {
                    next(value);
                }
                value.getTmByPassTrackUtils().fetchFailResultException(e, value, trackMap);
            }).fireNetworkAsync();
        }

        /**
         * Writes only for inquiry-success or marketing arrivals, or after a network bypass in this
         * action. The key is the product id, falling back to the company id. A null loginId or
         * aliId is stored as an empty part.
         */
        public void updateTmPassCache(ChattingInitModel value, String action) {
            if (FROM_PAGE_INQUIRY_SUCCESS.equals(value.getFromPage())
                    || isPassFromNet
                    || FROM_PAGE_ARRIVE_MARKETING_SHOP_DETAIL.equals(value.getFromPage())
                    || FROM_PAGE_ARRIVE_MARKETING_PRODUCT_DETAIL.equals(value.getFromPage())) {
                String productIdOrCompanyId = null;
                if (!TextUtils.isEmpty(value.getProductId())) {
                    productIdOrCompanyId = value.getProductId();
                } else if (!TextUtils.isEmpty(value.getCompanyId())) {
                    productIdOrCompanyId = value.getCompanyId();
                }

                if (!TextUtils.isEmpty(productIdOrCompanyId) && value.getTarget() != null) {
                    //key(productIdOrCompanyId) = value(loginId + ";" + aliId + ";" + System.currentTimeMillis())
                    String tmPassChatIds = new StringBuilder()
                            .append(value.getTarget().loginId == null ? "" : value.getTarget().loginId).append(";")
                            .append(value.getTarget().aliId == null ? "" : value.getTarget().aliId).append(";")
                            .append(System.currentTimeMillis())
                            .toString();

                    // Overwrites any earlier entry stored under the same id.
                    AppCacheSharedPreferences.putCacheString(getContext(), TM_BYPASS, productIdOrCompanyId, tmPassChatIds);

                    TrackMap judgeTrack = ChattingPerformanceTrack.getInstance().getTmPassTrack().successTrackMap("cacheResult");
                    value.getTmByPassTrackUtils().cacheResult(value.getTarget().aliId, new TrackMap("reason", action).addMapAll(judgeTrack));
                }
            }
        }
    }
    public BaseChattingAction getIdTransformAction() {
        return idTransformAction;
    }

    /**
     * Returns the instance linked in the chain, so state such as isPassFromNet comes from the run
     * that already happened.
     */
    public BaseChattingAction getTmPassAction() {
        return passAction;
    }

    public BaseChattingAction getFetchConvIdAction() {
        return fetchConvIdAction;
    }

    public TmByPassTrackUtils getTmByPassTrackUtils() {
        return model.getTmByPassTrackUtils();
    }

    /**
     * Delegates with the chain's own model, so TmPassAction's cache rules apply unchanged.
     */
    public void updateTmPassCache(String action) {
        passAction.updateTmPassCache(model, action);
    }

    /**
     * True from the first needBlock that returned true until some step calls end; it reflects only
     * the model flag, not whether an async step is still running.
     */
    public boolean isBlocking() {
        return model.isChainBlocking;
    }
}
