package com.alibaba.hermes.im.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.ui.base.AiViewStatusManager;
import com.alibaba.ai.ui.card.status.AiCardDataStatus;
import com.alibaba.ai.ui.options.AiOptionsView;
import com.alibaba.android.intl.imbase.chat.ChatDelegate;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.ai.AIChattingInterface;
import com.alibaba.hermes.im.ai.AIChattingInterfaceEmptyImpl;
import com.alibaba.hermes.im.ai.newopportunity.AINewOppoManager;
import com.alibaba.hermes.im.ai.newopportunity.utils.AINewOppoSharedPreferencesUtils;
import com.alibaba.hermes.im.ai.newopportunity.utils.AINewOppoUtils;
import com.alibaba.hermes.im.ai.newopportunity.view.TopicSliderView;
import com.alibaba.hermes.im.ai.question.AIQuestionHelper;
import com.alibaba.hermes.im.ai.question.AIQuestionState;
import com.alibaba.hermes.im.ai.summary.AISummaryHelper;
import com.alibaba.hermes.im.ai.summary.AISummaryOptBucket;
import com.alibaba.hermes.im.ai.summary.AISummaryUtils;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.AbsChatViewer;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import com.alibaba.hermes.im.sdk.biz.BizTranslation;
import com.alibaba.hermes.im.service.FloatCardService;
import android.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.view.ChatUserEducationFloatLayout;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.translate.TranslateDetectData;
import com.alibaba.im.common.opportunity.manager.OpportunityManager;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.callback.ImTribeChangeListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChattingFragmentV2 extends BaseChatFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener,
        ImSendCallback,
        InputView.OnResizeChangeListener,
        PresenterTranslate.OnTranslateUpdateListener,
        PresenterTranslate.OnTranslateConfigChangeListener,
        PresenterBusinessCard.BusinessCardViewer,
        ImConnectionListener,
        ImTribeChangeListener,
        KPSwitchPanelFrameLayout.OnKeyboardChangeListener,
        Forward,
        ChatDelegate,
        OpportunityManager.OpportunityViewer {

    @Nullable
    private AINewOppoManager mAiNewOppoManager;
    private AISummaryHelper mAISummaryHelper;
    private AIQuestionHelper mAIQuestionHelper;
    private AIChattingInterfaceImpl mAIChattingInterfaceImpl;
    private AiOptionsView mOptionsView;
    /**
     * Read by updateAIQuestionVisible to decide whether the page bottom has risen.
     */
    public boolean mImeActive = false;
    public boolean mCardActive = false;
    private boolean mHasAddAiTopicCard;
    private boolean mIsNewChatFromProductDetail;
    @Nullable
    private ChatUserEducationFloatLayout mChatUserEducationFloatLayout;
    /**
     * Starts true, so the chat counts as coming from product detail until this is cleared.
     */
    private boolean mIfNoRealSelfSendMsgFromProductDetail = true;
    private ViewGroup mTopFloatMainLayout;

    /**
     * Bridges AI chat callbacks to the summary and question helpers of this fragment.
     */
    public class AIChattingInterfaceImpl implements AIChattingInterface {
        @Override
        public void questionLoad() {
            if (getContext() == null) {
                return;
            }
            hideKeyboard();
            // The state is reset to none before the loading check, so it is reset even when the
            // toast is shown.
            mAIQuestionHelper.setState(AIQuestionState.none);
            // While options are still loading, show a toast instead of starting a second load.
            if(mOptionsView != null &&  mOptionsView.currentStatus() ==
                    AiViewStatusManager.AiViewStatus.Loading){
                ToastUtil.showToastMessage(getContext(), R.string.asc_ai_assist_question_generating);
                return;
            }

            mAIQuestionHelper.loadView(AIQuestionHelper.LoadViewFromScene.manual);
        }

        @Override
        public void questionStart(boolean isBottomRisen) {
            mAIQuestionHelper.startBySmartReception(isBottomRisen);
        }

        @Override
        public void summaryGenerate() {
            if (getActivity() != null) {
                hideKeyboard();
                AISummaryOptBucket summaryOptBucket = AISummaryUtils.getSummaryOptAbBucket();
                // The three compare buckets use the optimized path. Any other bucket, including
                // null, uses the default path.
                if(summaryOptBucket == AISummaryOptBucket.compare1
                        || summaryOptBucket == AISummaryOptBucket.compare2
                        || summaryOptBucket == AISummaryOptBucket.compare3){
                    mAISummaryHelper.generateContentMsgOpt(getActivity());
                } else{
                    mAISummaryHelper.generateContentMsg(getActivity());
                }
            }
        }

        /**
         * 消息列表到达
         */
        @NonNull
        @Override
        public List<ImMessage> filterMessages(@NonNull List<ImMessage> msgs) {
            return mAISummaryHelper.filterMessages(msgs);
        }
        @Override
        public void summaryOnLoadStatusChanged(ImMessage imMessage, AiCardDataStatus status,
                                               int version) {
            mAISummaryHelper.onAISummaryLoadStatusChanged(imMessage, status, version);
        }
        @Override
        public boolean summaryEnableGenerateManually() {
            return mAISummaryHelper.enableGenerateManually();
        }
        @Override
        public boolean ignoreNewMessageArrival(ImMessage message) {
            return mAISummaryHelper.ignoreNewMessageArrival(message);
        }

        @Override
        public boolean needTrackCard(String cardType) {
            return mAISummaryHelper.needTrackCard(cardType);
        }
        @Override
        public void notifyNewMessageArrived(ImMessage message) {
            mAISummaryHelper.notifyNewMessageArrived(message);
        }
    }

    public class ChatMessageViewer extends AbsChatViewer {

        public ChatMessageViewer(Context context, PageTrackInfo pageInfo) {
            super(context, pageInfo);
        }

        @Override
        public void onBlocked(String targetId) {
            loadChatMessage(new TrackFrom("ChatBlocked"));

            ImUtils.monitorUT("ChatOnBlockedTargetMonitor",
                    new TrackMap("cId", mConversationId).addMap(
                            "targetAliId", targetId));
        }

        @Override
        public void onUnblocked(String targetId) {
            loadChatMessage(new TrackFrom("ChatUnblocked"));

            ImUtils.monitorUT("ChatOnUnBlockedTargetMonitor",
                    new TrackMap("cId", mConversationId).addMap(
                            "targetAliId", targetId));
        }
        @Override
        public void onMessageUpdate(@NonNull ImMessage imMessage, int type) {
            // Updates for any other conversation are ignored.
            if (!TextUtils.equals(mConversationId, imMessage.getConversationId())) {
                return;
            }
            List<ChattingMultiItem> dataList = mAdapter.getDataList();
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            // Iterate a copy of the adapter list so the loop sees a fixed list even if the adapter
            // changes it during the scan.
            List<ChattingMultiItem> chattingMessages = new CopyOnWriteArrayList<>(dataList);
            for (int index = chattingMessages.size() - 1; index >= 0; index--) {
                ChattingMultiItem item = chattingMessages.get(index);
                // This cast assumes every list item carries an ImMessage as its data.
                ImMessage imMessage1 = (ImMessage) item.getData();
                if (MessageUtils.sameImMessage(imMessage1, imMessage)) {
                    // 更新数据
                    if (type == 7) {
                        // Only type 7 copies the extra info into the message already held by the
                        // list item, which is updated in place. Every other type just triggers a
                        // redraw.
                        imMessage1.getMessageElement().setExtraInfo(imMessage.getMessageElement().getExtraInfo());
                    }
                    notifyDataSetChanged();
                    // Stop at the first match, scanning from the end of the list, so only that one
                    // item is updated.
                    break;
                }
            }
        }

        @Override
        @NonNull
        public AIChattingInterface getAIChattingInterface() {
            // This never returns null. Without an implementation it falls back to the empty one.
            if (mAIChattingInterfaceImpl != null) {
                return mAIChattingInterfaceImpl;
            }
            return new AIChattingInterfaceEmptyImpl();
        }

        private void handleUnblockResult(Boolean ret, Exception e) {
            // Results that arrive after the activity is gone are dropped.
            if (!isActivityAvaiable()) {
                return;
            }
            // A null result counts as failure.
            if (ret != null && ret) {
                loadChatMessage(new TrackFrom("ChatUnblockPerson"));
                showToastMessage(R.string.messenger_chat_notice_unblocksucess, Toast.LENGTH_SHORT);
            } else {
                showToastMessage(R.string.messenger_chatlist_unblockfail, Toast.LENGTH_SHORT);
            }

        }

        @Override
        public void hiddenSecurityTopCard() {
            // Nothing to do once the education layout has been removed.
            if (mChatUserEducationFloatLayout == null) {
                return;
            }
            mTopFloatMainLayout.removeView(mChatUserEducationFloatLayout);
            ImUtils.monitorUT("ChatUserEducationFloatLayoutCloseByNotification", new TrackMap("conversationId", mConversationId));
            if (getActivity() != null) {
                mChatUserEducationFloatLayout = null;
                FloatCardService floatCardService = ImBizProvider.getInstance().getFloatCardService();
                // If the float card service handles the launching intent, it takes the top slot.
                // Otherwise the trade process view is refreshed with 2000.
                if(floatCardService != null && getActivity() != null && floatCardService.shouldHandle(getActivity().getIntent())) {
                    inflateTopFloatCardViewStub();
                    // Clear the slot so the service view is its only child.
                    mTopFloatMainLayout.removeAllViews();
                    floatCardService.showTopFloatView(mTopFloatMainLayout, getActivity().getIntent(),
                            mPresenterChat);
                } else {
                    // 显示逻辑
                    refreshTradeProcessTopFloatView(2000);
                }
            }
        }

        private void removeUserEducationCard(String sellId) {
            mTopFloatMainLayout.removeView(mChatUserEducationFloatLayout);
            ImUtils.monitorUT("ChatUserEducationFloatLayoutClose", new TrackMap("conversationId", mConversationId));
            (new BizMtopMsgApi()).setUserEducationAlarmTopCardClose(mSelfAliId, mTargetAliId);
            if (getActivity() != null) {
                mChatUserEducationFloatLayout = null;
                FloatCardService floatCardService = ImBizProvider.getInstance().getFloatCardService();
                if(floatCardService != null && getActivity() != null && floatCardService.shouldHandle(getActivity().getIntent())) {
                    inflateTopFloatCardViewStub();
                    mTopFloatMainLayout.removeAllViews();
                    floatCardService.showTopFloatView(mTopFloatMainLayout, getActivity().getIntent(),
                            mPresenterChat);
                } else {
                    // 显示逻辑
                    refreshTradeProcessTopFloatView(2000);
                }
            }
        }

        private void onAiNewOppoTopicCardShown(FrameLayout containerLayout) {
            // Marks the card as added so no second one is tried, and hides the input float card
            // while it shows.
            mHasAddAiTopicCard = true;
            getInputView().setFloatCardViewVisibility(View.GONE);
        }


        private void handleAiNewOppoCardIfFirstChatFromDetail(ImMessage imMessageNew) {
            // The seller app never shows the AI topic card.
            if (ImUtils.sellerApp()) {
                return;
            }
            // Either flag counts the chat as started from product detail. A card is tried only if
            // none has been added yet.
            boolean isMessageFromProductDetailPage = mIsNewChatFromProductDetail || mIfNoRealSelfSendMsgFromProductDetail;
            boolean shouldTryToAddCard = isMessageFromProductDetailPage && !mHasAddAiTopicCard;
            // This runs for every new message before the add checks. A visible topic card is
            // hidden and the input float card comes back, even when no new card will be tried.
            if (mAiNewOppoManager != null && mAiNewOppoManager.getItemModelsCache() != null &&
                    mAiNewOppoManager.getContainerFrameLayout() != null &&
                    mAiNewOppoManager.getContainerFrameLayout().getVisibility() == View.VISIBLE) {
                mAiNewOppoManager.getContainerFrameLayout().setVisibility(View.GONE);
                if (getInputView() != null) {
                    getInputView().setFloatCardViewVisibility(View.VISIBLE);
                }
            }
            if(!shouldTryToAddCard){
                return;
            }
            if (!AINewOppoUtils.isLocaleEn()) {
                return;
            }
            if (!AiInterface.getInstance().isAiEnabled(mSelfAliId,
                    "new_business_opportunity", "")) {
                return;
            }

            // A product card qualifies at once. A text message qualifies only if language
            // detection, run off the main thread, reports "en" in any case. A null result or an
            // error adds no card.
            if (AINewOppoUtils.isProductCardMessage(imMessageNew)) {
                addAiNewOppoCardIfFirstChatFromDetail("productCard");
            } else if (AINewOppoUtils.isValidTextMessage(imMessageNew)) {
                Async.on(ChattingFragmentV2.this, () -> {
                    String content = imMessageNew.getMessageElement().content();
                    TranslateDetectData detectData = BizTranslation.getInstance().translateDetect(content);
                    return detectData;
                })
                        .success(data -> {
                            if (data != null) {
                                if ("en".equalsIgnoreCase(data.result.recognizedLanguage)) {
                                    addAiNewOppoCardIfFirstChatFromDetail("text");
                                }
                            }
                        })
                        .error(Throwable::printStackTrace)
                        .fireNetworkAsync();

            }
        }

        private void addAiNewOppoCardIfFirstChatFromDetail(String msgSourceType) {
            // The fatigue check comes first, so a suppressed card causes neither a fetch nor a
            // display.
            if(!AINewOppoSharedPreferencesUtils.ifShowCardByFatigue(mSelfAliId)){
                return;
            }
            // A cached model is reused, and if it is disabled nothing is shown and nothing is
            // fetched. With no manager or no cache, a new manager is created and fetches.
            if (mAiNewOppoManager != null && mAiNewOppoManager.getItemModelsCache() != null) {
                if (mAiNewOppoManager.getItemModelsCache().isEnable()) {
                    mAiNewOppoManager.setSourceMsgType(msgSourceType);
                    initAndDisplayAiNewOppoTopicCard();
                }
            } else {
                fetchAINewOppoTopicData(msgSourceType);
            }
        }

        private void initAndDisplayAiNewOppoTopicCard() {
            if(getInputView() == null || ChattingFragmentV2.this.getContext() == null){
                return;
            }
            // The container and slider are set up only when the manager lacks them. The container
            // is looked up inside the input view.
            if (mAiNewOppoManager.getContainerFrameLayout() == null || mAiNewOppoManager.getTopicSliderView() == null) {
                FrameLayout floatCardView = (FrameLayout) getInputView().findViewById(R.id.id_fl_float_card_bottom_ai);
                TopicSliderView topicSliderView = new TopicSliderView(ChattingFragmentV2.this.getContext());
                mAiNewOppoManager.setUpAiNewOppoManager(floatCardView, topicSliderView, getInputView());
            }

            showAiNewOppoTopicCard();
        }

        private void fetchAINewOppoTopicData(String msgSourceType) {
            // This replaces any earlier manager instance.
            mAiNewOppoManager = new AINewOppoManager(ChattingFragmentV2.this.getContext(), mSelfAliId, mTargetAliId, mProductId);
            mAiNewOppoManager.setSourceMsgType(msgSourceType);
            mAiNewOppoManager.asyncFetchTopicData(item -> {
                // Only an enabled result leads to a display, which is posted to mUiHandler.
                if (item != null && item.isEnable()) {
                    mUiHandler.post(() -> _lambda$fetchAINewOppoTopicData$5());
                }
            });
        }




        private void addLocalWelcomeMessageIfFirstChat() {
            // The welcome message is already there but no topic card yet, so the chat is marked
            // again and a later message can still add the card.
            if (mHasAddLocalWelcomeMessage && !mHasAddAiTopicCard) {
                markIsNewChatFromProductDetail();
            }
            // This applies only in the buyer app, for a non-empty conversation id that is not a
            // tribe chat, and only once.
            if (!mHasAddLocalWelcomeMessage && !ImUtils.sellerApp()
                    && !TextUtils.isEmpty(mConversationId) && !mPresenterChat.tribe()) {
                if (getActivity() instanceof ChattingActivityV2) {
                    ImConversation imConversation = ((ChattingActivityV2) getActivity())
                            .getConversation();
                    // A conversation with no last message gets the welcome at once. The delayed
                    // empty-list check is then skipped.
                    if (imConversation != null && !imConversation.hasLastMsg()) {
                        addLocalWelcomeMessage();
                        markIsNewChatFromProductDetail();
                        return;
                    }
                }
                // Otherwise wait 3000 and add the welcome only if the list is still empty and the
                // activity still exists.
                mUiHandler.postDelayed(() -> {
                    if (getActivity() == null) {
                        return;
                    }
                    if (isMessagesEmpty()) {
                        //显示本地欢迎语
                        addLocalWelcomeMessage();
                        markIsNewChatFromProductDetail();
                    }
                }, 3000);
            }
        }
    }

    /**
     * Question helper that ties visibility to the keyboard and card panel flags of this fragment.
     */
    public class AIQuestionHelperImpl extends AIQuestionHelper {
        @Override
        public void updateAIQuestionVisible() {
            // The bottom counts as risen while the keyboard or the card panel is active.
            mPageBottomRisen = mImeActive || mCardActive;

            // When risen, close and wait with a reason. When lowered, reopen only if the helper
            // was waiting.
            if (mPageBottomRisen) {
                closeView();
                setState(AIQuestionState.wait);
                setWaitReason(WaitReason.bottomRisenByPage);
            } else if (getState() == AIQuestionState.wait) {
                showView();
            }
        }

        @Override
        public void updateAccountAvailable(boolean isAccountAvailable) {
            // A returning account resumes a waiting load. Losing it makes the state dead.
            if (isAccountAvailable) {
                mIsAccountAvailable = true;
                if (getState() == AIQuestionState.wait) {
                    loadView(LoadViewFromScene.wait);
                }
            } else {
                mIsAccountAvailable = false;
                setState(AIQuestionState.dead);
            }
        }

        private void handleQuestionClose(boolean manual, AiParams params) {
            onAIQuestionClose(manual, params, ChattingFragmentV2.this.getTargetAliId(),
                    ChattingFragmentV2.this.getPageInfo());
        }

        private void handleQuestionViewStatusChanged(AiViewStatusManager.AiViewStatus oldStatus, AiViewStatusManager.AiViewStatus newStatus) {
            onAIQuestionViewStatusChanged(newStatus);
        }

        private void handleQuestionItemClick(AiParams params, int position, String question) {
            onAIQuestionItemClick(params, question, ChattingFragmentV2.this.getTargetAliId(),
                    ChattingFragmentV2.this.getPageInfo());
        }
    }
}
