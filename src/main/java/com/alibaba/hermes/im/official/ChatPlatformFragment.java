/*
 * Runs one chat conversation screen: it reads conversation ids from its arguments, builds a
 * PresenterChatImpl around the inner ChatMessageViewer, and asks the presenter to load messages
 * from onCreate. The presenter answers through ChatMessageViewer.showChatItems. That method
 * filters items when the page was opened from a product detail with a product id, replaces the
 * adapter list, and picks a scroll position by whether the load was the first one, newer messages
 * or older history. Text sending runs from onSendText through doSendText. doSendText completes the
 * message info, puts the input view into a waiting state with a 15-second fallback back to idle,
 * and sends through ImEngine. The fragment registers itself with three card managers in onCreate
 * and removes itself in onDestroyView. The presenter is released at most once per argument
 * initialisation through destroyChatContext.
 */
package com.alibaba.hermes.im.official;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.intl.imbase.chat.ChatDelegate;
import com.alibaba.android.intl.imbase.chat.event.IMEventCenter;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.businesssupport.ChatLifecycleEventManager;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.chat.model.InputSendStatus;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.fragment.BaseChatFragment;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.TimeChattingItem;
import com.alibaba.hermes.im.presenter.AbsChatViewer;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterChatImpl;
import com.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import com.alibaba.hermes.im.view.ChattingRecyclerView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.card.CardParseManager;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import com.alibaba.im.common.message.ChatContext;
import android.alibaba.im.common.message.ForwardMessage;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.message.MessageSendHelper;
import android.alibaba.im.common.model.card.CardParam;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.model.im.MsgSceneInfo;
import android.alibaba.im.common.model.media.FileChooserItem;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.newcontact.NewContactManager;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.model.IMsgStructElement;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * Fields used here but not declared here, such as mPresenterChat, mAdapter, mInputView,
 * mRecyclerView, mUiHandler, mSearchArgs and the id strings, come from the BaseChatFragment
 * hierarchy. The listener interfaces let the input view, list, keyboard panel and card managers
 * call back into this one object.
 */
public class ChatPlatformFragment
    extends BaseChatFragment
    implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, ImSendCallback, InputView.OnResizeChangeListener, PresenterBusinessCard.BusinessCardViewer, KPSwitchPanelFrameLayout.OnKeyboardChangeListener, Forward, ChatDelegate {

    /**
     * Delay after which doSendText's fallback runnable returns the input view to idle, unless an
     * error callback or a newer send removes it first.
     */
    private static final long SEND_TIMEOUT_MS = 15000L;
    private static final String TAG = "ChatPlatformFragment";

    /**
     * Guards destroyChatContext so mPresenterChat.onDestroy runs once, whether onDestroy or
     * prepareForChatReopening calls first; initChatArguments sets it back to false.
     */
    private boolean mDestroyCalled = false;

    /**
     * im输入状态
     */
    public boolean mImeActive = false;

    /**
     * 是否将聊天内容折叠
     */
    private boolean mContentCollapsed = false;

    /**
     * 展示卡片更新
     */
    public boolean mCardActive = false;

    /**
     * isNewMsgLoading blocks a second scroll-triggered loadNewMessages until showChatItems clears
     * it. hasMoreNewMsg turns false when a load returns no items or a load of newer messages
     * leaves the size unchanged, and this class never sets it back to true.
     */
    private boolean isNewMsgLoading = false;
    private boolean hasMoreNewMsg = true;

    /**
     * Obtained per self id in onCreate and handed both to the input view and, through
     * getPresenterTranslate, to the presenter side.
     */
    private PresenterTranslate mPresenterTranslate;

    /**
     * The handler is created lazily on the main looper by getSendTimeoutHandler. The runnable
     * holds the most recent pending idle fallback, so a later send or an error can cancel exactly
     * that one.
     */
    private Handler mSendTimeoutHandler;
    private Runnable mSendTimeoutRunnable;

    // ===========================================================
    // Constructors
    // ===========================================================

    public static ChatPlatformFragment newInstance(@NonNull ChatCoreParam param, String defaultMsg, ChatSearchArgs searchArgs) {
        // Copies the ChatCoreParam fields into the arguments bundle under the same keys that
        // initChatArguments reads back, so the fragment can be rebuilt from its arguments alone.
        ChatPlatformFragment fragment = new ChatPlatformFragment();

        Bundle bundle = new Bundle();
        bundle.putString("selfAliId", param.getSelfAliId());
        bundle.putString("targetAliId", param.getTargetAliId());
        bundle.putString("selfLoginId", param.getSelfLoginId());
        bundle.putString("targetLoginId", param.getTargetLoginId());
        bundle.putString("conversationId", param.getConversationId());
        bundle.putString("productId", param.getProductId());
        bundle.putString("companyId", param.getCompanyId());
        bundle.putString("chatToken", param.getChatToken());
        bundle.putString("fromPage", param.getFromPage());
        bundle.putString("fromBizType", param.getFromBizType());
        bundle.putString("_default_msg", defaultMsg);
        // Search args are stored only when valid; otherwise mSearchArgs stays null and
        // loadChatMessage sends no search position to the presenter.
        if(ChatSearchArgs.isValid(searchArgs)) {
            bundle.putParcelable("searchArgs", searchArgs);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    /**
     * 获取当前会话目标
     * @return ImTarget
     */
    @Override
    @NonNull
    public ImTarget getImTarget() {
        // Builds a new target on every call from the current fields. The target login id may be
        // filled in from the hosting activity by getTargetLoginId.
        ImTarget target = ImTarget.create(mSelfAliId, getTargetAliId(), mConversationId, getChatToken());
        target.setSelfLoginId(mSelfLoginId).setTargetLoginId(getTargetLoginId());

        return target;
    }

    /**
     * 获取已加载的会话
     * @return ImConversation
     */
    @Override
    @Nullable
    public ImConversation getLoadedConversation() {
        // Both this getter and getTargetUser return null whenever the host is not a
        // ChatPlatformActivity.
        if (getActivity() instanceof ChatPlatformActivity) {
            return ((ChatPlatformActivity)getActivity()).getConversation();
        }
        return null;
    }

    /**
     * 获取目标用户信息
     * @return ImUser
     */
    @Override
    public ImUser getTargetUser() {
        if (getActivity() instanceof ChatPlatformActivity) {
            return ((ChatPlatformActivity) getActivity()).getTargetUser();
        }

        return null;
    }

    // ===========================================================
    // LifeCycle
    // ===========================================================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // mInputView is only assigned in onCreateView, so results that arrive before the view
        // exists are not forwarded.
        if(mInputView != null) {
            // 传递 Activity Result
            mInputView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens before the argument check, so it also takes place when the activity is
        // finished for missing arguments.
        IMEventCenter.bindChat(this);

        Bundle bundle = getArguments();
        // With no arguments there are no ids to chat with, so the host is closed and none of the
        // presenter or adapter setup runs; mPresenterChat stays null, which loadChatMessage and
        // destroyChatContext allow for.
        if (bundle == null) {
            if(getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        // Must run first, because every later step in this method reads the id fields it fills.
        initChatArguments(bundle);

        checkSelfIdWhenArgumentsInited();

        checkConversationIdWhenCreated();

        mPresenterTranslate = PresenterTranslateImpl.getInstance(mSelfAliId);

        //增加名片解析消息事件监听
        PresenterBusinessCard businessCard = PresenterBusinessCard.getInstance();
        // Registers this fragment as a viewer with three card managers under the "chat" scene.
        // onDestroyView removes all three, and their update callbacks arrive through
        // updateBusinessCard.
        businessCard.setScene("chat");
        businessCard.addBusinessCardViewer(this);
        CardParseManager.getInstance().setScene("chat").addCardParseListener(this);
        DynamicCardManager.getInstance().addBusinessCardViewer(this);

        String chatToken = bundle.getString("chatToken");
        // 初始化 mAbsChatViewer
        mAbsChatViewer = new ChatMessageViewer(getActivity(), getPageInfo());
        // Built like getImTarget, except that the token is read straight from the arguments.
        ImTarget target = ImTarget.create(mSelfAliId, getTargetAliId(), mConversationId, chatToken);
        target.setSelfLoginId(mSelfLoginId).setTargetLoginId(getTargetLoginId());

        // The presenter gets the viewer for UI callbacks and this fragment for send callbacks; the
        // same instance is later given to the input view and to ChatLifecycleEventManager.
        mPresenterChat = new PresenterChatImpl(getActivity(), mAbsChatViewer, this, target, mProductId, 4, mFromPage);
        mAdapter = new ChatAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);

        // Picks the tracking start name. For example, a page opened from a product detail with a
        // product id loads with "SaPlatformByBizId". loadChatMessage may add "Search" to either
        // name.
        String trackStart = "ChatPlatformOnCreate";
        if(ChatPlatformUtils.isFromProductDetailWithId(mProductId, mFromPage)) {
            trackStart = "SaPlatformByBizId";
        }

        TrackFrom trackFrom = new TrackFrom(trackStart);
        loadChatMessage(trackFrom);

        IMEventCenter.onPageCreated(getActivity(), mConversationId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The input view is looked up in the activity's layout, not in this fragment's, so the
        // hosting activity must contain that id.
        mFragmentView = inflater.inflate(R.layout.fragment_hermes_im_chatting, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mFragmentView.findViewById(R.id.id_refresh_view_frag_hermes_chatting);
        ResizeLinearLayout resizeLayout = mFragmentView.findViewById(R.id.id_control_helper);
        mRecyclerView = (ChattingRecyclerView)mFragmentView.findViewById(R.id.id_list_view_fragment_hermes_chatting);
        mInputView = (InputView)getActivity().findViewById(R.id.id_input_view_fragment_hermes_chatting);
        mImLoginTipsView = mFragmentView.findViewById(R.id.id_login_tips_in_chatting);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setIsLocatingMessage(isPageFromLocateScene());

        // Only height changes with the same width count. A shrink larger than the status bar
        // height is treated as the content being pushed up, and the list is scrolled to the end.
        // For example, oldh 1800 and h 1100 with a 60 px status bar gives 700 > 60, so the content
        // is marked collapsed.
        resizeLayout.setOnResizeListener((w, h, oldw, oldh) -> {
            if(w != oldw){
                return;
            }

            if (oldh > h && oldh - h > ScreenSizeUtil.getStatusBarHeight(getActivity())) {
                //聊天内容折叠
                mContentCollapsed = true;
                scrollToBottom();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.dpl_colorPrimary));
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Scroll deltas smaller than the system touch slop are ignored below, so tiny movements do
        // not start a load.
        int minSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The first drag after a collapse hides the input panels and clears the flag; when
                // scrolling stops, read status is checked for what is now visible.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (mContentCollapsed) {
                        mInputView.hideAllControl();
                        mContentCollapsed = false;
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    markAndCheckMessagesReadStatus();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only forward scrolls of at least the touch slop count, and only when no
                // newer-message load is running and newer messages may still exist.
                if (dy >= 0 && dy >= minSlop && !isNewMsgLoading && hasMoreNewMsg) {
                    // 只有在定位消息场景下，才会去下拉刷新获取最新消息
                    if (isPageFromLocateScene()) {
                        // 接近或者正在底部的时候，下拉，显示更新消息
                        if (mLinearLayoutManager.findLastVisibleItemPosition() > mAdapter.getItemCount() - 3) {
                            // Reached when the last visible index is above itemCount - 3. For
                            // example, with 50 items a last visible index of 48 or 49 triggers the
                            // load, while 47 does not. The spinner and flag stay on until
                            // showChatItems clears them.
                            mSwipeRefreshLayout.setRefreshing(true);
                            isNewMsgLoading = true;
                            mPresenterChat.loadNewMessages();
                        }
                    }
                }
            }
        });

        // The input view sends its text, edit and resize events back to this fragment and uses the
        // same chat and translate presenters as the message list.
        mInputView.setOnSendCallback(this);
        mInputView.setPresenterChat(mPresenterChat);
        mInputView.setPresenterTranslate(mPresenterTranslate);
        mInputView.setOnKeyboardChangeListener(this);
        mInputView.setPageTrackInfo(getPageInfo());
        mInputView.setResizeChangeListener(this);
        mInputView.initBaseInfo(mSelfLoginId, mSelfAliId, mConversationId, getCompanyId(), mDefaultMsg, mFromPage);

        mImLoginTipsView.setSelfInfo(mSelfAliId);
        // 初始化时不显示连接中状态
        mImLoginTipsView.setShowConnecting(false);
        mImLoginTipsView.setImTrackFrom("Chat");
        // When the login tips appear, the list is shifted up by their height. The shift is posted
        // to the list so it runs after the current call rather than immediately.
        mImLoginTipsView.setOnShowHideListener(show -> {
            if (show && mRecyclerView != null) {
                // 登录提示显示时，将列表上移
                mRecyclerView.post(() -> {
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "onLoginTipsShow scrollBy=" + mImLoginTipsView.getHeight());
                    }
                    mRecyclerView.scrollBy(0, mImLoginTipsView.getHeight());
                });
            }
        });

        //监听键盘弹起与收起的事件
        if (getActivity() instanceof ChatPlatformActivity) {
            // The keyboard listener records the state in mImeActive, may reload messages while a
            // searched message is being shown, and then informs the input view.
            ChatPlatformActivity parentActivity = (ChatPlatformActivity)getActivity();

            // 设置键盘状态监听
            parentActivity.setOnKeyboardListener((activeStatus, keyboardHeight) -> {
                mImeActive = activeStatus;
                if (shouldReloadMessagesFromSearch(activeStatus)) {
                    loadChatMessage(new TrackFrom("ChatPlatformOnKeyboard"));
                }

                // 监控键盘变化，触发界面刷新
                mInputView.onKeyboardChanged(activeStatus);
            });
        }

        return mFragmentView;
    }

    @Override
    public void onDestroy() {
        // destroyChatContext does nothing if prepareForChatReopening already ran it. Removing
        // mUiHandler's callbacks drops any pending draft save, card refresh or delayed read check.
        super.onDestroy();
        destroyChatContext();
        mUiHandler.removeCallbacksAndMessages(null);
        PresenterBusinessCard.getInstance().clearFbBizCardViewCache();
        ChatLifecycleEventManager.onChatPageDestroy(mPresenterChat);
        // 通知 Event 页面销毁
        IMEventCenter.onPageDestroyed(mConversationId);
    }

    @Override
    public void onDestroyView() {
        // Undoes the three registrations made in onCreate. mInputView is assumed set, since
        // onCreateView assigns it before any view can be destroyed.
        super.onDestroyView();
        PresenterBusinessCard.getInstance().removeBusinessCardViewer(this);
        CardParseManager.getInstance().removeCardParseListener(this);
        DynamicCardManager.getInstance().removeBusinessCardViewer(this);
        mInputView.destroy();
    }

    @Override
    public boolean onEditText(String content) {
        // An edit that leaves the text empty deletes the stored draft, and the conversation list
        // is refreshed only when the service reports true. The method always returns false.
        if(TextUtils.isEmpty(content)){
            // delete draft
            ImEngine.withAliId(mSelfAliId).getImConversationService().deleteConversationDraft(mConversationId, (data, error) -> {
                if(data != null && data){
                    HermesBizUtil.postFlutterEventConversationListRefresh(mConversationId);
                }
            });
        }
        return false;
    }

    @Override
    public void onItemClick(View view,int position) {
        // Clicks are handed to the item object at that position; a position with no item is
        // ignored.
        ChattingMultiItem<ImMessage> item;
        item = mAdapter.getItem(position);
        if (item != null) {
            item.onItemClick(view, position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        ChattingMultiItem<ImMessage> item;
        item = mAdapter.getItem(position);
        // Returns true only when an item existed to handle the long press.
        if (item != null) {
            item.onItemLongClick(view, position);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The draft save waits 200 ms on mUiHandler. Because onDestroy clears that handler's
        // callbacks, a save still pending at destruction does not run.
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnPause();
        }

        // 延迟保存输入草稿
        mUiHandler.postDelayed(() -> {
            saveInputDraftIfNeeded();
        }, 200L);

        ChatLifecycleEventManager.onChatPagePause(mPresenterChat);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read status is checked only once the adapter holds a data list, that is, after the first
        // non-empty load.
        if (mAdapter != null && mAdapter.getDataList() != null) {
            markAndCheckMessagesReadStatus();
        }
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnResume();
        }
        HermesBizUtil.firebaseTrack(getActivity(), mProductId);
        ChatLifecycleEventManager.onChatPageResume(mPresenterChat);
    }

    @Override
    public void onSendCard(String cardInput, ImMsgInfo msgInfo) {

    }

    @Override
    public boolean onSendText(String content, ImMsgInfo msgInfo) {
        // Rejects null and whitespace-only text such as "   " with a toast and returns false, so
        // no lifecycle begin event is sent for it.
        if(content == null || TextUtils.isEmpty(content.trim())){
            showToastMessage(R.string.msg_cannot_empty, Toast.LENGTH_SHORT);
            return false;
        }
        ChatLifecycleEventManager.onTextMsgSendBegin(mPresenterChat, content, msgInfo);
        return doSendText(content, msgInfo, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Read marking also runs when the page leaves the foreground, not only while messages
        // scroll into view.
        markConversationMessagesReaded();
        ChatLifecycleEventManager.onChatPageStop(mPresenterChat);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HermesBizUtil.setPPCTrackEvent(getActivity(), mProductId, mFromPage);
        ChatLifecycleEventManager.onChatPageCreate(mPresenterChat, mAdapter);
    }

    /**
     * 在组件释放后，恢复重用对话框时，准备调用
     */
    public void prepareForChatReopening() {
        // Releases the presenter through the once-only guard. A second call does nothing until
        // initChatArguments resets mDestroyCalled.
        destroyChatContext();
        if (mInputView != null) {
            mInputView.prepareForChatReopening();
        }
    }

    // ===========================================================
    // Implement or Override Callback
    // ===========================================================


    private final Runnable mCardUpdateRunnable = () -> {
        // A single shared runnable reused by every updateBusinessCard call. It checks the activity
        // again because it runs later, when the page may be gone.
        if (getActivity() != null) {
            notifyDataSetChanged();
        }
    };

    @Override
    public void updateBusinessCard() {
        // The refresh is posted to mUiHandler rather than run inline, and onDestroy removes any
        // post still waiting.
        if (isActivityAvaiable()) {
            mUiHandler.post(mCardUpdateRunnable);
        }
    }

    @Override
    public void onRefresh() {
        performRefresh();
    }

    @Override
    public void onResizeChatCard(boolean hasChatCard) {
        this.mCardActive = hasChatCard;
    }


    // ===========================================================
    // Methods
    // ===========================================================

    @Nullable
    private ImMsgInfo checkAndCompletionMsgInfo(ImMsgInfo sendMsgInfo, String trackStart) {
        // Returns null, and sends no message, when settings ask to avoid messaging this target or
        // when IM login has failed. Each case is tracked with a suffix; for the text path that
        // gives "SendTextAvoid" or "SendTextNoLogin", with the trace source "ChatSendText".
        // Otherwise it adds the scene, page, biz type and the product id as fromBizId.
        ImMsgInfo msgInfo = ImTrace.createFullMsgInfo(sendMsgInfo, "Chat" + trackStart);
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetAliId())){
            // 判断是否用户要求不要发送该 IM 消息
            trackSendMsgBeforeError(trackStart + "Avoid", null, msgInfo.getTrackFrom());
            return null;
        }

        if (checkLoginFailedBeforeSendMsg(msgInfo.getTrackFrom())) {
            // IM在初始化或登录失败时，中断消息发送
            trackSendMsgBeforeError(trackStart + "NoLogin", null, msgInfo.getTrackFrom());
            return null;
        }

        // 设置消息扩展字段信息
        msgInfo.setSceneMap(getMsgExtraScene());
        msgInfo.setFromPage(mFromPage);
        msgInfo.setBizType(mFromBizType);
        msgInfo.setFromBizId(mProductId);

        return msgInfo;
    }

    private MsgSceneInfo getMsgExtraScene() {
        return HermesAtmUtils.buildMsgExtScene(mFromBizType, mProductId, mFromPage);
    }

    // 释放 Chat 数据上下文
    private void destroyChatContext() {
        // Once-only release: later calls return at once until the flag is reset.
        if (mDestroyCalled) {
            return;
        }
        mDestroyCalled = true;
        if(mPresenterChat != null) {
            mPresenterChat.onDestroy();
        }
    }

    private @Nullable String getTargetLoginId() {
        // Caches the login id from the hosting activity when the arguments lacked one. It can
        // still return null if neither source has it.
        if (ImUtils.hasLoginId(mTargetLoginId)) {
            return mTargetLoginId;
        }

        // 如果当前的 TargetLoginId 为空，则尝试从 ChatPlatformActivity 中获取
        if (getActivity() instanceof ChatPlatformActivity) {
            ChatPlatformActivity activity = (ChatPlatformActivity)getActivity();
            mTargetLoginId = activity.getTargetLoginId();
        }

        return mTargetLoginId;
    }

    private void initChatArguments(@NonNull Bundle bundle) {
        // Keys must match those written by newInstance. Resetting mDestroyCalled lets a fragment
        // that is initialised again release its presenter once more.
        mSelfAliId = bundle.getString("selfAliId");
        mTargetAliId = bundle.getString("targetAliId");
        mSelfLoginId = bundle.getString("selfLoginId");
        mTargetLoginId = bundle.getString("targetLoginId");
        mConversationId = bundle.getString("conversationId");
        mProductId = bundle.getString("productId");
        mCompanyId = bundle.getString("companyId");
        mFromPage = bundle.getString("fromPage");
        mFromBizType = bundle.getString("fromBizType");
        mDefaultMsg = bundle.getString("_default_msg");
        mSearchArgs = bundle.getParcelable("searchArgs");
        mDestroyCalled = false;
    }

    private void loadChatMessage(TrackFrom trackFrom) {
        // Search args go to the presenter only while a searched message is being located. The
        // caller's TrackFrom is changed in place, so "ChatPlatformOnCreate" becomes
        // "ChatPlatformOnCreateSearch".
        if (mPresenterChat != null) {
            ChatSearchArgs args = ((isPageLocatingMessage()) ? mSearchArgs : null);
            if (args != null && trackFrom != null) {
                String start = trackFrom.getStart() + "Search";
                trackFrom.setStart(start);
            }

            mPresenterChat.loadMessage(args, trackFrom);
        }
    }

    @NonNull
    private Handler getSendTimeoutHandler() {
        // Created on first use and reused by the send path and its callbacks.
        if(mSendTimeoutHandler == null) {
            mSendTimeoutHandler = new Handler(Looper.getMainLooper());
        }
        return mSendTimeoutHandler;
    }

    private void scrollToBottom() {
        // Skipped while locating a searched message, so an automatic scroll does not move the list
        // away from the highlighted message.
        if (isPageLocatingMessage()) {
            return;
        }

        // 滚动到最后一条消息，并带上偏移让其底部对齐列表下边缘
        mLinearLayoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, -1000);
    }

    // 首次加载完毕的一些通用任务
    private void onMessagesFirstLoad() {
        // Called from showChatItems on the first load, whether that load returned messages or was
        // empty with no earlier list.
        mInputView.setHint(true, null);

        NewContactManager.getInstance(mSelfAliId).syncWithFatigue();

        if (getActivity() instanceof ChatPlatformActivity) {
            ChatPlatformActivity activity = (ChatPlatformActivity)getActivity();
            ChatLifecycleEventManager.onMessagesFirstLoad(getChatActivityUri(), activity, mPresenterChat);
        }
    }

    private void onSendError(ImMessage message, ImMsgInfo msgInfo, Throwable e, String error, @Nullable MessageSendCallback sendCallback) {
        // The optional caller callback is told first, then the input view, which gets the caller's
        // own msgInfo.
        if(sendCallback != null) {
            sendCallback.onSendMsgError(message, e, error);
        }
        mInputView.onSendMsgError(msgInfo);
    }

    private void onSendSuccess(ImMessage message, ImMsgInfo msgInfo, @Nullable MessageSendCallback sendCallback) {
        // Besides notifying the caller and the input view, a successful send is tracked and
        // reported to ChatLifecycleEventManager as sent.
        if(sendCallback != null) {
            sendCallback.onSendMsgSuccess(message);
        }
        mInputView.onSendMsgSuccess(message, msgInfo);
        HermesBizUtil.trackGoogleFirebase(getActivity(), mProductId);

        ChatLifecycleEventManager.onMsgSent(message, true);
    }

    @Nullable
    private static String extractProductId(ImMessage message) {
        // 优先检查 localExt 字段中是否存在productId
        Map<String, String> localExt = message.getLocalExt();
        if (localExt != null && !localExt.isEmpty()) {
            String productId = localExt.get("productId");
            if (!TextUtils.isEmpty(productId)) {
                return productId;
            }
        }

        // Without extra info or ext params the message is treated as having no product, which
        // makes showChatItems drop it on the product-detail path.
        IcbuMessageExtraInfo extInfo = HermesAtmUtils.getExtraInfo(message);
        if(extInfo == null) {
            return null;
        }

        Map<String, Object> extParams = extInfo.getBasicMessageInfo().getExtParamsMap();
        if(extParams == null) {
            return null;
        }

        // 其次检查消息字段中的 productId
        Object idObj = extParams.get("productId");
        if(idObj instanceof String) {
            String productId = (String)idObj;
            if(!TextUtils.isEmpty(productId)) {
                return productId;
            }
        }

        // 如果未查找到productId字段，则尝试判断是否为筛选通过的biz消息
        idObj = extParams.get("extBizId");
        if(idObj instanceof String) {
            return (String)idObj;
        }

        return null;
    }

    public boolean dispatchViewKeyEvent(KeyEvent ev) {
        // Returns false when there is no input view, so the key event is left for others to
        // handle.
        return mInputView != null && mInputView.dispatchViewKeyEvent(ev);
    }

    @Nullable
    public String getCompanyId() {
        return mCompanyId;
    }

    @Nullable
    public String getProductId() {
        return mProductId;
    }

    @Override
    public boolean isNegotiating() {
        return ChatDelegate.super.isNegotiating();
    }

    @Override
    @NonNull
    public String logTag() {
        return "ChatPlatformFragment";
    }

    @Override
    public void sendLocalFile(FileChooserItem item, @Nullable TrackFrom trackFrom) {
    }

    /**
     * Inner, non-static viewer created in onCreate and given to the presenter. Its methods read
     * and change the fragment's fields and views directly, so they depend on the fragment's state
     * at the time of the call.
     */
    public class ChatMessageViewer extends AbsChatViewer {

        public ChatMessageViewer(Context context, PageTrackInfo pageTrackInfo) {
            super(context, pageTrackInfo);
        }

        @Override
        public void unblockTribeOrPerson(String targetId) {
            // Unblocks the chat's target taken from getTargetAliId. On success it reloads messages
            // tracked as "ChatUnblockPerson"; the result is ignored if the page is gone.
            ImEngine.withAliId(mSelfAliId).getImContactService().unblockUser(getTargetAliId(), (success, error) -> {
                if (!isActivityAvaiable()) {
                    return;
                }

                if (success != null && success) {
                    loadChatMessage(new TrackFrom("ChatUnblockPerson"));
                    showToastMessage(R.string.messenger_chat_notice_unblocksucess, Toast.LENGTH_SHORT);
                } else {
                    showToastMessage(R.string.messenger_chatlist_unblockfail, Toast.LENGTH_SHORT);
                }
            });
        }

        @Override
        public void reportOffline(String dispatchMessageId, String messageId) {
            // Tracks the message's uuid, both ali ids and the dispatch message id as a click event
            // on this fragment's page.
            TrackMap trackMap = new TrackMap("uuid", messageId)
                    .addMap("buyerAliId", mSelfAliId)
                    .addMap("sellerAliId", getTargetAliId())
                    .addMap("messageId", dispatchMessageId);
            BusinessTrackInterface.getInstance().onClickEvent(ChatPlatformFragment.this.getPageInfo(), "reportOffline", trackMap);
        }

        @Override
        public ChatContext getChatContext() {
            // This viewer supplies no chat context and returns null.
            return null;
        }

        @Override
        public void reEditMessage(String content) {
            // 功能屏蔽
        }

        @Override
        public void refuseTA(long refuseType, String replyId) {

        }

        @Override
        public boolean canCallTarget() {
            // Calling the target is not offered from this screen.
            return false;
        }

        @Override
        public void unsubscribeRecommendMsg() {

        }

        @Override
        public void onMessageUpdate(@NonNull ImMessage msg, int updateType) {
            // 保证消息在当前会话中才会进行刷新
            if(!TextUtils.equals(mConversationId, msg.getConversationId())) {
                return;
            }

            // Searches a copy of the list from the newest item backwards, and the first matching
            // message ends the search. For updateType 7 only the extra info is copied into the
            // shown message. Any match refreshes the whole list; no match changes nothing.
            ArrayList<ChattingMultiItem<ImMessage>> chatItems = mAdapter.getDataList();
            if(chatItems == null || chatItems.isEmpty()) {
                return;
            }

            CopyOnWriteArrayList<ChattingMultiItem<ImMessage>> msgItems = new CopyOnWriteArrayList<>(chatItems);
            for(int i = msgItems.size() - 1; i >= 0; --i) {
                ChattingMultiItem<ImMessage> msgItem = msgItems.get(i);
                if(MessageUtils.sameImMessage(msgItem.getData(), msg)) {
                    if(updateType == 7) {
                        msgItem.getData().getMessageElement().setExtraInfo(msg.getMessageElement().getExtraInfo());
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
        }

        @Override
        public void showInputStatus(int status) {
            // Typing status is shown only when the context is a ChatPlatformActivity.
            if(ChatPlatformFragment.this.getContext() instanceof ChatPlatformActivity) {
                ((ChatPlatformActivity) ChatPlatformFragment.this.getContext()).showInputStatus(status);
            }
        }

        @Override
        public void showLoading(boolean show) {
            // Maps the presenter's loading flag onto the base class's show and dismiss calls.
            if (show) {
                showLoadingControl();
            } else {
                dismisLoadingControl();
            }
        }

        @Override
        public void refreshList() {
            notifyDataSetChanged();
        }

        @Override
        public void replyMessage(ImMessage replyExtraInfo, boolean directlyShow) {
            // Resets the hint and then opens the reply for the chosen message in the input view.
            mInputView.setHint(true, null);
            mInputView.replyMessage(replyExtraInfo, mSelfAliId, directlyShow);
        }

        @Override
        public InputPluginViewHost getInputViewAction() {
            return mInputView;
        }

        @Override
        public PresenterChat getPresenterChat() {
            return mPresenterChat;
        }


        @Override
        @Nullable
        public PresenterTranslate getPresenterTranslate() {
            return mPresenterTranslate;
        }

        @Override
        public void onBlocked(String targetId) {
            // Block and unblock events are only reported for monitoring here; the list is not
            // changed.
            ImUtils.monitorUT("ChatPlatformOnBlockedTargetMonitor", new TrackMap("cId", mConversationId).addMap("targetAliId", targetId));
        }

        @Override
        public void onUnblocked(String targetId) {
            ImUtils.monitorUT("ChatPlatformOnUnBlockedTargetMonitor", new TrackMap("cId", mConversationId).addMap("targetAliId", targetId));
        }

        @Override
        public void onDeleted(String targetId) {
            // A deleted target closes the whole chat screen.
            finishActivity();
        }

        /**
         * Central callback for every load. It filters for product-detail pages, swaps the adapter
         * data, updates the flags for newer and older messages, picks a scroll position, and
         * finally schedules a read check and the no-more-history hint. Results for a finished page
         * are only monitored.
         */
        @Override
        public void showChatItems(ArrayList<ChattingMultiItem<ImMessage>> items, boolean isLoadNew, boolean hasMoreHistoryMsgs, @Nullable TrackFrom trackFrom) {
            // 如果当前界面已经结束了，则不更新相关界面
            if(!isActivityAvaiable()) {
                ImUtils.monitorUT("ChatShowItemsPageDestroyed", new TrackMap("cId", mConversationId)
                .addMap("selfId", mSelfAliId)
                .addMap(trackFrom));
                return;
            }

            // Any load ends the pull-to-refresh spinner and frees the scroll trigger for newer
            // messages.
            mSwipeRefreshLayout.setRefreshing(false);
            isNewMsgLoading = false;

            // -1 marks a null result in the log, separate from an empty list.
            int count = (items != null ? items.size() : -1);
            int sessionCount = -1;
            // On product-detail pages only messages whose extracted product id equals mProductId
            // are kept, and a time item is put first if needed. For example, 20 items with 6
            // matches and a first match that is not a TimeChattingItem give a sessionCount of 7.
            if (count > 0 && ChatPlatformUtils.isFromProductDetailWithId(mProductId, mFromPage)) {
                // 如果为PDP页面过来的消息，则只显示相关的会话信息，并在开头添加TimeItem
                ArrayList<ChattingMultiItem<ImMessage>> contactItems = new ArrayList<>();
                for (ChattingMultiItem<ImMessage> currItem : items) {
                    String productId = extractProductId(currItem.getData());
                    if(productId != null && productId.equals(mProductId)) {
                        contactItems.add(currItem);
                        if (ImLog.debug()) {
                            ImLog.eMsg(TAG, "showChatItems add. msgId=" + currItem.getData().getId() + ",item=" + currItem.getClass().getSimpleName() + ",trackFrom=" + trackFrom);
                        }
                    }
                }

                ChattingMultiItem<ImMessage> firstItem = contactItems.isEmpty() ? null : contactItems.get(0);
                if (firstItem != null && !(firstItem instanceof TimeChattingItem)) {
                    contactItems.add(0, getTimeItem(firstItem.getData()));
                }

                // If nothing matched, items is now empty and the empty branch below handles it.
                items = contactItems;
                sessionCount = contactItems.size();
            }

            tlogMsg("showChatItems begin. totalCount=" + count + ",sessionCount=" + sessionCount + ",isLoadNew=" + isLoadNew +
                    ",productId=" + mProductId + ",trackFrom=" + trackFrom);
            // Empty result: if nothing was shown yet, this still counts as the first load. Either
            // way hasMoreNewMsg turns false, which stops further scroll-triggered loads of newer
            // messages.
            if(items == null || items.isEmpty()) {
                if ((mAdapter.getDataList() == null) || mAdapter.getDataList().isEmpty()) {
                    notifyApmPageFinishes();
                    onMessagesFirstLoad();
                }
                trackLoadMsgEmpty();
                hasMoreNewMsg = false;
            } else {
                ArrayList<ChattingMultiItem<ImMessage>> oldItemList = mAdapter.getDataList();
                // A null data list marks the first successful load. It marks the conversation
                // read, fills the list, finishes the page timing and fills any draft before
                // choosing a scroll target.
                if (oldItemList == null) {
                    markConversationReadWhenFistLoad();

                    // 当前页还没有默认信息时，刷新消息
                    mAdapter.setArrayList(items);

                    notifyApmPageFinishes();

                    // 首次加载，处理输入框默认内容
                    setInputContentIfHasDraft();
                    tlogMsg("showChatItems end setArrayList first. items=" + items.size() + ",isLoadNew=" + isLoadNew);

                    if(mSearchArgs != null && isPageLocatingMessage()) {
                        // 如果当前是搜索聊天数据，则需要跳转到对应的消息
                        highlightSpecialMessage(mSearchArgs);
                    } else {
                        // 首次加载，滚动到最后一条消息
                        mRecyclerView.scrollToPosition(items.size() - 1);
                    }
                    onMessagesFirstLoad();
                } else {
                    // 异步加载历史消息，更新之后
                    int oldSize = oldItemList.size();
                    // Sizes are compared after the list is replaced; equal sizes mean the load
                    // added nothing.
                    int newSize = items.size();

                    // Step 2: 获取更新前后的最后一条消息
                    ImMessage oldLastMessage = oldItemList.get(oldSize - 1).getData();
                    ChattingMultiItem<ImMessage> newLastItem = items.get(newSize - 1);
                    ImMessage newLastMessage = newLastItem.getData();

                    mAdapter.setArrayList(items);

                    tlogMsg("showChatItems end setArrayList notFirst. items=" + items.size() + ",isLoadNew=" + isLoadNew + ",trackFrom=" + trackFrom);

                    // Step 3: 没有更多新消息，则不再拉取
                    if(isLoadNew && (newSize == oldSize)) {
                        // A load of newer messages that added nothing ends newer-message loading
                        // for this page.
                        hasMoreNewMsg = false;
                    }

                    if(newSize == oldSize) {
                        // Equal sizes also end older-history loading, whichever direction the load
                        // had.
                        hasMoreOldMsg = false;
                    }

                    // Step 4: 保证消息可以正常显示
                    if(isLoadNew) {
                        // 如果是加载更新的消息，则保持当前位置不变
                        int topIndex = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        // For newer-message loads, the list is kept at the item that was fully
                        // visible at the top.
                        mRecyclerView.scrollToPosition(topIndex);
                    } else {
                        // 判断最后一条消息是否仍是同一条
                        boolean sameLastMessage = oldLastMessage.isLocalMsg() == newLastMessage.isLocalMsg()
                                && (oldLastMessage.isLocalMsg() && TextUtils.equals(oldLastMessage.getClientId(), newLastMessage.getClientId())
                                || TextUtils.equals(oldLastMessage.getId(), newLastMessage.getId()));
                        // The last message counts as unchanged when both have the same local flag
                        // and either both are local with the same client id or both share the same
                        // id. For example, two local messages with client id "c1" match; a local
                        // message and a server message never match.
                        if (!sameLastMessage) {
                            // 有新消息
                            if (ImUtils.messageSentByMySelf(newLastMessage, mSelfAliId)) {
                                // 最后一条是自己发送的消息时，默认滚动到底部
                                scrollToBottom();
                            } else {
                                // 接收到新消息
                                // Firstly, 先停止发送信号
                                mInputView.updateInputSendStatus(InputSendStatus.SEND_IDLE);

                                // 然后，尝试更新消息状态
                                markConversationMessagesReaded();

                                // 最后，判断是否需要立刻滚动到bottom
                                int lastIndex = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                                // When no item is completely visible, for example one taller than
                                // the list, the last partly visible index is used instead.
                                if (lastIndex == -1) {
                                    lastIndex = mLinearLayoutManager.findLastVisibleItemPosition();
                                }

                                // 当前已经滚动到了底部，可以更新位置
                                if (oldSize == lastIndex + 1) {
                                    // Auto-scroll happens only if the old last item was visible.
                                    // For example, with oldSize 30 and last index 29 the list
                                    // follows the new message, while a user reading older messages
                                    // is not moved.
                                    scrollToBottom();
                                    markAndCheckMessagesReadStatus();
                                }
                            }
                        } else if (oldSize != newSize) {
                            // Same last message but more items means older history was added
                            // above; on the presenter's first page load the list simply jumps to
                            // the end.
                            if (mPresenterChat.firstPageLoad()) {
                                // 在这种场景下，通常也是第一次进入会话
                                mRecyclerView.scrollToPosition(newSize - 1);
                            } else {
                                // 可见位置增加新增的数目，[new.size(N) - old.size(M)]
                                int vpos = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                                // Shifts the visible position by the number of items added above,
                                // then steps back one. For example, vpos 5, oldSize 30 and newSize
                                // 50 give 25, then 24, which is scrolled to.
                                int offset = newSize - oldSize;
                                vpos += offset;
                                // 再退一项
                                if (vpos > 1) {
                                    vpos--;
                                }

                                // Position 0 or below is not scrolled to, which leaves the list
                                // where it is.
                                if (vpos > 0) {
                                    mRecyclerView.scrollToPosition(vpos);
                                }
                            }
                        }
                    }
                }

                // 只要消息有更新，就执行检查
                checkAfterMessagesUpdate();

                // 如果没有历史消息了添加提示
                // The flag is true for a load-more page; addNoMoreHistoryHint itself checks that
                // no older messages remain.
                if (hasMoreHistoryMsgs) {
                    // items is not empty in this branch, so the first item's message is passed on
                    // for the hint check.
                    ChattingMultiItem<ImMessage> firstMessageItem = items.get(0);
                    addNoMoreHistoryHint(firstMessageItem.getData());
                }
            }
        }

        @Override
        public Fragment getFragment() {
            return ChatPlatformFragment.this;
        }

        @Nullable
        @Override
        public Uri getChatUri() {
            // Both the presenter's chat URI and the first-load lifecycle event use the activity's
            // URI from getChatActivityUri.
            return getChatActivityUri();
        }

        @Override
        public void updateMessage(ImMessage message) {
            // Any non-null message update refreshes the whole list rather than a single row.
            if(message != null) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void sendImageOrVideo(String fileList, boolean original, boolean isVideo, @Nullable TrackFrom trackFrom) {

    }

    @Override
    public void onSendVoice(String path, int duration, long size, String extra) {

    }

    //region Presenter Business Card

    @Override
    public void onCheckUser(ForwardMessage forwardMessage) {

    }

    @Override
    public boolean onSendProduct(String path) {
        return false;
    }

    @Override
    public boolean onSendCard(CardParam cardParam) {
        return true;
    }

    @Override
    public boolean onSendAtMsg(List<IMsgStructElement> msgElements, @Nullable ImMsgInfo msgInfo) {
        return false;
    }

    @Override
    public void updateFloatMainLayoutVisible() {

    }

    @Override
    public void onKeyboardChange(boolean show) {
    }

    @Override
    public void updateAIQuestionVisible() {

    }
    //endregion

    private boolean doSendText(String content, ImMsgInfo sendMsgInfo, @Nullable MessageSendCallback sendCallback) {
        // Repeats onSendText's empty check, so the rule also holds for any other caller of this
        // method.
        if (content == null || TextUtils.isEmpty(content.trim())) {
            showToastMessage(R.string.msg_cannot_empty, Toast.LENGTH_SHORT);
            return false;
        }

        // A null result means sending was blocked by settings or login state; that case was
        // already tracked.
        ImMsgInfo fullMsgInfo = checkAndCompletionMsgInfo(sendMsgInfo, "SendText");
        if(fullMsgInfo == null) {
            return false;
        }

        // Step 2: 发送文字消息
        mInputView.updateInputSendStatus(InputSendStatus.SEND_WAITING);
        // Only the latest send's fallback stays pending. For example, two sends 5 s apart leave a
        // single fallback, which resets the input to idle 15 s after the second send.
        if(mSendTimeoutRunnable != null) {
            getSendTimeoutHandler().removeCallbacks(mSendTimeoutRunnable);
        }
        mSendTimeoutRunnable = () -> {
            if(mInputView != null) {
                mInputView.updateInputSendStatus(InputSendStatus.SEND_IDLE);
            }
        };
        getSendTimeoutHandler().postDelayed(mSendTimeoutRunnable, SEND_TIMEOUT_MS);
        // The callbacks report with the caller's msgInfo, not the completed copy that is sent.
        ImMsgInfo msgInfo = sendMsgInfo;
        // The completed info and a freshly built target are what the service receives; the
        // callbacks below capture the caller's msgInfo and optional callback.
        ImEngine.withAliId(mSelfAliId).getImMessageService().sendText(content, getImTarget(), fullMsgInfo, new MessageSendCallback() {
            @Override
            public void onProgress(ImMessage message, int progress) {
                // Progress goes to MessageSendHelper, not to the input view.
                MessageSendHelper.dispatchSendCallback(this, message, progress);
            }

            @Override
            public void onSendMsgError(ImMessage message, Throwable error, String errorDetail) {
                // On error the fallback is cancelled and the status set to idle at once, before
                // the callers are notified.
                if(mSendTimeoutRunnable != null) {
                    getSendTimeoutHandler().removeCallbacks(mSendTimeoutRunnable);
                }
                mInputView.updateInputSendStatus(InputSendStatus.SEND_IDLE);
                onSendError(message, msgInfo, error, errorDetail, sendCallback);
            }

            @Override
            public void onSendMsgSuccess(ImMessage message) {
                onSendSuccess(message, msgInfo, sendCallback);
            }
        });

        // True means the message was handed to the message service, not that it was delivered.
        return true;
    }

    private void checkAfterMessagesUpdate() {
        // 延迟检查消息已读状态
        mUiHandler.postDelayed(() -> {
            if(!isActivityAvaiable()) {
                return;
            }

            markAndCheckMessagesReadStatus();
        }, 700L);
    }
}
