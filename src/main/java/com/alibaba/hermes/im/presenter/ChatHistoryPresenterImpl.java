/*
 * Loads a conversation's chat history page by page and gives the converted message items to the
 * history fragment. There are two load paths. doLoadMessage pages the period and inquiry history
 * by page index. loadTransferReceiptMessages pages either by index or, outside the buyer app, by a
 * time cursor through the pull API. Both paths share mRequesting, mPageIndex, the accumulated
 * lists and the success and error handling, and each converts response items through
 * createMessageList and the chat viewer. loadMessage resets the paging state and chooses a path
 * from the viewer's msgTime, and loadMoreMessage makes the same choice. Most of the remaining
 * interface methods either delegate to Kotlin helpers or do nothing.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.ai.AIChattingInterface;
import com.alibaba.hermes.im.fragment.ChatHistoryFragment;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.pojo.ChatHistoryItem;
import com.alibaba.hermes.im.sdk.pojo.ChatHistoryList;
import com.alibaba.hermes.im.service.DynamicCardClickService;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.util.AudioHelper;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.util.chathistory.ImMessageHelper;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.contact.ImContactService;
import com.alibaba.im.common.contact.model.ContactRequestId;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.message.MediaAsset;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import com.alibaba.im.common.presenter.Forward;
import com.alibaba.im.common.utils.ImTimeUtils;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.factory.WxImUserFactory;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 聊天历史记录的Presenter
 */
public class ChatHistoryPresenterImpl implements ChatHistoryPresenter {
    /**
     * Supplies ids, msgTime and context, receives results and loading-state calls, and is passed
     * to Async.on with every request.
     */
    private ChatHistoryFragment mViewer;
    /**
     * Turns ImMessage lists into display items, and shows an empty chat when a first-page load
     * fails.
     */
    private ChatViewer mChatViewer;
    private final String mSelfLoginId;
    private final String mSelfAliId;
    /**
     * Held weakly, so getForward can return null once the handler is collected; forwardCheckUser
     * checks for that.
     */
    private WeakReference<Forward> mForward;
    /**
     * Used as the page size in every history request. It is also compared with a pull response's
     * count to decide on the one automatic extra load.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Zero-based and shared by both load paths. It is incremented before a load-more request and
     * stepped back when that request fails or returns no list, so it tracks the last page that
     * loaded.
     */
    private int mPageIndex;
    private final String mPeriodId;
    private final String mInquiryId;
    private final String mAssignId;
    private final String mChatToken;
    /**
     * Overwritten by every doLoadMessage response, and set to null when that response has no
     * object; getChatToken prefers it over mChatToken.
     */
    private String mChatTokenByRequest;

    /**
     * Hold the last response and its converted messages; only the monitoring in the success
     * callbacks reads them.
     */
    private ChatHistoryList mList;
    private List<ImMessage> mMessages;

    /**
     * Accumulated across pages and cleared when page 0 loads. listAllMessages returns this list
     * itself, while mResultList is copied before it goes to showResult.
     */
    private final List<ImMessage> mDataList = new ArrayList<>();
    private final List<ChattingMultiItem<ImMessage>> mResultList = new ArrayList<>();

    private UploadStateChangeHandler mUploadStateChangeHandler;

    /**
     * Allows only one load of either kind at a time: it is set before the async call and cleared
     * in both success and error.
     */
    private boolean mRequesting;
    /**
     * Set by onDestroy; once set, adding or removing upload observers does nothing.
     */
    private boolean isDestroyed = false;

    /**
     * Time cursor for the pull API. A value of 0 means the next request seeds it from server time,
     * and loadMessage resets it to 0.
     */
    private long mMsgTimeStamp = 0;
    /**
     * loadMessage never resets this flag, so the automatic follow-up pull runs at most once for
     * each presenter.
     */
    private boolean mHasAutoLoadMoreUsePullApi = false;

    public ChatHistoryPresenterImpl(ChatHistoryFragment viewer, ChatViewer chatViewer, Forward forward, String selfLoginId, String selfAliId, String periodId, String inquiryId, String assignId, String chatToken) {
        mViewer = viewer;
        mChatViewer = chatViewer;
        mForward = new WeakReference<>(forward);
        mSelfLoginId = selfLoginId;
        mSelfAliId = selfAliId;
        this.mPeriodId = periodId;
        this.mInquiryId = inquiryId;
        this.mAssignId = assignId;
        this.mChatToken = chatToken;
    }

    private Forward getForward() {
        return mForward.get();
    }

    /**
     * Requires data.object.atmchatList to be non-null, which both callers check first. For items
     * where isSend() is true the user is looked up by the item's aliId and loginId, otherwise by
     * its contact ids. When the contact service has no user for that id, one is built from the
     * ids. The ids go into a set, so a page of 20 items from 2 people yields one batched profile
     * request for 2 ids.
     */
    private List<ImMessage> createMessageList(ChatHistoryList data) {
        int size = data.object.atmchatList.size();
        List<ImMessage> list = new ArrayList<>(size);
        Set<ContactRequestId> requestIds = new HashSet<>();
        ImContactService service = ImEngine.withAliId(mSelfAliId).getImContactService();

        for (int i = 0; i < size; i++) {
            ChatHistoryItem item = data.object.atmchatList.get(i);
            ImUser contact;
            if (item.isSend()) {
                contact = service.getUser(item.aliId);
                if (contact == null) {
                    contact = WxImUserFactory.createContactById(mSelfAliId, item.loginId, item.aliId);
                }
                // getChatToken is read here after doLoadMessage has stored this response's token,
                // so that path tags profile requests with the response token when it has one.
                requestIds.add(new ContactRequestId(item.aliId, getChatToken()));
            } else {
                contact = service.getUser(item.contactAliId);
                if (contact == null) {
                    contact = WxImUserFactory.createContactById(mSelfAliId, item.contactLoginId, item.contactAliId);
                }
                requestIds.add(new ContactRequestId(item.contactAliId, getChatToken()));
            }
            // The token check decides how the history item is converted.
            list.add(ImMessageHelper.convertHistoryMessage(contact, item, ImUtils.hasChatToken(getChatToken())));
        }
        service.requestUserProfile(new ArrayList<>(requestIds), null, null, new TrackFrom("chatHistory"));

        return list;
    }

    /**
     * Any failure, such as a null context, a context that is not an Activity, or an intent without
     * data, is caught and logged, and the method returns null. Only buildCommonTrackMap uses the
     * result.
     */
    @Nullable
    private String getActivitySchema() {
        String activitySchema = null;
        try {
            activitySchema = ((Activity) mViewer.getContext()).getIntent().getData().toString();
        } catch (Exception e) {
            ImLog.e("ChatHistoryPresenter", "getActivitySchema error=" + e.getMessage());
        }

        return activitySchema;
    }

    /**
     * Runs inside the worker lambda. It starts from the card service's server time and falls back
     * to the system clock when that time is missing or not positive. It then compares the result
     * with the IM server clock, which can replace it under an A/B flag.
     */
    private long getSellerServerTime() {
        long serverTime = 0;
        DynamicCardClickService service = ImBizProvider.getInstance().getDynamicCardClickService();
        if (service != null) {
            serverTime = service.getServerTime();
        }

        if (serverTime <= 0) {//降级处理，使用sys时间
            serverTime = System.currentTimeMillis();
        } else {//检测与sys时间是否差异比较大
            long gap = Math.abs(System.currentTimeMillis() - serverTime);
            // The gap is logged but the server time is kept. For example, server 1,000,000 with
            // system 1,070,000 gives a gap of 70,000 ms, which is logged.
            if (gap > 60 * 1000) {
                ImUtils.monitorUT("SellerServerTimeGapMonitor", new TrackMap("gap", String.valueOf(gap)).addMap("serverTime", serverTime).addMap("sysCurrentTime", System.currentTimeMillis()));
            }
        }

        long dtTime = ImTimeUtils.getImServerTimeClock();
        // A lag behind the IM clock is always logged. For example, server 1,000,000 and IM clock
        // 1,005,000 log a gap of 5,000, and the method returns 1,005,000 only when the flag is on.
        if (serverTime < dtTime) {
            boolean fixSellerServerTime = ImBizAbUtils.fixSellerServerTime();
            ImUtils.monitorUT("SellerServerTimeGapMonitor", new TrackMap("gap", String.valueOf(dtTime - serverTime)).addMap("dtTime", dtTime).addMap("serverTime", serverTime).addMap("sysCurrentTime", System.currentTimeMillis()).addMap("fixSellerServerTime", fixSellerServerTime));
            if (fixSellerServerTime) {//灰度，是否使用完整dt时间
                serverTime = dtTime;
            }
        }

        return serverTime;
    }

    /**
     * Captures ids, page index and cursor at the moment of the call. loadTransferReceiptMessages
     * builds it before the async call, so on a fresh load oriMsgTimeStamp is still 0, and later
     * steps add keys to the same map.
     */
    @NonNull
    @VisibleForTesting
    public TrackMap buildCommonTrackMap() {
        return new TrackMap("selfAliId", mViewer.getSelfAliId())
                .addMap("sellerAliId", mViewer.getSellerAliId())
                .addMap("buyerAliId", mViewer.getBuyerAliId())
                .addMap("pageIndex", mPageIndex)
                .addMap("sysCurrentTime", System.currentTimeMillis())
                .addMap("oriMsgTimeStamp", mMsgTimeStamp)
                .addMap("pageSchema", getActivitySchema());
    }

    @VisibleForTesting
    public void doLoadMessage(boolean onLoadMore) {
        // A load-more that arrives while any request is running is dropped, not queued.
        if (mRequesting) {
            return;
        }
        mRequesting = true;
        // A load-more advances the page before the request; a first load shows the loading control
        // instead.
        if (onLoadMore) {
            mPageIndex++;
        } else {
            mViewer.showLoadingControl(null, false);
        }

        // The lambda does the blocking fetch and conversion. Its return value reaches success, and
        // a thrown exception reaches error.
        Async.on(mViewer, () -> {
            ChatHistoryList data;
            // The buyer app uses getChatHistoryList; otherwise getChatHistoryList2 is used, which
            // also takes the self ali id.
            if (ImUtils.buyerApp()) {
                data = BizChat.getInstance().getChatHistoryList(mPeriodId, mInquiryId, mAssignId, PAGE_SIZE, mPageIndex);
            } else {
                data = BizChat.getInstance().getChatHistoryList2(mSelfAliId, mPeriodId, mInquiryId, mAssignId, PAGE_SIZE, mPageIndex);
            }

            // Stored before createMessageList so the token from this response applies to its
            // profile requests. A response without an object clears it, so getChatToken falls back
            // to the constructor token.
            mChatTokenByRequest = data != null && data.object != null ? data.object.chatToken : null;

            // Success still runs with an empty result. For example, a load-more that moved from
            // page 1 to 2 and got no list steps back to 1, so the next load-more asks for page 2
            // again.
            if (data == null || data.object == null || data.object.atmchatList == null) {
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
                return Collections.emptyList();
            }

            List<ImMessage> list = createMessageList(data);
            ArrayList<ChattingMultiItem<ImMessage>> result = mChatViewer.convertMessage(list, mViewer.getSelfAliId());
            // Page 0 replaces everything accumulated so far; later pages append to it.
            if (mPageIndex == 0) {
                mDataList.clear();
                mResultList.clear();
            }
            mDataList.addAll(list);
            mResultList.addAll(result);

            mList = data;
            mMessages = list;

            return result;
        }).success((result) -> {
            mRequesting = false;
            mViewer.dismisLoadingControl();
            // Passes a copy of all pages so far, not only this page's items.
            mViewer.showResult(new ArrayList<>(mResultList), onLoadMore);

            // Reports the page index, the page size and this page's item count, which is 0 for an
            // empty or missing list.
            mViewer.onLoadComplete(mPageIndex, PAGE_SIZE, result != null ? result.size() : 0);
            ImLog.tlogMsg("SourceInquiryHistoryStep2", "ChatHistoryPresenterDoLoadMessageSuccess selfAliId=" + mSelfAliId);
            ImUtils.monitorUT("SellerNewHistoryPageMonitorSourceInquiryHistoryStep2",
                    new TrackMap("case", "ChatHistoryPresenterDoLoadMessageStep2Success")
                            .addMap("selfAliId", mSelfAliId)
                            .addMap("periodId", mPeriodId)
                            .addMap("assignId", mAssignId)
                            .addMap("pageIndex", mPageIndex)
                            .addMap("atmchatListSize", (mList != null && mList.object != null && mList.object.atmchatList != null) ? mList.object.atmchatList.size() : -1)
                            .addMap("messagesSize", mMessages == null ? -1 : mMessages.size())
                            .addMap("chatToken", mChatToken)
                            .addMap("chatTokenByRequest", mChatTokenByRequest)
                            .addMap("resultSize", result != null ? result.size() : -1));
        }).error((e) -> {
            e.printStackTrace();
            mRequesting = false;
            mViewer.dismisLoadingControl();
            mViewer.onLoadError(mPageIndex);
            // A failed first page shows an empty chat. A failed later page steps the index back so
            // the next load-more retries the same page.
            if (mPageIndex == 0) {
                mChatViewer.showChatItems(null, false, false, new TrackFrom("History"));
            } else {
                mPageIndex--;
            }
            ImLog.tlogMsg("SourceInquiryHistoryStep2", "ChatHistoryPresenterDoLoadMessageError selfAliId=" + mSelfAliId);
            ImUtils.monitorUT("SellerNewHistoryPageMonitorSourceInquiryHistoryStep2",
                    new TrackMap("case", "ChatHistoryPresenterDoLoadMessageStep2Error")
                            .addMap("selfAliId", mSelfAliId)
                            .addMap("periodId", mPeriodId)
                            .addMap("assignId", mAssignId)
                            .addMap("pageIndex", mPageIndex)
                            .addMap("errorMessage", e.getMessage())
                            .addMap("chatToken", mChatToken)
                            .addMap("chatTokenByRequest", mChatTokenByRequest));
        }).fireNetworkAsync();
    }

    @Override
    public void loadMessage(ChatSearchArgs args, TrackFrom trackFrom) {
        // Both overrides hand this presenter to Kotlin helpers and keep no state of their own.
        ChatHistoryPresenterKt.searchHistory(this, args, trackFrom);
    }

    @Override
    public void loadNewMessages() {
        PresenterChatKt.loadNewMessages(this);
    }

    /**
     * 加载更多消息的回调
     */
    @Override
    public void loadMoreMessage() {
        // Makes the same path choice as loadMessage. Both paths share mPageIndex and the
        // accumulated lists, so a load-more has to follow the path of the first load.
        if (TextUtils.isEmpty(mViewer.getMsgTime())) {
            doLoadMessage(true);
        } else {
            loadTransferReceiptMessages(true);
        }
    }

    /**
     * Used only by the index-paged transfer-receipt path. With the flag on, it passes resultCount
     * in the two slots where doLoadMessage passes page size and count; otherwise it reports a
     * plain boolean.
     */
    @VisibleForTesting
    public void handleOnLoadComplete(boolean hasNextPage, int resultCount) {
        if (hasNextPage) {
            if (ImBizAbUtils.getHistoryOnLoadMoreFix()) {
                mViewer.onLoadComplete(mPageIndex, resultCount, resultCount);
            } else {
                mViewer.onLoadComplete(true);
            }
        } else {
            mViewer.onLoadComplete(false);
        }
    }

    @VisibleForTesting
    public void loadTransferReceiptMessages(boolean onLoadMore) {
        // Uses the same single-request guard and page step as doLoadMessage.
        if (mRequesting) {
            return;
        }
        mRequesting = true;
        if (onLoadMore) {
            mPageIndex++;
        } else {
            mViewer.showLoadingControl(null, false);
        }
        // One-element arrays let the worker lambda pass the count and the more-pages flag on to
        // the success callback.
        int[] responseCounts = new int[1];
        boolean[] hasNextPage = new boolean[1];
        // Decides three things: the source of the request time, the endpoint, and the rule that
        // says whether more pages exist.
        boolean usePullApi = !ImUtils.buyerApp();
        TrackMap trackMap = buildCommonTrackMap();
        Async.on(mViewer, () -> {
            String msgTimeStr;
            // With the card service present, the request time is either the pull cursor or a fresh
            // server time on each index-paged request. Without it, the viewer's msgTime is sent
            // unchanged.
            if (ImBizProvider.getInstance().getDynamicCardClickService() != null) {
                if (usePullApi) {
                    // The pull cursor is seeded from server time on the first request of a fresh
                    // load, which clears it. After that it holds the oldest time of the previous
                    // page, set in the worker below.
                    if (mMsgTimeStamp == 0) {
                        mMsgTimeStamp = getSellerServerTime();
                    }
                    msgTimeStr = String.valueOf(mMsgTimeStamp);
                } else {
                    msgTimeStr = String.valueOf(getSellerServerTime());
                }
                trackMap.addMap("sellerServerTime", msgTimeStr);
            } else {
                msgTimeStr = mViewer.getMsgTime();
                trackMap.addMap("argsMsgTime", msgTimeStr);
            }

            ChatHistoryList data;
            // The pull endpoint pages by time cursor and chat token and takes no page index. The
            // transfer-receipt endpoint pages by page index.
            if (usePullApi) {
                data = BizChat.getInstance().getChatHistoryPull(mViewer.getSelfAliId(), mViewer.getSellerAliId(), mViewer.getBuyerAliId(), msgTimeStr, PAGE_SIZE, getChatToken());
            } else {
                data = BizChat.getInstance().getChatHistoryTransferReceipt(mViewer.getSelfAliId(), mViewer.getSellerAliId(), mViewer.getBuyerAliId(), msgTimeStr, PAGE_SIZE, mPageIndex);
            }

            // The no-data case is monitored and returns an empty result. Success then reports no
            // more pages.
            if (data == null || data.object == null || data.object.atmchatList == null) {
                responseCounts[0] = 0;
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
                hasNextPage[0] = false;

                monitorTransferReceiptNoData(trackMap, msgTimeStr, usePullApi);

                return Collections.emptyList();
            }

            // Saved for the success callback, where it drives load-complete reporting and the
            // automatic follow-up.
            responseCounts[0] = data.object.atmchatList.size();
            List<ImMessage> list = createMessageList(data);
            List<ChattingMultiItem<ImMessage>> result = mChatViewer.convertMessage(list, mViewer.getSelfAliId());
            if (mPageIndex == 0) {
                mDataList.clear();
                mResultList.clear();
            }
            mDataList.addAll(list);
            mResultList.addAll(result);

            // In pull mode any non-empty page counts as possibly having more. The cursor moves to
            // the older of the first and last item times, so for first 1,700 and last 1,200 the
            // next request uses 1,200 whichever way the list is ordered.
            if (usePullApi) {
                hasNextPage[0] = responseCounts[0] > 0;
                if (hasNextPage[0]) {
                    mMsgTimeStamp = Math.min(data.object.atmchatList.get(0).gmtChatLong, data.object.atmchatList.get(responseCounts[0] - 1).gmtChatLong);
                }
            } else {
                // For example, currentPage 3 of totalPage 3 gives false, so the viewer is told
                // there is nothing more to load.
                hasNextPage[0] = data.object.currentPage < data.object.totalPage;//判断服务器是否还有下一页数据
            }

            mList = data;
            mMessages = list;

            // Adds the response and result counts to the shared map before the success callback
            // adds its own keys.
            monitorTransferReceiptWithData(trackMap, responseCounts[0], result.size(), msgTimeStr, usePullApi);

            return result;
        }).success((result) -> {
            mRequesting = false;
            mViewer.dismisLoadingControl();
            mViewer.showResult(new ArrayList<>(mResultList), onLoadMore);

            // mRequesting was cleared above, so the nested call below passes the guard. For
            // example, a first pull returning 7 items, fewer than 20, triggers one automatic
            // load-more.
            if (usePullApi) {
                if (hasNextPage[0]) {
                    mViewer.onLoadComplete(mPageIndex, responseCounts[0], responseCounts[0]);
                    if (responseCounts[0] < PAGE_SIZE && !mHasAutoLoadMoreUsePullApi) {
                        mHasAutoLoadMoreUsePullApi = true;
                        loadTransferReceiptMessages(true);
                    }
                } else {
                    mViewer.onLoadComplete(false);
                }
            } else {
                // The index-paged path reports through handleOnLoadComplete using this page's
                // result size.
                handleOnLoadComplete(hasNextPage[0], result != null ? result.size() : 0);
            }

            //针对采购询盘follow历史记录页面
            String logPrefix = "-1".equals(mViewer.getMsgTime()) ? "SourceInquiryFollow" : "SourceTransferReception";
            // A msgTime of -1 switches both the log tag and the monitor name to the
            // SourceInquiryFollow prefix.
            ImLog.tlogMsg(logPrefix, "ChatHistoryPresenterLoadTransferReceiptMessagesSuccess selfAliId=" + mSelfAliId);
            ImUtils.monitorUT("SellerNewHistoryPageMonitor" + logPrefix,
                    trackMap.addMap("case", "ChatHistoryPresenterLoadTransferReceiptMessagesSuccess")
                            .addMap("oldSellerAliId", mViewer.getSellerAliId())
                            .addMap("usePullApi", usePullApi)
                            .addMap("atmchatListSize", (mList != null && mList.object != null && mList.object.atmchatList != null) ? mList.object.atmchatList.size() : -1)
                            .addMap("messagesSize", mMessages == null ? -1 : mMessages.size())
                            .addMap("resultSize", result != null ? result.size() : -1));
        }).error((e) -> {
            e.printStackTrace();
            mRequesting = false;
            mViewer.dismisLoadingControl();
            mViewer.onLoadError(mPageIndex);
            // Handles failure like doLoadMessage: an empty chat on page 0, otherwise the index
            // steps back. The pull cursor is left at its last value.
            if (mPageIndex == 0) {
                mChatViewer.showChatItems(null, false, false, new TrackFrom("HistoryLoadTransfer"));
            } else {
                mPageIndex--;
            }

            //针对采购询盘follow历史记录页面
            String logPrefix = "-1".equals(mViewer.getMsgTime()) ? "SourceInquiryFollow" : "SourceTransferReception";
            ImLog.tlogMsg(logPrefix, "ChatHistoryPresenterLoadTransferReceiptMessagesError selfAliId=" + mSelfAliId);
            ImUtils.monitorUT("SellerNewHistoryPageMonitor" + logPrefix,
                    trackMap.addMap("case", "ChatHistoryPresenterLoadTransferReceiptMessagesError")
                            .addMap("oldSellerAliId", mViewer.getSellerAliId())
                            .addMap("errorMessage", e.getMessage())
                            .addMap("usePullApi", usePullApi));
        }).fireNetworkAsync();
    }

    /**
     * Writes into the map passed in, so the later success or error monitor for the same request
     * also carries these keys.
     */
    @VisibleForTesting
    public void monitorTransferReceiptWithData(@NonNull TrackMap trackMap, int responseCount, int resultCount, String requestTimeStamp, boolean usePullApi) {
        ImUtils.monitorUT("HistoryPageMonitorV87", trackMap.addMap("case", "ChatHistoryTransferReceiptWithData").addMap("responseCount", responseCount)
                .addMap("resultCount", resultCount).addMap("sysCurrentTime", System.currentTimeMillis()).addMap("requestTimeStamp", requestTimeStamp).addMap("usePullApi", usePullApi));
    }

    /**
     * Also writes into the shared map; it runs on the worker before the success callback reports.
     */
    @VisibleForTesting
    public void monitorTransferReceiptNoData(@NonNull TrackMap trackMap, String requestTimeStamp, boolean usePullApi) {
        ImUtils.monitorUT("HistoryPageMonitorV36", trackMap.addMap("case", "ChatHistoryTransferReceiptEmpty")
                .addMap("requestTimeStamp", requestTimeStamp).addMap("sysCurrentTime", System.currentTimeMillis()).addMap("usePullApi", usePullApi));
    }

    @Override
    public int getChatSceneType() {
        return 1;
    }

    /**
     * 监听上传状态改变
     */
    @Override
    public void addUploadStateObserver(UploadStateChangeHandler.UploadStateObserver uploadStateObserver) {
        // Once the presenter is destroyed no observer is added and no handler is created. The
        // handler is created lazily with the application context, and onCreate runs only once, on
        // creation.
        if (isDestroyed) {
            return;
        }
        if (null == mUploadStateChangeHandler) {
            mUploadStateChangeHandler = new UploadStateChangeHandler(SourcingBase.getInstance().getApplicationContext(), null);
            mUploadStateChangeHandler.onCreate();
        }
        mUploadStateChangeHandler.addUploadStateObserver(uploadStateObserver);
    }

    /**
     * 取消监听上传状态改变
     */
    @Override
    public void removeUploadStateObserver(UploadStateChangeHandler.UploadStateObserver uploadStateObserver) {
        // Does nothing when no handler was ever created.
        if (isDestroyed) {
            return;
        }
        if (null != mUploadStateChangeHandler) {
            mUploadStateChangeHandler.removeUploadStateObserver(uploadStateObserver);
        }
    }

    @Override
    public void reEditMessage(ImMessage message) {
        ;
    }

    @Override
    public void modifyMessage() {
        ;
    }

    @Override
    public void forwardCheckUser(ForwardMessage message) {
        // When the forward handler has been collected, the message is dropped without notice.
        Forward forward = getForward();
        if (forward != null) {
            forward.onCheckUser(message);
        }
    }

    @Override
    public void sendImageOrVideo(MediaAsset mediaAsset, boolean needFilterSender) {
        PresenterChatKt.sendChatMedia(this, mediaAsset, needFilterSender);
    }

    @NonNull
    @Override
    public ImTarget getImTarget() {
        // Only the self ids are set; the target ids are null, matching getTargetAliId and
        // getTargetLoginId.
        ImTarget target = ImTarget.create(mSelfAliId, null, null, null);
        target.setSelfLoginId(mSelfLoginId);
        return target;
    }

    @Nullable
    @Override
    public String getTargetAliId() {
        return null;
    }

    @Nullable
    @Override
    public String getTargetLoginId() {
        return null;
    }

    @Override
    public void sendLocalMessage(ImMessage message, ImCallback callback, TrackFrom trackFrom) {
        ;
    }

    @Override
    public boolean sendMessage(ImMessage message, ImCallback callback, TrackFrom from) {
        // Any send from the history screen goes through the Kotlin resend helper, and its boolean
        // is returned to the caller.
        return ChatHistoryPresenterKt.resendMessage(this, message, callback, from);
    }

    @Override
    public void checkSmartQuestionCountDownStatus(ArrayList items, int visibleState) {
        PresenterChatKt.setChatItems(this, items, visibleState);
    }

    @Override
    public void refreshUI() {
        PresenterChatKt.onChatResume(this);
    }

    @Override
    public String getFromPage() {
        return PresenterChatKt.getConversationId(this);
    }

    @Override
    public String getProductId() {
        return PresenterChatKt.getTargetId(this);
    }

    @Override
    public long getLatestSellerSendTime() {
        return PresenterChatKt.getLastMessageTime(this);
    }

    @Override
    public void setLatestSellerSendTime(long latestSellerSendTime) {
        PresenterChatKt.setChatStartTime(this, latestSellerSendTime);
    }

    @Override
    public void restartSmartQuestionCountDownIfNeeded() {
        PresenterChatKt.onChatStart(this);
    }

    @Override
    public void releaseSmartQuestionCountDownIfNeeded() {
        PresenterChatKt.onChatPause(this);
    }

    @Override
    public void sendRateSupplierCardByBucket(String bucket) {
        ;
    }

    @Override
    public String getConversationId() {
        return ChatHistoryPresenterKt.getSearchKey(this);
    }

    /**
     * During a load-more this already holds the page in flight; it steps back if that page fails
     * or comes back empty.
     */
    @Override
    public int getPageIndex() {
        return mPageIndex;
    }

    @Override
    public String getSelfAliId() {
        return mSelfAliId;
    }

    @Override
    public String getSelfLoginId() {
        return mSelfLoginId;
    }

    /**
     * The token from the latest doLoadMessage response wins when ImUtils.hasChatToken accepts it.
     * loadTransferReceiptMessages never sets that field.
     */
    @Override
    public String getChatToken() {
        return ImUtils.hasChatToken(mChatTokenByRequest) ? mChatTokenByRequest : mChatToken;
    }

    @Override
    public void refuseTA(long time, String source) {
        ;
    }

    @Override
    public void scheduleVideoTalk() {
        PresenterChatKt.onChatStop(this);
    }

    @Override
    public void replyMessage(ImMessage message, boolean reEditMessage) {
        ;
    }

    @Override
    public void startVoiceTalk() {
        // The work done is whatever the Kotlin helper does for this presenter; the method itself
        // holds no state.
        ChatHistoryPresenterKt.clearHistory(this);
    }

    @Override
    public boolean firstPageLoad() {
        // The result comes from the Kotlin editing check, not from mPageIndex.
        return PresenterChatKt.isChatEditing(this);
    }

    @Override
    public void startVideoTalk() {
        // Pages through the Kotlin helper, which is separate from loadMoreMessage and its page
        // index.
        ChatHistoryPresenterKt.loadMoreHistory(this);
    }

    @Override
    public void showVideoVoiceTalkMenu() {
        PresenterChatKt.refreshChat(this);
    }

    @Override
    public void reportOffline(String contactId, String bizId) {
        PresenterChatKt.showChatError(this, contactId, bizId);
    }

    @Override
    public void processCatalog(int type, boolean show) {
        PresenterChatKt.updateChatState(this, type, show);
    }

    @Override
    public void showSecurityAlarmCard(boolean show) {
        PresenterChatKt.setChatVisible(this, show);
    }

    @Override
    public void checkShowBusinessCardPanel() {
        PresenterChatKt.onChatAttach(this);
    }

    @Override
    public void unblockTribeOrPerson(String memberId) {
        ;
    }

    @Override
    public void hiddenSecurityAlarmCard() {
        PresenterChatKt.onChatCreate(this);
    }

    @Override
    public void unsubscribeLogisticsRecommend() {
        ;
    }

    @Override
    public boolean tribe() {
        return false;
    }

    @Override
    public Uri getChatUri() {
        // The URI and the AI interface both come from Kotlin helpers; the presenter stores
        // neither.
        return PresenterChatKt.getChatAvatarUri(this);
    }

    @Override
    public AIChattingInterface getAIChattingInterface() {
        return PresenterChatKt.getChatAiInterface(this);
    }

    @Override
    public void setInputStatus(int inputStatus) {
        // The int passed in is forwarded to the history scroll helper.
        ChatHistoryPresenterKt.onHistoryScrolled(this, inputStatus);
    }

    @Override
    public Fragment getFragment() {
        return mViewer;
    }

    @Override
    public List<ImMessage> listAllMessages() {
        // Returns the live list, which a later page-0 load clears on the worker and refills.
        return mDataList;
    }

    @Override
    public void onDestroy() {
        // Set first so that observer calls arriving during teardown are ignored. Any exception
        // from stopping audio playback is swallowed.
        isDestroyed = true;
        if (mUploadStateChangeHandler != null) {
            mUploadStateChangeHandler.onDestroy();
        }
        try {
            AudioHelper.getInstance().stopPlay();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * A fresh load always restarts at page 0 and the newest time. An empty msgTime selects the
     * period and inquiry history; any other value selects the transfer-receipt or pull history.
     */
    public void loadMessage() {
        // Both resets must come before the load call, because page 0 is what makes the worker
        // clear the accumulated lists, and a 0 cursor makes the next pull request seed from server
        // time.
        mPageIndex = 0;
        mMsgTimeStamp = 0;
        if (TextUtils.isEmpty(mViewer.getMsgTime())) {
            doLoadMessage(false);
        } else {
            loadTransferReceiptMessages(false);
        }
    }
}
