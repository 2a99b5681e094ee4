/*
 * Abstract base for a chat screen fragment that holds shared chat state (conversation id, self and
 * target ids, adapter, layout manager, input view, presenter), which it reads but mostly leaves to
 * subclasses to assign. Most operations reach the login, conversation, contact and message
 * services through ImEngine.withAliId(mSelfAliId), so checkSelfIdWhenArgumentsInited should run
 * before them. Read handling scans the visible adapter range to mark peer messages read.
 * Search-located pages find a message by id or send time, scroll to it and blink it. Drafts are
 * restored from and saved to the conversation service, and other methods send monitoring events;
 * subclasses supply the target user, the loaded conversation and a log tag.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.ContactsChattingItem;
import android.alibaba.hermes.im.model.impl.TimeChattingItem;
import com.alibaba.hermes.im.presenter.AbsChatViewer;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.view.ChattingRecyclerView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.model.InputContent;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseChatFragment extends MaterialParentBaseFragment {

    protected PresenterChat mPresenterChat;
    protected View mFragmentView;
    protected ChattingRecyclerView mRecyclerView;
    protected InputView mInputView;
    protected ChatAdapter mAdapter;
    protected LinearLayoutManager mLinearLayoutManager;
    protected AbsChatViewer mAbsChatViewer;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected ImLoginFailedTipsView mImLoginTipsView;

    /**
     * Starts true and is reset to true by performRefresh; addNoMoreHistoryHint does nothing while
     * it is true.
     */
    protected boolean hasMoreOldMsg = true;
    /**
     * Set as soon as addLocalWelcomeMessage passes its activity check, even if the later target
     * user lookup yields no user and no message is sent.
     */
    protected boolean mHasAddLocalWelcomeMessage = false;
    /**
     * True when a refresh was held back because the IM login was not active; cleared when a
     * refresh goes ahead.
     */
    protected boolean mLoadMoreActionHold = false;

    /**
     * Bound to the main looper, so posted highlight, draft and white-screen work runs on the UI
     * thread whatever thread the service callbacks use.
     */
    protected @NonNull final Handler mUiHandler = new Handler(Looper.getMainLooper());
    protected String mFromBizType;
    protected String mFromPage;
    protected String mDefaultMsg;
    protected String mConversationId;
    protected String mTargetLoginId;
    protected String mTargetAliId;
    protected String mSelfAliId;
    protected String mSelfLoginId;
    protected String mCompanyId;
    protected String mProductId;

    protected ChatSearchArgs mSearchArgs;

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on first call and reused afterwards.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Chat", "Z06");
        }
        return mPageTrackInfo;
    }

    /**
     * Only a positive company id replaces mCompanyId; a null or zero id keeps the old value, but
     * the input view is still given the current value, which may be null.
     */
    public void updateCompanyId(ContactInfo companyInfo) {
        if (companyInfo != null && companyInfo.companyId > 0) {
            mCompanyId = String.valueOf(companyInfo.companyId);
        }
        if (mInputView != null) {
            mInputView.setCompanyId(mCompanyId);
        }
    }

    public void markConversationMessagesReaded() {
        // No-op when the conversation id is null or empty.
        if (!TextUtils.isEmpty(mConversationId)) {
            ImEngine.withAliId(mSelfAliId).getImConversationService()
                .markConversationRead(mConversationId);
        }
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScreenRotate(int screenLandscape) {
        super.onScreenRotate(screenLandscape);
        // Rebinds every row after rotation before reporting the event.
        notifyDataSetChanged();
        ImUtils.monitorUT("ChatPageScreenRotateV837", new TrackMap("selfAliId", mSelfAliId));
    }

    /**
     * 检测当前页创建时的会话id是否合法,不合法时上报
     */
    public void checkConversationIdWhenCreated() {
        // Reports only when ImUtils.paasConversation rejects the id; the report carries the
        // launching intent's data string along with both ids.
        if (!ImUtils.paasConversation(mConversationId)) {
            TrackMap trackMap = new TrackMap("chatSchema", getChatActivityUrl())
                    .addMap("selfAliId", ImUtils.toTrackArgs(mSelfAliId))
                    .addMap("targetAliId", ImUtils.toTrackArgs(mTargetAliId))
                    .addMap("cId", ImUtils.toTrackArgs(mConversationId));
            ImUtils.monitorUT("ChattingFragmentCIdError", trackMap);
        }
    }

    /**
     * 刷新历史消息
     */
    public void performRefresh() {
        // Refresh is blocked only when the tips view exists and the login service reports logged
        // out: the spinner is stopped, which requires mSwipeRefreshLayout to be non-null, and a
        // login is started. With no tips view the refresh proceeds whatever the login state.
        if (mImLoginTipsView != null && !ImEngine.withAliId(mSelfAliId).getLoginService().isLogin()) {
            mLoadMoreActionHold = true;
            mSwipeRefreshLayout.setRefreshing(false);
            mImLoginTipsView.loginIm(mSelfAliId, false, new TrackFrom("ChatRefresh"));
            return;
        } else {
            mLoadMoreActionHold = false;
        }
        // Reset before loading so addNoMoreHistoryHint stays inactive until the load decides again
        // whether older messages exist.
        hasMoreOldMsg = true;
        mPresenterChat.loadMoreMessage();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Loadhistory");
    }

    /**
     * 检测当前登录状态,若是未登录则刷新im登录视图
     *
     * @return 是否禁止发送消息
     */
    public boolean checkLoginFailedBeforeSendMsg(@Nullable TrackFrom trackFrom) {
        // When logged in this returns false (sending allowed); when logged out it reports, starts
        // a login through mImLoginTipsView (not null-checked) and returns the HermesBizUtil
        // toggle.
        if (!ImEngine.withAliId(mSelfAliId).getLoginService().isLogin()) {
            boolean loginFailedNoSendMsg = HermesBizUtil.loginFailedNoSendMsg();
            // 发送之前未登录,上报异常
            trackSendMsgBeforeError("checkLoginFailedBeforeSendMsg", "toggle" + loginFailedNoSendMsg, trackFrom);

            // The caller's trackFrom may be null; the node is appended only when one is given.
            if (trackFrom != null) {
                trackFrom.addNode("CheckSendMsg");
            }
            mImLoginTipsView.loginIm(mSelfAliId, true, trackFrom);
            return loginFailedNoSendMsg;
        }
        return false;
    }

    /**
     * 参数初始化完成时,校验主账号(loginId|aliId)是否为空,避免后续对于主账号判空
     */
    public void checkSelfIdWhenArgumentsInited() {
        // The login id is resolved first, from the ali id and then from the current account, so
        // the ali id lookup below can use it when only the ali id was missing.
        if (TextUtils.isEmpty(mSelfLoginId)) {
            mSelfLoginId = MemberInterface.getInstance().getLoginIdByAliId(mSelfAliId);
            if (TextUtils.isEmpty(mSelfLoginId)) {
                mSelfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
            }
        }
        // Same fallback order for the ali id: from the resolved login id, then the current
        // account.
        if (TextUtils.isEmpty(mSelfAliId)) {
            mSelfAliId = MemberInterface.getInstance().getAliIdByLoginId(mSelfLoginId);
            if (TextUtils.isEmpty(mSelfAliId)) {
                mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
        }
    }

    public boolean isMessagesEmpty() {
        // Requires mAdapter to be non-null. Example: a list holding only a TimeChattingItem counts
        // as empty; a time item plus one message counts as non-empty.
        if (mAdapter.getDataList() != null && !mAdapter.getDataList().isEmpty()) {
            // 只有一个时间item时也视为空
            if (mAdapter.getItemCount() == 1) {
                ChattingMultiItem<ImMessage> item = mAdapter.getItem(0);
                if (item instanceof TimeChattingItem) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public String getTargetAliId() {
        return mTargetAliId;
    }

    public void notifyApmPageFinishes() {
        ApmViewUtil.notifyPageFinishesLoading(mFragmentView);
    }

    public InputView getInputView() {
        return mInputView;
    }

    @Nullable
    public abstract ImUser getTargetUser();

    /**
     * Uses the subclass's target user when it is available; otherwise fetches it and sends only if
     * the activity is still available and the fetch returned a user. The emptyConv event is
     * reported only on the fetch path.
     */
    public void addLocalWelcomeMessage() {
        if (!isActivityAvaiable()) {
            return;
        }
        mHasAddLocalWelcomeMessage = true;
        TrackFrom trackFrom = new TrackFrom("addLocalWelcomeMessage");
        ImUser user = getTargetUser();
        if (user != null) {
            sendLocalWelcomeMessage(user.getUserProfile().getAvatar(), user.getDisplayName(), trackFrom);
        } else {
            ApiTokenParam pager = new ApiTokenParam().chatToken(getChatToken()).trackFrom(trackFrom);
            ImEngine.withAliId(mSelfAliId).getImContactService().getTargetUser(
                mTargetAliId, pager, (targetUser, e) -> {
                    // Re-checked because the fetch completes asynchronously, possibly after the
                    // activity is gone.
                    if (isActivityAvaiable()) {
                        if (targetUser != null) {
                            sendLocalWelcomeMessage(targetUser.getUserProfile().getAvatar(), targetUser.getDisplayName(), trackFrom);
                        }
                    }
                });
            TrackMap trackMap = new TrackMap("type", "welcome");
            ImUtils.monitorUT("emptyConv", trackMap);
        }
    }

    /**
     * Builds a local welcome message with a title and one suggestion keyed "0", and hands it to
     * the presenter without a callback.
     */
    private void sendLocalWelcomeMessage(String targetIcon, String targetName, TrackFrom trackFrom) {
        String topMsg = getString(R.string.im_msg_tab_conversation_prevent_offline_title);

        // Anonymous HashMap subclass filled in its instance initializer with a single entry.
        HashMap<String, String> suggestMap = new HashMap<String, String>() {{
            put("0", getString(R.string.messenger_aq_viewInstructions));
        }};

        // 创建自定义welcome消息
        ImMessage welcomeMessage = HermesBizUtil.createLocalWelcomeMessage(mConversationId, topMsg, suggestMap,
            targetIcon, targetName);
        mPresenterChat.sendLocalMessage(welcomeMessage, null, trackFrom);
    }

    /**
     * Without a loaded conversation it asks the service for the unread count and marks read only
     * when it is positive, ignoring errors. With one, it marks read only when its unread count is
     * positive and its id matches mConversationId.
     */
    public void markConversationReadWhenFistLoad() {
        if (getActivity() == null) {
            return;
        }
        ImConversation conversation = getLoadedConversation();
        if (conversation == null) {
            ImEngine.withAliId(mSelfAliId).getImConversationService().
                getUnreadNum(mConversationId, true, new ImCallback<Integer>() {
                    @Override
                    public void onSuccess(@Nullable Integer data) {
                        if (data != null && data > 0) {
                            markConversationMessagesReaded();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, String msg) {

                    }
                }, new TrackFrom("onMessagesFirstLoad"));
        } else if (conversation.getUnreadCount() > 0 && TextUtils.equals(conversation.getId(), mConversationId)) {
            markConversationMessagesReaded();
        }
    }

    @Nullable
    public abstract ImConversation getLoadedConversation();

    public void setSearchArgsLocated() {
        // Clears the recycler view's locating flag once locating is done.
        if (mRecyclerView != null && mRecyclerView.isLocatingMessage()) {
            mRecyclerView.setIsLocatingMessage(false);
        }
    }

    public boolean isPageFromLocateScene() {
        return ChatSearchArgs.isValid(mSearchArgs);
    }

    /**
     * 是否处于局部定位过程中,从消息搜索接口进来的聊天
     */
    public boolean isPageLocatingMessage() {
        // Prefers the recycler view's live flag; before the view exists, a page opened with valid
        // search args counts as locating.
        if (mRecyclerView != null) {
            return mRecyclerView.isLocatingMessage();
        }
        return isPageFromLocateScene();
    }

    /**
     * 是定位加载更多?
     */
    public boolean shouldReloadMessagesFromSearch(boolean isDown) {
        //1、向下加载<->2、cid有效不为空<->3、传了有效的ChatSearchArgs参数<->4、并不是在定位过程中，===满足以上4个条件，则为定位加载更多
        return isDown && ImUtils.hasCId(mConversationId) && isPageFromLocateScene() && !isPageLocatingMessage();
    }

    /**
     * Scrolls only when the target lies below the last visible row; targets above the viewport are
     * not scrolled to.
     */
    private void ensureItemVisible(int position) {
        if (position > mLinearLayoutManager.findLastVisibleItemPosition()) {
            mRecyclerView.smoothScrollToPositionByForce(position);
        }
    }

    public void highlightSpecialMessage(@Nullable ChatSearchArgs searchResultHolder) {
        // Returns early on null args, or when there is neither a message id nor a positive send
        // time to match.
        if (searchResultHolder == null) {
            return;
        }
        String msgId = searchResultHolder.getMsgId();
        long msgTime = searchResultHolder.getMsgTime();
        if (TextUtils.isEmpty(msgId) && msgTime <= 0) {
            return;
        }
        // Posted so the scan runs after pending UI work; the fragment and adapter are checked
        // again inside.
        mUiHandler.post(() -> {
            if (!isActivityAvaiable() || mAdapter == null) {
                return;
            }
            ArrayList<ChattingMultiItem<ImMessage>> dataList = mAdapter.getDataList();
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            int position = 0;
            // Linear scan where position ends at the index of the first match. Time items are
            // excluded from the id match but not from the time match. With no match, position ends
            // at the list size and no scroll happens.
            for (ChattingMultiItem<ImMessage> multiItem : dataList) {
                ImMessage message = multiItem.getData();
                // 定位至msgId为msgId消息,或是msgTime是msgTime的消息
                if (TextUtils.equals(msgId, message.getId()) && !(multiItem instanceof TimeChattingItem)) {
                    ensureItemVisible(position);
                    break;
                }
                if (msgTime > 0 && message.getSendTimeInMillisecond() == msgTime) {
                    ensureItemVisible(position);
                    break;
                }
                position++;
            }
            // 需要延迟除确保recycleview在item View创建完成后在查找view
            int finalPosition = position;
            // The 500 ms delay gives the recycler view time to create the item view before it is
            // looked up and blinked.
            mUiHandler.postDelayed(() -> {
                if (!isActivityAvaiable()) {
                    return;
                }
                View view = mLinearLayoutManager.findViewByPosition(finalPosition);
                if (view != null) {
                    HermesUtils.blinkMsgView(view);
                }
            }, 500);
        });
    }

    /**
     * 将可见区域内对方发来的未读消息标记为已读
     */
    public void markAndCheckMessagesReadStatus() {
        // Requires mAdapter to be non-null once the layout manager exists.
        if (mLinearLayoutManager == null) {
            return;
        }
        int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        // The range extends one row past the last visible row, clamped to the last index. Example:
        // rows 3..7 visible of 10 scans 3..8; rows 3..9 visible gives min(10, 9) = 9.
        int bottomItemPosition = Math.min(mLinearLayoutManager.findLastVisibleItemPosition() + 1, mAdapter.getItemCount() - 1);
        // A negative start means nothing is laid out, so nothing is scanned.
        if (firstItemPosition < 0) {
            return;
        }
        // With an empty adapter the bottom index is -1, so size is at most 0 and the loop below
        // does not run.
        int size = bottomItemPosition - firstItemPosition + 1;
        ArrayList<String> unreadMsgIds = size <= 0 ? new ArrayList<>() : new ArrayList<>(size);
        for (int i = firstItemPosition; i <= bottomItemPosition; i++) {
            ChattingMultiItem<ImMessage> item = mAdapter.getItem(i);
            if (item instanceof ContactsChattingItem) {
                ContactsChattingItem contactsChattingItem = (ContactsChattingItem) item;
                ImMessage message = contactsChattingItem.getData();
                // Collects only items that opt in to auto marking, are not already read, and were
                // not sent by this account.
                if (contactsChattingItem.autoMarkReaded()
                        && message.getSelfReadStatus() != ImMessage.ReadStatus._READ
                        && !ImUtils.messageSentByMySelf(message, mSelfAliId)) {
                    unreadMsgIds.add(message.getId());
                }
            }
        }
        if (unreadMsgIds.size() > 0) {
            // All collected ids are marked in one call, without a callback.
            ImEngine.withAliId(mSelfAliId).getImMessageService().markMessageRead(mConversationId, unreadMsgIds, null);
        }
    }

    /**
     * Walks the same range as markAndCheckMessagesReadStatus, remembering the latest own message
     * that still shows an unread status. When a peer message follows it, that own message is
     * reported once and the scan stops. Example: own unread A, then peer B reports A.
     */
    public void trackReadStatusErrorMsg() {
        if (mLinearLayoutManager == null) {
            return;
        }
        int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int bottomItemPosition = Math.min(mLinearLayoutManager.findLastVisibleItemPosition() + 1, mAdapter.getItemCount() - 1);
        if (firstItemPosition < 0) {
            return;
        }
        ImMessage lastReadMessage = null;
        for (int i = firstItemPosition; i <= bottomItemPosition; i++) {
            ChattingMultiItem<ImMessage> item = mAdapter.getItem(i);
            if (item instanceof ContactsChattingItem) {
                ContactsChattingItem contactsChattingItem = (ContactsChattingItem) item;
                ImMessage message = contactsChattingItem.getData();
                boolean isMySendMessage = ImUtils.messageSentByMySelf(message, mSelfAliId);
                // 当前消息为对方发的消息，之前自己发的消息仍显示未读, 就打点
                if (!isMySendMessage && lastReadMessage != null) {
                    TrackMap trackMap = new TrackMap("message_id", lastReadMessage.getId())
                            .addMap("status", lastReadMessage.getReadStatus().toString());
                    ImUtils.monitorUT("2022MC_IM_UNREAD_MONITOR", trackMap);
                    return;
                }
                boolean hasReadStatus = contactsChattingItem.isNeedSowSendReadStatusText() && message.getReadStatus() == ImMessage.ReadStatus._UNREAD;
                if (isMySendMessage && hasReadStatus) {
                    lastReadMessage = message;
                }
            }
        }
    }

    public void trackSendMsgBeforeError(String errCase, @Nullable String errType, @Nullable TrackFrom from) {
        // Combines the caller's context with the ids and the current login status name; errType
        // may be null.
        ImUtils.monitorUT("ImSendMsgBeforeMonitor", new TrackMap("errCase", errCase)
                .addMap(from)
                .addMap("targetId", getTargetAliId())
                .addMap("errType", errType)
                .addMap("selfId", mSelfAliId)
                .addMap("cId", mConversationId)
                .addMap("loginStatus", ImEngine.withAliId(mSelfAliId).getLoginService().getLoginStatus().name())
        );
    }

    public void trackContentWhite(long delayTime) {
        // Schedules the white-screen check delayTime ms later on the main thread and passes the
        // delay along for the report.
        mUiHandler.postDelayed(() -> trackContentWhiteAfterDelay(delayTime), delayTime);
    }

    /**
     * Flags a white screen when the adapter is missing, when the list is empty and there is no
     * conversation id, or when the list is empty and the conversation lookup returns null or
     * reports a last message. An empty conversation with no last message is not flagged.
     */
    public void trackContentWhiteAfterDelay(long delayTime) {
        if (!isActivityAvaiable()) {
            return;
        }
        ChatAdapter adapter = mAdapter;
        if (adapter == null) {
            ChattingPerformanceTrack.getInstance().setWhite(true, String.valueOf(delayTime));
            return;
        }
        ArrayList<ChattingMultiItem<ImMessage>> dataList = adapter.getDataList();
        if (dataList != null && dataList.size() > 0) {
            // do nothing,有消息直接进入正常流程
        } else {
            if (TextUtils.isEmpty(mConversationId)) {
                ChattingPerformanceTrack.getInstance().setWhite(true, String.valueOf(delayTime));
                return;
            }
            ImEngine.withAliId(mSelfAliId).getImConversationService().getConversation(mConversationId, true, (result, e) -> {
                if (result == null || result.hasLastMsg()) {
                    ChattingPerformanceTrack.getInstance().setWhite(true, String.valueOf(delayTime));
                }
            }, new TrackFrom("trackContentWhite"));
        }
    }

    @Nullable
    public String getChatToken() {
        // Null until a presenter is assigned.
        return mPresenterChat != null ? mPresenterChat.getChatToken() : null;
    }

    public PresenterChat getPresenterChat() {
        return mPresenterChat;
    }

    @Nullable
    public String getChatActivityUrl() {
        Activity activity = getActivity();
        // Returns null when the fragment is detached or the activity has no intent.
        return (activity == null || activity.getIntent() == null) ? null : activity.getIntent().getDataString();
    }

    @Nullable
    public Uri getChatActivityUri() {
        Activity activity = getActivity();
        return (activity == null || activity.getIntent() == null) ? null : activity.getIntent().getData();
    }

    public ChatAdapter getAdapter() {
        return mAdapter;
    }

    public void addNoMoreHistoryHint(ImMessage firstMessage) {
        // Runs only after loading has cleared hasMoreOldMsg, while attached, and with a
        // conversation id.
        if (hasMoreOldMsg || !isActivityAvaiable() || TextUtils.isEmpty(mConversationId)) {
            // 有更多的老消息
            return;
        }
        // Skips when the first message is already the local hint, so the hint is never stacked
        // twice.
        if (firstMessage != null && firstMessage.getMessageElement() != null
                && firstMessage.getMessageElement().getLocalExtra() != null
                && "true".equals(firstMessage.getMessageElement().getLocalExtra().get("isHistoryHintMessage"))) {
            // 当前首条是noMoreHistory
            return;
        }
        ImEngine.withAliId(mSelfAliId).getImConversationService().getConversation(mConversationId, true,
                (conversation, throwable) -> {
                    // Re-checked because the conversation arrives asynchronously.
                    if (!isActivityAvaiable() || mPresenterChat == null || mAbsChatViewer == null) {
                        return;
                    }
                    if (conversation == null) {
                        return;
                    }
                    ArrayList<ChattingMultiItem<ImMessage>> dataList = mAdapter.getDataList();
                    if (dataList == null || dataList.isEmpty()) {
                        return;
                    }
                    long createTime = conversation.getCreateTime();
                    // 会话创建超过两年
                    if (createTime > 0 && System.currentTimeMillis() - createTime > 63072000000L) {
                        // Builds a new list with the hint first, then the existing items, and
                        // replaces the adapter contents in one call.
                        ArrayList<ChattingMultiItem<ImMessage>> itemChattingList = new ArrayList<>(dataList.size() + 1);
                        String tips = getString(ImUtils.buyerApp() ? R.string.chat_record_exceed_expiry_time_tips_new : R.string.chat_record_exceed_expiry_time_tips);
                        ImMessage imMessage = HermesBizUtil.createLocalNoHistoryHintMessage(mConversationId, tips);
                        itemChattingList.add(mAbsChatViewer.convertMessageToItem(imMessage, false));
                        itemChattingList.addAll(dataList);
                        mAdapter.setArrayList(itemChattingList);
                        // 添加只有两年消息提示
                        ImUtils.monitorUT("ChatAddNoMoreHistoryHint", new TrackMap("cId", mConversationId));
                    }
                }, new TrackFrom("addNoMoreHistoryHint"));
    }

    /**
     * On error or detachment nothing changes. With no draft and no default message, a non-empty
     * input is cleared. With a draft, it is set after 500 ms without a null check on mInputView.
     * With only a default message, the input is left as it is.
     */
    public void setInputContentIfHasDraft() {
        ImEngine.withAliId(mSelfAliId).getImConversationService().getConversationDraft(mConversationId, (draft, throwable) -> {
            if (getActivity() == null) {
                return;
            }
            if(throwable != null) {
                return;
            }
            if(TextUtils.isEmpty(draft) && TextUtils.isEmpty(mDefaultMsg)) {
                if(mInputView != null && !TextUtils.isEmpty(mInputView.getDefaultEditText().getText())) {
                    mInputView.setTextToInputText("", 0);
                }
            } else if(!TextUtils.isEmpty(draft)) {
                mUiHandler.postDelayed(() -> mInputView.setTextToInputText(
                    draft, 1), 500);
            }
        });
    }

    /**
     * Saves only non-empty input; when the service reports success, an event is posted to refresh
     * the conversation list.
     */
    public void saveInputDraftIfNeeded() {
        InputContent inputContent = null;
        if (mInputView != null) {
            inputContent = mInputView.getInputContent(true);
        }
        if (inputContent == null || TextUtils.isEmpty(inputContent.getContent())) {
            return;
        }
        ImEngine.withAliId(mSelfAliId).getImConversationService()
                .createConversationDraft(mConversationId, inputContent, (success, throwable) -> {
                    if (success != null && success) {
                        HermesBizUtil.postFlutterEventConversationListRefresh(mConversationId);
                    }
                });
    }

    @NonNull
    public abstract String logTag();

    /**
     * Builds the report from the "showChatItems" trace item, adding the launch URL and
     * conversation id.
     */
    public void trackLoadMsgEmpty() {
        TrackMap trackMap = ChattingPerformanceTrack.getInstance().getTraceItem("showChatItems")
                .errorTrackMap("showChatItems", -1, "ChatMsgLoadEmpty")
                .addMap("chatSchema", getChatActivityUrl())
                .addMap("cId", mConversationId);
        ImUtils.monitorUT("ChatMsgLoadEmpty", trackMap);
    }

    public LinearLayoutManager getLayoutManager() {
        return mLinearLayoutManager;
    }

    public void tlogMsg(String info) {
        // Appends the conversation, target, self and business ids as comma-separated key=value
        // pairs after the given text.
        String businessId = ChattingPerformanceTrack.getInstance().getBusinessTrack().getBusinessId();
        String msg = info
                + ",cId=" + mConversationId
                + ",targetId=" + getTargetAliId()
                + ",selfId=" + mSelfAliId
                + ",businessId=" + businessId;
        ImLog.tlogMsg(logTag(), msg);
    }
}
