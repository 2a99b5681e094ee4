/*
 * Shows a read-only chat history between a buyer and a seller in a scrolling list, and keeps that
 * list up to date as translations and business cards change. onCreate reads the launch arguments
 * into fields and builds a ChatContext marked as history. It registers the fragment with the
 * translate, business-card, card-parse and dynamic-card managers, then creates a
 * ChatHistoryPresenterImpl wired to the inner ChatHistoryViewer. onCreateView sets up the
 * RecyclerViewExtended and starts the first load. showResult, onLoadComplete and onLoadError push
 * results into the list and its load-more state, and onDestroy undoes every registration.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.adapter.ChatHistoryAdapter;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.ContactsChattingItem;
import android.alibaba.hermes.im.model.impl.TextChattingItem;
import android.alibaba.hermes.im.model.impl.TextWithTranslateChattingItem;
import com.alibaba.hermes.im.presenter.AbsChatViewer;
import com.alibaba.hermes.im.presenter.ChatHistoryPresenterImpl;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.card.CardParseManager;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import com.alibaba.im.common.message.ChatContext;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;

/**
 * Serves as its own load-more listener, item-click listener, forward target, translation listener
 * and business-card viewer, so the registrations in onCreate hand `this` to several collaborators
 * at once.
 */
public class ChatHistoryFragment extends MaterialParentBaseFragment implements RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener, Forward,
        PresenterTranslate.OnTranslateUpdateListener, PresenterBusinessCard.BusinessCardViewer {
    /**
     * Bundle keys shared by newInstance, onCreate and the monitoring map in
     * loadChatHistoryMessage; renaming one breaks the round trip.
     */
    private static final String KEY_ASSIGN_ID = "assignId";
    private static final String KEY_MSG_TIME = "msgTime";

    /**
     * Set by destroyChatContext so the presenter's onDestroy runs at most once, even when
     * destroyChatContext is also called from outside.
     */
    private boolean mDestroyCalled = false;
    private ChatHistoryAdapter mAdapter;
    private ChatContext mChatContext;
    private String mSelfLoginId;
    private String mSelfAliId;
    private String mBuyerAliId;
    private String mSellerAliId;
    private String mInquiryId;
    private String mAssignId;
    /**
     * The launch message time; loadChatHistoryMessage reads it only to choose a monitoring label
     * (empty, "-1", or anything else).
     */
    private String mMsgTime;

    private RecyclerViewExtended mRecyclerView;

    /**
     * Same object as the ChatHistoryViewer built in onCreate, kept under its base type so
     * onTranslateUpdated can call convertMessageToItem.
     */
    private AbsChatViewer mAbsChatViewer;
    /**
     * Assigned only in onCreate; onLoadMore dereferences it without a check, so no load can start
     * before onCreate.
     */
    private PresenterChat mPresenter;
    private PresenterTranslate mTranslatePresenter;

    /**
     * Viewer handed to the presenter; editing, replying and blocking actions are empty because
     * history is read-only, while context and presenters come from the enclosing fragment.
     */
    public class ChatHistoryViewer extends AbsChatViewer {

        public ChatHistoryViewer(Context context, PageTrackInfo pti) {
            super(context, pti);
        }

        @Override
        public ChatContext getChatContext() {
            return mChatContext;
        }

        @Override
        public void refuseTA(long msgId, String content) {

        }

        @Override
        public void showChatItems(ArrayList<ChattingMultiItem<ImMessage>> aimList, boolean isReload, boolean isNewMessage, TrackFrom from) {

        }

        @Override
        public void replyMessage(ImMessage msg, boolean isTranslate) {
        }

        @Override
        public void reEditMessage(String msg) {
        }

        /**
         * No input panel exists in history mode, so callers must tolerate null here.
         */
        @Override
        public InputPluginViewHost getInputViewAction() {
            return null;
        }

        @Override
        public void unsubscribeRecommendMsg() {

        }

        @Override
        public void unblockTribeOrPerson(String topCid) {

        }

        @Override
        public PresenterChat getPresenterChat() {
            return mPresenter;
        }

        @Override
        public PresenterTranslate getPresenterTranslate() {
            return mTranslatePresenter;
        }
    }

    /**
     * Delegates to the presenter when it is a ChatHistoryPresenterImpl; otherwise nothing loads
     * and the case is only logged and monitored. The label comes from msgTime: "" gives
     * SourceInquiryHistoryStep2, "-1" gives SourceInquiryFollow, "123" gives
     * SourceTransferReception.
     */
    private void loadChatHistoryMessage() {
        if (mPresenter instanceof ChatHistoryPresenterImpl) {
            ((ChatHistoryPresenterImpl) mPresenter).loadMessage();
        } else {
            // Ends the APM page-load measurement here, because no load result will ever arrive to
            // end it.
            ApmViewUtil.notifyPageFinishesLoading(mRecyclerView);

            final String sourcePage;
            if (TextUtils.isEmpty(getMsgTime())) {
                sourcePage = "SourceInquiryHistoryStep2";
            } else if ("-1".equals(getMsgTime())) {
                sourcePage = "SourceInquiryFollow";
            } else {
                sourcePage = "SourceTransferReception";
            }
            ImLog.tlogMsg(sourcePage, "ChatHistoryFragment_mPresenter_Null selfAliId=" + mSelfAliId);

            //UT埋点
            ImUtils.monitorUT("SellerNewHistoryPageMonitor" + sourcePage, new TrackMap("case", "ChatHistoryFragment_mPresenter_Null")
                    .addMap("selfAliId", mSelfAliId)
                    .addMap("selfLoginId", mSelfLoginId)
                    .addMap("inquiryId", mInquiryId)
                    .addMap(KEY_ASSIGN_ID, mAssignId)
                    .addMap("buyerAliId", mBuyerAliId)
                    .addMap("sellerAliId", mSellerAliId)
                    .addMap(KEY_MSG_TIME, mMsgTime));
        }
    }

    public String getBuyerAliId() {
        return mBuyerAliId;
    }

    public String getMsgTime() {
        return mMsgTime;
    }

    public String getSelfAliId() {
        return mSelfAliId;
    }

    public String getSellerAliId() {
        return mSellerAliId;
    }

    /**
     * Packs every launch value into the arguments bundle under the keys onCreate reads back; any
     * value may be null.
     */
    public static ChatHistoryFragment newInstance(String selfId, String selfAliId, String buyerAliId, String sellerAliId,
                                                  String historyPeriodId, String inquiryId, String assignId, String msgTime,
                                                  String chatToken) {
        ChatHistoryFragment historyFragment = new ChatHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_self_id", selfId);
        bundle.putString("_self_aliId", selfAliId);
        bundle.putString("buyerAliId", buyerAliId);
        bundle.putString("sellerAliId", sellerAliId);
        bundle.putString("_name_history_period_id", historyPeriodId);
        bundle.putString("inquiryId", inquiryId);
        bundle.putString(KEY_ASSIGN_ID, assignId);
        bundle.putString(KEY_MSG_TIME, msgTime);
        bundle.putString("chatToken", chatToken);
        historyFragment.setArguments(bundle);
        return historyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChatContext = new ChatContext();
        // Marking the context as history distinguishes it from a live chat for code that reads the
        // ChatContext.
        mChatContext.setHistory(true);
        // Without arguments, historyPeriodId stays "" and chatToken stays null, and both are
        // passed to the presenter as is.
        String historyPeriodId = "";
        String chatToken = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSelfLoginId = bundle.getString("_self_id");
            mSelfAliId = bundle.getString("_self_aliId");
            mBuyerAliId = bundle.getString("buyerAliId");
            mSellerAliId = bundle.getString("sellerAliId");
            historyPeriodId = bundle.getString("_name_history_period_id");
            mInquiryId = bundle.getString("inquiryId");
            mAssignId = bundle.getString(KEY_ASSIGN_ID);
            mMsgTime = bundle.getString(KEY_MSG_TIME);
            chatToken = bundle.getString("chatToken");
            mChatContext.setBuyerAliId(mBuyerAliId);
            mChatContext.setSellerAliId(mSellerAliId);
        }
        // The translate presenter is looked up by mSelfAliId, which is null if there were no
        // arguments.
        mTranslatePresenter = PresenterTranslateImpl.getInstance(mSelfAliId);
        // Each registration from here to the DynamicCardManager call has a matching removal in
        // onDestroy; keep them paired.
        mTranslatePresenter.addTranslateUpdateListener(this);
        PresenterBusinessCard cardPresenter = PresenterBusinessCard.getInstance();
        cardPresenter.setScene("history");
        cardPresenter.addBusinessCardViewer(this);

        CardParseManager.getInstance().setScene("history").addCardParseListener(this);
        DynamicCardManager.getInstance().addBusinessCardViewer(this);

        // Uses getPageInfo, which lazily creates the page tracking info before the viewer receives
        // it.
        ChatHistoryViewer chatHistoryViewer = new ChatHistoryViewer(getActivity(), getPageInfo());
        mAbsChatViewer = chatHistoryViewer;
        // The fragment is passed twice, in two roles, along with the viewer and all the
        // identifiers read above.
        mPresenter = new ChatHistoryPresenterImpl(this, chatHistoryViewer, this, mSelfLoginId, mSelfAliId, historyPeriodId, mInquiryId, mAssignId, chatToken);
        // Created before any view exists so onCreateView can attach it immediately.
        mAdapter = new ChatHistoryAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hermes_im_chat_history, container, false);
        mRecyclerView = (RecyclerViewExtended) view.findViewById(R.id.id_list_view_fragment_hermes_chatting);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Runs after mRecyclerView is assigned, since the fallback branch notifies APM with that
        // view.
        loadChatHistoryMessage();

        return view;
    }

    public void destroyChatContext() {
        if (mDestroyCalled) {
            return;
        }
        mDestroyCalled = true;
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        // Presenter teardown runs before super.onDestroy; the listener removals follow afterwards.
        destroyChatContext();
        super.onDestroy();
        PresenterBusinessCard.getInstance().removeBusinessCardViewer(this);
        CardParseManager.getInstance().removeCardParseListener(this);
        DynamicCardManager.getInstance().removeBusinessCardViewer(this);
        // Assumes onCreate ran, because mTranslatePresenter is set only there.
        mTranslatePresenter.removeTranslateUpdateListener(this);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Clicks are forwarded to the item itself; a null item returns false, so the long press is
        // not consumed.
        ChattingMultiItem item = (ChattingMultiItem) mAdapter.getItem(position);
        if (null == item) {
            return false;
        }
        item.onItemLongClick(view, position);
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        ChattingMultiItem item = (ChattingMultiItem) mAdapter.getItem(position);
        if (null == item) {
            return;
        }
        item.onItemClick(view, position);
    }

    @Override
    public void onCheckUser(ForwardMessage forwardMessage) {
        // Forwarding opens another page, which needs a live activity.
        if (getActivity() == null) {
            return;
        }
        AliSourcingHermesRouteImpl.jumpToPageForward(getActivity(), forwardMessage);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMoreMessage();
    }

    /**
     * Paged variant that passes start, count and total straight to the list's load-more state.
     */
    public void onLoadComplete(int start, int count, int total) {
        mRecyclerView.onLoadCompletedAction(start, count, total);
    }

    // 刷新加载成功，更新列表展示，recycleview加载更多的状态
    public void onLoadComplete(boolean hasMore) {
        mRecyclerView.onLoadCompletedAction(hasMore);
    }

    // 加载列表
    public void showResult(ArrayList<ChattingMultiItem<ImMessage>> aimList, boolean isReload) {
        // A null or empty list shows the empty-state view only when the fragment view exists;
        // otherwise the else branch still hands that list to the adapter.
        if ((aimList == null || aimList.isEmpty()) && getView() != null) {
            ViewGroup viewContent = (ViewGroup) getView().findViewById(R.id.id_hermes_fragment_common_container);
            // Low-level devices use the overload that takes an extra 0 argument.
            if (NirvanaDevice.isLowLevelDevice()) {
                displayDataEmpty(viewContent, 0, getString(R.string.common_no_content), null);
            } else {
                displayDataEmpty(viewContent, getString(R.string.common_no_content), null);
            }
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.setArrayList(aimList);
            // Only the first load ends the APM page-load measurement, not reloads.
            if (!isReload) {
                ApmViewUtil.notifyPageFinishesLoading(mFragmentView);
            }
        }
    }

    // 加载更多列表出错
    public void onLoadError(int errorCode) {
        mRecyclerView.onLoadError(errorCode);
        // Error code 0 also ends the APM page-load measurement; other codes only update the list's
        // error state.
        if (errorCode == 0) {
            ApmViewUtil.notifyPageFinishesLoading(mFragmentView);
        }
    }

    @Override
    public void onScreenRotate(int mOrientation) {
        super.onScreenRotate(mOrientation);
        // Rebinds every row so item layouts are redrawn for the new orientation.
        mAdapter.notifyDataSetChanged();
        ImUtils.monitorUT("ChatHistoryScreenRotateV837", new TrackMap("selfAliId", mSelfAliId));
    }

    @Override
    public void onTranslateUpdated(ImMessage message, TranslateResultWrapper resultWrapper) {
        // Finds the first text row whose message id matches, rebuilds it as a translated item,
        // then corrects scrolling for the height change.
        ArrayList<ChattingMultiItem<ImMessage>> arr = mAdapter.getArrayList();
        if (null == arr || arr.isEmpty()) {
            return;
        }
        // pos stays 0 both when nothing matches and when the match is the first row; either way
        // the scroll correction below is skipped.
        int pos = 0;
        int before = 0;
        int count = arr.size();
        for (int index = 0; index < count; index++) {
            ChattingMultiItem<ImMessage> item = arr.get(index);
            if (item instanceof TextChattingItem
                    || item instanceof TextWithTranslateChattingItem) {
                ImMessage msg = item.getData();
                if (TextUtils.equals(message.getId(), msg.getId())) {
                    pos = index;
                    // Height is measured before the row is replaced; an off-screen row has no
                    // view, so before stays 0 and no correction follows.
                    View view = mRecyclerView.getLayoutManager().findViewByPosition(index);
                    if (view != null) {
                        before = view.getMeasuredHeight();
                    }
                    // Passing true rebuilds the item for the translated state; a null result
                    // leaves the old item in place.
                    ChattingMultiItem newItem = mAbsChatViewer.convertMessageToItem(msg, true);
                    if (newItem != null) {
                        arr.set(index, newItem);
                        // Copies the old row's avatar flag onto the new item, so the rebuilt
                        // bubble keeps the same avatar layout.
                        boolean needAvatar = ((ContactsChattingItem) item).isNeedShowAvatar();
                        if (newItem instanceof ContactsChattingItem) {
                            ((ContactsChattingItem) newItem).setNeedShowAvatar(needAvatar);
                        }
                    }
                    break;
                }
            }
        }
        // Refreshes the whole list, even when no row matched.
        mAdapter.notifyDataSetChanged();
        // For example, with before 120 and a new height of 200, the list scrolls by 80 so the
        // row's bottom edge stays put.
        if (before != 0 && pos != 0) {
            final int finalBefore = before;
            final int finalPos = pos;
            // keep the translated item's bottom in place after its height grows
            mRecyclerView.postDelayed(() -> {
                // The fragment may have gone away during the delay, so the view is not touched
                // then.
                if (!isActivityAvaiable()) {
                    return;
                }
                View view = mRecyclerView.getLayoutManager().findViewByPosition(finalPos);
                if (view != null) {
                    int after = view.getMeasuredHeight();
                    if (after > finalBefore) {
                        mRecyclerView.scrollBy(0, after - finalBefore);
                    }
                }
            }, 10);
        }
    }

    @Override
    public void updateBusinessCard() {
        // Card updates can arrive before onCreateView has created the list; they are ignored until
        // it exists.
        if (mRecyclerView == null) {
            return;
        }
        if (!isActivityAvaiable()) {
            return;
        }
        // Posting defers the refresh to the list's message queue rather than running it inside the
        // caller's stack.
        mRecyclerView.post(() -> mAdapter.notifyDataSetChanged());
    }

    @Override
    public void onTranslateSourceToggle(boolean show) {

    }

    @Override
    public void onSendTranslateMsgShow() {

    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily, because onCreate reads the page info before anything else may have set
        // it.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("AssignChatHistory");
        }
        return mPageTrackInfo;
    }
}
