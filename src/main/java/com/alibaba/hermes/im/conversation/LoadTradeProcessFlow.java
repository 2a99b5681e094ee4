/*
 * Preloads the trade-process card for a chat target, using a memory cache keyed only by the target
 * id and then, on the network queue, a database cache. On a miss, it reads the latest chat
 * relation event and parses its eventContent as a URI whose query carries the card type and card
 * data. It renders that card through the business-card utilities and saves the outcome with
 * saveTradeProcess, keeping an empty TradeProcess when there is no usable event or type. When the
 * async work finishes, it reports code 2 and a monitor event. When the async work fails, it
 * reports code 4 and a monitor event that carries the exception message.
 */
package com.alibaba.hermes.im.conversation;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.hermes.im.chat.msg.utils.BusinessCardBizUtil;
import com.alibaba.hermes.im.model.LatestChatRelation;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.pojo.TradeProcess;
import android.alibaba.im.common.model.card.DynamicBizCardPreview;
import android.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.im.common.utils.AtmFileUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

public class LoadTradeProcessFlow extends AbstractConversationFlow {
    private final String mTargetAliId;

    public LoadTradeProcessFlow(String targetAliId) {
        mTargetAliId = targetAliId;
    }

    private void preLoadTradeProcess() {
        // 先内存中查找 trade process数据
        TradeProcess memCache = ConversationRelationManager.getInstance().getTradeProcessFromMemory(mTargetAliId);
        // Strict comparison: an entry that expires exactly now is treated as stale.
        if (memCache != null && memCache.expiredTime > System.currentTimeMillis()) {
            if (ImLog.debug()) {
                ImLog.d("PreLoadFlow", "LoadTradeProcessFlow has mem cache, ignore.");
            }
            callback(2);
            return;
        }
        if (ImLog.debug()) {
            ImLog.d("PreLoadFlow", "LoadTradeProcessFlow Async begin.");
        }
        // The database read, the relation lookup and the card parsing all run together on the
        // network queue given to fire, not on the database queue.
        Async.on(() -> {
            TradeProcess dbCache = ConversationRelationManager.getInstance().getTradeProcessFromDB(mTargetAliId);
            if (dbCache != null && dbCache.expiredTime > System.currentTimeMillis()) {
                // db 中查找，save to memory
                ConversationRelationManager.getInstance().saveTradeProcessToMemory(mTargetAliId, dbCache);
                if (ImLog.debug()) {
                    ImLog.d("PreLoadFlow", "LoadTradeProcessFlow has DB cache");
                }
                // Returning null on a database hit makes the success monitor record hasResult as
                // false, even though cached data was found.
                return null;
            }

            // network
            TradeProcess tradeProcess = new TradeProcess();
            String myAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            LatestChatRelation latestChatRelation = BizChat.getInstance().getLatestChatRelationEvent(mTargetAliId);
            // With no relation event, or one with empty content, an empty TradeProcess is stored
            // for the target.
            if (latestChatRelation == null || TextUtils.isEmpty(latestChatRelation.eventContent)) {
                // save to db
                ConversationRelationManager.getInstance().saveTradeProcess(mTargetAliId, tradeProcess);
                return null;
            }

            // 获取到最新的 Trade Process, 开始解析
            Uri lastEventUri = Uri.parse(latestChatRelation.eventContent);
            String cardTypeStr = lastEventUri.getQueryParameter("type");
            // The type parameter must be present and consist only of digits. For "?type=12&..."
            // the card type is 12. A missing type or one such as "abc" stores an empty
            // TradeProcess. A digit string larger than Integer.MAX_VALUE would make
            // Integer.parseInt throw NumberFormatException.
            if (TextUtils.isEmpty(cardTypeStr) || !TextUtils.isDigitsOnly(cardTypeStr)) {
                ConversationRelationManager.getInstance().saveTradeProcess(mTargetAliId, tradeProcess);
                return null;
            }
            // The whole raw query string, including the type parameter, is passed as the card
            // data.
            String dxData = lastEventUri.getQuery();
            DynamicBizCardPreview cardPreviewMessages = BusinessCardBizUtil
                    .previewDynamicCardMessages(myAliId, Integer.parseInt(cardTypeStr), dxData,
                            new TrackFrom("PreLoadTradeProcess"));
            if (cardPreviewMessages != null) {
                // Converts the rendered preview into a wrapper whose bizCard becomes the stored
                // data.
                FbCardWrapper dxCardWrapper = AtmFileUtils.convertDxCardWrapper(cardPreviewMessages);
                if (dxCardWrapper != null) {
                    tradeProcess.data = dxCardWrapper.bizCard;
                    // save to db
                    ConversationRelationManager.getInstance().saveTradeProcess(mTargetAliId, tradeProcess);
                }
            } else {
                // save to db
                ConversationRelationManager.getInstance().saveTradeProcess(mTargetAliId, tradeProcess);
            }

            // The parsed message is handed to the success handler, where a non-null value sets
            // hasResult to true in the monitor event.
            return cardPreviewMessages != null ? cardPreviewMessages.parsedMessage : null;
        }).success(result -> {
            if (ImLog.debug()) {
                ImLog.d("PreLoadFlow", "LoadTradeProcessFlow result=" + result);
            }
            // Reported before the monitor call, so code 2 goes out whether or not a card was
            // parsed.
            callback(2);
            // UT
            ImUtils.monitorUT("LoadTradeProcessFlowSuccess", new TrackMap("targetAliId", mTargetAliId).addMap("hasResult", result != null));
        }).error( ex -> {
            // The exception message and the target id are sent in the error monitor event.
            callback(4);
            // UT
            ImUtils.monitorUT("LoadTradeProcessFlowError", new TrackMap("error", ex.getMessage()).addMap("targetAliId", mTargetAliId));
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public void handle(IConversationHandleCallback handleCallback) {
        super.handle(handleCallback);
        if (TextUtils.isEmpty(mTargetAliId)) {
            callback(4);
            return;
        }

        preLoadTradeProcess();
    }
}
