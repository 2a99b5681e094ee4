/*
 * Preload step that lists up to 100 conversations for the current account, sorts them pinned first
 * and then newest first, and queues child flows before dispatching them. Unread P2P conversations,
 * up to the configured preload count, are marked as preloaded and get a LoadMessageFlow. The first
 * conversations with a user, up to twice that count, also get relation flows for device info and,
 * behind switches, trade process and recommendations. It reports 2 when the list is empty and 4 on
 * a listing error; otherwise completion is left to dispatchFLow.
 */
package com.alibaba.hermes.im.conversation;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackFrom;

import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.contact.ImContactService;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.openim.factory.IMConversationFactory;
import com.alibaba.openatm.util.ImLog;

import java.util.Collections;
import java.util.List;

public class GetConversationFlow extends AbstractConversationFlow {
    /**
     * The device info flow is added every time; the trade process and recommendation flows each
     * depend on a ChatPerformanceManager switch.
     */
    private void addOthersFlow(String targetAliId) {
        if (ChatPerformanceManager.getInstance().isOpenTradeProcessPreLoad()) {
            addFlow(new LoadTradeProcessFlow(targetAliId));
        }

        if (ChatPerformanceManager.getInstance().isOpenRecommendPreLoad()) {
            addFlow(new LoadRecommendActionsFlow(targetAliId));
        }

        addFlow(new LoadContactsUserDeviceInfoFlow(targetAliId));
    }

    /**
     * Counts unread messages only for P2P conversations that have a user, are not muted and whose
     * user the self account has not blocked. A muted P2P chat with 5 unread, or any non-P2P chat,
     * returns 0. The early return skips the contact-service lookup when nothing is unread.
     */
    private static int getUnreadCount(ImConversation conversation) {
        int unreadCount = conversation.getUnreadCount();
        if (unreadCount == 0) {
            return 0;
        }

        if (conversation.getConversationType() == ImConversation.ImConversationType.P2P) {
            String selfAliId = conversation.getSelfAliId();
            ImContactService contactService = ImEngine.withAliId(selfAliId).getImContactService();
            if (conversation.getUser() != null && !conversation.isMute() && !contactService.isBlock(conversation.getUser().getAliId())) {
                return unreadCount;
            }
        }

        return 0;
    }

    @Override
    public void handle(IConversationHandleCallback callback) {
        super.handle(callback);
        // The preload limit is read once per handle call; the relation-flow limit below is twice
        // this value.
        int COUNT = ChatPerformanceManager.getInstance().getPreLoadConversationCount();
        String loginId = MemberInterface.getInstance().getCurrentAccountAlid();
        if (ImLog.debug()) {
            ImLog.d("PreLoadFlow", "GetConversationFlow begin");
        }

        // Fixed page of 100 conversations, independent of COUNT; only conversations in this page
        // are considered.
        LoadConvParam param = new LoadConvParam.Builder()
            .count(100)
            .build();

        // 查询首屏会话对应的消息
        ImEngine.withAliId(loginId).getImConversationService().listConversations(param, new ImCallback<LoadConvResult>() {
            // onSuccess may be delivered more than once; this counter lets only the first
            // non-empty result build flows, while each empty result reports completion again.
            int loadCount = 0;

            @Override
            public void onSuccess(LoadConvResult res) {
                List<ImConversation> result = res.conversations;
                if (result == null || result.isEmpty()) {
                    if (ImLog.debug()) {
                        ImLog.d("PreLoadFlow", "GetConversationFlow listConversations onSuccess 会话列表为空");
                    }
                    // 本流程执行完成
                    GetConversationFlow.this.callback(2);
                } else {
                    if (ImLog.debug()) {
                        ImLog.d("PreLoadFlow", "GetConversationFlow listConversations loadCount=" + loadCount);
                    }
                    // Post-increment: the first non-empty delivery compares 0 and goes on, and
                    // every later one compares 1 or more and returns without a callback.
                    if ( loadCount++ >= 1 ) {
                        // 只需要执行一次
                        return;
                    }
                    // 排序
                    Collections.sort(result, (c1, c2) -> {
                        // Pinned conversations sort before unpinned ones; within the same pin
                        // state the larger last-send time comes first, so times 200 and 100 give
                        // 200 first. The result list is sorted in place.
                        long t1 = c1.getLastMsgSendTime();
                        long t2 = c2.getLastMsgSendTime();
                        boolean c1top = c1.isTop();
                        if (c1top != c2.isTop()) {
                            return c1top ? -1 : 1;
                        }
                        return Long.compare(t2, t1); // 按时间降序
                    });

                    int conversationCount = 0;
                    int relationCount = 0;
                    for (ImConversation conversation : result) {
                        // Sample models are expanded with contact data first; if that gives null
                        // or no user, the conversation is skipped and counts toward neither limit.
                        if (conversation.isSampleConversationModel()) {
                            conversation = IMConversationFactory.convertConversationWithContact(conversation);
                        }
                        if (conversation == null || conversation.getUser() == null) {
                            continue;
                        }
                        if (getUnreadCount(conversation) > 0 && conversationCount < COUNT) {
                            ConversationPreLoadManager.getInstance().savePreLoadState(conversation.getId(), "1");
                            // With COUNT = 3, the first three unread conversations are marked as
                            // preloaded "1" and get a LoadMessageFlow. Later unread conversations
                            // are not marked but still get relation flows below.
                            ++conversationCount;
                            addFlow(new LoadMessageFlow(conversation));
                        }

                        // Independent of unread state: with COUNT = 3, the first six conversations
                        // that have a user get relation flows whether or not they were preloaded.
                        if (relationCount < COUNT * 2) {
                            addOthersFlow(conversation.getUser().getAliId());
                            ++relationCount;
                        }
                    }

                    // 触发会话对应的消息流程执行
                    GetConversationFlow.this.dispatchFLow();
                }

            }

            // A listing failure reports 4 and queues no child flows.
            @Override
            public void onError(Throwable throwable, String s) {
                // 失败
                GetConversationFlow.this.callback(4);
            }
        }, new TrackFrom("GetConversationFlow"));
    }
}
