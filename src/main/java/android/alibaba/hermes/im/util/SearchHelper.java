/*
 * Runs message and contact searches for the IM search page and handles taps on their results.
 * Message searches go either to FlutterSearchHelper's new search or to the IM message service. The
 * service's callback fills a list that the calling thread waits for through a one-count latch and
 * awaitResult, so those queries block the caller for up to 10 seconds. Each result is a
 * SearchMessageModel holding one or more MessageModel items, and clickMessageItem and getMsgTime
 * read the first of them. Contact results drop the current account before they are returned.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.search.model.SearchMessageModel;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.util.ImChannelHelper;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * @Description 在线沟通-搜索工具
 */
public class SearchHelper {

    /**
     * Private constructor: the class only holds static methods.
     */
    private SearchHelper() {

    }

    /**
     * Channel 1 answers only from the new search and returns an empty list when it is not ready.
     * Other channels wait for the search callback and return its hits, or an empty list when it
     * does not answer within 10 seconds.
     */
    public static List<SearchMessageModel> queryMsg(String key) {
        if (ImChannelHelper.getInstance().getChannel() == 1) {
            if (FlutterSearchHelper.isNewSearchReady()) {
                return FlutterSearchHelper.queryMsg(key, null);
            }

            return new ArrayList<>();
        } else {
            List<SearchMessageModel> result = new ArrayList<>();
            // The callback may run on another thread. Counting down the latch after filling result
            // makes those writes visible to the thread that returns result from awaitResult.
            CountDownLatch latch = new CountDownLatch(1);
            ImEngine.with().getImMessageService().searchMessage(key, null, new ImCallback<ArrayList<ImMessage>>() {
                @Override
                public void onSuccess(ArrayList<ImMessage> messages) {
                    // No hits still releases the waiting thread, which then gets the empty result.
                    if (messages == null || messages.size() <= 0) {
                        latch.countDown();
                        return;
                    }
                    // group the hits by conversation, keeping their order
                    Map<String, List<ImMessage>> conversationMap = new LinkedHashMap<>();
                    for (ImMessage imMessage : messages) {
                        // Hits with no message element, and business cards, are dropped before
                        // grouping, so a conversation whose hits are all dropped gets no entry.
                        if (imMessage.getMessageElement() == null || BusinessCardUtil.isBusinessCard(imMessage)) {
                            continue;
                        }
                        String conversationId = imMessage.getConversationId();
                        if (!conversationMap.containsKey(conversationId)) {
                            conversationMap.put(conversationId, new ArrayList<>());
                        }
                        conversationMap.get(conversationId).add(imMessage);
                    }
                    for (Map.Entry<String, List<ImMessage>> entry : conversationMap.entrySet()) {
                        // Makes one model per conversation, in first-hit order: hits A1, B1, A2
                        // give two models, [A1, A2] then [B1].
                        SearchMessageModel searchMessageModel = new SearchMessageModel();
                        if (entry.getValue() != null) {
                            for (ImMessage imMessage : entry.getValue()) {
                                searchMessageModel.getMessages().add(SearchMessageModel.MessageModel.createMessageModel(imMessage));
                            }
                        }
                        result.add(searchMessageModel);
                    }
                    latch.countDown();
                }

                @Override
                public void onError(Throwable e, String msg) {
                    latch.countDown();
                }
            });
            return awaitResult(latch, result);
        }
    }

    /**
     * Scoped to one counterpart by login id. It uses only the new search, on every channel, and
     * gives an empty list when that search is not ready.
     */
    public static List<SearchMessageModel> queryConversationMsgByLoginId(String key, String loginId) {
        if (FlutterSearchHelper.isNewSearchReady()) {
            return FlutterSearchHelper.queryMsg(key, loginId);
        }

        return new ArrayList<>();
    }

    /**
     * Searches one conversation through the message service and blocks like queryMsg, but makes
     * one model per hit instead of grouping them; business cards are skipped. The finally releases
     * the latch even if building a model throws, so the caller gets the models added so far
     * instead of waiting out the timeout.
     */
    public static List<SearchMessageModel> queryConversationMsgByConversationId(String key, String conversationId) {
        List<SearchMessageModel> result = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        ImEngine.with().getImMessageService().searchMessage(key, conversationId, new ImCallback<ArrayList<ImMessage>>() {
            @Override
            public void onSuccess(ArrayList<ImMessage> messages) {
                try {
                    if (messages == null || messages.size() <= 0) {
                        return;
                    }
                    for (ImMessage imMessage : messages) {
                        if (BusinessCardUtil.isBusinessCard(imMessage)) {
                            continue;
                        }
                        SearchMessageModel searchMessageModel = new SearchMessageModel();
                        searchMessageModel.getMessages().add(SearchMessageModel.MessageModel.createMessageModel(imMessage));
                        result.add(searchMessageModel);
                    }
                } finally {
                    latch.countDown();
                }
            }

            @Override
            public void onError(Throwable e, String msg) {
                latch.countDown();
            }
        });
        return awaitResult(latch, result);
    }

    /**
     * Waits up to 10 seconds for the search callback. A search that does not answer in time (some
     * message services never call back), or an interrupted wait, gives an empty list.
     */
    private static List<SearchMessageModel> awaitResult(CountDownLatch latch, List<SearchMessageModel> result) {
        try {
            if (latch.await(10, TimeUnit.SECONDS)) {
                return result;
            }
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the interrupt flag, so it is set again here for
            // callers further up the stack.
            Thread.currentThread().interrupt();
        }
        return new ArrayList<>();
    }

    /**
     * Removes only the first contact whose login id equals the current account; later matches
     * stay, so [self, X, self] gives [X, self]. A null or empty search gives an immutable empty
     * list, so callers must not add to it.
     */
    public static List<ContactsInfo> queryContactsWithoutSelf(String key) {
        List<ContactsInfo> contacts = BusinessFriendsManager.getInstance().getContactsManager().searchContacts(key);
        if (contacts == null || contacts.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<ContactsInfo> contactsInfos = new ArrayList<>(contacts.size());
            String selfId = MemberInterface.getInstance().getCurrentAccountLoginId();
            boolean hasRemoveSelf = false;
            for (ContactsInfo contactsInfo : contacts) {
                if (!hasRemoveSelf && TextUtils.equals(selfId, contactsInfo.getLoginId())) {
                    hasRemoveSelf = true;
                } else {
                    contactsInfos.add(contactsInfo);
                }
            }
            return contactsInfos;
        }
    }

    /**
     * A null item does nothing and records no click. Chat-assistant login ids open the chat helper
     * by ali id, and all other ids open the member profile by login id. The click event carries
     * the search key and the target login id.
     */
    public static void clickContactItem(Context context, ContactsInfo item, PageTrackInfo trackInfo, String key) {
        if (item == null) {
            return;
        }

        boolean isAssistant = HermesBizUtil.isChatAssistant(item.getLoginId());
        if (isAssistant) {
            AliSourcingHermesRouteImpl.jumpToPageChatHelper(context, item.getAliId());
        } else {
            AliSourcingHermesRouteImpl.jumpToPageMemberProfileByLoginId(context, item.getLoginId());
        }

        TrackMap trackMap = new TrackMap("keyWord", key).addMap("targetLoginId", item.getLoginId());
        BusinessTrackInterface.getInstance().onClickEvent(trackInfo, "2020MC_SearchMessages_Contacts_Click", trackMap);
    }

    /**
     * Expects messages to hold at least one MessageModel, since the first one is read
     * unconditionally. A grouped entry opens the sub-message page. A single message opens the chat
     * at that message, but only while the IM context is logged in.
     */
    public static void clickMessageItem(Context context, SearchMessageModel messages, String key, PageTrackInfo info) {
        if (messages == null) {
            return;
        }
        List<SearchMessageModel.MessageModel> list = messages.getMessages();
        SearchMessageModel.MessageModel messageModel = list.get(0);
        // More than one message means a conversation group from queryMsg, so the search key and
        // target login id go to the sub-message page, which lists them.
        if (list.size() > 1) {
            Bundle bundle = new Bundle();
            bundle.putString("searchKey", key);
            bundle.putString("targetLoginId", messageModel.targetLoginId);
            Router.getInstance().getRouteApi().jumpPage(context, "enalibaba://imSearchSubMessage", bundle);

            TrackMap trackMap = new TrackMap("keyword", key);
            BusinessTrackInterface.getInstance().onClickEvent(info, "MessageGroupClick", trackMap);
        } else {
            if (ImContextFactory.getInstance().with().isLogin()) {
                // On channels other than 0 the message id must first be converted off the main
                // thread. A loading dialog covers the wait, shown and dismissed only when the
                // context is a ParentBaseActivity.
                if (ImChannelHelper.getInstance().getChannel() != 0) {
                    if (context instanceof ParentBaseActivity) {
                        ((ParentBaseActivity) context).showDialogLoading();
                    }

                    // Both login ids are resolved to ali ids with blocking calls inside the async
                    // task. If either is null the task yields null, and the success handler then
                    // only closes the dialog.
                    Async.on(() -> {
                        String wxSendId = LoginIdToAliIdUtil.getAliIdByLoginIdWithIOBlock(
                                context, messageModel.sendLoginId);
                        String wxReceiverId = LoginIdToAliIdUtil.getAliIdByLoginIdWithIOBlock(
                                context, messageModel.receiveLoginId);
                        if (wxSendId == null || wxReceiverId == null) {
                            return null;
                        }
                        return BizChat.getInstance().convertWxIdToPaasId(
                                messageModel.timeStamp, wxSendId, wxReceiverId, messageModel.messageId);
                    }).success(msgId -> {
                        if (context instanceof ParentBaseActivity) {
                            ((ParentBaseActivity) context).dismissDialogLoading();
                        }

                        if (msgId == null) {
                            return;
                        }
                        // paas消息id
                        String sourceMsgId = msgId + "wangxingTime:" + messageModel.timeStamp;
                        // The timestamp travels inside the id string, so 0 is passed as the
                        // separate time.
                        AliSourcingHermesRouteImpl.jumpToChatting(context, ImUtils.loginId2EnAliIntLongId(messageModel.targetLoginId), "", sourceMsgId, 0L);
                    }).error(e -> {
                        // The dialog is dismissed on error as well, so a failed conversion does
                        // not leave it showing; no jump happens.
                        if (context instanceof ParentBaseActivity) {
                            ((ParentBaseActivity) context).dismissDialogLoading();
                        }
                    }).fireNetworkAsync();
                } else {
                    // Channel 0 passes the stored message id and timestamp directly; only this
                    // path records the history click event.
                    AliSourcingHermesRouteImpl.jumpToChatting(context, ImUtils.loginId2EnAliIntLongId(messageModel.targetLoginId), "", messageModel.messageId, messageModel.timeStamp);
                    TrackMap trackMap = new TrackMap("keyword", key);
                    BusinessTrackInterface.getInstance().onClickEvent(info, "2020MC_SearchMessages_History_Click", trackMap);
                }
            }
        }
    }

    /**
     * Returns the time of the entry's first message, or 0 when the entry or its list is null or
     * empty.
     */
    public static long getMsgTime(SearchMessageModel messages) {
        long timeStamp = 0L;
        if (messages != null && null != messages.getMessages() && messages.getMessages().size() != 0) {
            timeStamp = messages.getMessages().get(0).timeStamp;
        }
        return timeStamp;
    }
}
