/*
 * Keeps a per-account queue of card messages whose searchable text still has to be built, and
 * fills that text into each message's local biz info. Incoming messages are filtered, written as
 * rows into the _search_message_need_parse table, and then parse() starts an IMSearchParseWorker
 * on a dedicated handler thread. The worker reads rows back, writes parsed text through
 * updateLocalMessageBizInfo, deletes finished rows and bumps retry counts, then calls complete,
 * which quits the thread and clears isActing so a later parse() can run again. It also builds
 * search text on demand for a single message and assembles remote search parameters.
 */
package com.alibaba.im.common.message.search.parse;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgBizInfo;
import com.alibaba.dingpaas.aim.AIMMsgBizUpdateInfo;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgGetLocalMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgService;
import com.alibaba.dingpaas.aim.AIMMsgUpdateMode;
import com.alibaba.dingpaas.aim.AIMSearchRemoteChatContentParams;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.im.common.ImEngine;
import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.cache.DbCacheInterface;
import com.alibaba.im.common.message.search.ImSearchConfigs;
import com.alibaba.im.common.message.search.ImSearchTracks;
import com.alibaba.im.common.message.search.model.ParseModel;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.model.ImMsgSearchRemoteParams;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Instances are only created through getInstance, so each non-empty account id maps to at most one
 * cached manager, and its pending-table rows and engine lookups all use that id.
 */
public class IMSearchParseManager {

    private final String TAG = "ParseMessageManager";
    /**
     * Shared across threads, so a ConcurrentHashMap; a null account id is stored under
     * DEFAULT_MANAGER_KEY.
     */
    private static final Map<String, IMSearchParseManager> mMap = new ConcurrentHashMap<>();
    private static final String DEFAULT_MANAGER_KEY = "";
    /**
     * Written into the _ali_Id column of every pending row and used as the query argument when
     * reading rows back, so rows of different accounts never mix.
     */
    private final String mSelfAliId;
    /**
     * 存储供解析的消息的表
     */
    public static final String SQL_GET_SEARCH_MESSAGE_NEED_PARSE = "SELECT _client_id, _message_id, _conversation_id, _params_str, _parse_count FROM _search_message_need_parse WHERE _ali_Id=?";
    /**
     * 保存到消息搜索数据库
     */
    private final Set<String> mHasSavedMsgClientIds;

    /**
     * Created and started together with mParseHandler in getParseHandler, and cleared together in
     * quitHandler; one is never kept without the other.
     */
    private HandlerThread mParseThread;
    private Handler mParseHandler;

    /**
     * Set by parse() and cleared only by quit(), which the worker triggers through complete; while
     * true, further parse() calls return early.
     */
    private boolean isActing;
    /**
     * Built once and reused across runs; each later getParseList call resets it onto the current
     * handler, which may be a new one after quit().
     */
    private IMSearchParseWorker mParseList;

    private IMSearchParseManager(String selfAliId) {
        mSelfAliId = selfAliId;
        mHasSavedMsgClientIds = new HashSet<>();
    }

    /**
     * When the cached manager has an empty id, a new one replaces it on every call, so
     * getInstance(null) always yields a fresh manager whose parse() stops at the empty-id check.
     */
    public static IMSearchParseManager getInstance(String aliId) {
        if (null == aliId) {
            aliId = DEFAULT_MANAGER_KEY;
        }
        IMSearchParseManager manager = mMap.get(aliId);
        if (null == manager || TextUtils.isEmpty(manager.mSelfAliId)) {
            manager = new IMSearchParseManager(aliId);
            mMap.put(aliId, manager);
        }
        return manager;
    }

    public static boolean isNeedParseMsg(ImMessage message) {
        // Only PaasImMessage wraps an AIMMessage; any other ImMessage type is never queued for
        // parsing.
        if (message instanceof PaasImMessage) {
            return isNeedParseMsg(((PaasImMessage) message).getMessage());
        }
        return false;
    }

    /**
     * 是否是需要解析的消息
     */
    public static boolean isNeedParseMsg(@Nullable AIMMessage message) {
        if (message == null) {
            return false;
        }
        // The card type is read from the message and then checked against the configured types
        // together with the message age.
        String cardType = PresenterBusinessCard.getCardType(message);
        return isNeedParseMsg(cardType, message.createdAt);
    }

    /**
     * 是否需要保存
     *
     * @param createdAt 消息创建时间
     * @return 是否需要保存消息
     */
    private static boolean isNeedParseMsg(@Nullable String cardType, long createdAt) {
        // only messages created within the last 730 days
        return isCardTypeSupportSearch(cardType) && System.currentTimeMillis() - createdAt < 63072000000L;
    }

    /**
     * 是否是未解析过的消息
     */
    private static boolean isUnParsedMsg(@NonNull AIMMessage msg) {
        // Parsed messages carry their search text in biz text, written by
        // updateLocalMessageParsedBizInfo, so a missing bizInfo or empty text means the message
        // still needs work.
        return msg.getBizInfo() == null || TextUtils.isEmpty(msg.getBizInfo().getBizText());
    }

    /**
     * 名片类型是否支持搜索
     */
    private static boolean isCardTypeSupportSearch(String cardType) {
        if (TextUtils.isEmpty(cardType)) {
            return false;
        }
        // A failure while reading the config is treated as an unsupported type rather than
        // propagated.
        try {
            return ImSearchConfigs.getNeedParseMsgType().contains(cardType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private IMSearchParseWorker getParseList() {
        if (mParseList == null) {
            // The listener only forwards worker callbacks to this manager's DB and message-service
            // helpers; the worker itself decides when each one is called.
            mParseList = new IMSearchParseWorker(mSelfAliId, getParseHandler(), new IMSearchParseWorker.IMParseWorkerListener() {
                @Override
                public List<ParseModel> getMessagesFromDB() {
                    return getMessagesToBeParsedFromDB();
                }

                @Override
                public void deleteMessagesFromDB(List<String> messageIds) {
                    deleteMessagesToBeParsedFromDBAsync(messageIds);
                }

                @Override
                public void updateLocalMessageBizInfo(String conversationId, String clientId, String cardType, FbBizCard bizCard) {
                    updateLocalMessageParsedBizInfo(conversationId, clientId, cardType, bizCard);
                }

                @Override
                public void updateMessagesCountToDB(List<ParseModel> list) {
                    updateMessageToBeParsedCountToDBAsync(list);
                }

                @Override
                public void complete() {
                    // quit() clears isActing and stops the thread, so the next saved batch can
                    // start a new run.
                    quit();
                    ImSearchTracks.trackParseMessageFinish(mSelfAliId);
                }
            });
        } else {
            mParseList.reset(getParseHandler());
        }
        return mParseList;
    }

    private void quitHandler() {
        if (mParseThread != null) {
            // quitSafely lets messages already due run before the looper ends; the thread
            // reference is dropped so getParseHandler makes a new one next time.
            mParseThread.quitSafely();
            mParseThread = null;
        }
        if (mParseHandler != null) {
            // Drops every pending post, including a delayed start scheduled by parse().
            mParseHandler.removeCallbacksAndMessages(null);
            mParseHandler = null;
        }
    }

    private Handler getParseHandler() {
        if (mParseHandler == null) {
            // getLooper() is only valid after start(), so the order of these calls matters.
            mParseThread = new HandlerThread("parseMessageThread");
            mParseThread.start();
            mParseHandler = new Handler(mParseThread.getLooper());
        }
        return mParseHandler;
    }

    /**
     * Synchronized with parse() so the isActing flag and the handler are changed as one step.
     */
    public synchronized void quit() {
        isActing = false;
        quitHandler();
    }

    public synchronized void parse() {
        if (TextUtils.isEmpty(mSelfAliId)) {
            ImSearchTracks.trackParseMessageNotStart(mSelfAliId, "EmptyAliId");
            return;
        }
        // A run already in progress is not restarted; rows saved meanwhile are read by the worker
        // or by the next run after complete.
        if (isActing) {
            ImSearchTracks.trackParseMessageNotStart(mSelfAliId, "isActing");
            return;
        }
        isActing = true;
        // The worker starts on the parse thread after the configured delay, so getParseList and
        // startNewList never run on the caller's thread.
        getParseHandler().postDelayed(() -> getParseList().startNewList(), ImSearchConfigs.getParseDelayAfterSave());
    }

    /**
     * Applies a card that was already fetched directly to the local message and drops its pending
     * row, without going through the worker.
     */
    public void update(String conversationId, String clientId, String cardType, FbBizCard bizCard) {
        if (!isCardTypeSupportSearch(cardType) || TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(clientId) || bizCard == null) {
            return;
        }
        AIMMsgService msgService = ImEngine.withAliId(mSelfAliId).getDTImCore().getMsgService();
        if (msgService == null) {
            return;
        }

        msgService.getLocalMessage(conversationId, clientId, new AIMMsgGetLocalMsgListener() {
            @Override
            public void onSuccess(AIMMessage msgFromSdk) {
                // Only messages with no biz text yet are written, so text already stored is never
                // overwritten here.
                if (msgFromSdk != null && isUnParsedMsg(msgFromSdk)) {
                    updateLocalMessageParsedBizInfo(conversationId, clientId, cardType, bizCard);
                    deleteMessagesToBeParsedFromDBAsync(Collections.singletonList(clientId));
                }
            }

            @Override
            public void onFailure(DPSError error) {
                ImLog.eMsg("ParseMessageManager", "update onFailure. error: " + error);
            }
        });
    }


    /**
     * 把需要被解析的消息存入另外一张表中，在需要的时候批量处理。 现在需要被解析的有名片消息
     */
    public void saveMessagesToBeParsedToDBAsync(List<AIMMessage> messageList) {
        // Filtering and saving both run on the DB async executor, not on the caller's thread.
        Async.on(() -> {
            // The filter records the ids, and only the messages it accepts are passed on. Each
            // of them is checked again inside the save loop.
            List<AIMMessage> needParseList = filterNeedParseMessage(messageList);
            if (needParseList.size() > 0) {
                saveMessagesToBeParsedToDB(needParseList);
            }
            return null;
        }).fireDbAsync();
    }

    /**
     * 过滤未被保存的消息
     */
    @NonNull
    private List<AIMMessage> filterNeedParseMessage(@Nullable List<AIMMessage> msgList) {
        // Returns a new list, so the caller's list is left untouched even though the save loop
        // empties the result.
        List<AIMMessage> filterMsgList = new ArrayList<>();
        if (msgList != null && msgList.size() >= 1) {
            for (AIMMessage msg : msgList) {
                // Local ids go into mHasSavedMsgClientIds, which the shown code only adds to, so a
                // message offered again in a later batch of this manager is skipped.
                if (isNeedParseMsg(msg) && isUnParsedMsg(msg) && !mHasSavedMsgClientIds.contains(msg.getLocalid())) {
                    mHasSavedMsgClientIds.add(msg.getLocalid());
                    filterMsgList.add(msg);
                }
            }
        }
        return filterMsgList;
    }

    private void saveMessagesToBeParsedToDB(@NonNull List<AIMMessage> msgList) {
        // The list is consumed from the head, so it is empty when the loop ends.
        while (msgList.size() > 0) {
            AIMMessage msg = msgList.remove(0);
            // Conversion gives the client and conversation ids and the card params that the row
            // needs; rows without either id are skipped.
            ImMessage imMsg = PaasMessageUtils.convertMessageByAIM(mSelfAliId, msg);
            if (isNeedParseMsg(imMsg) && !TextUtils.isEmpty(imMsg.getClientId()) && !TextUtils.isEmpty(imMsg.getConversationId())) {
                ContentValues value = new ContentValues();
                try {
                    value.put("_ali_Id", mSelfAliId);
                    value.put("_client_id", imMsg.getClientId());
                    value.put("_message_id", imMsg.getId());
                    value.put("_conversation_id", imMsg.getConversationId());
                    value.put("_params_str", buildParamsStr(imMsg));
                    // Every saved row starts with a retry count of 0; the row is matched on
                    // _client_id when saving.
                    value.put("_parse_count", "0");
                    DbCacheInterface.getInstance().save("_search_message_need_parse", value, "_client_id=?", new String[]{imMsg.getClientId()}, true);
                } catch (Exception e) {
                    // rethrow database errors in debug builds
                    if (ImDebug.debug()) {
                        throw e;
                    }
                }
            }
        }
        // Starting a run after every save is cheap: if one is already active, parse() only records
        // why it did not start.
        parse();
    }

    /**
     * Serialises the card fetch parameters to JSON so the worker can fetch the card later from the
     * row alone; a null message, no element or a serialisation error gives an empty string.
     */
    private String buildParamsStr(ImMessage message) {
        if (message == null || message.getMessageElement() == null) {
            return "";
        }

        String cardType = PresenterBusinessCard.getCardType(message);
        String targetAliId = PaasMessageUtils.getTargetAliId(mSelfAliId, message);
        String paramsStr = PaasMessageUtils.getCardParams(message);

        // No track source is passed here, unlike the on-demand fetch, which builds with its own
        // TrackFrom.
        FetchCardParams fetchCardParams = FetchCardParams.builder()
                .message(message)
                .selfAliId(mSelfAliId)
                .targetAliId(targetAliId)
                .cardType(cardType)
                .paramsStr(paramsStr)
                .build(null);
        try {
            return JsonMapper.getJsonString(fetchCardParams);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @NonNull
    private List<ParseModel> getMessagesToBeParsedFromDB() {
        List<ParseModel> result = new ArrayList<>();
        // The cursor is closed by try-with-resources; column indexes follow the SELECT order, 0
        // client id through 4 parse count.
        try (Cursor cursor = DbCacheInterface.getInstance().query(SQL_GET_SEARCH_MESSAGE_NEED_PARSE, new String[]{mSelfAliId})) {
            while (cursor.moveToNext()) {
                String parseCount = cursor.getString(4);
                if (!ImUtils.isDigitsOnly(parseCount)) {
                    // skip rows whose parse count is not numeric
                    continue;
                }
                String clientId = cursor.getString(0);
                String messageId = cursor.getString(1);
                String conversationId = cursor.getString(2);
                String paramsStr = cursor.getString(3);
                // A digit string too large for an int throws here; the outer catch then ends the
                // read and the rows collected so far are returned.
                int count = Integer.parseInt(parseCount);
                result.add(new ParseModel(clientId, messageId, conversationId, paramsStr, count));
            }
        } catch (Exception e) {
            // Errors are only logged in debug builds; the caller always gets a list, possibly
            // empty or partial.
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "getMessagesToBeParsedFromDB error=" + e.getMessage());
            }
        }
        return result;
    }

    private void deleteMessagesToBeParsedFromDB(@NonNull List<String> messages) {
        // Rows are deleted one id at a time, so a failure on one id does not stop the others;
        // empty ids are skipped.
        for (String clientId : messages) {
            if (!TextUtils.isEmpty(clientId)) {
                try {
                    DbCacheInterface.getInstance().delete("_search_message_need_parse", "_client_id=?", new String[]{clientId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void deleteMessagesToBeParsedFromDBAsync(List<String> messageIds) {
        // A null or empty list schedules nothing.
        if (messageIds != null && !messageIds.isEmpty()) {
            Async.on(() -> {
                deleteMessagesToBeParsedFromDB(messageIds);
                return null;
            }).fireDbAsync();
        }
    }

    /**
     * The whole row is rewritten with an incremented count; ++model.count also updates the model
     * itself, so a model holding 2 writes "3" and then holds 3.
     */
    private void updateMessageToBeParsedCountToDB(@NonNull List<ParseModel> messageModels) {
        for (ParseModel model : messageModels) {
            ContentValues value = new ContentValues();
            try {
                value.put("_ali_Id", mSelfAliId);
                value.put("_client_id", model.clientId);
                value.put("_message_id", model.messageId);
                value.put("_conversation_id", model.conversationId);
                value.put("_params_str", model.paramStr);
                value.put("_parse_count", String.valueOf(++model.count));
                DbCacheInterface.getInstance().save("_search_message_need_parse", value, "_client_id=?", new String[]{model.clientId}, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateMessageToBeParsedCountToDBAsync(List<ParseModel> models) {
        if (models != null && !models.isEmpty()) {
            Async.on(() -> {
                updateMessageToBeParsedCountToDB(models);
                return null;
            }).fireDbAsync();
        }
    }

    private void updateLocalMessageParsedBizInfo(String conversationId, String clientId, String cardType, FbBizCard bizCard) {
        // UPDATE_ALL stores the card type as biz type and the parsed fields as biz text, which is
        // what isUnParsedMsg later checks.
        AIMMsgBizUpdateInfo info = new AIMMsgBizUpdateInfo(conversationId, clientId, AIMMsgUpdateMode.UPDATE_ALL, new AIMMsgBizInfo(cardType, buildCardParsedInfo(bizCard, cardType)));
        ImEngine.withAliId(mSelfAliId).getImMessageService().updateLocalMessagesBizInfo(info);
    }

    private String buildCardParsedInfo(FbBizCard fbBizCard, String cardType) {
        // Card types must be numeric; each listed type reads its own JSON fields, and any other
        // type gives an empty string, leaving the message unparsed.
        if (fbBizCard == null || fbBizCard.data == null || !ImUtils.isDigitsOnly(cardType)) {
            return "";
        }

        JSONObject jsonObject = fbBizCard.data;
        switch (Integer.parseInt(cardType)) {
            case 1:
                return buildFieldsIntoString(jsonObject, "name", "companyOnBusinessCard", "emailOnBusinessCard");
            case 12:
                return buildFieldsIntoString(jsonObject, "fileName");
            case 3:
                return buildFieldsIntoString(jsonObject, "title", "price", "moq");
            case 6:
                List<String> attrValues = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("attributes");
                // A missing attributes array is treated as empty, and elements that are not
                // objects are skipped.
                for (Object jsonItem : jsonArray == null ? new JSONArray() : jsonArray) {
                    if (!(jsonItem instanceof JSONObject)) {
                        continue;
                    }
                    attrValues.add(((JSONObject) jsonItem).getString("attrValue"));
                }
                // Order is inquiryID, productTitle, every attrValue, then inquiryContent; unlike
                // the key-based overload, entries are not filtered for emptiness here.
                List<String> attrValueParams = new ArrayList<>();
                attrValueParams.add(jsonObject.getString("inquiryID"));
                attrValueParams.add(jsonObject.getString("productTitle"));
                attrValueParams.addAll(attrValues);
                attrValueParams.add(jsonObject.getString("inquiryContent"));
                return buildFieldsIntoString(attrValueParams);
            case 8:
                return buildFieldsIntoString(jsonObject, "productTitle", "quantity", "unitPrice");
            case 2017:
                return buildFieldsIntoString(jsonObject, "fromCountryCode", "toCountryCode", "serverContent", "feeContent", "orderIdContent");
            case 9:
                return buildFieldsIntoString(jsonObject, "order_id", "productTitle", "productPrice", "shippingMethod", "initialRate");
            case 2013:
                return buildFieldsIntoString(jsonObject, "contactName", "companyTel", "companyAddress");
            default:
                return "";
        }
    }

    /**
     * Placed between fields both in stored biz text and in text built from a network response.
     */
    private static final String PARSE_INFO_SEPARATOR = "\n\t\n\t";

    /**
     * 拼装参数
     *
     * @param obj   JSONObject
     * @param keys  字段
     * @return 拼装后的参数，多个字段之间 PARSE_INFO_SEPARATOR 分隔
     */
    private static String buildFieldsIntoString(JSONObject obj, String... keys) {
        // Values that are missing or empty are skipped, each kept value is followed by the
        // separator, and the trailing one is cut off below.
        if (obj == null || keys.length < 1) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            String value = obj.getString(key);
            if (!TextUtils.isEmpty(value)) {
                builder.append(value).append(PARSE_INFO_SEPARATOR);
            }
        }
        // With title "T", an empty price and moq "M", the builder holds T+sep+M+sep, and cutting
        // at the last separator gives T+sep+M; with no values, lastIndexOf is -1 and the result is
        // "".
        int sub = builder.lastIndexOf(PARSE_INFO_SEPARATOR);
        if (sub <= 0) {
            return "";
        }
        return builder.substring(0, sub);
    }

    private static String buildFieldsIntoString(@NonNull List<String> attrValues) {
        if (attrValues == null || attrValues.size() < 1) {
            return "";
        }
        // remove(0) changes the caller's list; the first entry gets no leading separator, and each
        // later one is prefixed by it.
        StringBuilder builder = new StringBuilder().append(attrValues.remove(0));
        if (attrValues.size() > 0) {
            for (String attr : attrValues) {
                builder.append(PARSE_INFO_SEPARATOR).append(attr);
            }
        }
        return String.valueOf(builder);
    }

    /**
     * Same update as updateLocalMessageParsedBizInfo, but the text has already been built from a
     * network response.
     */
    private void updateLocalCardMessageParsedBizInfo(String conversationId, String clientId, String cardType, String searchContent) {
        AIMMsgBizUpdateInfo info = new AIMMsgBizUpdateInfo(conversationId, clientId, AIMMsgUpdateMode.UPDATE_ALL, new AIMMsgBizInfo(cardType, searchContent));
        ImEngine.withAliId(mSelfAliId).getImMessageService().updateLocalMessagesBizInfo(info);
    }

    /**
     * 获取pass msg的数据后建立对应搜索关系
     *
     * @param conversationId
     * @param value
     * @param callback
     */
    public void fetchCardMsgSearchContentWithId(@NonNull String conversationId, @NonNull String value, ImCallback<String> callback) {
        // Invalid input is reported through the callback, which must therefore be non-null.
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(value)) {
            callback.onError(null, "params is invalid");
            return;
        }
        ImEngine.withAliId(mSelfAliId).getImMessageService().getMessage(value, null, conversationId, new ImCallback<ImMessage>() {
            @Override
            public void onSuccess(@Nullable ImMessage data) {
                if (data == null) {
                    callback.onError(new ImException("fetchCardMsgSearchContentWithIdError"), "message_is_null");
                    return;
                }
                // Text already stored on the message is returned at once, with no network call.
                if (data instanceof PaasImMessage) {
                    AIMMsgBizInfo bizInfo = ((PaasImMessage) data).getMessage().getBizInfo();
                    String searchContent = bizInfo == null ? null : bizInfo.getBizText();
                    if (!TextUtils.isEmpty(searchContent)) {
                        callback.onSuccess(searchContent);
                        return;
                    }
                }
                // The card type is read here so that the text fetched below can be stored under
                // it.
                String targetAliId = PaasMessageUtils.getTargetAliId(mSelfAliId, data);
                String cardType = PresenterBusinessCard.getCardType(data);

                FetchCardParams fetchCardParam = FetchCardParams.builder()
                        .message(data)
                        .selfAliId(mSelfAliId)
                        .targetAliId(targetAliId)
                        .build(new TrackFrom("search_fetch_card_content"));
                String clientId = data.getClientId();

                // The card is fetched on the network executor; an empty result is reported as an
                // error, otherwise the text is first stored on the local message and then
                // returned.
                Async.on(() -> BizBusinessCard.getInstance().fetchCardForSearch(mSelfAliId, fetchCardParam))
                        .success(mtopResponseWrapper -> {
                            String searchContent = buildCardSearchContent(mtopResponseWrapper);
                            if (TextUtils.isEmpty(searchContent)) {
                                callback.onError(new ImException("fetchCardMsgSearchContentWithIdError"), "searchContent_is_empty");
                            } else {
                                updateLocalCardMessageParsedBizInfo(conversationId, clientId, cardType, searchContent);
                                callback.onSuccess(searchContent);
                            }
                        })
                        .error(throwable -> callback.onError(throwable, throwable.getMessage()))
                        .fireNetworkAsync();
            }

            @Override
            public void onError(Throwable throwable, String error) {
                callback.onError(throwable, error);
            }
        });
    }

    /**
     * The experiment bucket is read once and cached for the process; null means it has not been
     * read yet.
     */
    private static Boolean mNetworkCardBucket = null;

    private static boolean isNetworkCardBucketOpen() {
        if (mNetworkCardBucket != null) {
            return mNetworkCardBucket;
        }
        String name = "im_search_network_card_app";
        // The seller app reads a separate experiment name with a suffix.
        if (SourcingBase.getInstance().getRuntimeContext().isSellerApp()) {
            name += "_seller";
        }
        // Only the exact value "open" enables it; any other or missing bucket counts as closed.
        mNetworkCardBucket = "open".equals(ABTestInterface.getDp().getBucket(name));
        return mNetworkCardBucket;
    }

    @NonNull
    public static AIMSearchRemoteChatContentParams buildRemoteSearchParams(@NonNull ImMsgSearchRemoteParams remoteParams) {
        AIMSearchRemoteChatContentParams params = new AIMSearchRemoteChatContentParams();
        /**
         * 搜索关键词。
         */
        params.keyword = remoteParams.searchKey;
        /**
         * 客户端搜索请求的游标。
         */
        params.offset = remoteParams.offset;
        /**
         * 在一页中同一会话最多返回的消息数量，需要 > 0。
         */
        params.maxNum = remoteParams.pageSize > 0 ? remoteParams.pageSize : 20;
        /**
         * 开始时间。使用UTC时间戳，单位：毫秒。
         */
        if (remoteParams.startTime > 0) {
            params.startTime = remoteParams.startTime;
        } else {
            // A start time of zero or less is replaced by a fixed default lower bound.
            params.startTime = 1640966400000L;
        }
        /**
         * 结束时间。使用UTC时间戳，单位：毫秒。
         */
        if (remoteParams.endTime > 0) {
            params.endTime = remoteParams.endTime;
        } else {
            // An end time of zero or less leaves the range open-ended.
            params.endTime = Long.MAX_VALUE;
        }
        params.uuid = remoteParams.uuid;
        // Text messages are always searched; custom messages, which include cards, only when the
        // experiment bucket is open.
        params.supportMsgTypes = new ArrayList<>();
        params.supportMsgTypes.add(AIMMsgContentType.CONTENT_TYPE_TEXT);
        if (isNetworkCardBucketOpen()) {
            params.supportMsgTypes.add(AIMMsgContentType.CONTENT_TYPE_CUSTOM);
        }
        return params;
    }

    private String buildCardSearchContent(MtopResponseWrapper wrapper) {
        // A failed API call yields an empty string, which the caller reports as
        // searchContent_is_empty.
        if (!wrapper.isApiSuccess()) {
            return "";
        }
        List<String> contentList = new ArrayList<>();
        try {
            // Each top-level data value is taken as a string in the order keys() returns them; an
            // error stops collection but keeps the values already read.
            Iterator<String> keys = wrapper.getDataJsonObject().keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String content = wrapper.getDataJsonObject().optString(key);
                contentList.add(content);
            }
        } catch (Throwable ignored) {
        }
        // Values are joined with PARSE_INFO_SEPARATOR, so data holding the values "x" and "y"
        // gives x+sep+y.
        return contentList
                .stream()
                .collect(Collectors.joining(PARSE_INFO_SEPARATOR));
    }
}
