/*
 * Drains a queue of pending card messages that the listener keeps in its database, fetching card
 * data for each message one at a time. startNewList loads the pending rows into this list, which
 * serves as the in-memory batch. parseModelsOneByOne takes the head and passes it to parseMessage,
 * which reads the card parameters and asks PresenterBusinessCard to fetch the card. The
 * asynchronous result goes through notifyParseSuccess or notifyParseFailed, which update or delete
 * the database row and usually schedule the next step on mParseHandler. An empty batch triggers a
 * reload, and an empty reload calls complete().
 */
package com.alibaba.im.common.message.search.parse;

import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.im.common.message.search.ImSearchConfigs;
import com.alibaba.im.common.message.search.ImSearchTracks;
import com.alibaba.im.common.message.search.model.ParseModel;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.openatm.util.ImNetworkUtil;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The list itself is the current batch, and removing index 0 makes it first in, first out;
 * startNewList clears it before each refill.
 */
public class IMSearchParseWorker extends ArrayList<ParseModel> {

    /**
     * Storage and lifecycle hooks for the worker; getMessagesFromDB must not return null, because
     * startNewList calls size() on its result.
     */
    public interface IMParseWorkerListener {

        void updateMessagesCountToDB(List<ParseModel> messages);

        void deleteMessagesFromDB(List<String> clientIds);

        void updateLocalMessageBizInfo(String conversationId, String clientId, String updateContent, FbBizCard bizInfo);

        List<ParseModel> getMessagesFromDB();

        void complete();

    }

    private final String mSelfAliId;
    /**
     * Not final because reset swaps it; runnables already posted stay on the previous handler.
     */
    private Handler mParseHandler;

    private final IMParseWorkerListener mParseListener;

    public IMSearchParseWorker(@NonNull String selfAliId,
                               @NonNull Handler parseHandler,
                               @NonNull IMParseWorkerListener parseListener) {
        this.mSelfAliId = selfAliId;
        this.mParseHandler = parseHandler;
        this.mParseListener = parseListener;
    }

    /**
     * Failure policy: a message whose count is below the configured maximum is written back with
     * that count as is, and one at or above it is deleted. For example, with a maximum of 3, count
     * 2 is kept and count 3 is dropped.
     */
    private void notifyParseFailed(ParseModel message,
                                   String errorMsg) {
        // This branch ends the run without scheduling the next message; the rest of the in-memory
        // batch waits until startNewList clears and reloads it.
        if ("\u9650\u6d41".equals(errorMsg)) { //触发的限流，重置列表
            mParseListener.complete();
            ImSearchTracks.trackParseMessageFail(mSelfAliId, message.messageId, errorMsg, true);
        } else {
            if (message.count < ImSearchConfigs.getParseMaxCount()) {
                mParseListener.updateMessagesCountToDB(Collections.singletonList(message));
                ImSearchTracks.trackParseMessageFail(mSelfAliId, message.messageId, errorMsg, false);
            } else { //补齐失败，彻底删除
                mParseListener.deleteMessagesFromDB(Collections.singletonList(message.clientId));
                ImSearchTracks.trackParseMessageFailDeleteFinally(mSelfAliId, message.messageId, errorMsg);
            }
            parseNextMessage();
        }
    }

    /**
     * On success the card type from the request parameters and the fetched card are stored on the
     * local message, and the pending row is removed so it is not fetched again.
     */
    private void notifyParseSuccess(ParseModel message,
                                    FetchCardParams finalParams,
                                    @NonNull FbBizCard result) {
        // 变更本地库业务信息
        if (message != null && finalParams != null) {
            mParseListener.updateLocalMessageBizInfo(message.conversationId, message.clientId
                    , finalParams.getCard().getCardType(), result);
            // 删除已补齐内容
            mParseListener.deleteMessagesFromDB(Collections.singletonList(message.clientId));
        }
        // Scheduling happens before tracking, so the next step is queued even though tracking runs
        // afterwards.
        parseNextMessage();
        ImSearchTracks.trackParseMessageSuccess(mSelfAliId, message.messageId
                , message.count);
    }

    /**
     * Entry for one message; a null message just advances the queue. Feature.SupportNonPublicField
     * lets fastjson fill non-public fields of FetchCardParams.
     */
    @VisibleForTesting
    public void parseMessage(ParseModel message) {
        if (message == null) {
            parseNextMessage();
            return;
        }
        String paramStr = message.paramStr;//取消息中cardParams抽卡
        final FetchCardParams finalParams;
        try {
            finalParams = JSON.parseObject(paramStr, FetchCardParams.class, Feature.SupportNonPublicField);
        } catch (Exception e) {
            // A JSON failure is routed through the normal failure policy first, so the retry count
            // and scheduling apply, and is then reported to monitoring with the exception message.
            notifyParseFailed(message, "FetchCardParamsJsonFailed");
            ImUtils.monitorUT("IMSearchParseCardMessageError",
                    new TrackMap("error", e.getMessage()).addMap("messageId", message.messageId).addMap("cId", message.conversationId));
            return;
        }
        // The chain resumes only when one of these callbacks fires; a null card is treated as a
        // failure rather than a success.
        PresenterBusinessCard.getInstance()
                .parseCardForSearch(mSelfAliId, finalParams, new ParseCardForSearchCallback() {
                    @Override
                    public void onSuccess(@Nullable FbBizCard result) {
                        if (result == null) { //解析失败
                            notifyParseFailed(message, "FbBizCard Null");
                        } else {
                            notifyParseSuccess(message, finalParams, result);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        notifyParseFailed(message, errorMsg);
                    }
                });
    }

    /**
     * While offline, the head is not removed and the check repeats every 10 seconds, so no message
     * is lost during an outage.
     */
    @VisibleForTesting
    public void parseModelsOneByOne() {
        if (size() > 0) {
            if (!ImNetworkUtil.isNetworkConnected()) {
                mParseHandler.postDelayed(this::parseModelsOneByOne, 10_000);
            } else {
                parseMessage(remove(0));
            }
        } else { //已全部解析唤起总入口，开启新一轮解析
            // When the batch is exhausted, the database is queried again, which picks up retries
            // and new rows.
            startNewList();
        }
    }

    /**
     * Returns through complete() when nothing is pending; otherwise it replaces the batch and
     * starts parsing right away. The start event is tracked after parsing has begun, using the
     * size of the loaded batch.
     */
    public void startNewList() {
        List<ParseModel> pendingMessages = mParseListener.getMessagesFromDB();
        if (pendingMessages.size() < 1) { // parse end;
            mParseListener.complete();
            return;
        }
        clear();
        addAll(pendingMessages);
        // 解析逻辑处理,解析完后从表中删除
        parseModelsOneByOne();
        ImSearchTracks.trackParseMessageStart(mSelfAliId, pendingMessages.size());
    }

    /**
     * Every step after the first is delayed by the configured interval, which spaces out the card
     * requests.
     */
    private void parseNextMessage() { //解析下一条前间隔时间
        mParseHandler.postDelayed(this::parseModelsOneByOne, ImSearchConfigs.getParseNextInterval());
    }

    /**
     * Redirects future scheduling to another handler without touching the current batch.
     */
    public void reset(@NonNull Handler handler) {
        mParseHandler = handler;
    }

}
