/*
 * Runs one chat conversation screen: it reads the ids and scene type from its arguments, builds a
 * ChatMessageViewer and a PresenterChatImpl around them, and shows the resulting items in a
 * RecyclerView through ChatAdapter. The presenter loads messages and calls back into the inner
 * viewer's showChatItems, which swaps the adapter list and picks a scroll position by comparing
 * the old and new newest message. Translation, business-card, card-parse and connection events
 * arrive through listeners registered in onCreate. Those events rebuild single items or redraw the
 * list. Teardown is split between onDestroyView, which removes the card and translate listeners,
 * and onDestroy, which tears down the presenter once through a flag.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.ChatEvaActivity;
import com.alibaba.hermes.im.ChattingRecordActivity;
import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.chat.ImSendCallback;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.control.translate.utils.TranslateCacheManager;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.ContactsChattingItem;
import com.alibaba.hermes.im.model.impl.ImageWithReplyChattingItem;
import com.alibaba.hermes.im.model.impl.ImageWithReplyWithTranslateChattingItem;
import com.alibaba.hermes.im.model.impl.StructChattingItem;
import android.alibaba.hermes.im.model.impl.TextChattingItem;
import com.alibaba.hermes.im.model.impl.TextSendTranslateChatItem;
import android.alibaba.hermes.im.model.impl.TextWithReplyChattingItem;
import com.alibaba.hermes.im.model.impl.TextWithReplyWithTranslateChattingItem;
import android.alibaba.hermes.im.model.impl.TextWithTranslateChattingItem;
import com.alibaba.hermes.im.model.impl.VideoWithReplyChattingItem;
import com.alibaba.hermes.im.model.impl.VideoWithReplyWithTranslateChattingItem;
import com.alibaba.hermes.im.official.ChatAIModeActivity;
import com.alibaba.hermes.im.presenter.AbsChatViewer;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterChatImpl;
import com.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.view.ChattingRecyclerView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.card.CardParseManager;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import com.alibaba.im.common.message.ChatContext;
import android.alibaba.im.common.message.ForwardMessage;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.model.card.CardParam;
import android.alibaba.im.common.model.media.FileChooserItem;
import android.alibaba.im.common.model.translate.TranslateInfo;
import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.UrlCardUtil;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.model.IMsgStructElement;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChattingFragment extends BaseChatFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, ImSendCallback, InputView.OnResizeChangeListener, PresenterTranslate.OnTranslateUpdateListener, PresenterTranslate.OnTranslateConfigChangeListener, PresenterBusinessCard.BusinessCardViewer, ImConnectionListener, KPSwitchPanelFrameLayout.OnKeyboardChangeListener, Forward {

    /**
     * Tag returned by logTag.
     */
    private static final String TAG = "ChattingFragment";

    /**
     * Set when the helper layout shrinks by more than the status bar height. The next drag of the
     * list clears it and hides the input controls.
     */
    private boolean mContentCollapsed;
    /**
     * Guards destroyChatContext so the presenter is destroyed and the connection listener is
     * unregistered only once. This holds whether prepareForChatReopening, onDestroy or both run.
     */
    private boolean mDestroyCalled = false;
    /**
     * True only from a drag that began while the content was collapsed until the next idle state,
     * so images are resumed only if that drag paused them.
     */
    private boolean IsScrolling;
    /**
     * Scene type read from the "_name_chat_type" argument, defaulting to 0. It is passed to the
     * presenter, and values 2 and 3 disable long-press on messages.
     */
    private int mChatSceneType = 0;

    /**
     * Updated by onResizeChatCard with the active flag it receives.
     */
    public boolean mCardActive = false;
    /**
     * Per-self-id instance from PresenterTranslateImpl.getInstance. This fragment adds itself as
     * config and update listener in onCreate and removes itself in onDestroyView.
     */
    private PresenterTranslate mPresenterTranslate;

    public ChattingFragment() {
    }

    /**
     * Viewer handed to PresenterChatImpl; the presenter drives the screen through it. Its methods
     * delegate to the fragment's input view, presenter, adapter and loading controls.
     */
    public class ChatMessageViewer extends AbsChatViewer {

        public ChatMessageViewer(Context context, PageTrackInfo pageTrackInfo) {
            super(context, pageTrackInfo);
        }

        @Override
        public boolean canCallTarget() {
            return false;
        }

        @Override
        public ChatContext getChatContext() {
            return null;
        }

        @Override
        public InputPluginViewHost getInputViewAction() {
            // Gives the presenter the input view found in the host activity, which is null until
            // onCreateView runs.
            return mInputView;
        }

        @Override
        public Fragment getFragment() {
            return ChattingFragment.this;
        }

        @Override
        public void onBlocked(String blackId) {
            // Reloads the whole message list so it reflects the new block state, then records the
            // conversation and blocked id.
            loadChatMessage(new TrackFrom("ChatBlocked"));

            ImUtils.monitorUT("ChatOnBlockedTargetMonitor", new TrackMap("cId", mConversationId).addMap("targetAliId", blackId));
        }

        @Override
        public void onUnblocked(String unblackId) {
            // Same reload and record as onBlocked, for the unblock case.
            loadChatMessage(new TrackFrom("ChatUnblocked"));

            ImUtils.monitorUT("ChatOnUnBlockedTargetMonitor", new TrackMap("cId", mConversationId).addMap("targetAliId", unblackId));
        }

        @Override
        public PresenterChat getPresenterChat() {
            return mPresenterChat;
        }

        @Override
        public void updateMessage(ImMessage message) {
            // A non-null message redraws the whole adapter rather than one row; a null message
            // changes nothing.
            if (message != null) {
                notifyDataSetChanged();
            }

        }

        @Override
        public void refuseTA(long reason, String messageId) {
            ImUtils.monitorUT("ChatRefuseTaV1", new TrackMap("cId", mConversationId)
                    .addMap("type", reason).addMap("messageId", messageId));
        }



        @Override
        public void unblockTribeOrPerson(final String targetId) {
            // Unblocks the current target returned by getTargetAliId() through the contact service
            // of the signed-in self id. The callback returns early if the activity is gone; a null
            // or false result shows the failure toast, and true reloads the list and then shows
            // the success toast.
            ImEngine.withAliId(mSelfAliId).getImContactService().unblockUser(getTargetAliId(), (success, imException) -> {
                if (!isActivityAvaiable()) {
                    return;
                }

                if (success == null || !success.booleanValue()) {
                    showToastMessage(R.string.messenger_chatlist_unblockfail, Toast.LENGTH_SHORT);
                } else {
                    loadChatMessage(new TrackFrom("ChatUnblockPerson"));
                    showToastMessage(R.string.messenger_chat_notice_unblocksucess, Toast.LENGTH_SHORT);
                }
            });
        }

        @Override
        public void reEditMessage(String msg) {

        }

        @Override
        public void replyMessage(ImMessage message, boolean cacheAndRefresh) {
            // The hint is set before the message is handed over, so the input shows reply mode
            // together with the quoted message.
            mInputView.setHint(true, null);
            mInputView.replyMessage(message, mSelfAliId, cacheAndRefresh);
        }

        @Override
        public void refreshList() {
            notifyDataSetChanged();
        }

        @Override
        public PresenterTranslate getPresenterTranslate() {
            return mPresenterTranslate;
        }

        @Override
        public void onMessageUpdate(@NonNull ImMessage message, int updateType) {
            // Updates for other conversations are ignored, as is an empty or unset list.
            if (!TextUtils.equals(mConversationId, message.getConversationId())) {
                return;
            }

            ArrayList<ChattingMultiItem<ImMessage>> arrayList = mAdapter.getArrayList();
            if (arrayList == null || (arrayList.isEmpty())) {
                return;
            }
            // Iterates a copied snapshot so the walk is not affected if the adapter's list changes
            // meanwhile. The walk goes from the last item backwards and stops at the first match.
            // For 5 items with the match at index 3, it checks 4, then 3, and breaks.
            CopyOnWriteArrayList<ChattingMultiItem<ImMessage>> tmpList = new CopyOnWriteArrayList<>(arrayList);
            int tempIndex = tmpList.size() - 1;
            while (tempIndex >=0) {
                ChattingMultiItem<ImMessage> item = tmpList.get(tempIndex);
                if (MessageUtils.sameImMessage(item.getData(), message)) {

                    // update type 7: copy the new extra info into the displayed message
                    if (updateType == 7) {
                        item.getData().getMessageElement().setExtraInfo(message.getMessageElement().getExtraInfo());
                    }
                    // Every matching update redraws the whole list, including update types other
                    // than 7.
                    notifyDataSetChanged();
                    break;
                }
                tempIndex--;
            }
        }

        @Override
        public void showLoading(boolean display) {
            if (display) {
                showLoadingControl();
            } else {
                dismisLoadingControl();
            }
        }

        @Override
        public void unsubscribeRecommendMsg() {
            ImUtils.monitorUT("ChatUnsubscribeRecommendMsgV1", new TrackMap("cId", mConversationId));
        }


        @Override
        public void onDeleted(String sessionId) {
            finishActivity();
        }

        /**
         * 显示列表内容
         *
         * @param items 列表内容
         */
        @Override
        public void showChatItems(final ArrayList<ChattingMultiItem<ImMessage>> items, boolean isLoadNew, boolean isLast, @Nullable TrackFrom trackFrom) {
            // When the activity is no longer usable the items are dropped: the adapter is not
            // updated and only a monitor event is recorded.
            if (!isActivityAvaiable()) {
                ImUtils.monitorUT("ChatShowItemsPageDestroyedV1", new TrackMap("cId", mConversationId).addMap("selfId", mSelfAliId).addMap(trackFrom));
                return;
            }
            // The pull-to-refresh spinner is stopped for every result, including an empty one.
            mSwipeRefreshLayout.setRefreshing(false);
            tlogMsg("showChatItems begin. items=" + (items == null ? -1 : items.size()) + ",isLoadNew=" + isLoadNew + ",trackFrom=" + trackFrom);
            // An empty result leaves any shown list untouched. Only when nothing has ever been
            // shown (adapter list still null) is the first load treated as finished, for the page
            // timing and the contact sync.
            if (items == null || items.isEmpty()) {
                //空列表适配
                if (mAdapter.getArrayList() == null) {
                    notifyApmPageFinishes();
                    onMessagesFirstLoad();
                }
                trackLoadMsgEmpty();
                return;
            }

            // A non-null adapter list means a later load; the else branch handles the first load.
            ArrayList<ChattingMultiItem<ImMessage>> originList = mAdapter.getArrayList();
            if (originList != null) {
                int originSize = originList.size();
                int itemSize = items.size();
                // The newest message of the old and new lists is taken before the swap to tell
                // whether a new latest message arrived.
                ImMessage lastMessage = originList.get(originSize - 1).getData();
                ImMessage newMessage = items.get(itemSize - 1).getData();
                mAdapter.setArrayList(items);
                tlogMsg("showChatItems end setArrayList notFirst. items=" + items.size() + ",isLoadNew=" + isLoadNew + ",trackFrom=" + trackFrom);
                // Both messages must be local or both remote. Then they match if both are local
                // with equal client ids, or if their ids are equal. For example, two local
                // messages with client id c1 match, while a local and a remote message never
                // match.
                boolean isSameMsg = (lastMessage.isLocalMsg() == newMessage.isLocalMsg()) && ((lastMessage.isLocalMsg() && TextUtils.equals(lastMessage.getClientId(), newMessage.getClientId())) || TextUtils.equals(lastMessage.getId(), newMessage.getId()));

                if (isLoadNew) {
                    // Re-scrolls to the index that was first completely visible, measured before
                    // the new list is laid out.
                    int first = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    mRecyclerView.scrollToPosition(first);
                } else if (!isSameMsg) {//新消息已刷新
                    // A newest message sent by the user always jumps to the bottom.
                    if (ImUtils.messageSentByMySelf(newMessage, mSelfAliId)) {//自己发的
                        scrollToBottom();
                    } else {//对方发的消息
                        markConversationMessagesReaded();
                        //在RecycleView底部，Scroll到底部
                        int scrollFirst = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // -1 means no item is fully visible, for example when one item is taller
                        // than the list, so the last partly visible position is used instead.
                        if (scrollFirst == -1) {
                            scrollFirst = mLinearLayoutManager.findLastVisibleItemPosition();
                        }
                        if (originSize == scrollFirst + 1) {
                            scrollToBottom();
                            markAndCheckMessagesReadStatus();
                        }
                    }
                } else if (originSize != itemSize) {//新消息不是最新消息，直接加载
                    if (mPresenterChat.firstPageLoad()) {
                        mRecyclerView.scrollToPosition(itemSize - 1);
                    } else {
                        int lastVisible = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // Keeps roughly the same rows in view by shifting the old last-visible
                        // position by the number of added items. With lastVisible 5, 30 new items
                        // and 20 old ones, this gives 15; since lastVisible is above 1 it becomes
                        // 14. A result of 0 or less does not scroll.
                        int scrollOri = lastVisible + itemSize - originSize;
                        if (lastVisible > 1) {
                            scrollOri--;
                        }
                        if (scrollOri > 0) {
                            mRecyclerView.scrollToPosition(scrollOri);
                        }
                    }
                }
            } else {
                // First non-empty load: mark the conversation read, show the list, report page
                // finish, jump to the newest item and sync contacts.
                markConversationReadWhenFistLoad();
                mAdapter.setArrayList(items);
                notifyApmPageFinishes();
                tlogMsg("showChatItems end setArrayList first. items=" + items.size() + ",isLoadNew=" + isLoadNew);
                mRecyclerView.scrollToPosition(items.size() - 1);
                onMessagesFirstLoad();
            }
            // Every non-empty update schedules the delayed read-status check.
            checkAfterMessagesUpdate();

        }

    }

    /**
     * Rebuilds an item only when the user sent its message, replacing it at the same index and
     * carrying over the avatar flag. The old item is cast to ContactsChattingItem to read that
     * flag, so callers must pass such an item.
     */
    private void convertSendMessageToItem(final List<ChattingMultiItem<ImMessage>> list, final ChattingMultiItem<ImMessage> item, final int index) {
        ImMessage message = item.getData();
        if (ImUtils.messageSentByMySelf(message, mSelfAliId)) {
            ChattingMultiItem<ImMessage> newItem = mAbsChatViewer.convertMessageToItem(message, true);
            if (newItem != null) {
                list.set(index, newItem);
                boolean needHeadShow = ((ContactsChattingItem) item).isNeedShowAvatar();
                if (newItem instanceof ContactsChattingItem) {
                    ((ContactsChattingItem) newItem).setNeedShowAvatar(needHeadShow);
                }
            }
        }
    }

    private void checkAfterMessagesUpdate() {
        // Runs 700 ms later and is skipped if the activity is gone; onDestroy clears pending
        // callbacks on mUiHandler.
        mUiHandler.postDelayed(() -> {
            if (!isActivityAvaiable()) {
                return;
            }

            markAndCheckMessagesReadStatus();
            trackReadStatusErrorMsg();
        }, 700);
    }


    @Override
    public void onReceiveAutoTranslateStateChanged(boolean value) {
        // Turning auto-translate on translates the visible messages; turning it off does nothing
        // here.
        if (value) {
            translateVisibleMessages();
        }
    }

    @Override
    public void sendLocalFile(FileChooserItem item, @Nullable TrackFrom trackFrom) {
        ImUtils.monitorUT("ChatSendLocalFileV1", new TrackMap("cId", mConversationId));
    }

    @Override
    public void updateAIQuestionVisible() {

    }

    @Override
    public void updateFloatMainLayoutVisible() {

    }

    @Override
    public void sendImageOrVideo(String filePath, boolean isOri, boolean settingOriOption, @Nullable TrackFrom trackFrom) {
    }

    @Override
    @NonNull
    public ImTarget getImTarget() {
        // Builds a new target on each call from the current ids and the chat token, with the same
        // fields as the target built in onCreate.
        ImTarget imTarget = ImTarget.create(mSelfAliId, getTargetAliId(), mConversationId, getChatToken());
        imTarget.setSelfLoginId(mSelfLoginId).setTargetLoginId(getTargetLoginId());
        return imTarget;
    }

    @Override
    @Nullable
    public ImConversation getLoadedConversation() {
        // Only a ChatEvaActivity host supplies a conversation; any other host gives null.
        // getTargetUser follows the same rule.
        return getActivity() instanceof ChatEvaActivity ? ((ChatEvaActivity) getActivity()).getConversation() : null;
    }

    @Override
    public ImUser getTargetUser() {
        return getActivity() instanceof ChatEvaActivity ? ((ChatEvaActivity) getActivity()).getTargetUser() : null;
    }

    private String getTargetLoginId() {
        return mTargetLoginId;
    }

    private void destroyChatContext() {
        // The flag is set before teardown starts, so a second call returns at once.
        if (mDestroyCalled) {
            return;
        }

        mDestroyCalled = true;
        if (mPresenterChat != null) {
            mPresenterChat.onDestroy();
        }
        // Pairs with registerConnectionListener in onCreate.
        ImEngine.withAliId(mSelfAliId).getLoginService().unregisterConnectionListener(this);

    }


    @Nullable
    public String getCompanyId() {
        return null;
    }

    @Nullable
    public String getProductId() {
        return null;
    }



    private void onMessagesFirstLoad() {
        // Called once the first load completes, whether it returned messages or not.
        NewContactManager.getInstance(mSelfAliId).syncWithFatigue();
    }

    private void scrollToBottom() {
        // The large negative offset puts the last item's top above the list's top edge.
        // LinearLayoutManager then lays out so the list ends at the last item, so the bottom of a
        // tall last item is still shown.
        mLinearLayoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, -1000);
    }

    /**
     * Returns early if the view, and so the layout manager, is not yet created.
     */
    private void translateVisibleMessages() {
        if (mLinearLayoutManager == null) {
            return;
        }
        // 遍历可见范围内的消息，对尚未翻译的对方消息发起翻译
        int first = mLinearLayoutManager.findFirstVisibleItemPosition();
        int end = mLinearLayoutManager.findLastVisibleItemPosition();
        // Scans one item past the visible range, capped at the last index. With visible rows 3 to
        // 8 and 10 items, rows 3 to 9 are scanned. With rows 3 to 9 the cap keeps the end at 9.
        end++;
        end = Math.min(end, mAdapter.getItemCount() - 1);
        // No visible item returns without translating anything.
        if (first == RecyclerView.NO_POSITION || end < first) {//没有消息
            return;
        }
        for (int i = first; i <= end; i++) {
            ChattingMultiItem<ImMessage> item = mAdapter.getItem(i);
            // Only these untranslated item types qualify, and only text or struct messages from
            // the other party.
            if (item instanceof TextChattingItem || item instanceof TextWithReplyChattingItem
                    || item instanceof ImageWithReplyChattingItem || item instanceof VideoWithReplyChattingItem
                    || item instanceof StructChattingItem
            ) {
                ImMessage message = item.getData();
                if ((message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT
                        || message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_STRUCT)
                        && !ImUtils.messageSentByMySelf(message, mSelfAliId)) {
                    String content = message.getMessageElement().content();
                    // Empty content, business cards and bare URLs are not sent for translation.
                    if (TextUtils.isEmpty(content) || BusinessCardUtil.isBusinessCard(message) || UrlCardUtil.pureUrl(content)) {
                        continue;
                    }
                    TranslateInfo info = TranslateCacheManager.getInstance(mSelfAliId).getCacheByLocalExt(message);

                    // A request is posted when there is no cached translation or its state is 0,
                    // so messages in any other state are not requested again.
                    if (info == null || info.getState() == 0) {
                        mPresenterTranslate.post(message, mPresenterChat);
                    }
                }
            }
        }
    }

    @Override
    public void onTranslateSourceToggle(boolean openSourceForTranslate) {

        if(!isActivityAvaiable()) {
            return;
        }

        final List<ChattingMultiItem<ImMessage>> list = mAdapter.getArrayList();
        if (list == null || list.isEmpty()) {
            return;
        }

        for (int index = 0; index < list.size(); ++index) {
            ChattingMultiItem<ImMessage> item = list.get(index);

            if (item instanceof TextSendTranslateChatItem) {
                convertSendMessageToItem(list, item, index);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onTranslateUpdated(ImMessage messages, TranslateResultWrapper result) {
        if(!isActivityAvaiable()) {
            return;
        }

        // Finds the first translatable item with the same message id, rebuilds it so it shows the
        // result, and refreshes only that row.
        ArrayList<ChattingMultiItem<ImMessage>> arrayList = mAdapter.getArrayList();
        if (arrayList == null || (arrayList.isEmpty())) {
            return;
        }
        int size = arrayList.size();
        int i = 0;
        for (int pos = 0; pos < size; pos++) {
            ChattingMultiItem<ImMessage> item = arrayList.get(pos);
            if (item instanceof TextChattingItem || item instanceof TextWithTranslateChattingItem
                    || item instanceof TextWithReplyChattingItem || item instanceof ImageWithReplyChattingItem
                    || item instanceof VideoWithReplyChattingItem || item instanceof StructChattingItem) {
                ImMessage message = item.getData();
                if (TextUtils.equals(messages.getId(), message.getId())) {
                    // Called with the old item, so the time is recorded when the replaced item was
                    // one of the translate item types.
                    setShakeLastChangeTime(item);
                    // rebuild the item so it shows the translation result
                    ChattingMultiItem<ImMessage> newItem = mAbsChatViewer.convertMessageToItem(message, true);
                    if (newItem != null) {
                        arrayList.set(pos, newItem);
                        boolean needHeadShow = ((ContactsChattingItem) item).isNeedShowAvatar();
                        if (newItem instanceof ContactsChattingItem) {
                            ((ContactsChattingItem) newItem).setNeedShowAvatar(needHeadShow);
                        }
                    }
                    i = pos;
                    break;
                }
            }
        }
        // If no item matched, i stays 0, so row 0 is refreshed and no scroll follows. A match at
        // row 0 also skips the scroll.
        mAdapter.notifyItemChanged(i);

        if (i != 0) {
            final int index = i;
            // After 10 ms, scrolls smoothly to the updated row only if it sits at or below the
            // last visible position, so longer translated text stays in view.
            mRecyclerView.postDelayed(() -> {
                if(!isActivityAvaiable()) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                if (index >= layoutManager.findLastVisibleItemPosition()) {
                    mRecyclerView.smoothScrollToPosition(index);
                }
            }, 10);

        }
    }

    private void setShakeLastChangeTime(ChattingMultiItem<ImMessage> item) {
        // Only the four translate item types record the elapsed-realtime change time.
        if (item instanceof TextWithTranslateChattingItem || item instanceof TextWithReplyWithTranslateChattingItem || item instanceof ImageWithReplyWithTranslateChattingItem || item instanceof VideoWithReplyWithTranslateChattingItem) {
            ChattingPerformanceTrack.getInstance().setLastChangeTime(SystemClock.elapsedRealtime());
        }
    }

    public boolean dispatchViewKeyEvent(KeyEvent event) {
        // Returns false when the input view does not exist yet.
        return mInputView != null && mInputView.dispatchViewKeyEvent(event);
    }

    @Override
    public void onReConnecting(int interval) {

    }

    @Override
    public void onReConnected(int interval) {
        // Runs only while attached with a presenter. If mLoadMoreActionHold is set, it is cleared
        // and more history is loaded; otherwise the message list is reloaded.
        if (isActivityAvaiable() && !isDetached() && mPresenterChat != null) {
            if (mLoadMoreActionHold) {
                mLoadMoreActionHold = false;
                mPresenterChat.loadMoreMessage();
            } else {
                mPresenterChat.loadMessage(null, new TrackFrom("ChatOnReConnected"));
            }
        }
    }

    @Override
    public void onDisconnect(int errorCode, String errorMsg, int channel) {
    }

    @Override
    public void updateBusinessCard() {
        if (!isActivityAvaiable()) {
            return;
        }

        // Debounces card updates. Each call cancels the pending redraw and reposts it 300 ms
        // later. Calls at 0, 100 and 200 ms lead to one redraw at about 500 ms.
        mUiHandler.removeCallbacks(mCardUpdateRunnable);
        mUiHandler.postDelayed(mCardUpdateRunnable, 300);
    }

    /**
     * Redraws only while the fragment is attached to an activity.
     */
    private final Runnable mCardUpdateRunnable = () -> {
        if (getActivity() != null) {
            notifyDataSetChanged();
        }
    };

    @Override
    public boolean onEditText(String text) {
        return false;
    }

    @Override
    public boolean onSendProduct(String value) {
        return true;
    }

    @Override
    public boolean onSendCard(CardParam param) {
        return true;
    }

    @Override
    public void onSendCard(String s, ImMsgInfo imMessage) {
        ImUtils.monitorUT("ChatOnSendCardV1", new TrackMap("cId", mConversationId));
    }

    @Override
    public boolean onSendAtMsg(List<IMsgStructElement> msgElementList, @Nullable ImMsgInfo inputViewTrackInfo) {
        return false;
    }

    @Override
    public boolean onSendText(String value, ImMsgInfo inputViewTrackInfo) {
        return false;
    }

    @Override
    public void onSendVoice(String recognizeResult, int duration, long size, String filePath) {
    }

    @Override
    public void onSendTranslateMsgShow() {

    }

    @Override
    public PageTrackInfo getPageInfo() {

        // Picks the page name from the host activity type on first use and caches it in
        // mPageTrackInfo, so later calls return the same object.
        if (mPageTrackInfo == null) {
            if (getActivity() instanceof ChattingRecordActivity) {
                mPageTrackInfo = new PageTrackInfo("ChatEvidence");
            } else if (getActivity() instanceof ChatEvaActivity) {
                mPageTrackInfo = new PageTrackInfo("ChatEva");
            } else if (getActivity() instanceof ChatAIModeActivity) {
                mPageTrackInfo = new PageTrackInfo("ChatAlibabaAccount");
            } else {
                mPageTrackInfo = new PageTrackInfo("Chat");
            }
        }
        return mPageTrackInfo;
    }

    private void loadChatMessage(TrackFrom from) {
        // Does nothing before onCreate has built the presenter.
        if (mPresenterChat != null) {
            mPresenterChat.loadMessage(null, from);
        }
    }

    @Override
    public void trackLoadMsgEmpty() {
        ImUtils.monitorUT("ChatMsgLoadEmptyV1", new TrackMap("cId", mConversationId)
                .addMap("chatSchema", getChatActivityUrl()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment handles the result first, then passes the same result to the input view.
        if (mInputView != null) {
            mInputView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the host activity is finished and no presenter, adapter or listeners
        // are set up.
        if (bundle == null) {
            getActivity().finish();
            return;
        }
        mSelfLoginId = bundle.getString("selfLoginId");
        mSelfAliId = bundle.getString("selfAliId");
        mTargetAliId = bundle.getString("targetAliId");
        mTargetLoginId = bundle.getString("targetLoginId");
        mConversationId = bundle.getString("conversationId");
        mFromPage = bundle.getString("fromPage");
        mChatSceneType = bundle.getInt("_name_chat_type", 0);
        String chatToken = bundle.getString("chatToken");

        checkSelfIdWhenArgumentsInited();

        // An empty self id also finishes the host and stops setup, leaving the presenter and
        // adapter unset.
        if (TextUtils.isEmpty(mSelfAliId)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            ImUtils.monitorUT("ChattingFragmentSelfIdErrorV1", new TrackMap("selfAliId", mSelfAliId != null ? mSelfAliId : "NULL"));
            return;
        }
        // An invalid conversation id is only recorded; setup still continues.
        if (!ImUtils.paasConversation(mConversationId)) {
            TrackMap trackMap = new TrackMap("selfAliId", mSelfAliId != null ? mSelfAliId : "NULL")
                    .addMap("targetAliId", mTargetAliId != null ? mTargetAliId : "NULL")
                    .addMap("cId", mConversationId != null ? mConversationId : "NULL")
                    .addMap("fromPage", mFromPage != null ? mFromPage : "NULL")
                    .addMap("schemaUrl", getActivity().getIntent() != null ? getActivity().getIntent().getDataString() : "NULL");

            ImUtils.monitorUT("ChattingFragmentCIdErrorV1", trackMap);
        }
        // Paired with the unregister call in destroyChatContext.
        ImEngine.withAliId(mSelfAliId).getLoginService().registerConnectionListener(this);

        mPresenterTranslate = PresenterTranslateImpl.getInstance(mSelfAliId);
        // Paired with the removals in onDestroyView.
        mPresenterTranslate.addTranslateConfigChangeListener(this);
        mPresenterTranslate.addTranslateUpdateListener(this);
        PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
        presenterBusinessCard.setScene("chat");
        // Business-card, card-parse and dynamic-card listeners are all removed in onDestroyView.
        presenterBusinessCard.addBusinessCardViewer(this);
        CardParseManager.getInstance().setScene("chat").addCardParseListener(this);
        DynamicCardManager.getInstance().addBusinessCardViewer(this);

        // The viewer must exist before the presenter, which takes it in its constructor.
        mAbsChatViewer = new ChatMessageViewer(getActivity(), getPageInfo());
        ImTarget imTarget = ImTarget.create(mSelfAliId, getTargetAliId(), mConversationId, chatToken);
        imTarget.setSelfLoginId(mSelfLoginId).setTargetLoginId(getTargetLoginId());

        mPresenterChat = new PresenterChatImpl(getActivity(), mAbsChatViewer, this, imTarget, null, mChatSceneType, mFromPage);

        // Created here so onCreateView can attach it to the RecyclerView.
        mAdapter = new ChatAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);

        // The first load starts before the view exists. Results reach showChatItems through the
        // viewer.
        loadChatMessage(new TrackFrom("ChatOnCreateNotNormal"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_hermes_im_chatting, container, false);

        mSwipeRefreshLayout = mFragmentView.findViewById(R.id.id_refresh_view_frag_hermes_chatting);
        ResizeLinearLayout helperView = mFragmentView.findViewById(R.id.id_control_helper);
        mRecyclerView = mFragmentView.findViewById(R.id.id_list_view_fragment_hermes_chatting);
        // The input view is looked up in the host activity's layout, not in the inflated fragment
        // layout.
        mInputView = getActivity().findViewById(R.id.id_input_view_fragment_hermes_chatting);
        mImLoginTipsView = mFragmentView.findViewById(R.id.id_login_tips_in_chatting);

        // With no item animator, list refreshes and single-row changes are drawn without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setIsLocatingMessage(false);

        helperView.setOnResizeListener((w, h, oldw, oldh) -> {
            // A width change is ignored, so only vertical resizes count.
            if (w != oldw) {
                return;
            }

            // Only a drop in height larger than the status bar counts. For example, from 1800 to
            // 1100 px with a 70 px status bar, the content is marked collapsed and the list jumps
            // to the bottom.
            if (oldh > h && (oldh - h) > ScreenSizeUtil.getStatusBarHeight(getActivity())) {
                //键盘弹起
                mContentCollapsed = true;
                scrollToBottom();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.dpl_colorPrimary));

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mContentCollapsed) {
                    mInputView.hideAllControl();
                    mContentCollapsed = false;
                    IsScrolling = true;
                    //弹起键盘时在滑动List，暂停gif图动画
                    HermesBizUtil.pauseChatImage(recyclerView);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滑动时，恢复gif图动画
                    if(IsScrolling) {
                        HermesBizUtil.resumeChatImage(recyclerView);
                    }
                    IsScrolling = false;
                    // Read status is checked each time scrolling stops, whether or not images were
                    // paused.
                    markAndCheckMessagesReadStatus();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mInputView.setOnSendCallback(this);
        mInputView.setPresenterChat(mPresenterChat);
        mInputView.setPresenterTranslate(mPresenterTranslate);
        mInputView.setOnKeyboardChangeListener(this);
        mInputView.setPageTrackInfo(getPageInfo());
        mInputView.setResizeChangeListener(this);
        String companyId = getCompanyId();
        mInputView.initBaseInfo(mSelfLoginId, mSelfAliId, mConversationId, companyId, null, mFromPage);

        mImLoginTipsView.setSelfInfo(mSelfAliId);
        mImLoginTipsView.setShowConnecting(false);
        mImLoginTipsView.setImTrackFrom("Chat");
        mImLoginTipsView.setOnShowHideListener(show -> {
            // When the login tips appear, the list is shifted by the tips view height on the next
            // frame, after the height has been measured.
            if (show && mRecyclerView != null) {
                mRecyclerView.post(() -> {
                    mRecyclerView.scrollBy(0, mImLoginTipsView.getHeight());
                });
            }
        });

        mRecyclerView.setPadding(0, 0, 0, 0);

        // The input view is wired up but left hidden on this screen.
        mInputView.setVisibility(View.GONE);

        return mFragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs after super.onDestroy, and all pending handler work is then dropped,
        // including the delayed read check and the card redraw.
        destroyChatContext();
        mUiHandler.removeCallbacksAndMessages(null);
        PresenterBusinessCard.getInstance().clearFbBizCardViewCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PresenterBusinessCard.getInstance().removeBusinessCardViewer(this);
        CardParseManager.getInstance().removeCardParseListener(this);
        DynamicCardManager.getInstance().removeBusinessCardViewer(this);
        if (mPresenterTranslate != null) {
            mPresenterTranslate.removeTranslateConfigChangeListener(this);
            mPresenterTranslate.removeTranslateUpdateListener(this);
        }

        // Called without a null check, so it relies on onCreateView having set mInputView.
        mInputView.destroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Click handling is delegated to the item at that position; a null item is ignored.
        ChattingMultiItem<ImMessage> item = mAdapter.getItem(position);
        if (item != null) {
            item.onItemClick(view, position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // 场景类型 2、3 下禁止消息长按
        if (mChatSceneType == 2 || mChatSceneType == 3) {
            // Returning true consumes the long press, so nothing else handles it in scenes 2 and
            // 3.
            return true;
        }
        ChattingMultiItem<ImMessage> item = mAdapter.getItem(position);
        if (item != null) {
            item.onItemLongClick(view, position);
            return true;
        }
        // Returns false only when no item exists at that position.
        return false;
    }

    @Override
    public void onKeyboardChange(boolean show) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImLoginTipsView != null) mImLoginTipsView.setContextOnPause();
    }

    @Override
    public void onRefresh() {
        performRefresh();
    }

    @Override
    public void onResizeChatCard(boolean active) {
        mCardActive = active;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read status is checked only once a list has been shown.
        if (mAdapter != null && mAdapter.getArrayList() != null) {
            markAndCheckMessagesReadStatus();
        }
        if (mImLoginTipsView != null) mImLoginTipsView.setContextOnResume();
        HermesBizUtil.firebaseTrack(getActivity(), null);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Every stop marks the conversation's messages read.
        markConversationMessagesReaded();
    }

    public void prepareForChatReopening() {
        // Runs the same once-only teardown as onDestroy, so a later onDestroy skips it.
        destroyChatContext();
    }

    public static ChattingFragment newInstance(String selfLoginId, String selfAliId, String conversationId, String fromPage, int chatSceneType, String targetLoginId, String targetAliId,
                                               String chatToken) {
        // The argument keys match the ones onCreate reads; the scene type is stored as an int.
        ChattingFragment fragment = new ChattingFragment();
        Bundle args = new Bundle();
        args.putString("selfLoginId", selfLoginId);
        args.putString("selfAliId", selfAliId);
        args.putString("conversationId", conversationId);
        args.putString("targetLoginId", targetLoginId);
        args.putString("targetAliId", targetAliId);
        args.putString("fromPage", fromPage);
        args.putInt("_name_chat_type", chatSceneType);
        args.putString("chatToken", chatToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCheckUser(final ForwardMessage forwardMessage) {
        // Routes the forward message to the forward page using the host activity.
        AliSourcingHermesRouteImpl.jumpToPageForward(getActivity(), forwardMessage);
    }

    @NonNull
    @Override
    public String logTag() {
        return TAG;
    }

}
