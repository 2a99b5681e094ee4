/*
 * Loads chat history from the server in pages and shows it on a ChatHistoryFragment. loadMessage
 * starts at page 0 and loadMoreMessage moves one page on; each runs the general history query, or
 * the transfer-receipt query when the fragment has a message time. A background job turns each
 * response into ImMessages, then into view items through ChatViewer, and adds both to lists kept
 * across pages. The success callback shows the full accumulated list. Most other chat presenter
 * methods here do nothing or return fixed values.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.fragment.ChatHistoryFragment;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.ChatHistoryItem;
import android.alibaba.hermes.im.sdk.pojo.ChatHistoryList;
import android.alibaba.hermes.im.util.chathistory.ImMessageHelper;
import android.alibaba.hermes.im.util.chathistory.YWMessageHelper;
import android.alibaba.im.common.message.ForwardMessage;
import com.alibaba.im.common.presenter.Forward;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.alibaba.hermes.im.presenter.UploadStateChangeHandler;

public class ChatHistoryPresenterImpl implements ChatHistoryPresenter {

    /**
     * Page size sent with every history and transfer-receipt query.
     */
    private final static int PAGE_SIZE = 20;

    private String mSelfLoginId;
    private ChatHistoryFragment mViewer;
    private ChatViewer mChatViewer;

    /**
     * Page being loaded; loadMessage sets it to 0, loadMoreMessage adds one, and null or failed
     * pages take it back by one.
     */
    private int mPageIndex;

    /**
     * Messages of every page loaded so far, in load order; listAllMessages hands out this list
     * itself.
     */
    private List<ImMessage> mDataList = new ArrayList<>();

    /**
     * View items built from those messages for every page so far; a copy goes to the fragment
     * after each load.
     */
    private List<ChattingMultiItem<ImMessage>> mResultList = new ArrayList<>();

    private String mPeriodId;
    private String mInquiryId;
    private String mAssignId;

    /**
     * Held weakly, so once the Forward is collected forwardCheckUser does nothing.
     */
    private WeakReference<Forward> mForward;

    /**
     * Created on the first observer registration rather than in the constructor.
     */
    private UploadStateChangeHandler mUploadStateChangeHandler;
    /**
     * Once set by onDestroy, observer calls are ignored, so no handler is created or used after
     * teardown.
     */
    private boolean isDestroyed = false;

    public ChatHistoryPresenterImpl(ChatHistoryFragment viewer, ChatViewer chatViewer,
                                    Forward forward, String selfLoginId, String periodId, String inquiryId, String assignId) {
        this.mViewer = viewer;
        this.mChatViewer = chatViewer;
        this.mForward = new WeakReference<Forward>(forward);
        this.mSelfLoginId = selfLoginId;
        this.mPeriodId = periodId;
        this.mInquiryId = inquiryId;
        this.mAssignId = assignId;
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        if (mUploadStateChangeHandler != null) {
            mUploadStateChangeHandler.onDestroy();
        }
    }

    @Override
    public void fulfilSeriousInquiry() {

    }

    @Override
    public void reEditMessage(String content) {

    }

    @Override
    public void sendLocalMessage(ImMessage imMessage, ImCallback imCallback) {

    }

    @Override
    public void modifyMessage() {

    }

    @Override
    public void blockImUser() {

    }

    @Override
    public void unblockTribeOrPerson(String conversationId) {

    }

    @Override
    public boolean tribe() {
        return false;
    }

    @Override
    public String getTargetAliId() {
        return null;
    }

    @Override
    public String getTargetLoginId() {
        return null;
    }

    @Override
    public void refuseTA(long tradeId, String reason) {

    }

    @Override
    public void replyMessage(ImMessage repliedMsg) {

    }

    @Override
    public void unsubscribeLogisticsRecommend() {

    }

    @Override
    public int getChatType() {
        return 1;
    }

    @Override
    public String getSelfLoginId() {
        return mSelfLoginId;
    }

    @Override
    public void setChatType(int chatType) {

    }

    /**
     * An empty message time from the fragment selects the general history query; any other value
     * selects the transfer-receipt query for that time.
     */
    public void loadMessage() {
        mPageIndex = 0;
        if (TextUtils.isEmpty(mViewer.getMsgTime())) {
            doLoadMessage();
        } else {
            loadTransferReceiptMessages();
        }
    }

    private void doLoadMessage() {
        // The loading control appears only for the first page.
        if (mPageIndex == 0) {
            mViewer.showLoadingControl(null, false);
        }

        // doJob does the blocking query and conversion; its return value reaches the success
        // callback and an exception reaches the error callback.
        Async.on(mViewer, new Job<List<ChattingMultiItem<ImMessage>>>() {
            @Override
            public List<ChattingMultiItem<ImMessage>> doJob() throws Exception {
                // mPageIndex is read when the job runs, so it reflects any change made before
                // then.
                ChatHistoryList response = BizChat.getInstance().getChatHistoryList(
                        mPeriodId, mInquiryId, mAssignId,
                        PAGE_SIZE, mPageIndex);
                if (response != null && response.object != null && response.object.atmchatList != null) {
                    List<ImMessage> dataList = createMessageList(response);

                    List<ChattingMultiItem<ImMessage>> result = mChatViewer.convertMessage(dataList);
                    // The first page replaces earlier results and later pages append; clearing
                    // only after a usable response means a failed reload keeps the old lists.
                    if (mPageIndex == 0) {
                        mDataList.clear();
                        mResultList.clear();
                    }
                    mDataList.addAll(dataList);
                    mResultList.addAll(result);

                    return result;
                } else {
                    // A null response or list undoes the load-more increment: page 3 coming back
                    // null sets the index to 2, so the next load-more asks for 3 again. An empty
                    // but present list is not rolled back.
                    if (mPageIndex > 0) {
                        mPageIndex--;
                    }
                }
                return Collections.emptyList();
            }
        }).success(new Success<List<ChattingMultiItem<ImMessage>>>() {
            @Override
            public void result(List<ChattingMultiItem<ImMessage>> e) {
                mViewer.dismisLoadingControl();
                // Shows every page so far, copied so later appends don't alter the list the
                // fragment holds.
                mViewer.showResult(new ArrayList<>(mResultList));

                // The count is this page's items only, not the accumulated total.
                mViewer.onLoadComplete(mPageIndex, PAGE_SIZE, e != null ? e.size() : 0);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                e.printStackTrace();
                mViewer.dismisLoadingControl();
                mViewer.onLoadError(mPageIndex);
                // A failed first page tells the chat viewer there are no items, since index 0 has
                // no earlier page to fall back to.
                if (mPageIndex == 0) {
                    mChatViewer.showChatItems(null, false);
                } else {
                    // 某一页加载失败，页码也回退一页
                    mPageIndex--;
                }
            }
        }).fireNetworkAsync();
    }

    /**
     * Same flow as doLoadMessage, but queries by the fragment's seller, buyer and message time and
     * reports whether more pages exist instead of counts.
     */
    private void loadTransferReceiptMessages() {
        if (mPageIndex == 0) {
            mViewer.showLoadingControl(null, false);
        }

        // A one-element array lets the job write a flag that the separate success callback reads,
        // which a reassigned local can't do from anonymous classes.
        final boolean[] hasMore = {false};

        Async.on(mViewer, new Job<List<ChattingMultiItem<ImMessage>>>() {
            @Override
            public List<ChattingMultiItem<ImMessage>> doJob() throws Exception {
                ChatHistoryList response = BizChat.getInstance().getChatHistoryTransferReceipt(
                        mViewer.getSellerLoginId(),
                        mViewer.getBuyerLoginId(),
                        mViewer.getMsgTime(),
                        PAGE_SIZE, mPageIndex);
                if (response != null && response.object != null && response.object.atmchatList != null) {
                    List<ImMessage> dataList = createMessageList(response);
                    List<ChattingMultiItem<ImMessage>> result = mChatViewer.convertMessage(dataList);
                    if (mPageIndex == 0) {
                        mDataList.clear();
                        mResultList.clear();
                    }
                    mDataList.addAll(dataList);
                    mResultList.addAll(result);

                    // More pages remain while the server's current page is below its total: page 2
                    // of 5 gives true, 5 of 5 gives false.
                    hasMore[0] = response.object.currentPage < response.object.totalPage;

                    return result;
                } else {
                    if (mPageIndex > 0) {
                        mPageIndex--;
                    }

                    // A null response also ends paging.
                    hasMore[0] = false;
                }
                return Collections.emptyList();
            }
        }).success(new Success<List<ChattingMultiItem<ImMessage>>>() {
            @Override
            public void result(List<ChattingMultiItem<ImMessage>> e) {
                mViewer.dismisLoadingControl();
                mViewer.showResult(new ArrayList<>(mResultList));

                mViewer.onLoadComplete(hasMore[0]);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                e.printStackTrace();
                mViewer.dismisLoadingControl();
                mViewer.onLoadError(mPageIndex);
                if (mPageIndex == 0) {
                    mChatViewer.showChatItems(null, false);
                } else {
                    // 某一页加载失败，页码也回退一页
                    mPageIndex--;
                }
            }
        }).fireNetworkAsync();
    }

    /**
     * Builds one ImMessage per server item in order; callers have already checked that the list is
     * not null.
     */
    private List<ImMessage> createMessageList(ChatHistoryList response) {
        int dataSize = response.object.atmchatList.size();
        List<ImMessage> dataList = new ArrayList<>(dataSize);
        for (int i = 0; i < dataSize; i++) {
            ChatHistoryItem item = response.object.atmchatList.get(i);

            ImUser user = null;

            // Sent items attach the user looked up by the item's own login id, received items the
            // contact's.
            if (item.isSend()) {
                user = ImContextFactory.getInstance().with().getUser(item.loginId);
            } else {
                user = ImContextFactory.getInstance().with().getUser(item.contactLoginId);
            }

            // The item passes through YWMessageHelper first, and the result is converted again
            // with the user and the item's message type.
            ImMessage msg = ImMessageHelper.convertHistoryMessage(YWMessageHelper.convertHistoryMessage(item), user, item.msgType);

            dataList.add(msg);
        }
        return dataList;
    }

    @Override
    public void loadMoreMessage() {
        // The index rises before loading; the load paths lower it again when this page comes back
        // null or fails.
        mPageIndex++;
        if (TextUtils.isEmpty(mViewer.getMsgTime())) {
            doLoadMessage();
        } else {
            loadTransferReceiptMessages();
        }
    }

    @Override
    public List<ImMessage> listAllMessages() {
        // Returns the live list, which later loads clear or extend.
        return mDataList;
    }

    @Override
    public void forwardCheckUser(ForwardMessage message) {
        Forward forward = getForward();
        if (forward != null) {
            forward.onCheckUser(message);
        }
    }

    private Forward getForward() {
        return mForward.get();
    }

    @Override
    public void addUploadStateObserver(UploadStateChangeHandler.UploadStateObserver observer) {
        if (isDestroyed) {
            return;
        }

        if (mUploadStateChangeHandler == null) {
            //有可能还没有初始化
            mUploadStateChangeHandler = new UploadStateChangeHandler(SourcingBase.getInstance().getApplicationContext(), null);
            // Started right after creation; this presenter's onDestroy is its matching teardown.
            mUploadStateChangeHandler.onCreate();
        }

        mUploadStateChangeHandler.addUploadStateObserver(observer);
    }

    @Override
    public void removeUploadStateObserver(UploadStateChangeHandler.UploadStateObserver observer) {
        if (isDestroyed) {
            return;
        }

        // Nothing to remove if no observer was ever added, since the handler doesn't exist yet.
        if (mUploadStateChangeHandler != null) {
            mUploadStateChangeHandler.removeUploadStateObserver(observer);
        }
    }

}
