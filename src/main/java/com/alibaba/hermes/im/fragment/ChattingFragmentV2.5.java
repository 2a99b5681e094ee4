package com.alibaba.hermes.im.fragment;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.alibaba.android.intl.imbase.chat.ChatDelegate;
import com.alibaba.android.intl.imbase.chat.event.IMEventCenter;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.ai.question.AIQuestionHelper;
import com.alibaba.hermes.im.ai.summary.AISummaryHelper;
import com.alibaba.hermes.im.businesssupport.ChatLifecycleEventManager;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardDefaultChatItem;
import com.alibaba.hermes.im.model.impl.dynamic.event.DxSelectAndSendSkuEvent;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterChatImpl;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.ForwardUtil;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.view.ChattingRecyclerView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.card.CardParseManager;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.message.MessageSendHelper;
import android.alibaba.im.common.model.card.CardParam;
import com.alibaba.im.common.opportunity.manager.OpportunityManager;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.openatm.callback.ImConnectionListener;
import com.alibaba.openatm.callback.ImTribeChangeListener;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.openim.model.IMsgStructElement;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import java.util.List;

public class ChattingFragmentV2 extends BaseChatFragment implements
    // 下拉刷新监听
    SwipeRefreshLayout.OnRefreshListener,
    // adapter单击事件
    OnItemClickListener,
    // 消息事件
    ImSendCallback,
    // 控制
    InputView.OnResizeChangeListener,
    PresenterTranslate.OnTranslateUpdateListener,
    // 自动翻译
    PresenterTranslate.OnTranslateConfigChangeListener, PresenterBusinessCard.BusinessCardViewer,
    // 监听连接状态
    ImConnectionListener,
    // tribe 变化
    ImTribeChangeListener,
    // keyboard change
    KPSwitchPanelFrameLayout.OnKeyboardChangeListener,
    // Forward 选人转发消息
    Forward,
    // chatContext
    ChatDelegate,
    // 机会点
    OpportunityManager.OpportunityViewer {

    private PresenterTranslate mPresenterTranslate;
    private ViewStub mBottomAttachViewStub;
    private ViewGroup mTopFloatMainLayout;
    private ViewGroup mTopOpportunityContainer;
    // 自定义顶部悬浮View 显示在最顶部的悬浮层上
    private View mCustomTopFloatView;

    /**
     * 内容区和输入区是否折叠的状态
     */
    private boolean mContentCollapsed;
    /**
     * True only between a drag that started with collapsed content and the next idle state.
     */
    private boolean IsScrolling;

    private String mExtMsg;

    private ViewGroup mBottomAttachMainLayout;

    /**
     * Guards the locate-scene load of newer messages against re-entry.
     */
    private boolean isNewMsgLoading = false;
    /**
     * Starts true, so the first qualifying scroll may request newer messages.
     */
    private boolean hasMoreNewMsg = true;

    private BroadcastReceiver mLocalBroadcastReceiver;
    private ViewStub mTopFloatCardViewStub;

    private AIQuestionHelper mAIQuestionHelper;// ai问答组件
    private AISummaryHelper mAISummaryHelper;
    private AIChattingInterfaceImpl mAIChattingInterfaceImpl;

    public void hideCustomBottomView() {
        // Nothing to hide if the bottom attach layout was never set. Otherwise the input view is
        // shown again in its place.
        if (mBottomAttachMainLayout == null) {
            return;
        }
        ImLog.d("ChattingFragment", "inputView visible hideCustomBottomView");
        mInputView.setVisibility(View.VISIBLE);
        mBottomAttachMainLayout.setVisibility(View.GONE);
    }

    public void hideCustomTopFloatView() {
        if (mTopFloatMainLayout != null && mCustomTopFloatView != null) {
            mTopFloatMainLayout.removeView(mCustomTopFloatView);
            mCustomTopFloatView = null;
            // The trade process float view is refreshed after 100 ms once the custom view has been
            // removed.
            refreshTradeProcessTopFloatView(100L);
        }
    }

    public void hideKeyboard() {
        InputPluginViewHost inputView = mInputView;
        if (inputView != null) {
            EditText defaultEditText = inputView.getDefaultEditText();
            if (defaultEditText != null) {
                HermesUtils.hideSoftInputAlways(defaultEditText);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 为 RESULT_OK
        if (resultCode != -1) {
            AppCacheSharedPreferences.putCacheBoolean(getContext(), "need_auto_send_card", false);
            if (mInputView != null) {
                mInputView.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        if (requestCode == 9925) {
            String extMsg = data.getStringExtra("_ext_msg");
            // An empty extra keeps the previous mExtMsg and does not rebuild the float layout.
            if (!TextUtils.isEmpty(extMsg)) {
                mExtMsg = extMsg;
                initFloatLayout();
            }
            return;
        }
        if (requestCode == 9934) {
            requestMyBusinessCardOnActivityResult(data);
            return;
        }
        if (requestCode == 1001) {
            ForwardUtil.forwardMsg(data, new TrackFrom("RequestSellerSelectUser"));
            return;
        }
        if (requestCode == 2110) {
            DxSelectAndSendSkuEvent.processSelectedSKUs(data, mPresenterChat);
            return;
        }
        // Unlike the codes above, 9935 does not return, so the result also reaches the input view.
        if (requestCode == 9935) {
            if (mPresenterChat != null) {
                mPresenterChat.modifyMessage();
            }
        }
        if (mInputView != null) {
            mInputView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chat is bound before the argument checks, so it happens even when the activity is
        // then finished.
        IMEventCenter.bindChat(this);
        Bundle arguments = getArguments();
        if (arguments == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        initChatArguments(arguments);
        // White-screen checks are scheduled at one and two seconds only when the V2 white-screen
        // switch is off.
        if (!ImAbUtils.getChatLoadWhiteV2()) {
            trackContentWhite(1000L);
            trackContentWhite(2000L);
        }
        checkSelfIdWhenArgumentsInited();
        // Without a self id the page finishes and returns before any listener, presenter or
        // adapter is created, so mPresenterChat stays null.
        if (TextUtils.isEmpty(mSelfAliId)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            ImUtils.monitorUT("ChattingFragmentSelfIdError",
                    new TrackMap("chatSchema", getChatActivityUrl())
                            .addMap("selfAliId", ImUtils.toTrackArgs(mSelfAliId)));
            return;
        }
        checkConversationIdWhenCreated();
        ImEngine.withAliId(mSelfAliId).getLoginService().registerConnectionListener(this);
        ImEngine.withAliId(mSelfAliId).getTribeService().registerTribeChangeListener(this);
        mPresenterTranslate = PresenterTranslateImpl.getInstance(mSelfAliId);
        mPresenterTranslate.addTranslateConfigChangeListener(this);
        mPresenterTranslate.addTranslateUpdateListener(this);
        PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
        presenterBusinessCard.setScene("chat");
        presenterBusinessCard.addBusinessCardViewer(this);
        CardParseManager.getInstance().setScene("chat").addCardParseListener(this);
        DynamicCardManager.getInstance().addBusinessCardViewer(this);
        String chatToken = arguments.getString("chatToken");
        mAbsChatViewer = new ChatMessageViewer(getActivity(), getPageInfo());
        // The target needs the conversation id settled by checkConversationIdWhenCreated above.
        ImTarget target = ImTarget.create(mSelfAliId, getTargetAliId(), mConversationId, chatToken);
        target.setSelfLoginId(mSelfLoginId).setTargetLoginId(getTargetLoginId());
        mPresenterChat = new PresenterChatImpl(getActivity(), mAbsChatViewer, this, target, mProductId, 0, mFromPage);
        mAdapter = new ChatAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        // Loading starts only after the adapter exists, so results have somewhere to go.
        loadChatMessage(new TrackFrom("ChatOnCreate"));
        IMEventCenter.onPageCreated(getActivity(), mConversationId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hermes_im_chatting, container, false);
        mFragmentView = view;
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_refresh_view_frag_hermes_chatting);
        ResizeLinearLayout controlHelperLayout = (ResizeLinearLayout) view.findViewById(R.id.id_control_helper);
        mRecyclerView = (ChattingRecyclerView) view.findViewById(R.id.id_list_view_fragment_hermes_chatting);
        // The input view and the bottom stub are in the activity layout, not this fragment's view.
        mInputView = (InputView) getActivity().findViewById(R.id.id_input_view_fragment_hermes_chatting);
        mTopFloatCardViewStub = (ViewStub) view.findViewById(R.id.id_float_card_viewstub);
        mImLoginTipsView = (ImLoginFailedTipsView) view.findViewById(R.id.id_login_tips_in_chatting);
        mBottomAttachViewStub = (ViewStub) getActivity().findViewById(R.id.id_bottom_custom_view);
        mTopOpportunityContainer = (ViewGroup) view.findViewById(R.id.id_opportunity_guide_container);
        // No item animator, so list updates are applied without the default change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setIsLocatingMessage(isPageFromLocateScene());
        autoScrollListKeepAIQuestionShow();
        controlHelperLayout.setOnResizeListener((width, height, oldWidth, oldHeight) ->
                onControlHelperResize(width, height, oldWidth, oldHeight));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.dpl_colorPrimary));
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Read once and used as the minimum dy before newer messages are loaded.
        final int touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A fling that has started settling counts as a height and content change for
                // performance tracking.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    ChattingPerformanceTrack.getInstance().setLastHeightChangeTime(elapsedRealtime);
                    ChattingPerformanceTrack.getInstance().setLastChangeTime(elapsedRealtime);
                }
                // Images are paused only when a drag starts while the content is collapsed.
                // IsScrolling records that, so idle resumes images only after such a pause.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mContentCollapsed) {
                    mInputView.hideAllControl();
                    mContentCollapsed = false;
                    IsScrolling = true;
                    HermesBizUtil.pauseChatImage(recyclerView);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (IsScrolling) {
                        HermesBizUtil.resumeChatImage(recyclerView);
                    }
                    IsScrolling = false;
                    checkIfNeedAutoTranslateVisibleReceivedItems(null);
                    markAndCheckMessagesReadStatus();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 定位消息场景下，向下滑动到底部附近时加载更新的消息
                if (dy >= 0 && dy >= touchSlop && !isNewMsgLoading
                        && hasMoreNewMsg && isPageFromLocateScene()
                        && mLinearLayoutManager.findLastVisibleItemPosition() > mAdapter.getItemCount() - 3) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    // Set before the request so further scroll events cannot start a second load
                    // while this one is running.
                    isNewMsgLoading = true;
                    mPresenterChat.loadNewMessages();
                }
            }
        });
        mAIQuestionHelper = new AIQuestionHelperImpl(mSelfAliId, mConversationId);
        mAISummaryHelper = new AISummaryHelperImpl(mSelfAliId, mTargetAliId, mConversationId);
        mAIChattingInterfaceImpl = new AIChattingInterfaceImpl();
        mInputView.setOnSendCallback(this);
        // Relies on mPresenterChat and mPresenterTranslate having been created in onCreate.
        mInputView.setPresenterChat(mPresenterChat);
        mInputView.setPresenterTranslate(mPresenterTranslate);
        mInputView.setOnKeyboardChangeListener(this);
        mInputView.setPageTrackInfo(getPageInfo());
        mInputView.setResizeChangeListener(this);
        mInputView.initBaseInfo(mSelfLoginId, mSelfAliId, mConversationId, getCompanyId(), mDefaultMsg, mFromPage);
        initFloatLayout();
        initTopOpportunityCard();
        mImLoginTipsView.setSelfInfo(mSelfAliId);
        mImLoginTipsView.setShowConnecting(false);
        mImLoginTipsView.setImTrackFrom("Chat");
        mImLoginTipsView.setOnShowHideListener(visible -> onLoginTipsVisibilityChanged(visible));
        mInputView.setBizType(mFromBizType);
        checkShowVideoVoiceDialog(mUiHandler);
        // The keyboard listener is attached only when hosted by ChattingActivityV2. The email
        // verify status is updated only in the seller app.
        if (getActivity() instanceof ChattingActivityV2) {
            ((ChattingActivityV2) getActivity()).setOnKeyboardListener(
                    (imeActive, value) -> onActivityKeyboardChanged(imeActive, value));
            if (ImUtils.sellerApp()) {
                getInputView().getQuickActionView().updateEmailVerifyStatus(true);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyChatContext();
        // This also drops the draft save posted in onPause if it has not run yet.
        mUiHandler.removeCallbacksAndMessages(null);
        // 清除在本地存储的Card 解析逻辑
        PresenterBusinessCard.getInstance().clearFbBizCardViewCache();

        // The receiver is unregistered only if one was registered.
        if (mLocalBroadcastReceiver != null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalBroadcastReceiver);
        }
        ChatLifecycleEventManager.onChatPageDestroy(mPresenterChat);

        // call ai summary destroy
        callAISummaryDestroy();

        IMEventCenter.onPageDestroyed(mConversationId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the business card, card parse, dynamic card and translate registrations made in
        // onCreate.
        PresenterBusinessCard.getInstance().removeBusinessCardViewer(this);
        CardParseManager.getInstance().removeCardParseListener(this);
        DynamicCardManager.getInstance().removeBusinessCardViewer(this);

        if (mPresenterTranslate != null) {
            mPresenterTranslate.removeTranslateConfigChangeListener(this);
            mPresenterTranslate.removeTranslateUpdateListener(this);
        }

        // 销毁输入面板
        mInputView.destroy();
    }

    @Override
    public boolean onEditText(String text) {
        // Clearing the input deletes the stored conversation draft. False is always returned.
        if (TextUtils.isEmpty(text)) {
            ImEngine.withAliId(mSelfAliId).getImConversationService()
                    .deleteConversationDraft(mConversationId,(isSuccess, error) -> onDeleteDraftResult(isSuccess, error));
        }
        return false;
    }

    /**
     * 是否处于谈判状态
     * @return 是否处于谈判状态
     */
    @Override
    public boolean isNegotiating() {
        // The conversation is looked up again on every call.
        return HermesUtils.isSANegotiating(ImEngine.withAliId(mSelfAliId).getImConversationService()
                .findConversation(mConversationId));
    }

    @Override
    public void onItemClick(View view, int position) {
        ChattingMultiItem<ImMessage> chattingMultiItem = mAdapter.getItem(position);
        if (chattingMultiItem != null) {
            chattingMultiItem.onItemClick(view, position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        ChattingMultiItem<ImMessage> chattingMultiItem = mAdapter.getItem(position);
        // Dynamic card default items get no long-click handling, and false leaves the event
        // unconsumed.
        if (chattingMultiItem != null && !(chattingMultiItem instanceof DynamicCardDefaultChatItem)) {
            chattingMultiItem.onItemLongClick(view, position);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != mImLoginTipsView) {
            mImLoginTipsView.setContextOnPause();
        }

        // 200ms 后保存输入草稿
        mUiHandler.postDelayed(this::saveInputDraftIfNeeded, 200);
        ChatLifecycleEventManager.onChatPagePause(mPresenterChat);
    }

    @Override
    public void onReConnected(int errCode) {
        // Ignored once the activity is gone or the fragment is detached.
        if (isActivityAvaiable() && !isDetached()) {
            if (mPresenterChat != null) {
                // A load-more held while disconnected takes precedence over a full reload. The
                // hold flag is cleared first so it runs once.
                if (mLoadMoreActionHold) {
                    mLoadMoreActionHold = false;
                    mPresenterChat.loadMoreMessage();
                } else {
                    mPresenterChat.loadMessage(null, new TrackFrom("ChatOnReConnected"));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read status is checked only when the adapter already holds a data list.
        if (mAdapter != null && mAdapter.getDataList() != null){
            this.markAndCheckMessagesReadStatus();
        }

        if (null != mImLoginTipsView) {
            mImLoginTipsView.setContextOnResume();
        }

        HermesBizUtil.firebaseTrack(getActivity(), mProductId);
        HermesBizUtil.checkDisableForSellerApp(getActivity(), mSelfAliId, getTargetAliId());

        ChatLifecycleEventManager.onChatPageResume(mPresenterChat);
    }

    @Override
    public boolean onSendAtMsg(List<IMsgStructElement> msgs, @Nullable final ImMsgInfo msgInfo) {
        // If the message info cannot be checked and completed, nothing is sent and false is
        // returned.
        if (!checkAndCompletionMsgInfo(msgInfo, "SendAtMsg")) {
            return false;
        }

        // ### 1. 调用SDK发送消息接口
        ImEngine.withAliId(mSelfAliId).getImMessageService()
                .sendAtMsg(msgs, getImTarget(), msgInfo, new MessageSendCallback() {

                    @Override
                    public void onProgress(ImMessage msg, int position) {
                        // Progress is passed to the shared dispatcher together with this callback.
                        MessageSendHelper.dispatchSendCallback(this, msg, position);
                    }

                    @Override
                    public void onSendMsgError(ImMessage msg, Throwable e, String message) {
                        // 发送失败时候的回调
                        ChattingFragmentV2.this.onSendError(msg, msgInfo, e, message, null);
                    }

                    @Override
                    public void onSendMsgSuccess(ImMessage msg) {
                        // 发送成功时候的回调
                        ChattingFragmentV2.this.onSendSuccess(msg, msgInfo, null);
                    }
                });
        return true;
    }

    @Override
    public boolean onSendCard(CardParam cardParam) {
        asyncSendCard(cardParam, null);
        return true;
    }

    @Override
    public boolean onSendProduct(String productId) {
        CardParam cardParam = new CardParam();
        cardParam.mType = 3;
        cardParam.mProductId = productId;
        // Always returns true, whatever the send outcome.
        onSendCard(cardParam);
        return true;
    }

    @Override
    public boolean onSendText(String text, final ImMsgInfo msgInfo) {
        // Null, empty or whitespace-only text shows a toast and is not sent. Other text is sent
        // untrimmed, so " hi " goes out with its spaces.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            showToastMessage(R.string.msg_cannot_empty, 0);
            return false;
        }

        // Lifecycle listeners hear about the text before the send is attempted.
        ChatLifecycleEventManager.onTextMsgSendBegin(this.mPresenterChat, text, msgInfo);

        return doSendText(text, msgInfo, null);
    }

    @Override
    public void onSendTranslateMsgShow() {
        if (getActivity() != null) {
            addSendTranslateTipsMessage();
        }
    }

}
