package com.alibaba.hermes.im.fragment;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.alibaba.android.intl.imbase.chat.ChatDelegate;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.ai.newopportunity.AINewOppoManager;
import com.alibaba.hermes.im.ai.newopportunity.utils.AINewOppoUtils;
import com.alibaba.hermes.im.ai.question.AIQuestionHelper;
import com.alibaba.hermes.im.ai.question.AIQuestionState;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.AbsChatViewer;
import com.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.view.ChatMcToImInquiryFloatLayout;
import com.alibaba.hermes.im.view.ChatUserEducationFloatLayout;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ChatContext;
import android.alibaba.im.common.message.MediaAsset;
import com.alibaba.im.common.opportunity.manager.OpportunityManager;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.callback.ImTribeChangeListener;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;
import java.util.ArrayList;

public class ChattingFragmentV2 extends BaseChatFragment implements SwipeRefreshLayout.OnRefreshListener,
    OnItemClickListener, ImSendCallback, InputView.OnResizeChangeListener, PresenterTranslate.OnTranslateUpdateListener,
    PresenterTranslate.OnTranslateConfigChangeListener, PresenterBusinessCard.BusinessCardViewer,
    ImConnectionListener, ImTribeChangeListener, KPSwitchPanelFrameLayout.OnKeyboardChangeListener, Forward,
    ChatDelegate, OpportunityManager.OpportunityViewer {
    private static final int FLOAT_CARD_TYPE_KEY = R.id.id_float_card_type;
    private PresenterTranslate mPresenterTranslate;
    private AIQuestionHelper mAIQuestionHelper;

    private boolean isNewMsgLoading = false;
    private boolean hasMoreNewMsg = true;
    private boolean mNeedCheckABNum = false;
    private int mSelfMsgCount = 0;
    private int mSupplierMsgCount = 0;

    @Nullable private ChatUserEducationFloatLayout mChatUserEducationFloatLayout;

    @Nullable private ChatMcToImInquiryFloatLayout mMcToImInquiryFloatLayout;
    @Nullable private AINewOppoManager mAiNewOppoManager;

    private boolean mIsNewChatFromProductDetail;
    private boolean mIfNoRealSelfSendMsgFromProductDetail = true;

    private String mExtMsg;

    private ViewGroup mTopFloatMainLayout;

    public class ChatMessageViewer extends AbsChatViewer {

        @Override
        public void reportOffline(String toId, String uuid) {
            jumpToH5ReportOffline(uuid);
            TrackMap trackMap = new TrackMap("uuid", uuid).addMap("buyerAliId", mSelfAliId)
                .addMap("sellerAliId", getTargetAliId())
                .addMap("messageId", toId);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "reportOffline", trackMap);
        }

        @Override
        public void refuseTA(long bizType, String extData) {
            // 1: offline order photo report, 2: buyer confirm phone
            if (bizType == 1L) {
                takeScreenshotForRefuse(extData);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "OfflineOrderReportClick");
            }else if(bizType == 2L){
                HermesBizUtil.showRefuseTAConfirmDialog(getActivity());
            }
            // This monitor runs for every bizType, including unknown values.
            ImUtils.monitorUT("ImChatRefuseTAClickV58",new TrackMap("msgId",extData).addMap("type",bizType));
        }

        @Override
        public void showInputStatus(final int status) {
            // Ignored when the host is not a ChattingActivityV2.
            if (getContext() instanceof ChattingActivityV2) {
                ((ChattingActivityV2)getContext()).showInputStatus(status);
            }
        }

        @Override
        public void showVideoVoiceTalkMenu() {
            if (getActivity() instanceof ChattingActivityV2) {
                ((ChattingActivityV2)getActivity()).showVideoVoiceDialog(false);
            }
        }

        @Override
        public void startVoiceTalk() {
            if (getContext() instanceof ChattingActivityV2) {
                ((ChattingActivityV2)getContext()).startVideoOrVoice(false);
            }
        }

        @Override
        public void startVideoTalk() {
            if (getContext() instanceof ChattingActivityV2) {
                ((ChattingActivityV2)getContext()).startVideoOrVoice(true);
            }
        }

        @Override
        public void scheduleVideoTalk() {
            setInputContent(getString(R.string.chat_schedule_note));
        }

        @Override
        public void showLoading(final boolean isTrue) {
            if (isTrue) {
                showLoadingControl();
            } else {
                dismisLoadingControl();
            }
        }

        @Override
        public void showChatItems(final ArrayList<ChattingMultiItem<ImMessage>> items, boolean isLoadNew,
                                  final boolean hasOldMsg, @Nullable TrackFrom trackFrom) {


            // The host is gone, so the result is logged and dropped without touching any views.
            if (!isActivityAvaiable()) {
                ImUtils.monitorUT("ChatShowItemsPageDestroyed",
                        new TrackMap("cId", mConversationId).addMap("selfId",
                                mSelfAliId).addMap(trackFrom));
                return;
            }

            long now = SystemClock.elapsedRealtime();
            ChattingPerformanceTrack.getInstance().setMsgLoaded(now);
            // A null list is recorded as 0 messages.
            ChattingPerformanceTrack.getInstance().setTotalMsgCount(items == null ? 0 : items.size());

            // The refresh spinner and loading flag are reset before any branch, including empty
            // results, so the next pull can start.
            mSwipeRefreshLayout.setRefreshing(false);
            isNewMsgLoading = false;
            tlogMsg("showChatItems begin. items=" + (items!=null?items.size():-1) + ",isLoadNew=" + isLoadNew + ",trackFrom=" + trackFrom);
            if (items != null && !items.isEmpty()) {
                ArrayList<ChattingMultiItem<ImMessage>> oldItems = mAdapter.getDataList();
                boolean doCheckUpdate = false;
                if (oldItems != null) {
                    int oldSize = oldItems.size();
                    int newSize = items.size();
                    ImMessage oldLastItem = oldItems.get(oldSize - 1).getData();
                    final ChattingMultiItem<ImMessage> newLastTmpItem = items.get(newSize - 1);
                    ImMessage newLastItem = newLastTmpItem.getData();
                    mAdapter.setArrayList(items);
                    tlogMsg("showChatItems end setArrayList notFirst. items=" + items.size() + ",isLoadNew=" + isLoadNew + ",trackFrom=" + trackFrom);
                    // An unchanged size means the load returned nothing new.
                    if (isLoadNew && newSize == oldSize) {
                        hasMoreNewMsg = false;
                    }
                    if (newSize == oldSize) {
                        hasMoreOldMsg = false;
                    }
                    // Loading newer messages keeps the first fully visible row in place, so the
                    // view does not jump.
                    if (isLoadNew) {
                        int firstVisibleItem = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        mRecyclerView.scrollToPosition(firstVisibleItem);
                    } else if (oldLastItem.isLocalMsg() == newLastItem.isLocalMsg()
                            && (oldLastItem.isLocalMsg() && TextUtils.equals(oldLastItem.getClientId(), newLastItem.getClientId())
                            || TextUtils.equals(oldLastItem.getId(), newLastItem.getId()))) {
                        // last message unchanged: older history was loaded
                        if (oldSize != newSize) {
                            // On the first page there is no earlier anchor to keep, so jump to the
                            // newest message.
                            if (mPresenterChat.firstPageLoad()) {
                                mRecyclerView.scrollToPosition(newSize - 1);
                            } else {
                                int lastItem = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                                // Older history was prepended, so shift the old anchor down by the
                                // number of added rows. Example: oldSize 20, newSize 35, lastItem
                                // 10 gives 25, then 24 after the decrement below.
                                int position = newSize - oldSize + lastItem;
                                if (lastItem > 1) {
                                    position--;
                                }
                                // Position 0 or below is skipped, leaving the list where it is.
                                if (position > 0) {
                                    mRecyclerView.scrollToPosition(position);
                                }
                            }
                        }
                    } else if (!ImUtils.messageSentByMySelf(newLastItem, mSelfAliId)) {
                        markConversationMessagesReaded();
                        int lastItem = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // If no row is fully visible, fall back to the last partly visible row.
                        // Example: oldSize 30 and last visible row 29 means the user was at the
                        // bottom, so the list scrolls.
                        if (oldSize == (lastItem == -1? mLinearLayoutManager.findLastVisibleItemPosition() : lastItem) + 1) {
                            scrollToBottom();
                            markAndCheckMessagesReadStatus();
                        }
                        checkIfNeedAutoTranslateVisibleReceivedItems(newLastTmpItem);
                        doCheckUpdate = true;
                        mPresenterChat.checkSmartQuestionCountDownStatus(items,newSize);

                        getInputView().getQuickActionView().checkShowRateSupplierActionInTime();
                        // Only real messages count toward the rating-card check. System and
                        // auto-reception messages are skipped.
                        if (mNeedCheckABNum && !HermesBizUtil.isSysMsgOrAutoReception(newLastItem)) {
                            mSupplierMsgCount++;
                            checkABNumAndSendRateSupplierCard();
                        }

                        mAIQuestionHelper.notifyNewMsgArrive(newLastItem,false);
                    } else {
                        scrollToBottom();

                        // The field is nulled after hiding, so the float is hidden only once and
                        // never reused.
                        if(null != mMcToImInquiryFloatLayout){
                            mMcToImInquiryFloatLayout.setVisibility(View.GONE);
                            mMcToImInquiryFloatLayout = null;
                        }

                        updateTmPassCacheIfNeeded("newSendMsg:"+newLastItem.getId());
                        if (mNeedCheckABNum && !HermesBizUtil.isSysMsgOrAutoReception(newLastItem)) {
                            mSelfMsgCount++;
                            checkABNumAndSendRateSupplierCard();
                        }
                        mAIQuestionHelper.notifyNewMsgArrive(newLastItem,true);

                        handleAiNewOppoCardIfFirstChatFromDetail(newLastItem);
                    }
                } else {
                    ChattingPerformanceTrack.getInstance().setLastHeightChangeTime(now);
                    ChattingPerformanceTrack.getInstance().setMsgShowTime(mSelfAliId, now);
                    markConversationReadWhenFistLoad();
                    mAdapter.setArrayList(items);
                    notifyApmPageFinishes();
                    setInputContentIfHasDraft();
                    tlogMsg("showChatItems end setArrayList first. items=" + items.size() + ",isLoadNew=" + isLoadNew);
                    // While locating a searched message, highlight it instead of scrolling to the
                    // bottom.
                    if (mSearchArgs != null && isPageLocatingMessage()) {
                        highlightSpecialMessage(mSearchArgs);
                    } else {
                        mRecyclerView.scrollToPosition(items.size() - 1);
                    }

                    if (ImUtils.buyerApp() && !mPresenterChat.tribe()) {
                        markNoRealMsgSentBySelfFromProductDetail(items);

                        if (getActivity() instanceof ChattingActivityV2) {
                            checkTmPaasIsNewBuyer(items);
                        }
                        getInputView().getQuickActionView().checkShowRateSupplierActionAtEnter(items);
                    }

                    // hasMoreNewMsg is still true here only on the first page. The guide is shown
                    // one second later.
                    if (!mPresenterChat.tribe() && hasMoreNewMsg) {// first page
                        mUiHandler.postDelayed(() -> {
                            HermesBizUtil.checkShowVideoTalkGuide(getActivity());
                        }, 1000);
                    }

                    onMessagesFirstLoad();
                    checkIfNeedSendRateSupplierCard();

                    if(mAIQuestionHelper.getState() == AIQuestionState.wait){
                        mAIQuestionHelper.loadView(AIQuestionHelper.LoadViewFromScene.wait);
                    }
                }

                checkAfterMessagesUpdate(doCheckUpdate);

                if (hasOldMsg) {
                    addNoMoreHistoryHint(items.get(0).getData());
                }
            } else {
                if (ImDebug.debug() && items != null && items.size() > 0) {
                    ToastUtil.showToastLong(getContext(), "Debug empty after filter. preCountDebug=" + items.size());
                }
                // The page-finish and first-load hooks run only when nothing has been shown yet. A
                // later empty load does not repeat them.
                if (mAdapter.getDataList() == null || mAdapter.getDataList().isEmpty()) {
                    ChattingPerformanceTrack.getInstance().setMsgShowTime(mSelfAliId, now);
                    notifyApmPageFinishes();
                    onMessagesFirstLoad();
                }
                trackLoadMsgEmpty();

                addLocalWelcomeMessageIfFirstChat();
                // An empty load ends paging for newer messages.
                hasMoreNewMsg = false;
            }
        }

        private void markNoRealMsgSentBySelfFromProductDetail(ArrayList<ChattingMultiItem<ImMessage>> items) {
            // True only when the page came from a product detail and the loaded items contain no
            // real message sent by this user.
            if (isPageFromProduct() && (AINewOppoUtils.checkIfNoRealMsgSentBySelf(mSelfAliId,items))) {
                mIfNoRealSelfSendMsgFromProductDetail = true;
            }else{
                mIfNoRealSelfSendMsgFromProductDetail = false;
            }
        }

        private void markIsNewChatFromProductDetail(){
            if(isPageFromProduct()){
                mIsNewChatFromProductDetail = true;
            }else{
                mIsNewChatFromProductDetail = false;
            }
        }

        private boolean isPageFromProduct() {
            // Both a non-empty product id and the "product_detail" source are required.
            return !TextUtils.isEmpty(mProductId) && "product_detail".equals(mFromPage);
        }

        private void showAiNewOppoTopicCard() {
            mAiNewOppoManager.displayAiNewOppoCard(layoutView -> {
                _lambda$showAiNewOppoTopicCard$4(layoutView);
            });
        }

        private void displayAiNewOppoTopicCardAfterFetch(){
            initAndDisplayAiNewOppoTopicCard();
        }

        @Override
        public void showBusinessCardPanel() {
            mInputView.openBusinessCardLayout(true);
        }

        @Override
        public void showSecurityTopCard() {
            // The education card is created at most once per fragment. Any other top float card is
            // removed first.
            if(mChatUserEducationFloatLayout == null){
                ImUtils.monitorUT("ChatUserEducationFloatLayoutShow",    new TrackMap("conversationId", mConversationId));
                if(mTopFloatMainLayout != null) {
                    mTopFloatMainLayout.removeAllViews();
                }
                mChatUserEducationFloatLayout = new ChatUserEducationFloatLayout(getContext());
                showCustomTopFloatView(mChatUserEducationFloatLayout);
                mChatUserEducationFloatLayout.initFloatLayout(mExtMsg);
                mChatUserEducationFloatLayout.setCloseCallback(ext -> _lambda$showSecurityTopCard$8(ext));
                // The tag records which kind of card currently occupies the top float layout.
                mTopFloatMainLayout.setTag(FLOAT_CARD_TYPE_KEY, "education");
            }
        }

        @Override
        public void updateMessage(ImMessage msg) {
            // A null message is ignored. Otherwise the whole list is refreshed, not just the one
            // row.
            if (msg != null) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void refreshList() {
            notifyDataSetChanged();
        }

        @Override
        public void onDeleted(final String id) {
            finishActivity();
        }

        /**
         * This viewer always returns null.
         */
        @Override
        public ChatContext getChatContext() {
            return null;
        }

        @Override
        public InputPluginViewHost getInputViewAction() {
            return mInputView;
        }

        @Override
        public Fragment getFragment() {
            return ChattingFragmentV2.this;
        }

        @Override
        public PresenterChat getPresenterChat() {
            return mPresenterChat;
        }

        @Override
        public PresenterTranslate getPresenterTranslate() {
            return mPresenterTranslate;
        }

        @Override
        public void unsubscribeRecommendMsg() {
            HermesBizUtil.unsubscribeRecommendMsg(getActivity(),getTargetAliId(),getPageInfo());
        }

        @Override
        public boolean canCallTarget() {
            return HermesBizUtil.canCallVideoVoiceTarget(mSelfAliId, getTargetAliId(), getSellerMemberInfo());
        }

        @Override
        public void replyMessage(ImMessage message, boolean isMergeForwardEnabled) {
            // The hint is set before entering reply mode.
            mInputView.setHint(true, null);
            mInputView.replyMessage(message, mSelfAliId,isMergeForwardEnabled);
        }

        @Override
        public void reEditMessage(String content) {
            if(mInputView!=null) {
                mInputView.setTextToInputText(content, 4);
            }
        }

        @Override
        public void unblockTribeOrPerson(String id) {
            ImEngine.withAliId(mSelfAliId).getImContactService().unblockUser(getTargetAliId(), (Boolean success, Exception exception) -> _lambda$unblockTribeOrPerson$0(success,exception));
        }

        @Override
        public void sendImageOrVideo(MediaAsset asset, boolean isOriginal) {
            ChattingFragmentV2.this.sendImageOrVideo(asset, new TrackFrom("ChatSendImageOrVideo"));
        }

        @Override
        @Nullable
        public Uri getChatUri() {
            return getChatActivityUri();
        }
    }

}
