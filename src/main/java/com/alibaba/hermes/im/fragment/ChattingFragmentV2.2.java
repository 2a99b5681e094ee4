package com.alibaba.hermes.im.fragment;

import android.alibaba.hermesbase.pojo.IMFeedbackChatMsg;
import android.alibaba.support.base.model.IMTAOrderMessage;
import android.alibaba.support.base.model.IMWholesaleMessage;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.alibaba.ai.ui.options.AiOptionsView;
import com.alibaba.android.intl.imbase.chat.ChatDelegate;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.ai.question.AIQuestionHelper;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.chat.OnLoadTargetCallback;
import com.alibaba.hermes.im.chat.msg.utils.BusinessCardBizUtil;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.conversation.ChatPerformanceManager;
import com.alibaba.hermes.im.conversation.ConversationRelationManager;
import com.alibaba.hermes.im.model.ChattingMultiType;
import com.alibaba.hermes.im.model.HermesCustomMessage;
import com.alibaba.hermes.im.model.LatestChatRelation;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.pojo.TradeProcess;
import com.alibaba.hermes.im.service.FloatCardService;
import android.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.service.OpportunityGuideCardService;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.view.ChatMcToImInquiryFloatLayout;
import com.alibaba.hermes.im.view.ChatUserEducationFloatLayout;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ImMessageServiceDT;
import com.alibaba.im.common.model.AvailableAccount;
import com.alibaba.im.common.model.card.DynamicBizCardPreview;
import com.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.im.common.opportunity.manager.OpportunityManager;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.AtmFileUtils;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.callback.ImTribeChangeListener;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.util.ArrayList;

public class ChattingFragmentV2 extends BaseChatFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener,
        ImSendCallback, InputView.OnResizeChangeListener,
        PresenterTranslate.OnTranslateUpdateListener, PresenterTranslate.OnTranslateConfigChangeListener,
        PresenterBusinessCard.BusinessCardViewer, ImConnectionListener, ImTribeChangeListener,
        KPSwitchPanelFrameLayout.OnKeyboardChangeListener, Forward, ChatDelegate, OpportunityManager.OpportunityViewer {


    /**
     * View tag key recording which float card fills the top layout, for example "inquiry".
     */
    private static final int FLOAT_CARD_TYPE_KEY = R.id.id_float_card_type;

    public boolean mImeActive = false;
    private boolean mContentCollapsed; // 记录虚拟键盘弹出，界面是否在上推状态
    private String mExtMsg;

    private LatestChatRelation mLatestChatRelation;

    @Nullable
    private ChatUserEducationFloatLayout mChatUserEducationFloatLayout;

    @Nullable
    private ChatMcToImInquiryFloatLayout mMcToImInquiryFloatLayout;

    private boolean mAutoSendCard;

    private OnLoadTargetCallback mOnLoadTargetCallback;
    private AiOptionsView mOptionsView;

    private ViewGroup mTopOpportunityContainer; // 顶部机会卡片
    private ViewGroup mTopFloatMainLayout; // 顶部悬浮区域

    private void initFloatLayoutAfterCheckBlock() {
        if (getActivity() == null) {
            return;
        }
        FloatCardService floatCardService = ImBizProvider.getInstance().getFloatCardService();
        // A card from the float card service takes priority over every card built from mExtMsg or
        // the trade id. If an education layout already exists, nothing is inflated again.
        if (floatCardService != null && getActivity() != null && floatCardService.shouldHandle(getActivity().getIntent())) {
            if (mChatUserEducationFloatLayout != null) {
                return;
            }

            inflateTopFloatCardViewStub();
            mTopFloatMainLayout.removeAllViews();
            floatCardService.showTopFloatView(mTopFloatMainLayout, getActivity().getIntent(), mPresenterChat);

            return;
        }

        IMFeedbackChatMsg msg = parseChatExtInfo(mExtMsg);
        if (msg != null && msg.customFeedbackInfo != null && Boolean.parseBoolean(msg.customFeedbackInfo.mcToImInquiry)) {
            ChatMcToImInquiryFloatLayout inquiryFloatLayout = new ChatMcToImInquiryFloatLayout(getContext());
            mMcToImInquiryFloatLayout = inquiryFloatLayout;
            showCustomTopFloatView(inquiryFloatLayout);
            mMcToImInquiryFloatLayout.initFloatLayout(msg.customFeedbackInfo);
            // Tagged so other code can tell which card currently occupies the top float layout.
            mTopFloatMainLayout.setTag(FLOAT_CARD_TYPE_KEY, "inquiry");
        } else if (!TextUtils.isEmpty(mExtMsg)) {
            if (mAutoSendCard) {
                autoSendFloatCardIfNeeded();
            } else {
                inflateTopFloatCardViewStub();
                try {
                    HermesCustomMessage customMessage = JsonMapper.json2pojo(mExtMsg, HermesCustomMessage.class);
                    if (customMessage != null) {
                        // The type is turned into a key such as customInfoType 1 -> "1float". Both
                        // the "1float" and "9float" branches load the reply card with bizType 9.
                        // They differ only in which POJO carries the order id.
                        String floatCardType = customMessage.customInfoType + "float";
                        if (floatCardType.equals("1float")) {
                            IMTAOrderMessage apMsg = JsonMapper.json2pojo(mExtMsg, IMTAOrderMessage.class);
                            if (apMsg != null && apMsg.getCustomOrderInfo() != null && !TextUtils.isEmpty(apMsg.getCustomOrderInfo().orderId)) {
                                asyncLoadReplyBizCard(9, apMsg.getCustomOrderInfo().orderId, getTargetAliId());
                            }
                        } else if (floatCardType.equals("9float")) {
                            IMWholesaleMessage msg1 = JsonMapper.json2pojo(mExtMsg, IMWholesaleMessage.class);
                            if (msg1 != null && msg1.getCustomOrderInfo() != null && !TextUtils.isEmpty(msg1.getCustomOrderInfo().orderId)) {
                                asyncLoadReplyBizCard(9, msg1.getCustomOrderInfo().orderId, getTargetAliId());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are rethrown only in debug builds. In release the exception
                    // is swallowed and no card is shown.
                    if (ImDebug.debug()) {
                        throw new RuntimeException(e.getMessage());
                    }
                }
            }
        } else {
            // With no ext message, the seller's start-order trade id from the intent supplies the
            // reply card.
            String tradeId = HermesBizUtil.getStartOrderTradeIdForSeller(getActivity().getIntent());
            if (!TextUtils.isEmpty(tradeId)) {
                asyncLoadReplyBizCard(9, tradeId, getTargetAliId());
            }
        }
    }

    private void initTopOpportunityCard() {
        OpportunityGuideCardService opportunityGuideCardService = ImBizProvider.getInstance().getOpportunityGuideCardService();
        if (opportunityGuideCardService == null) {
            return;
        }

        boolean closed = false;
        // A card closed earlier, as recorded in the arguments, is not shown again.
        if (getArguments() != null && getArguments().getBoolean("isOpportunityCardClosed", false)) {
            closed = true;
        }
        if (closed) {
            return;
        }

        mTopOpportunityContainer.setVisibility(View.VISIBLE);
        opportunityGuideCardService.showTopAttachView(mTopOpportunityContainer, this);
        opportunityGuideCardService.refreshTopOpportunityCardStatus(mSelfAliId, getCompanyId(), getTargetAliId());
    }


    private int mSelfMsgCount = 0;
    private int mSupplierMsgCount = 0;

    private void jumpToH5ReportOffline(final String reason) {
        Async.on(this, () -> generateScreenshotForRefuse())
                .success(file -> onReportScreenshotReady(reason, file))
                .error(e -> onReportScreenshotFailed(e))
                .fire(Queues.obtainDefaultQueue());
    }

    private AIQuestionHelper mAIQuestionHelper;

    private String mSharedCacheId = "";


    /**
     * messageHolder is a one-element out parameter for the preview message. It is left unchanged
     * when the preview is null or has no message.
     */
    private FbCardWrapper loadReplyBizCardWrapper(int bizType, String bizId, String targetAliId, String extraParam,
                                                  String[] messageHolder) throws Exception {
        String selfAliId = this.mSelfAliId;
        DynamicBizCardPreview preview = BusinessCardBizUtil.previewDynamicCardMessages(selfAliId, bizType,
                HermesBizUtil.getReplyBizCardWithParams(bizType, bizId, targetAliId, selfAliId, extraParam),
                new TrackFrom("Reply"));
        if (preview != null && !TextUtils.isEmpty(preview.message)) {
            messageHolder[0] = preview.message;
        }
        return AtmFileUtils.convertDxCardWrapper(preview);
    }

    private void preloadReplyBizCardIfNeeded(String[] messageHolder) {
        if (ImBizAbUtils.openPreloadCardWhenPreview()) {
            preloadDynamicCard(messageHolder[0]);
        }
    }

    /**
     * Nothing is shown if the activity is gone. The exposure is tracked only when a card wrapper
     * was produced.
     */
    private void onReplyBizCardLoaded(String[] messageHolder, int bizType, TrackMap trackMap, FbCardWrapper wrapper) {
        if (!isActivityAvaiable()) {
            return;
        }
        updateFloatCard(mInputView.inflateFloatCardViewStubBottom(), wrapper, messageHolder[0], bizType);
        if (wrapper != null) {
            ImUtils.trackExposure(getPageInfo(), "2020MC_InputBoxQuoteCard_Show", trackMap);
        }
        // preload the card shortly after it has been shown
        new Handler(Looper.getMainLooper()).postDelayed(() -> preloadReplyBizCardIfNeeded(messageHolder), 1000L);
    }

    private static void addErrorMessage(TrackMap trackMap, Exception e) {
        String errorMsg = e.getMessage();
        trackMap.addMap("errorMsg", errorMsg);
    }

    private static void monitorReplyBizCard(TrackMap trackMap) {
        ImUtils.monitorUT("ImChatLoadReplyBizCardV815", trackMap);
    }

    /**
     * The callback runs after onSendCard returns, whatever the send outcome.
     */
    private void sendCardThenCallback(final AFunc funcWhenDone, final String data) {
        onSendCard(data, null);
        if (funcWhenDone != null) {
            funcWhenDone.call();
        }
    }


    private void onAutoScrollItemSizeChanged(int offset, ImMessage message, ChattingMultiType type, int w, int h,
                                             int oldw, int oldh) {
        // Scrolls only when the item grew from a measured height, and only if the growth reaches
        // offset. For example, oldh 200 and h 320 give scrollBy 120. That scrolls with offset 100
        // but not with offset 150.
        if (oldh != 0 && h > oldh) {
            int scrollBy = h - oldh;
            if (scrollBy < offset) {
                return;
            }

            if (ImLog.debug()) {
                ImLog.eMsg("ChattingFragment", "autoScrollListKeepAIQuestionShow ItemSizeChanged: w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh + ",scrollBy=" + scrollBy);
            }

            try {
                mRecyclerView.scrollBy(0, scrollBy);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private void onMessagesUpdatedCheck(boolean isTranslated) {
        if (!isActivityAvaiable()) {
            return;
        }

        markAndCheckMessagesReadStatus();
        trackReadStatusErrorMsg();

        if (!isTranslated) {
            checkIfNeedAutoTranslateVisibleReceivedItems(null);
        }
    }

    private Boolean queryRateSupplierCardFatigue() throws Exception {
        String targetAliId = getTargetAliId();
        // A submitted evaluation settles fatigue on its own, so the "evalCardSend" query is made
        // only when evalSubmit is false.
        boolean evalSubmit = BizChat.getInstance().getNewRateSupplierCardFatigue(targetAliId, "evalSubmit");
        if (evalSubmit) {
            return true;
        }
        return BizChat.getInstance().getNewRateSupplierCardFatigue(targetAliId, "evalCardSend");
    }

    private void onRateFatigueChecked(Boolean fatigued) {
        if (fatigued) {
            return;
        }
        ImEngine.withAliId(mSelfAliId).getImMessageService()
                .listPreviousMessagePure(mConversationId, 100, new ImMessageServiceDT.OnPaasMessageResultListener() {
            @Override
            public void onMessageResult(ArrayList<ImMessage> messages, boolean hasMoreLocal) {
                // Counters are reset on every result, so repeated checks never add up across
                // calls.
                mSelfMsgCount = 0;
                mSupplierMsgCount = 0;
                for (ImMessage message : messages) {
                    long diff = System.currentTimeMillis() - message.getSendTimeInMillisecond();
                    // Skips system and auto-reception messages, and anything sent more than 2 * 24
                    // * 60 * 60 * 1000 = 172,800,000 ms (48 hours) ago. The product fits in an
                    // int, so it does not overflow. Only the latest 100 messages fetched above are
                    // counted.
                    if (HermesBizUtil.isSysMsgOrAutoReception(message) || diff > 2 * 24 * 60 * 60 * 1000) {
                        continue;
                    }
                    if (ImUtils.messageSentByMySelf(message, mSelfLoginId, mSelfAliId)) {
                        mSelfMsgCount++;
                    } else {
                        mSupplierMsgCount++;
                    }
                }
                checkABNumAndSendRateSupplierCard();
            }

            @Override
            public void onError(String code, String message) {

            }
        }, new TrackFrom("checkIfNeedSendRateSupplierCard"));
    }

    private void showVideoVoiceDialogIfAttached() {
        if (getActivity() != null) {
            ((ChattingActivityV2) getActivity()).showVideoVoiceDialog(true);
        }
    }

    /**
     * A null account changes nothing. An available account shows the input unless a custom bottom
     * is visible. An unavailable one hides the input and passes the alert to the callback.
     */
    private void onTargetAccountChecked(final String aliId, AvailableAccount account) {
        if (!isActivityAvaiable()) {
            return;
        }
        if (account == null) {
            return;
        }
        mAIQuestionHelper.updateAccountAvailable(account.available);
        if (account.available) {
            if (isCustomBottomVisible()) {
                mInputView.setVisibility(View.GONE);
            } else {
                mInputView.setVisibility(View.VISIBLE);
            }
            if (mOnLoadTargetCallback != null) {
                mOnLoadTargetCallback.onAccountDisabled(aliId, false, null);
            }
        } else {
            mInputView.setVisibility(View.GONE);
            if (mOnLoadTargetCallback != null) {
                mOnLoadTargetCallback.onAccountDisabled(aliId, true, account.alert);
            }
        }
    }

    private FbCardWrapper fetchLatestChatRelationCard() throws Exception {
        if (ImLog.debug()) {
            ImLog.dMsg("ChattingFragment", "getLatestChatRelationEvent 1");
        }
        boolean hasCache = false;
        // With preload on, the cached card is loaded first so it can be shown before the remote
        // result arrives. hasCache records that it may need clearing.
        if (ChatPerformanceManager.getInstance().isOpenChatPreLoad()) {
            hasCache = loadLatestChatRelationEventFromLocalIOBlock();
            if (ImLog.debug()) {
                ImLog.dMsg("ChattingFragment", "getLatestChatRelationEvent 2 hasCache=" + hasCache);
            }
        }
        mLatestChatRelation = BizChat.getInstance().getLatestChatRelationEvent(mTargetAliId);
        if (mLatestChatRelation == null || TextUtils.isEmpty(mLatestChatRelation.eventContent)) {
            // The cache is cleared only when the server returned a relation with empty content. A
            // null result leaves the cached trade process in place.
            if (hasCache && mLatestChatRelation != null) {
                ConversationRelationManager.getInstance().clearTradeProcess(mTargetAliId);
            }
            return null;
        } else {
            Uri uri = Uri.parse(mLatestChatRelation.eventContent);
            String typeParam = uri.getQueryParameter("type");
            // The type must be non-empty and all digits before Integer.parseInt runs. Otherwise
            // the relation is treated as having no card, and any cached card is dropped.
            if (TextUtils.isEmpty(typeParam) || !TextUtils.isDigitsOnly(typeParam)) {
                if (hasCache) {
                    ConversationRelationManager.getInstance().clearTradeProcess(mTargetAliId);
                }
                return null;
            }
            // The whole query string, type included, is passed on as the card parameters.
            String encodeStr = uri.getQuery();
            TrackFrom trackFrom = new TrackFrom("LatestChatRelation");
            DynamicBizCardPreview feedback =
                    BusinessCardBizUtil.previewDynamicCardMessages(mSelfAliId, Integer.parseInt(typeParam), encodeStr, trackFrom);

            return AtmFileUtils.convertDxCardWrapper(feedback);
        }
    }

    private void onLatestChatRelationCardFetched(FbCardWrapper card) {
        if (!isActivityAvaiable()) {
            return;
        }
        // The fetched card is saved only when preload is on, so the next open can show it from
        // cache. The top view is updated even when card is null.
        if (card != null && ChatPerformanceManager.getInstance().isOpenChatPreLoad()) {
            TradeProcess tradeProcess = new TradeProcess();
            tradeProcess.data = card.bizCard;

            ConversationRelationManager conversationRelationManager = ConversationRelationManager.getInstance();
            conversationRelationManager.saveTradeProcess(mTargetAliId, tradeProcess);
        }
        showTopFloatCardView(card);
    }

    private void onFloatLayoutBlockChecked(Boolean isBlock, Exception e) {
        // A null result or an error counts as not blocked, so the float layout still initialises.
        boolean blocked = isBlock != null && isBlock;
        if (blocked) {
            return;
        }
        initFloatLayoutAfterCheckBlock();
    }

    private void onReportScreenshotReady(String reason, File file) {
        // Without a screenshot the report page is not opened, and only the failure is tracked.
        if (file != null) {
            AliSourcingHermesRouteImpl.jumpToH5ReportPage(getActivity(), mSelfLoginId, getTargetLoginId(), mSelfAliId,
                    getTargetAliId(), file.getAbsolutePath(), reason);
            trackReportOffline(true, "success");
        } else {
            trackReportOffline(false, "file_is_null");
        }
    }

    private void notifyDataSetChangedIfAttached() {
        if (getActivity() != null) {
            notifyDataSetChanged();
        }
    }


    private void refreshLatestChatRelationIfAttached() {
        if (getActivity() != null) {
            getLatestChatRelationEvent();
        }
    }

    private void onLayoutChangedForCollapse(int w, int h, int oldw, int oldh) {
        // A width change is not a keyboard push, so such layout changes are ignored.
        if (w != oldw) {
            return;
        }
        // height shrank by more than the status bar: content was pushed up
        if (oldh > h && oldh - h > ScreenSizeUtil.getStatusBarHeight(getActivity())) {
            mContentCollapsed = true;
            scrollToBottom();
        }
    }

    private void scrollByLoginTipsHeight() {
        if (ImLog.debug()) {
            ImLog.eMsg("ChattingFragment", "onLoginTipsShow scrollBy=" + mImLoginTipsView.getHeight());
        }
        mRecyclerView.scrollBy(0, mImLoginTipsView.getHeight());
    }

    private void onLoginTipsVisibilityChanged(boolean isShow) {
        if (isShow && mRecyclerView != null) {
            // Posted so the scroll runs after layout, once the login tips view has its measured
            // height.
            mRecyclerView.post(() -> scrollByLoginTipsHeight());
        }
    }

    private void onImeStateChanged(boolean show, int height) {
        // mImeActive is updated before the visibility updates below, so anything reading it during
        // them sees the new keyboard state.
        mImeActive = show;
        updateFloatMainLayoutVisible();
        updateAIQuestionVisible();

        getInputView().getQuickActionView().onKeyboardChanged(show);
        getInputView().getQuickActionView().displayViewOnPanelChanged(!show);

        if (shouldReloadMessagesFromSearch(show)) {
            loadChatMessage(new TrackFrom("ChatOnKeyboardChange"));
        }
        if (show) {
            if (mPresenterChat != null) {
                mPresenterChat.restartSmartQuestionCountDownIfNeeded();
            }
        }
        //通知View相关的键盘改变.
        getInputView().onKeyboardChanged(show);
    }

    private void onEditTextBlockChecked(Boolean isBlock, Exception e) {
        boolean block = isBlock != null && isBlock;

        if (block) {
            // A block result refreshes the conversation list on the Flutter side. Otherwise
            // nothing happens.
            HermesBizUtil.postFlutterEventConversationListRefresh(mConversationId);
        }
    }

    private void scrollToTranslatedItem(int position) {
        if (!isActivityAvaiable()) {
            return;
        }

        // The cast requires the list to use a LinearLayoutManager. The value is the last visible
        // position, not necessarily completely visible.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int lastVisibleCompletelyPosition = layoutManager.findLastVisibleItemPosition();
        // When options are shown, the list is within one item of its end and the target is at most
        // one past the last visible item, it scrolls to the very end so the options stay in view.
        // Otherwise it scrolls only when the target is at or below the last visible item.
        if (mOptionsView != null &&
                layoutManager.getItemCount() - 1 - layoutManager.findLastVisibleItemPosition() <= 1
                && position - lastVisibleCompletelyPosition <= 1) {
            mRecyclerView.smoothScrollToPosition(layoutManager.getItemCount() - 1);
        } else if (position >= lastVisibleCompletelyPosition) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    private void onDynamicCardPreloaded(String data, Exception e) {
        if (!isActivityAvaiable()) {
            return;
        }

        // The cache id is kept only while the activity is available.
        mSharedCacheId = data;
    }

    private Boolean sendMyBusinessCard(final boolean shouldEncryptSource,
                                       final boolean shouldEncryptDesc) throws Exception {

        // Requires the presenter to have a loaded target. The chat token is sent along with the
        // card.
        ImTarget imTarget = mPresenterChat.getImTarget();
        return BizChat.getInstance().sendBusinessCardNew(imTarget.getTargetAliId(), shouldEncryptSource,
                true, shouldEncryptDesc, "", imTarget.chatToken);
    }


}
