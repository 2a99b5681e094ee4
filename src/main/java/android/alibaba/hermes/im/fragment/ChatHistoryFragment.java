/*
 * Shows one conversation's chat history as a read-only list. The fragment is built through
 * newInstance, which packs the ids into its arguments; onCreate reads them into a ChatContext
 * flagged as history and creates a ChatHistoryPresenterImpl, a no-op ChatHistoryViewer and the
 * adapter. onCreateView wires the list, registers for translation and business-card updates, and
 * starts the first load. Results and paging state come back through showResult, onLoadComplete and
 * onLoadError. Translation updates swap a single row and scroll to keep the content in place.
 * onDestroyView undoes the registrations, and onDestroy stops audio and the presenter once.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.adapter.ChatHistoryAdapter;
import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.impl.ContactsChattingItem;
import android.alibaba.hermes.im.model.impl.TextChattingItem;
import android.alibaba.hermes.im.model.impl.TextWithTranslateChattingItem;
import com.alibaba.hermes.im.presenter.AbsChatViewer;
import android.alibaba.hermes.im.presenter.ChatHistoryPresenterImpl;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import android.alibaba.hermes.im.util.AudioHelper;
import android.alibaba.hermes.HermesModuleOptions;
import com.alibaba.im.common.message.ChatContext;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import com.alibaba.im.common.presenter.Forward;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * 聊天记录
 */

public class ChatHistoryFragment extends MaterialParentBaseFragment implements
        PresenterTranslate.OnTranslateUpdateListener, Forward,
        PresenterBusinessCard.BusinessCardViewer, RecyclerViewExtended.OnLoadMoreListener,
        OnItemClickListener {

    private RecyclerViewExtended mRecyclerView;

    private ChatHistoryAdapter mAdapter;

    private boolean mDestroyCalled = false;
    private AbsChatViewer mAbsChatViewer;
    private PresenterChat mPresenter;
    private ChatContext mChatContext;
    private HermesModuleOptions mHermesModuleOptions;
    private PresenterTranslate mTranslatePresenter;

    /**
     * The six id and time fields are copied from the arguments in onCreate and stay null when no
     * arguments were set.
     */
    private String selfId;
    private String mBuyerLoginId;
    private String mSellerLoginId;
    private String mInquiryId;
    private String mAssignId; // 指派关系
    private String mMsgTime;

    /**
     * The keys written here are the ones onCreate reads back. historyPeriodId is not kept as a
     * field; it is only handed to the presenter.
     */
    public static ChatHistoryFragment newInstance(String selfId, String buyerLoginId,
                                                  String sellerLoginId, String historyPeriodId,
                                                  String inquiryId, String assignId, String msgTime) {
        ChatHistoryFragment fragment = new ChatHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_self_id", selfId);
        bundle.putString("buyerLoginId", buyerLoginId);
        bundle.putString("sellerLoginId", sellerLoginId);
        bundle.putString("_name_history_period_id", historyPeriodId);
        bundle.putString("inquiryId", inquiryId);
        bundle.putString("assignId", assignId);
        bundle.putString("msgTime", msgTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reply is switched off on this options object, which the viewer later returns from
        // getHermesModuleOptions.
        mHermesModuleOptions = HermesManager.getHermesModuleOptions();
        mHermesModuleOptions.setEnableReply(false);//不能回复
        mChatContext = new ChatContext();
        mChatContext.setHistory(true);

        // Falls back to an empty string when there are no arguments, while the other ids stay
        // null.
        String historyPeriodId = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            selfId = arguments.getString("_self_id");
            mBuyerLoginId = arguments.getString("buyerLoginId");
            mSellerLoginId = arguments.getString("sellerLoginId");
            historyPeriodId = arguments.getString("_name_history_period_id");
            mInquiryId = arguments.getString("inquiryId");
            mAssignId = arguments.getString("assignId");
            mMsgTime = arguments.getString("msgTime");

            mChatContext.setBuyerLoginId(mBuyerLoginId);
            mChatContext.setSellerLoginId(mSellerLoginId);
        }

        mTranslatePresenter = PresenterTranslateImpl.getInstance();
        // The fragment registers as a business card viewer in onCreateView and is removed in onDestroyView.
        PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
        presenterBusinessCard.setScene("history");
        presenterBusinessCard.setContactLoginId(mInquiryId);


        // 设置 UI 显示控制
        mAbsChatViewer = new ChatHistoryViewer(getActivity(), getPageInfo());
        // The cast holds because the line above always builds a ChatHistoryViewer. The presenter
        // receives this fragment twice, plus the viewer and the ids.
        mPresenter = new ChatHistoryPresenterImpl(this, (ChatHistoryViewer) mAbsChatViewer,
                this, selfId,
                historyPeriodId, mInquiryId, mAssignId);

        // The adapter is created once here, so it outlives view re-creation; each onCreateView
        // attaches it to the new list.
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

        mTranslatePresenter.addTranslateUpdateListener(this);
        PresenterBusinessCard.getInstance().addBusinessCardViewer(this);

        // Runs on every view creation, so a re-created view loads the history again.
        loadChatHistoryMessage();
        return view;
    }

    public String getMsgTime() {
        return mMsgTime;
    }

    public String getSellerLoginId() {
        return mSellerLoginId;
    }

    public String getBuyerLoginId() {
        return mBuyerLoginId;
    }

    @Override
    public void onDestroyView() {
        // Removes the two listeners added in onCreateView, so registrations stay paired with the
        // view's lifetime.
        super.onDestroyView();
        PresenterBusinessCard.getInstance().removeBusinessCardViewer(this);
        mTranslatePresenter.removeTranslateUpdateListener(this);
    }

    @Override
    public void onDestroy() {
        // Runs before the superclass teardown. destroyChatContext is guarded, so an earlier call
        // makes this one do nothing.
        destroyChatContext();
        super.onDestroy();
    }

    @Override
    public void onScreenRotate(int screenRotation) {
        super.onScreenRotate(screenRotation);
        // Rebinds every row so items lay out again for the new orientation.
        mAdapter.notifyDataSetChanged();
    }

    private void loadChatHistoryMessage() {
        // loadMessage is reached through the concrete presenter type, which onCreate always
        // assigns.
        if (mPresenter instanceof ChatHistoryPresenterImpl) {
            ((ChatHistoryPresenterImpl) mPresenter).loadMessage();
        }
    }


    @Override
    public void onLoadMore() {
        mPresenter.loadMoreMessage();
    }

    @Override
    public void onItemClick(View view, int position) {
        // getItem can return null, for example for a position with no chat item, and then the
        // click is ignored.
        ChattingMultiItem<ImMessage> item = mAdapter.getItem(position);
        if (item != null) {
            item.onItemClick(view, position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        ChattingMultiItem<ImMessage> item = mAdapter.getItem(position);
        if (item != null) {
            // The long press is consumed only when a row item handled it; otherwise false lets it
            // pass on.
            item.onItemLongClick(view, position);
            return true;
        }
        return false;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on first use. onCreate already calls this while building the viewer.
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("AssignChatHistory");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onCheckUser(ForwardMessage message) {
        // Skips the forward navigation when the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }
        AliSourcingHermesRouteImpl.jumpToPageForward(getActivity(), message);
    }

    /**
     * A viewer for a read-only screen. Every action callback is empty, and the getters expose the
     * fragment's presenter, translator, options and chat context.
     */
    private class ChatHistoryViewer extends AbsChatViewer {

        ChatHistoryViewer(Context context, PageTrackInfo pageTrackInfo) {
            super(context, pageTrackInfo);
        }

        @Override
        public void showChatItems(ArrayList<ChattingMultiItem<ImMessage>> items, boolean isRefresh) {

        }

        @Override
        public void refuseTA(long recId, String userId) {

        }

        @Override
        public void reEditMessage(String messageContent) {

        }

        @Override
        public PresenterChat getPresenterChat() {
            return mPresenter;
        }

        @Override
        public PresenterTranslate getPresenterTranslate() {
            return mTranslatePresenter;
        }

        @Override
        public void replyMessage(ImMessage message) {

        }

        @Override
        public HermesModuleOptions getHermesModuleOptions() {
            return mHermesModuleOptions;
        }

        @Override
        public ChatContext getChatContext() {
            return mChatContext;
        }

        @Override
        public IInputPluginView.OnChildInputViewAction getInputViewAction() {
            // No input view exists on this screen, so callers always get null.
            return null;
        }

        @Override
        public void unsubscribeRecommendMsg() {

        }

        @Override
        public void unblockTribeOrPerson(String member) {

        }

        @Override
        public void blockImUser() {

        }

        @Override
        public void fulfilSeriousInquiry() {

        }
    }

    public void destroyChatContext() {
        // Makes teardown idempotent: the first call stops playback and the presenter, and any
        // later call returns at once.
        if (mDestroyCalled) {
            return;
        }
        mDestroyCalled = true;

        AudioHelper.getInstance().stopPlay();

        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Finds the text row whose message id matches and records its on-screen height. It then
     * replaces the row with a freshly converted item and refreshes. After a short delay it scrolls
     * down by any growth in height, so the content below the row does not jump.
     */
    @Override
    public void onTranslateUpdated(ImMessage message, TranslateResultWrapper translateResult) {
        ArrayList<ChattingMultiItem<ImMessage>> arrayList = mAdapter.getArrayList();
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        int position = 0;
        int beforeHeight = 0;
        int count = arrayList.size();
        for (int index = 0; index < count; ++index) {
            ChattingMultiItem<ImMessage> item = arrayList.get(index);
            // Only plain text and text-with-translation rows can carry a translation; all other
            // rows are skipped.
            if (!((item instanceof TextChattingItem) || (item instanceof TextWithTranslateChattingItem))) {
                continue;
            }
            ImMessage updateMsg = item.getData();
            // TextUtils.equals treats two null ids as equal and one null id as not equal.
            if (TextUtils.equals(message.getId(), updateMsg.getId())) {
                // findViewByPosition returns null for a row that is off screen, which leaves
                // beforeHeight at 0 and later skips the scroll.
                View posView = mRecyclerView.getLayoutManager().findViewByPosition(index);
                if (posView != null) {
                    beforeHeight = posView.getMeasuredHeight();
                }
                ChattingMultiItem<ImMessage> newItem = mAbsChatViewer.convertMessageToItem(updateMsg, true);
                if (newItem != null) {
                    // The new item is written into the list returned by getArrayList, and the
                    // whole adapter is refreshed below.
                    arrayList.set(index, newItem);
                    // Carries the old row's avatar flag over, so converting the row does not
                    // change whether its avatar is shown.
                    final boolean isNeedShowAvatar = ((ContactsChattingItem) item).isNeedShowAvatar();
                    if (newItem instanceof ContactsChattingItem) {
                        ((ContactsChattingItem) newItem).setNeedShowAvatar(isNeedShowAvatar);
                    }
                }
                position = index;
                break;
            }
        }

        // Refreshes even when no row matched.
        mAdapter.notifyDataSetChanged();

        // Nothing is scrolled when the row was not visible, when nothing matched, or when the
        // match was the first row.
        if(beforeHeight == 0 || position == 0){
            return;
        }
        final int lastIndex = position; //记录下最后有效的位置
        final int lastHeight = beforeHeight;
        // The 10 ms delay lets the list lay out the refreshed row before its new height is read.
        mRecyclerView.postDelayed(() -> {
            // The callback runs later, so it stops if the activity has gone away in the meantime.
            if (!isActivityAvaiable()) {
                return;
            }
            View posView = mRecyclerView.getLayoutManager().findViewByPosition(lastIndex);
            if (posView != null) {
                int afterHeight = posView.getMeasuredHeight();
                //如果调整翻译前后，高度如果不一致
                int diff = afterHeight - lastHeight;
                // Only growth is compensated. For example, a row measured at 120 before and 180
                // after gives a diff of 60 and a scrollBy of 60. A row that shrinks is not
                // scrolled.
                if (diff > 0) {
                    mRecyclerView.scrollBy(0, diff);
                }
            }
        }, 10);
    }

    @Override
    public void onOpenReceiveAutoTranslateTip(String accountId, String loginId) {

    }

    @Override
    public void onTranslateSourceShow() {

    }

    @Override
    public void onTranslateSourceToggle(boolean isShowSource) {

    }

    public void showResult(ArrayList<ChattingMultiItem<ImMessage>> chatItems) {
        boolean isResultEmpty = chatItems == null || chatItems.isEmpty();
        // When the view is already gone, an empty result skips the empty state and falls to the
        // else branch, which hands the null or empty list to the adapter.
        if (isResultEmpty && getView() != null) {
            ViewGroup emptyView = (ViewGroup) getView().findViewById(R.id.id_hermes_fragment_common_container);
            // Low-level devices use the overload that takes an extra 0 argument.
            if (NirvanaDevice.isLowLevelDevice()) {
                displayDataEmpty(emptyView, 0, getString(R.string.common_no_content), null);
            } else {
                displayDataEmpty(emptyView, getString(R.string.common_no_content), null);
            }
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.setArrayList(chatItems);
        }
    }

    public void onLoadComplete(int currentPage, int pageSize, int totalPages) {
        // Hands the page numbers to the list so it can decide whether more pages can load.
        mRecyclerView.onLoadCompletedAction(currentPage, pageSize, totalPages);
    }

    public void onLoadComplete(boolean isLoadMore) {
        mRecyclerView.onLoadCompletedAction(isLoadMore);
    }

    public void onLoadError(int currentPage) {
        mRecyclerView.onLoadError(currentPage);
    }

    @Override
    public void updateBusinessCard() {
        if (!isActivityAvaiable()) {
            return;
        }
        // Posting queues the refresh on the list's UI thread, so the refresh runs there whichever
        // thread calls updateBusinessCard.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

}
