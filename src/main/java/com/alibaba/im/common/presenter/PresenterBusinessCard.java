/*
 * Fetches business-card data for chat messages from several backend endpoints, keeps it in a
 * 128-entry in-memory LRU cache backed by a database, reports timing and outcome metrics, and
 * renders cards into FreeBlock views. The single instance comes from getInstance, and all request
 * paths share mBizCardRequestQueue, keyed by cacheId, to drop or park duplicate in-flight
 * requests. Each request runs its network call through Async and then funnels into
 * notifyFbBizCardUpdated. That step dequeues the id, marks incomplete results as errors, tells
 * every registered BusinessCardViewer to refresh and answers parked callbacks.
 * asyncLoadCardFromDBOrServer reads the database first and falls back to requestCardWrapper, which
 * routes on the REQUEST_API_TYPE_* value. Rendered views and per-Context FreeBlock engines are
 * cached separately from card data.
 */
package com.alibaba.im.common.presenter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Task;
import android.nirvana.core.async.contracts.Success;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.collection.LruCache;

import com.alibaba.android.intl.product.base.interfaces.ProductInterface;
import com.alibaba.android.intl.product.base.pojo.BulkProductInfo;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.fastjson.JSONObject;
import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.card.DynamicCardHelper;
import com.alibaba.im.common.card.eventChain.AliImChatPageActionAbility;
import com.alibaba.im.common.card.eventChain.AliImOpenUrlAbility;
import com.alibaba.im.common.card.eventChain.AliImSendMsgAbility;
import com.alibaba.im.common.message.search.parse.IMSearchParseManager;
import com.alibaba.im.common.message.search.parse.ParseCardForSearchCallback;
import android.alibaba.im.common.model.card.CardScene;
import android.alibaba.im.common.model.card.DynamicBizCard;
import android.alibaba.im.common.model.card.DynamicBizCardSize;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardTemplate;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.card.FetchCardParams;
import android.alibaba.im.common.model.card.SceneCardExtParam;
import android.alibaba.im.common.model.card.SceneCardParam;
import android.alibaba.im.common.model.card.SceneCardUserParam;
import android.alibaba.im.common.model.card.UrlCardResult;
import android.alibaba.im.common.model.card.UrlCardResults;
import com.alibaba.im.common.model.cloud.CloudFile;
import com.alibaba.im.common.model.cloud.CloudFileDetail;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.pojo.ImTrackInfo;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.UrlCardUtil;
import com.alibaba.intl.android.freeblock.FreeBlock;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.exception.FreeBlockException;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImResult;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 业务卡片Presenter：请求、缓存业务卡片数据，并生成FreeBlock卡片视图
 */
public class PresenterBusinessCard {

    /**
     * Log tag passed to ImLog when a fetch, parse or URL request fails or returns no data.
     */
    @SuppressWarnings("PMD.WrongPackageName")
    private static final String TAG = "PresenterBusinessCard";

    /**
     * Highest card minSDKVersion that loadCard renders as received. For example, a card declaring
     * 102 (102 > 101) is swapped for the built-in fallback template, while one declaring 101
     * renders normally.
     */
    public static final int DINAMIC_SDK_VERSION = 101;


    /** 业务卡片的后台请求回调 */
    private final ConcurrentHashMap<String, Set<ImCallback<FbBizCard>>> mBizCardRequestCallbacks = new ConcurrentHashMap<>();

    /**
     * One FreeBlockEngine per Context, created lazily by getFreeBlockEngine and removed by
     * removeFreeBlockEngine. It is a plain HashMap, and both accessors synchronize on this
     * presenter.
     */
    private final Map<Context, FreeBlockEngine> mEngineMap = new HashMap<>();

    /** 业务卡片数据源的内存缓存，key：cacheId，value：FbBizCard */
    private final LruCache<String, FbBizCard> mFbBizCardCache = new LruCache<>(128);
    /** 业务卡片RenderView的内存缓存，key：cacheId，value：FreeBlockView */
    private final LruCache<String, FreeBlockView> mFbBizCardViewCache = new LruCache<>(128);
    /** 记录出错的卡片cacheId */
    private final List<String> mFbBizCardErrors = new ArrayList<>();

    /**
     * Ids of requests currently in flight. Request methods check this before starting and add the
     * id, and notifyFbBizCardUpdated removes it on both success and error. When checkQueue is
     * false an id is added even if already present, and each List.remove call drops only one
     * entry.
     */
    private final List<String> mBizCardRequestQueue = new ArrayList<>();


    /**
     * Listeners told through updateBusinessCard when a card result lands or caches are cleared.
     * Every update path except clearAllFbBizCardCache iterates a copy, so a viewer may add or
     * remove itself during the callback.
     */
    private final ArrayList<BusinessCardViewer> mBusinessCardViewers = new ArrayList<>();

    /**
     * The one cacheId marked for refresh. It stays null until markCurrentRefreshDynamicBizCard
     * runs, so needRefresh(null) returns true at first because TextUtils.equals(null, null) is
     * true.
     */
    private String mMarkRefreshCardCacheId;

    /**
     * Scene set by setScene. It is sent as "scene" in every tracking map and as the scene argument
     * to parseDynamicCardMessages, and it is null until setScene is called.
     */
    private String mScene;

    /**
     * Private so the only instance is the one built by SingletonHolder.
     */
    private PresenterBusinessCard() {

    }

    /**
     * Completion step shared by all fetches. It dequeues the cacheId first, so a viewer that
     * re-requests inside updateBusinessCard is not treated as a duplicate. It records an error
     * when the card lacks data or template (a null card, as every error path passes, counts too),
     * refreshes viewers, answers callbacks parked for this id, and optionally indexes the card for
     * search.
     */
    @VisibleForTesting
    public void notifyFbBizCardUpdated(@Nullable final FbBizCard bizCard, final String cacheId, boolean saveSearchData,
                                       final String fromAliId, final String conversationId, final String cardType) {
        mBizCardRequestQueue.remove(cacheId);

        if (bizCard == null || bizCard.data == null || bizCard.template == null) {
            try {
                /** 卡片数据不完整，记录为出错 */
                mFbBizCardErrors.add(cacheId);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        for (BusinessCardViewer businessCardViewer : new ArrayList<>(mBusinessCardViewers)) {
            businessCardViewer.updateBusinessCard();
        }
        // Parked callbacks receive the same card as the viewers, or null on failure, and their set
        // is removed so a later request starts fresh.
        notifyCacheRequestCallbacks(cacheId, bizCard);
        // Search indexing runs only when requested, and any Throwable from the search parser is
        // swallowed so it cannot stop the notification that has already happened.
        if (saveSearchData) {
            try {
                IMSearchParseManager.getInstance(fromAliId).update(conversationId, cacheId, cardType, bizCard);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * 模板名包含"_dx_"时，将templateBin移到templateUrl并清空templateBin
     *
     * @param bizCard
     */
    public static void modifyDxCardTemplate(FbBizCard bizCard) {
        // Example: templateName "order_dx_v2" contains "_dx_", so templateUrl takes the
        // templateBin contents and templateBin becomes null. loadCard then sees an empty
        // templateBin and builds the view through asyncCreateView instead of the synchronous
        // createView. Null cards, null templates and null names are left alone.
        if (bizCard != null && bizCard.template != null) {
            String templateName = bizCard.template.templateName;
            if (templateName != null && templateName.contains("_dx_")) {
                FbCardTemplate template = bizCard.template;
                template.templateUrl = template.templateBin;
                template.templateBin = null;
            }
        }
    }

    /**
     * Convenience overload that always persists a complete card.
     */
    public void saveFbBizCard(final FbBizCard bizCard, final String cacheId) {
        saveFbBizCard(bizCard, cacheId, true);
    }

    /**
     * Fetch paths pass their checkQueue flag as isSave, so a request that bypassed deduplication
     * also skips persistence. Only cards with both data and template are stored; incomplete ones
     * are ignored without notice. mRequestTime is stamped with wall-clock time before the memory
     * put and the asynchronous database write.
     */
    public void saveFbBizCard(final FbBizCard bizCard, final String cacheId, boolean isSave) {
        if (!isSave) {
            return;
        }
        if (bizCard != null && bizCard.data != null && bizCard.template != null) {
            bizCard.mRequestTime = System.currentTimeMillis();
            mFbBizCardCache.put(cacheId, bizCard);
            BusinessCardUtil.asyncSaveCardDataDB(cacheId, bizCard);
        }
    }

    /**
     * Shorthand used by error paths and by the group-file and URL success paths. It always asks
     * for search indexing, but passes null for the sender id, conversation id and card type.
     */
    private void notifyFbBizCardUpdated(@Nullable final FbBizCard bizCard, final String cacheId) {
        notifyFbBizCardUpdated(bizCard, cacheId, true, null, null, null);
    }

    /**
     * Drops the rendered view, the cached data and the error mark, so the next lookup misses and
     * the card is fetched again, then refreshes viewers. The database is not touched here; callers
     * delete from it first.
     */
    private void removeMemCachesAndUpdate(String cacheId) {
        mFbBizCardViewCache.remove(cacheId);
        mFbBizCardCache.remove(cacheId);
        mFbBizCardErrors.remove(cacheId);

        for (BusinessCardViewer businessCardViewer : new ArrayList<>(mBusinessCardViewers)) {
            businessCardViewer.updateBusinessCard();
        }
    }

    /**
     * REQUEST_API_TYPE_OLD goes to requestBusinessCard, and REQUEST_API_TYPE_SYS parses
     * cardContent through requestSystemCardWrapper. Any other value, which from requestCardWrapper
     * can only be REQUEST_API_TYPE_DEF, goes to the PaaS-aware requestDynamicBizCard with
     * deduplication on and the target's chat token.
     */
    private void requestParseCardWrapper(ImTarget target, ImMessage message, int apiType, @Nullable String cardContent, @Nullable String toLanguageCode,
                                         @Nullable TrackFrom trackFrom, @Nullable ImCallback<FbBizCard> imCallback) {
        if (apiType == REQUEST_API_TYPE_OLD) {
            requestBusinessCard(target, message, trackFrom, imCallback);
        }else if (apiType == REQUEST_API_TYPE_SYS) {
            requestSystemCardWrapper(target, message, cardContent, trackFrom, imCallback);
        } else {
            requestDynamicBizCard(target.getSelfAliId(), target.getTargetLoginId(),
                    target.getTargetAliId(), message, trackFrom, imCallback, toLanguageCode, true, target.chatToken);
        }
    }

    /**
     * Routes a card request by apiType: 0, 1 and 3 go to requestParseCardWrapper and 2 goes to the
     * URL parser with the caller's cacheId. Any other value, such as 4, throws only in debug
     * builds; otherwise nothing is requested and the callback is never called.
     */
    @VisibleForTesting
    public void requestCardWrapper(ImTarget target, ImMessage imMessage, String cacheId,
                                   @REQUEST_API_TYPE int apiType, @Nullable String cardContent, @Nullable String toLanguageCode,
                                   @Nullable TrackFrom trackFrom, @Nullable ImCallback<FbBizCard> imCallback) {
        if (apiType == REQUEST_API_TYPE_DEF || apiType == REQUEST_API_TYPE_OLD || apiType == REQUEST_API_TYPE_SYS) {
            requestParseCardWrapper(target, imMessage, apiType, cardContent, toLanguageCode, trackFrom, imCallback);
        } else if (apiType == REQUEST_API_TYPE_URL){
            requestUrlCardWrapper(target, imMessage, cacheId, trackFrom, imCallback);
        } else if (ImDebug.debug()){
            throw new IllegalArgumentException("requestCardWrapper error! apiType="+apiType);
        }
    }

    /**
     * Sends cardContent as the message text to the dynamic-card parse endpoint under the message's
     * own cacheId. It passes no conversation id or card type, so the search index entry gets nulls
     * for both.
     */
    private void requestSystemCardWrapper(ImTarget target, ImMessage message, String cardContent, @Nullable TrackFrom trackFrom, @Nullable ImCallback<FbBizCard> imCallback) {
        ImTrackInfo trackInfo = new ImTrackInfo(trackFrom);
        requestDynamicBizCard(target.getSelfAliId(), cardContent, message.getCacheId(), imCallback, trackInfo, null, true, null, null);
    }

    /**
     * Uses the message element's content as the URL text and copies the message id into the
     * tracking info so the URL metrics carry it.
     */
    private void requestUrlCardWrapper(ImTarget target, ImMessage message, String cacheId, @Nullable TrackFrom trackFrom, @Nullable ImCallback<FbBizCard> imCallback) {
        String message1 = message.getMessageElement().content();
        ImTrackInfo trackInfo = new ImTrackInfo(trackFrom);
        trackInfo.msgId = message.getId();
        requestUrlCard(target.getSelfAliId(), target.getTargetAliId(), message1, cacheId, trackInfo, imCallback);
    }

    /**
     * Parks a callback to be answered when the in-flight request for cardId finishes. Null
     * callbacks and empty ids are ignored. The CopyOnWriteArraySet calls one callback instance
     * once even if it is registered twice, and tolerates additions while
     * notifyCacheRequestCallbacks iterates. Only the FetchCardParams overload of fetchCard parks
     * callbacks.
     */
    private void saveCacheRequestCallback(String cardId, ImCallback<FbBizCard> fbBizCardImCallback) {
        if (fbBizCardImCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        Set<ImCallback<FbBizCard>> cacheRequestCallbacks = mBizCardRequestCallbacks.get(cardId);
        if (cacheRequestCallbacks == null) {
            cacheRequestCallbacks = new CopyOnWriteArraySet<>();
            mBizCardRequestCallbacks.put(cardId, cacheRequestCallbacks);
        }
        cacheRequestCallbacks.add(fbBizCardImCallback);
    }

    /**
     * Empty ids are skipped. Each parked callback gets onSuccess, with null on failure rather than
     * onError, and the entry is then removed.
     */
    private void notifyCacheRequestCallbacks(String cardId, FbBizCard fbBizCard) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        Set<ImCallback<FbBizCard>> cacheRequestCallbacks = mBizCardRequestCallbacks.get(cardId);
        if (cacheRequestCallbacks != null) {
            for (ImCallback<FbBizCard> cacheRequestCallback : cacheRequestCallbacks) {
                cacheRequestCallback.onSuccess(fbBizCard);
            }
            mBizCardRequestCallbacks.remove(cardId);
        }
    }

    /**
     * Builds FetchCardParams from the message: the card type from getCardType, the own login id
     * resolved from selfAliId, the card params stored in the message, the target language and the
     * chat token, with trackFrom passed into build. A null message or element returns without
     * calling imCallback.
     */
    private void fetchCard(String selfAliId, String targetLoginId, String targetAliId, ImMessage imMessage, TrackFrom trackFrom,
                           @Nullable final ImCallback<FbBizCard> imCallback, @Nullable String toLanguageCode,
                           boolean checkQueue, String conversationId, String chatToken) {
        if (imMessage == null || imMessage.getMessageElement() == null) {
            return;
        }
        String cardType = getCardType(imMessage);

        String loginId = MemberInterface.getInstance().getLoginIdByAliId(selfAliId);
        String cardParams = PaasMessageUtils.getCardParams(imMessage);

        FetchCardParams fetchCardParams = FetchCardParams.builder()
                .message(imMessage)
                .loginIdPair(loginId, targetLoginId)
                .selfAliId(selfAliId)
                .targetAliId(targetAliId)
                .cardType(cardType)
                .paramsStr(cardParams)
                .toLanguageCode(toLanguageCode)
                .chatToken(chatToken)
                .build(trackFrom);

        fetchCard(selfAliId, fetchCardParams, imCallback, checkQueue, conversationId);
    }

    /**
     * Core fetch for card-message parameters. Null params or a null card answer onSuccess(null) at
     * once. With checkQueue on, a duplicate id parks the callback so it gets the running request's
     * result. Otherwise the id is queued, its error mark cleared, and the backend call runs
     * through Async. Both outcomes end in notifyFbBizCardUpdated, the caller's callback and a
     * tracking event. Errors also reach imCallback as onSuccess(null).
     */
    private void fetchCard(String selfAliId, final FetchCardParams card, @Nullable final ImCallback<FbBizCard> imCallback,
                           boolean checkQueue, String conversationId) {
        if (card == null || card.getCard() == null) {
            if (imCallback != null) {
                imCallback.onSuccess(null);
            }
            return;
        }
        final String cacheId = card.getCacheId();
        if (checkQueue && mBizCardRequestQueue.contains(cacheId)) {
            saveCacheRequestCallback(cacheId, imCallback);
            /** 防止重复请求 */
            return;
        }
        mBizCardRequestQueue.add(cacheId);
        mFbBizCardErrors.remove(cacheId);

        // elapsedRealtime is monotonic, so the reported cost time is not skewed by changes to the
        // wall clock.
        final long startTime = SystemClock.elapsedRealtime();
        Async.on(() -> {
            /** 2. 调用后台接口 */
            DynamicBizCard dynamicBizCards = BizBusinessCard.getInstance().fetchCard(selfAliId, card);
            /** 3. 封装数据 */
            if (dynamicBizCards != null && dynamicBizCards.fbCardList != null && dynamicBizCards.fbCardList.size() > 0) {
                // Only the first card of the returned list is used. An empty or null list yields
                // null, which notifyFbBizCardUpdated records as an error.
                FbBizCard bizCard = dynamicBizCards.fbCardList.get(0);
                // A missing layout is replaced with a default DynamicBizCardSize so later layout
                // code gets an object instead of null.
                if (bizCard.layout == null) {
                    bizCard.layout = new DynamicBizCardSize();
                }
                modifyDxCardTemplate(bizCard);
                // Persists only when checkQueue is true, matching the search-index flag passed on
                // success.
                saveFbBizCard(bizCard, cacheId, checkQueue);
                return bizCard;
            }
            return null;
        }).success((Success<FbBizCard>) fbBizCard -> {
                    long costTime = SystemClock.elapsedRealtime() - startTime;

                    // The card type for search indexing comes from the request parameters, not
                    // from the returned card.
                    notifyFbBizCardUpdated(fbBizCard, cacheId, checkQueue, selfAliId, conversationId, card.getCard().getCardType());

                    if (imCallback != null) {
                        imCallback.onSuccess(fbBizCard);
                    }
                    trackFetchCardResult(selfAliId, conversationId, card, costTime, fbBizCard, null);
                })
                .error(e -> {
                    long costTime = SystemClock.elapsedRealtime() - startTime;

                    // Uses the shorthand overload, which still requests search indexing of the
                    // null result, with null ids.
                    notifyFbBizCardUpdated(null, cacheId);

                    if (imCallback != null) {
                        imCallback.onSuccess(null);
                    }
                    trackFetchCardResult(selfAliId, conversationId, card, costTime, null, e);
                })
                .fireNetworkAsync();
    }

    /**
     * 获取业务卡片（卡片链接或卡片参数）
     *
     * @param selfAliId    用户AliId
     * @param contactAliId 联系人AliId
     */
    public void fetchBizCard(String selfAliId, String contactAliId, FetchCardParams fetchCardParams, ImCallback imCallback) {
        // Null params or a null card do nothing and never call imCallback. The card type must be a
        // numeric string: Integer.parseInt throws NumberFormatException for a value like "abc" or
        // for null. A non-empty cardUrl that UrlCardUtil.matchUrl accepts goes to the URL parser.
        // Any other non-empty cardUrl is sent as message text to the dynamic parser. An empty
        // cardUrl uses fetchCard with deduplication on.
        if (fetchCardParams != null && fetchCardParams.getCard() != null) {
            int cardType = Integer.parseInt(fetchCardParams.getCard().getCardType());
            ImTrackInfo trackInfo = new ImTrackInfo(fetchCardParams.getTrackFrom());
            trackInfo.cardType = cardType;
            trackInfo.msgId = fetchCardParams.getMessageId();
            if (!TextUtils.isEmpty(fetchCardParams.getCard().getCardUrl())) {
                if (UrlCardUtil.matchUrl(fetchCardParams.getCard().getCardUrl())) {
                    requestUrlCard(selfAliId, contactAliId, fetchCardParams.getCard().getCardUrl(),
                            fetchCardParams.getCacheId(), trackInfo, imCallback);
                } else {
                    requestDynamicBizCard(selfAliId, fetchCardParams.getCard().getCardUrl(), fetchCardParams.getCacheId(),
                            imCallback, trackInfo, null, true, null, null);
                }
            } else {
                fetchCard(selfAliId, fetchCardParams, imCallback, true, null);
            }
        }
    }

    /**
     * Minimal parameters for tracking group-file and scene requests. Both self and target are set
     * to the same aliId, and no card type is set, so the tracked cardType stays "0".
     */
    private FetchCardParams convertParamsForTrack(ImMessage imMessage, String aliId, TrackFrom trackFrom) {
        return FetchCardParams.builder()
                .message(imMessage)
                .selfAliId(aliId)
                .targetAliId(aliId)
                .build(trackFrom);
    }

    /**
     * Builds one tracking map: cost time, card type, origin, scene, message id, conversation,
     * user, tribe flag and the whole parameter object as JSON. It then reports success when the
     * card has data, "fetchCardMessageNoData" when the card exists without data, and
     * "fetchCardMessageMtopError" when there is no card. The error case adds the MtopException
     * code and message, or the plain exception message.
     */
    @SuppressWarnings({"PMD.AvoidPrintStackTrace", "PMD.ExceptionAsFlowControl", "PMD.AccessorMethodGeneration"})
    private void trackFetchCardResult(String selfAliId, String conversationId, FetchCardParams card, long costTime,
                                      @Nullable final FbBizCard imCardCacheData, @Nullable Exception exp) {
        // Defaults to "0" when the card or its type is absent.
        String cardType = "0";
        if (card != null && card.getCard() != null && card.getCard().getCardType() != null) {
            cardType = Optional.ofNullable(card.getCard()).map(FetchCardParams.Card::getCardType).orElse("0");
        }
        TrackMap trackMap = new TrackMap("time", String.valueOf(costTime))
                .addMap("cardType", cardType)/** 卡片类型 */
                .addMap(card.getTrackFrom())
                .addMap("scene", mScene)
                .addMap("messageId", card.getMessageId())
                .addMap("cId", conversationId)
                .addMap("userId", selfAliId)
                .addMap("isTribe", ImUtils.isTribe(conversationId));
        // If the parameters cannot be serialized, paramsMap is just left out of the event.
        try {
            trackMap.addMap("paramsMap", JsonMapper.getJsonString(card));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        /** ID为空或长度不超过9时记录fromAliId、toAliId */
        if (Optional.ofNullable(card.getCard().getFromAliId())
                .map(it -> it.length() <= 9)
                .orElse(true)) {
            // An id is recorded only when null or at most 9 characters. For example, "123456789"
            // is kept, a 10-character id is dropped, and a null id is written as the literal
            // "Null".
            trackMap.addMap("fromAliId", Optional.ofNullable(card.getCard().getFromAliId()).orElse("Null"));
        }
        if (Optional.ofNullable(card.getCard().getToAliId())
                .map(it -> it.length() <= 9)
                .orElse(true)) {
            trackMap.addMap("toAliId", Optional.ofNullable(card.getCard().getToAliId()).orElse("Null"));
        }
        // A card with null data counts as a failure even though the request itself succeeded.
        if (imCardCacheData != null) {
            if (imCardCacheData.data != null) {/** cardData，非空校验 */
                ImUtils.monitorUT("mtop_fetchCardMessage_Success", trackMap);
            } else {
                trackMap.addMap("errorType", "fetchCardMessageNoData");
                ImUtils.monitorUT("mtop_fetchCardMessage_Fail", trackMap);
                ImLog.tlogMsg(TAG, "fetchCardMessage error trackMap=" + trackMap);
            }
        } else {
            if (exp != null) {
                if (exp instanceof MtopException) {
                    MtopException mtopException = (MtopException) exp;
                    trackMap.addMap("errorCode", mtopException.getErrorCode());
                    trackMap.addMap("errorMsg", mtopException.getErrorMsg());
                } else {
                    trackMap.addMap("errorMsg", exp.getMessage());
                }
            }
            trackMap.addMap("errorType", "fetchCardMessageMtopError");
            ImUtils.monitorUT("mtop_fetchCardMessage_Fail", trackMap);
            ImLog.tlogMsg(TAG, "fetchCardMessage error trackMap=" + trackMap);
        }
    }

    /**
     * 请求动态业务卡片：PaaS业务卡片消息按单聊/群聊分发，其他消息走动态卡片解析接口
     *
     * @param selfAliId     用户AliId
     * @param targetLoginId 对方LoginId
     * @param targetAliId   对方AliId
     * @param imMessage     IM消息体
     * @param imCallback    回调
     */
    @SuppressWarnings({"PMD.AvoidPrintStackTrace", "PMD.ExceptionAsFlowControl", "PMD.AccessorMethodGeneration"})
    public void requestDynamicBizCard(final String selfAliId, final String targetLoginId, final String targetAliId,
                                      final ImMessage imMessage, TrackFrom trackFrom, @Nullable final ImCallback<FbBizCard> imCallback,
                                      @Nullable String toLanguageCode, boolean checkQueue, @Nullable String chatToken) {
        // PaaS business-card messages are split by conversation. When ImUtils.isTribe is true,
        // business card type 12 goes to fetchGroupFile, which takes no callback so imCallback is
        // never called on that branch; other types go to fetchSceneCard. Otherwise the request
        // goes to fetchCard with the language and queue flag. Non-PaaS messages with an element
        // are parsed from their content under the message cacheId. Anything else does nothing.
        if (BusinessCardUtil.isPaasBusinessCardMessage(imMessage)) {
            String conversationId = imMessage.getConversationId();
            /** 增加群的类型判断 */
            if (ImUtils.isTribe(conversationId)) {
                int businessCardType = BusinessCardUtil.getBusinessCardType(imMessage);
                if (businessCardType == 12) {
                    fetchGroupFile(selfAliId, imMessage, conversationId, trackFrom);
                } else {
                    fetchSceneCard(selfAliId, businessCardType, imMessage, conversationId, trackFrom, imCallback);
                }
            } else {
                fetchCard(selfAliId, targetLoginId, targetAliId, imMessage, trackFrom, imCallback, toLanguageCode, checkQueue, conversationId, chatToken);
            }
        } else if (imMessage != null && imMessage.getMessageElement() != null) {
            ImTrackInfo trackInfo = new ImTrackInfo(trackFrom);
            requestDynamicBizCard(selfAliId, imMessage.getMessageElement().content(),
                    imMessage.getCacheId(), imCallback, trackInfo, toLanguageCode, checkQueue, imMessage.getConversationId(), getCardType(imMessage));
        }
    }

    /**
     * 获取群文件信息
     *
     * @param selfAliId 用户ID
     * @param imMessage
     * @param cId
     * @param from
     */
    public void fetchGroupFile(final String selfAliId, ImMessage imMessage, String cId, @Nullable TrackFrom from) {
        // No callback is taken: the result only reaches viewers, parked callbacks and the tracking
        // event. An empty cacheId or an id already in flight returns without notice.
        final String cacheId = imMessage.getCacheId();
        if (TextUtils.isEmpty(cacheId)) {
            return;
        }

        /** 1. 读防重缓存队列，保证同一个请求只执行一次 */
        if (mBizCardRequestQueue.contains(cacheId)) {
            /** 防止重复请求 */
            return;
        }
        mBizCardRequestQueue.add(cacheId);
        mFbBizCardErrors.remove(cacheId);

        // Read on the calling thread and captured by the worker lambda. The "id" and "parentId"
        // entries are cast to String when the file node is built.
        Map<String, ?> cardParamsMap = PaasMessageUtils.getCardParamsMap(imMessage);
        final long startTime = SystemClock.elapsedRealtime();

        final Task.TaskBuilder bizCardActor = Async.on(() -> {

            FileNode node = new FileNode();
            node.setId((String) cardParamsMap.get("id"));
            node.setParentId((String) cardParamsMap.get("parentId"));

            CloudFileDetail fileInfo = BizBusinessCard.getInstance().fetchGroupFile(selfAliId, node, cId, from);
            if (fileInfo != null && fileInfo.fileInfo != null) {

                // Builds a local card from the file details: name, thumbnail, size, type, id and
                // parent id. It has an empty template, so the completeness check in
                // notifyFbBizCardUpdated passes and saveFbBizCard persists it. nodeSize is read
                // after casting fileInfo to CloudFile.
                FbBizCard fbBizCard = new FbBizCard();
                fbBizCard.data = new JSONObject();
                fbBizCard.data.put("fileName", fileInfo.fileInfo.nodeName);
                fbBizCard.data.put("bigImageUrl", fileInfo.fileInfo.thumbnailUrl);
                fbBizCard.data.put("fileSize", ((CloudFile) fileInfo.fileInfo).nodeSize);
                fbBizCard.data.put("fileType", fileInfo.fileInfo.materialType);
                fbBizCard.data.put("id", fileInfo.fileInfo.id);
                fbBizCard.data.put("parentId", fileInfo.fileInfo.parentId);

                fbBizCard.template = new FbCardTemplate();
                fbBizCard.layout = new DynamicBizCardSize();
                fbBizCard.timestamp = System.currentTimeMillis();

                saveFbBizCard(fbBizCard, cacheId);

                return fbBizCard;
            }
            return null;
        });

        bizCardActor.success((Success<FbBizCard>) fbBizCard -> {
            notifyFbBizCardUpdated(fbBizCard, cacheId);

            // Tracking uses parameters built from the message alone, so the event carries no card
            // type.
            trackFetchCardResult(selfAliId, cId, convertParamsForTrack(imMessage, selfAliId, from), SystemClock.elapsedRealtime() - startTime, fbBizCard, null);
        }).error(exception -> {
            notifyFbBizCardUpdated(null, cacheId);
            trackFetchCardResult(selfAliId, cId, convertParamsForTrack(imMessage, selfAliId, from), SystemClock.elapsedRealtime() - startTime, null, exception);
        }).fireNetworkAsync();
    }



    /**
     * 按单聊/群聊场景请求业务卡片
     *
     * @param selfAliId 用户ID
     * @param cardType 卡片类型
     * @param message IM消息体
     * @param cId 会话ID
     */
    public void fetchSceneCard(final String selfAliId, int cardType, ImMessage message, String cId, @Nullable TrackFrom from, @Nullable final ImCallback<FbBizCard> imCallback) {
        // The author's aliId becomes fromUid. A missing author gives null, which
        // ImUtils.isAliIdError judges together with the track origin.
        final String authorAliId = message.getAuthor() != null ? message.getAuthor().getAliId() : null;

        // Unlike the other fetchers, this method reports bad input through onError with a fixed
        // reason string rather than onSuccess(null).
        if (ImUtils.isAliIdError(authorAliId, from)) {
            if (imCallback != null) {
                imCallback.onError(new IllegalArgumentException("authorAliId_empty"), "authorAliId_empty");
            }
            return;
        }


        final String cacheId = message.getCacheId();

        if (TextUtils.isEmpty(cacheId)) {
            if (imCallback != null) {
                imCallback.onError(new IllegalArgumentException("cacheId_empty"), "cacheId_empty");
            }
            return;
        }

        /** 1. 读防重缓存队列，保证同一个请求只执行一次 */
        if (mBizCardRequestQueue.contains(cacheId)) {
            /** 防止重复请求 */
            if (imCallback != null) {
                imCallback.onSuccess(null);
            }
            return;
        }
        mBizCardRequestQueue.add(cacheId);
        mFbBizCardErrors.remove(cacheId);


        // In a conversation where ImUtils.isTribe is true, the request carries the conversation id
        // under the Tribe scene. Otherwise it carries selfAliId as toUid under P2P.
        final boolean tribe = ImUtils.isTribe(cId);
        final long startTime = SystemClock.elapsedRealtime();

        Async.on(() -> {
            /** 2. 调用后台接口 */
            SceneCardParam sceneCardParam = new SceneCardParam();
            sceneCardParam.cardType = cardType;
            sceneCardParam.paramsMap = PaasMessageUtils.getCardParamsMap(message);

            SceneCardUserParam sceneCardUserParam = new SceneCardUserParam();
            sceneCardUserParam.fromUid = authorAliId;
            if (tribe) {
                sceneCardUserParam.cid = cId;
            } else {
                sceneCardUserParam.toUid = selfAliId;
            }

            SceneCardExtParam sceneCardExtParam = new SceneCardExtParam();
            // The app's version code is sent along so the backend can see which client asks.
            sceneCardExtParam.versionCode = SourcingBase.getInstance().getRuntimeContext().getVersionCode();

            DynamicBizCard dynamicBizCards = BizBusinessCard.getInstance()
                    .fetchSceneCard(selfAliId, tribe ? CardScene.Tribe : CardScene.P2P, sceneCardParam, sceneCardUserParam, sceneCardExtParam, from);
            /** 3. 封装数据 */
            if (dynamicBizCards != null && dynamicBizCards.fbCardList != null && dynamicBizCards.fbCardList.size() > 0) {
                FbBizCard bizCard = dynamicBizCards.fbCardList.get(0);
                modifyDxCardTemplate(bizCard);
                saveFbBizCard(bizCard, cacheId);
                return bizCard;
            }
            return null;
        }).success((Success<FbBizCard>) fbBizCard -> {
                    long costTime = SystemClock.elapsedRealtime() - startTime;
                    // The numeric card type is indexed as its decimal string, for example 7
                    // becomes "7".
                    notifyFbBizCardUpdated(fbBizCard, cacheId, true, selfAliId, cId, String.valueOf(cardType));

                    if (imCallback != null) {
                        imCallback.onSuccess(fbBizCard);
                    }
                    trackFetchCardResult(selfAliId, cId, convertParamsForTrack(message, selfAliId, from), costTime, fbBizCard, null);
                })
                .error(e -> {
                    long costTime = SystemClock.elapsedRealtime() - startTime;
                    notifyFbBizCardUpdated(null, cacheId);

                    if (imCallback != null) {
                        // Failures reach the caller as onError wrapping the exception message,
                        // while fetchCard and the parse methods report failures as
                        // onSuccess(null).
                        imCallback.onError(new ImException(e.getMessage()), e.getMessage());
                    }
                    trackFetchCardResult(selfAliId, cId, convertParamsForTrack(message, selfAliId, from), costTime, null, e);
                })
                .fireNetworkAsync();
    }

    @Nullable
    public static String getCardType(ImMessage imMessage) {
        // A positive element card type wins: 5 becomes "5". Otherwise the "cardType" entry of the
        // local extras is returned, "" when there are no extras and null when the entry is absent.
        // A null message or element returns null.
        if (imMessage == null || imMessage.getMessageElement() == null) {
            return null;
        }
        String cardType;
        Map<String, String> innerData = imMessage.getMessageElement().getLocalExtra();
        if (imMessage.getMessageElement().getCardType() > 0) {
            cardType = String.valueOf(imMessage.getMessageElement().getCardType());
        } else {
            cardType = innerData == null ? "" : innerData.get("cardType");
        }
        return cardType;
    }

    @Nullable
    public static String getCardType(AIMMessage aimMessage) {
        // Reads "cardType" from the message's original data. String.valueOf on a missing entry
        // returns the four-letter string "null", not a null reference; only absent original data
        // or a null message yields null.
        if(aimMessage == null){
            return null;
        }

        String cardType = null;
        Map<String, Object> originalData = PaasMessageUtils.getOriginalData(aimMessage);
        if(originalData != null){
            cardType = String.valueOf(originalData.get("cardType"));
        }
        return cardType;
    }

    /**
     * 通过动态卡片解析接口请求业务卡片
     *
     * @param selfAliId 用户AliId
     */
    @SuppressWarnings({"PMD.AvoidPrintStackTrace", "PMD.ExceptionAsFlowControl", "PMD.AccessorMethodGeneration"})
    public void requestDynamicBizCard(final String selfAliId, final String messagePlain,
                                      final String cacheId, final ImCallback<FbBizCard> imCallback,
                                      final ImTrackInfo trackInfo, @Nullable String toLanguageCode,
                                      boolean checkQueue, String conversationId, String cardType) {
        // With checkQueue on, a duplicate answers onSuccess(null) at once. The id is added to the
        // queue even when checkQueue is off, and notifyFbBizCardUpdated removes one entry when the
        // request ends.
        if (checkQueue && mBizCardRequestQueue.contains(cacheId)) {
            /** 防止重复请求 */
            if (imCallback != null) {
                imCallback.onSuccess(null);
            }
            return;
        }
        mBizCardRequestQueue.add(cacheId);
        mFbBizCardErrors.remove(cacheId);

        final long startTime = SystemClock.elapsedRealtime();

        // The tracking map is built before the async work and then extended on success or error,
        // so both outcomes share the message, scene, origin and user fields.
        TrackMap trackMap = new TrackMap("message", messagePlain);
        trackMap.put("scene", mScene);
        if (trackInfo != null) {
            trackMap.addMap(trackInfo.trackFrom);
        }
        trackMap.put("userId", selfAliId);
        Async.on(() -> {
            // Runs on the worker thread, because getFbBizCardCache may read the database. The
            // cached card's md5, or "" when nothing valid is cached, is sent with the message.
            FbBizCard bizCard = getFbBizCardCache(cacheId);
            /** 2. 调用后台接口 */
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("message",messagePlain);
            paramMap.put("md5",bizCard!=null?bizCard.md5:"");
            // The endpoint takes a JSON array. Here it always holds one object with "message" and
            // "md5".
            List list = new ArrayList(1);
            list.add(paramMap);
            String jsonParam = JsonMapper.getJsonString(list);

            DynamicBizCard dynamicBizCardResults = BizBusinessCard.getInstance()
                    .parseDynamicCardMessages(selfAliId, jsonParam, mScene, toLanguageCode);
            /** 3. 封装数据 */
            if (dynamicBizCardResults != null && dynamicBizCardResults.fbCardList != null && dynamicBizCardResults.fbCardList.size() > 0) {
                FbBizCard fbBizCard = dynamicBizCardResults.fbCardList.get(0);
                if (fbBizCard.layout == null) {
                    fbBizCard.layout = new DynamicBizCardSize();
                }
                modifyDxCardTemplate(fbBizCard);
                // As in fetchCard, persistence follows checkQueue.
                saveFbBizCard(fbBizCard, cacheId, checkQueue);
                return fbBizCard;
            }
            return null;
        }).success((Success<FbBizCard>) fbBizCard -> {
                    long costTime = SystemClock.elapsedRealtime() - startTime;
                    notifyFbBizCardUpdated(fbBizCard, cacheId, checkQueue, selfAliId, conversationId, cardType);

                    if (imCallback != null) {
                        imCallback.onSuccess(fbBizCard);
                    }
                    trackMap.addMap("time", costTime);
                    trackMap.addMap("userId", selfAliId);
                    // A returned card without data is reported as "parseDynamicCardNoData" even
                    // though the call succeeded.
                    if (fbBizCard != null && fbBizCard.data != null) {
                        ImUtils.monitorUT("mtop_parseDynamicCardMessages_Success", trackMap);
                    } else {
                        trackMap.addMap("errorType", "parseDynamicCardNoData");
                        ImUtils.monitorUT("mtop_parseDynamicCardMessages_Fail", trackMap);
                        ImLog.tlogMsg(TAG, "requestDynamicBizCard error trackMap=" + trackMap);
                    }
                })
                .error(exception -> {
                    long costTime = SystemClock.elapsedRealtime() - startTime;
                    notifyFbBizCardUpdated(null, cacheId);

                    if (imCallback != null) {
                        imCallback.onSuccess(null);
                    }
                    trackMap.addMap("time", costTime);
                    trackMap.addMap("userId", selfAliId);
                    if (exception != null) {
                        if (exception instanceof MtopException) {
                            MtopException mtopException = (MtopException) exception;
                            trackMap.addMap("errorCode", mtopException.getErrorCode());
                            trackMap.addMap("errorMsg", mtopException.getErrorMsg());
                        } else {
                            trackMap.addMap("errorMsg", exception.getMessage());
                        }
                    }
                    trackMap.addMap("errorType", "parseDynamicCardMtopError");
                    ImUtils.monitorUT("mtop_parseDynamicCardMessages_Fail", trackMap);
                    ImLog.tlogMsg(TAG, "requestDynamicBizCard error trackMap=" + trackMap);
                }).fireNetworkAsync();
    }

    public void requestProduct(String productId, ImCallback<BulkProductInfo> imCallback) {
        // Empty ids are ignored. imCallback must be non-null, because the method reference
        // imCallback::onSuccess is bound when this chain is built. Only success is forwarded; a
        // failed product lookup reaches no callback.
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        // The product is requested in the currency from getCurrencyCode, which defaults to "USD".
        Async.on(() -> ProductInterface.getInstance().getProductInfo(productId, getCurrencyCode()))
                .success(imCallback::onSuccess).fireNetworkAsync();
    }

    /**
     * 解析URL卡片
     *
     * @param selfAliId 用户AliId
     */
    @SuppressWarnings({"PMD.AvoidPrintStackTrace", "PMD.ExceptionAsFlowControl", "PMD.AccessorMethodGeneration"})
    public void requestUrlCard(final String selfAliId, final String contactAliId, final String messagePlain,
                               final String cacheId, final ImTrackInfo trackInfo, final ImCallback<FbBizCard> imCallback) {
        // A duplicate returns silently without calling imCallback, unlike requestDynamicBizCard,
        // which answers onSuccess(null).
        if (mBizCardRequestQueue.contains(cacheId)) {
            /** 防止重复请求 */
            return;
        }
        mBizCardRequestQueue.add(cacheId);
        mFbBizCardErrors.remove(cacheId);

        TrackMap trackMap = new TrackMap("message", messagePlain);
        trackMap.addMap("scene", mScene);
        if (trackInfo != null) {
            trackMap.addMap("messageId", trackInfo.msgId);
            trackMap.addMap(trackInfo.trackFrom);
        }

        final long startTime = SystemClock.elapsedRealtime();

        Async.on(() -> {
            /** 2. 调用后台接口 */
            UrlCardResults urlCardResults = BizBusinessCard.getInstance()
                    .parseUrlCardMessage(selfAliId, messagePlain, contactAliId);
            FbBizCard bizCard = null;
            // Only the first result is considered, and it must have a card DTO and its success
            // flag set. Otherwise bizCard stays null and the request ends as
            // "parseURLMessagesNoData".
            if (urlCardResults.result != null && urlCardResults.result.size() > 0) {
                UrlCardResult result = urlCardResults.result.get(0);
                if (result != null && result.chatCardInfoDTO != null) {
                    if (result.success) {
                        bizCard = result.chatCardInfoDTO;
                        modifyDxCardTemplate(bizCard);
                        saveFbBizCard(bizCard, cacheId);
                    }
                }
            }
            return bizCard;
        }).success((Success<FbBizCard>) fbBizCard -> {
            long costTime = SystemClock.elapsedRealtime() - startTime;
            notifyFbBizCardUpdated(fbBizCard, cacheId);

            if (imCallback != null) {
                imCallback.onSuccess(fbBizCard);
            }

            trackMap.addMap("time", costTime);
            trackMap.addMap("contactAliId", contactAliId);
            trackMap.addMap("userId", selfAliId);
            if (fbBizCard != null && fbBizCard.data != null) {
                // When the card data has an "order_id", it is added to the success event as
                // "cardID".
                String orderId = fbBizCard.data.getString("order_id");
                if(orderId!=null){
                    trackMap.addMap("cardID", orderId);
                }
                ImUtils.monitorUT("mtop_parseURLMessages_Success", trackMap);
            } else {
                trackMap.addMap("errorType", "parseURLMessagesNoData");
                ImUtils.monitorUT("mtop_parseURLMessages_Fail", trackMap);
                ImLog.tlogMsg(TAG, "requestUrlCard noData trackMap=" + trackMap);
            }
        }).error(exception -> {
            long costTime = SystemClock.elapsedRealtime() - startTime;
            notifyFbBizCardUpdated(null, cacheId);

            if (imCallback != null) {
                imCallback.onSuccess(null);
            }
            trackMap.addMap("time", costTime);
            trackMap.addMap("userId", selfAliId);
            if (exception != null) {
                if (exception instanceof MtopException) {
                    MtopException mtopException = (MtopException) exception;
                    trackMap.addMap("errorCode", mtopException.getErrorCode());
                    trackMap.addMap("errorMsg", mtopException.getErrorMsg());
                } else {
                    trackMap.addMap("errorMsg", exception.getMessage());
                }
            }
            trackMap.addMap("errorType", "parseURLMessagesMtopError");
            ImUtils.monitorUT("mtop_parseURLMessages_Fail", trackMap);
            ImLog.tlogMsg(TAG, "requestUrlCard error trackMap=" + trackMap);
        }).fireNetworkAsync();
    }

    /**
     * 获取业务卡片缓存（先读内存，再读数据库）
     *
     * @param cacheId 卡片的缓存ID
     */
    @Deprecated
    @SuppressWarnings({"PMD.AvoidSynchronizedStatement", "PMD.EmptyStatementBlock", "PMD.AccessorMethodGeneration"})
    @Nullable
    public FbBizCard getFbBizCardCache(String cacheId) {
        // Empty ids and "0" are treated as no card. Memory is checked first; an entry that
        // isDynamicAvailable rejects for the current config time is evicted. Then the database is
        // read on the calling thread, and a valid row is put back into memory. Returns null when
        // neither source has a valid card.
        if (TextUtils.isEmpty(cacheId) || "0".equals(cacheId)) {
            return null;
        }

        FbBizCard result = mFbBizCardCache.get(cacheId);
        if (result != null) {
            /** 判断是否到了更新时间 */
            if (BusinessCardUtil.isDynamicAvailable(DynamicCardHelper.getConfigTime(), result)) {
                return result;
            }
            mFbBizCardCache.remove(cacheId);
        }

        /** 查询数据库，更新缓存 */
        result = BusinessCardUtil.getBizCardFromDB(cacheId);

        if (result != null && BusinessCardUtil.isDynamicAvailable(DynamicCardHelper.getConfigTime(), result)) {
            mFbBizCardCache.put(cacheId, result);
            return result;
        }

        return null;
    }

    @Nullable
    public FbBizCard getFromMemoryCache(String cacheId) {
        // Same freshness rule as getFbBizCardCache, but it never reads the database, so it can be
        // called on any thread.
        if (TextUtils.isEmpty(cacheId) || "0".equals(cacheId)) {
            return null;
        }

        FbBizCard result = mFbBizCardCache.get(cacheId);
        if (result != null) {
            /** 判断是否到了更新时间 */
            if (BusinessCardUtil.isDynamicAvailable(DynamicCardHelper.getConfigTime(), result)) {
                return result;
            }
            mFbBizCardCache.remove(cacheId);
        }

        return null;
    }

    /**
     * View cache of up to 128 FreeBlockViews keyed by cacheId. Entries are also dropped by the
     * cache-clearing methods.
     */
    public void addFbBizCardViewCache(String cacheId, FreeBlockView fbBizCardView) {
        ImLog.dd(TAG, () -> "addFbBizCardViewCache. cacheId=" + cacheId + ",blockView=" + fbBizCardView);

        mFbBizCardViewCache.put(cacheId, fbBizCardView);
    }

    public void removeFbBizCardViewCache(String cacheId) {
        ImLog.dd(TAG, () -> "removeFbBizCardViewCache. cacheId=" + cacheId);

        mFbBizCardViewCache.remove(cacheId);
    }


    public FreeBlockView getFbBizCardViewCache(String cacheId) {
        return mFbBizCardViewCache.get(cacheId);
    }

    /**
     * Renders without extra inner parameters.
     */
    public FreeBlockView loadCard(FreeBlockEngine engine, @NonNull FbCardWrapper fbCardWrapper,
                                  int width, int height, @Nullable FreeBlockCallback freeBlockCallback) {
        return loadCard(engine, fbCardWrapper, width, height, freeBlockCallback, null);
    }
    /**
     * 生成FreeBlock
     *
     * @param engine    FreeBlock的engine
     * @param width     屏幕宽度
     * @param height    屏幕高度
     */
    public FreeBlockView loadCard(FreeBlockEngine engine, @NonNull FbCardWrapper fbCardWrapper,
                                  int width, int height, @Nullable FreeBlockCallback freeBlockCallback, @Nullable Map<String, String> innerParams) {
        // Returns null for a null engine, an invalid or missing template, or empty card data. A
        // card whose minSDKVersion exceeds DINAMIC_SDK_VERSION is rendered with the built-in
        // fallback template and fixed payload instead. Default-theme and inner parameters are
        // written into bizCard.data itself and reserialized. If serialization fails, the previous
        // cardData is kept.
        if (engine == null) {
            return null;
        }
        FreeBlockTemplate templateSource = fbCardWrapper.template;
        String cardData = fbCardWrapper.data;

        if (templateSource == null || !templateSource.checkValid()) {
            /** 模板为空，不再继续 */
            return null;
        }
        if (TextUtils.isEmpty(cardData)) {
            /** 数据为空，不再继续 */
            return null;
        }
        FbBizCard bizCard = fbCardWrapper.bizCard;
        FbBizCard.Version version = bizCard.version;
        // Cards with no version object skip this check and render as received.
        if (version != null && version.minSDKVersion > DINAMIC_SDK_VERSION) {
            /**
             * support minSDKVersion, skip if minSDKVersion > appSpecify
             * Current dinamic card standard version is "101"
             */
            templateSource  = new FreeBlockTemplate();
            templateSource.templateBin = "QUxJVlYAAQAAF+cAAAAvAAABWwAAAYoAAAC1AAACQwAAAAAAAAJHAAAAAAABAAAAAAABABxDaGF0X1Vuc3VwcG9ydF9DYXJkXzIwMjAwMTE2ATcAAAIJqjL10AAAAAAMD7GcAAAADAAv/2wAAAAgXNXw8f////6wmFUu/////yqMeIsAAAAMBV9HhAAAAAx3cKy8/////6aF37gAAAAMAAAAA30RMATU+EvKqy9+Nn2QdFDOOvRwYx6r5gAAAAAHBMQtOs4AAAAOXNXw8f////53cKy8/////8CbLjb/mZmZAAAAAQA2RS11ZJj7AAABAAACBaoy9dAAAAABXNXw8f////4QuHJOAAAABIaH0L0AAAAMd3CsvP////8AAAAAAAAAAAkCXNXw8QAAABB3cKy8AAAAEAAAAAEAAb3kme+1VwAAAQAABwZKbn2fAAAABMQtOs4AAAAOXNXw8f////7BfxyEAAAAAXdwrLz////+wJsuNv//agAAAAABADZFLZo1OYUAAAEBAQAAAAjOOvRwAAl4bWxuczp4c2ljHqvmAClodHRwOi8vd3d3LnczLm9yZy8yMDAxL1hNTFNjaGVtYS1pbnN0YW5jZX0RMAQAHXhzaTpub05hbWVzcGFjZVNjaGVtYUxvY2F0aW9u1PhLygAJLi4vdnYueHNkfZB0UAAJJHthY3Rpb259dWSY+wAKJHtjb250ZW50fZnvtVcADSR7YWN0aW9uSWNvbn2aNTmFAA0ke2FjdGlvbk5hbWV9AAAAAA==";
            templateSource.name = "Chat_Unsupport_Card_20200116";
            cardData = "{" +
                    "\"content\": \"This type of message can’t be shown. Please install our latest version of app to view this message and get better communication experience.\"," +
                    "    \"actionIcon\": \"https://static.example/kf/app-icon.png\"," +
                    "    \"actionName\": \"GET APP\"," +
                    "    \"action\": \"dynamiccard://updateVersion\"" +
                    "  }";
        }

        FbBizCard.Extension extension = bizCard.extension;
        // With useDefaultBubble, a "defaultTheme" object is added: bubble "true", fontColor
        // "#ffffff" for sent cards or "#333333" for received ones when useDefaultFontColor, and
        // fontSize "16" when useDefaultFontSize.
        if (extension != null && extension.theme != null && extension.theme.useDefaultBubble) {
            JSONObject theme = new JSONObject();
            theme.put("bubble", "true");
            if (bizCard.extension.theme.useDefaultFontColor) {
                if (fbCardWrapper.sendMsg) {
                    theme.put("fontColor", "#ffffff");
                } else {
                    theme.put("fontColor", "#333333");
                }
            }
            if (bizCard.extension.theme.useDefaultFontSize) {
                theme.put("fontSize", "16");
            }
            bizCard.data.put("defaultTheme", theme);
            try {
                cardData = JsonMapper.getJsonString(bizCard.data);
            } catch (Exception ignore) {

            }
        }
        if(null != innerParams){
            // Inner parameters are nested under "innerData" in the card data the template is bound
            // against.
            bizCard.data.put("innerData", innerParams);
            try {
                cardData = JsonMapper.getJsonString(bizCard.data);
            } catch (Exception ignore) {

            }
        }
        // A non-empty templateBin allows synchronous creation: the view is returned directly and
        // also handed to the callback with the template name.
        if (!TextUtils.isEmpty(templateSource.templateBin)) {
            /** 有本地模板字段时同步生成视图 */
            FreeBlockView freeBlockView = engine.createView(templateSource, cardData, width, height);
            if (freeBlockCallback != null) {
                freeBlockCallback.onSuccess(templateSource.name, freeBlockView);
            }
            return freeBlockView;
        }

        // The one-element array lets the anonymous callback store the view, since it can only
        // capture effectively final locals. The method returns whatever is stored when
        // asyncCreateView returns, which is null unless the engine called back before returning.
        // The view reaches callers through freeBlockCallback.
        final FreeBlockView[] finalFreeBlockCardView = new FreeBlockView[1];
        engine.asyncCreateView(templateSource, cardData, width, height, new FreeBlockCallback() {
            @Override
            public void onSuccess(String name, FreeBlockView view) {
                finalFreeBlockCardView[0] = view;
                if (freeBlockCallback != null) {
                    freeBlockCallback.onSuccess(name, view);
                }
            }

            @Override
            public void onFailed(String name, FreeBlockException view) {
                if (freeBlockCallback != null) {
                    freeBlockCallback.onFailed(name, view);
                }
                view.printStackTrace();
            }
        });
        return finalFreeBlockCardView[0];
    }

    /**
     * The Context is the map key, so repeated calls from one Context share one engine and its
     * registrations. A new engine gets the common event handler and three atomic event builders,
     * and the chat-page builder is bound to context.hashCode().
     */
    public synchronized FreeBlockEngine getFreeBlockEngine(@NonNull Context context) {
        FreeBlockEngine freeBlockEngine = mEngineMap.get(context);
        if (freeBlockEngine == null) {
            /** 每个Context对应一个Engine，注册打开URL、聊天页操作、发送消息的原子事件 */
            freeBlockEngine = FreeBlock.getViewEngineWithModule(context, DynamicCardHelper.getFbModuleNameByPage(context));
            freeBlockEngine.registerEventHandler(new DynamicCardHelper.CardViewCommonEventHandler());
            freeBlockEngine.registerAtomicEvent(8033660361757409213L, new AliImOpenUrlAbility.Builder());
            freeBlockEngine.registerAtomicEvent(-8837755784246613414L, new AliImChatPageActionAbility.Builder(context.hashCode()));
            freeBlockEngine.registerAtomicEvent(8105946421637437353L, new AliImSendMsgAbility.Builder());
            if (ImLog.debug()) {
                ImLog.dMsg("BizCard", "getFreeBlockEngine. Context=" + context.getClass().getSimpleName() + ",Engine=" + freeBlockEngine);
            }
            mEngineMap.put(context, freeBlockEngine);
        }
        return freeBlockEngine;
    }

    /**
     * Unregisters the handler, clears the engine and forgets it. A later getFreeBlockEngine for
     * the same Context builds and registers a new engine. Unknown contexts are ignored.
     */
    public synchronized void removeFreeBlockEngine(@NonNull Context context) {
        FreeBlockEngine freeBlockEngine = mEngineMap.get(context);
        if (freeBlockEngine != null) {
            freeBlockEngine.unregisterEventHandler();
            freeBlockEngine.clear();
            mEngineMap.remove(context);
            if (ImLog.debug()) {
                ImLog.dMsg("BizCard", "removeFreeBlockEngine. Context=" + context.getClass().getSimpleName() + ",Engine=" + freeBlockEngine);
            }
        }
    }

    /**
     * True after a request for this id ended without a complete card, until a new request for it
     * starts or the caches are cleared.
     */
    public boolean hasErrorBizCardCache(String cacheId) {
        return mFbBizCardErrors.contains(cacheId);
    }

    @Nullable
    public String getCurrentRefreshDynamicBizCardMessageId() {
        return mMarkRefreshCardCacheId;
    }

    /**
     * 标记的业务卡片
     *
     * @param currentRefreshDynamicBizCardMessageId currentRefreshDynamicBizCardMessageId
     */
    public void markCurrentRefreshDynamicBizCard(String currentRefreshDynamicBizCardMessageId) {
        this.mMarkRefreshCardCacheId = currentRefreshDynamicBizCardMessageId;
    }

    /**
     * Only the single marked id matches; marking another id unmarks the previous one.
     */
    public boolean needRefresh(String cacheId) {
        return TextUtils.equals(cacheId, mMarkRefreshCardCacheId);
    }

    /**
     * Affects every later request and tracking event, since the scene is shared by all callers of
     * the singleton.
     */
    public void setScene(String scene) {
        mScene = scene;
    }

    /**
     * The list allows duplicates: a viewer added twice is notified twice, and each remove drops
     * one entry.
     */
    public void addBusinessCardViewer(BusinessCardViewer businessCardViewer) {
        mBusinessCardViewers.add(businessCardViewer);
    }

    public void removeBusinessCardViewer(BusinessCardViewer businessCardViewer) {
        mBusinessCardViewers.remove(businessCardViewer);
    }

    @SuppressWarnings({"PMD.AvoidSynchronizedAtMethodLevel", "nullness"})
    public static PresenterBusinessCard getInstance() {
        return PresenterBusinessCard.SingletonHolder.INSTANCE;
    }

    public static String getCurrencyCode() {
        // Reads the user's chosen currency from app cache preferences, falling back to "USD" when
        // it is empty or unset.
        String currencyCode = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), "_current_select_currency");
        if (TextUtils.isEmpty(currencyCode)) {
            currencyCode = "USD";
        }
        return currencyCode;
    }

    @SuppressWarnings("nullness")
    public static class SingletonHolder {
        @SuppressWarnings("nullness")
        private static final PresenterBusinessCard INSTANCE = new PresenterBusinessCard();

        private SingletonHolder() {
        }
    }

    /**
     * Clears only rendered views; card data, error marks and the database stay.
     */
    public void clearFbBizCardViewCache() {
        mFbBizCardViewCache.evictAll();
    }

    public void clearFbBizCardCache(String cacheId, @Nullable ImResult<Boolean> imResult) {
        // The database delete runs asynchronously. Memory caches are cleared and viewers refreshed
        // only when it reports true, while imResult receives the reported value, possibly null,
        // either way.
        BusinessCardUtil.deleteBizCardDB(cacheId, resutl -> {
            if (resutl != null && resutl) {
                removeMemCachesAndUpdate(cacheId);
            }
            if (imResult != null) {
                imResult.onResult(resutl, null);
            }
        });
    }

    @WorkerThread
    public void clearFbBizCardCache(String cacheId) {
        // Must run off the main thread because the database delete runs inline. Memory caches are
        // cleared afterwards whatever the delete's outcome.
        BusinessCardUtil.deleteBizCardDB(cacheId);
        removeMemCachesAndUpdate(cacheId);
    }

    public void clearAllFbBizCardCache() {
        // Clears views, data, error marks and the database. The in-flight queue and parked
        // callbacks are left alone, so running requests still finish and can repopulate the
        // caches.
        mFbBizCardViewCache.evictAll();
        mFbBizCardCache.evictAll();
        mFbBizCardErrors.clear();
        BusinessCardUtil.deleteAllBizCardDB();

        for (BusinessCardViewer businessCardViewer : mBusinessCardViewers) {
            businessCardViewer.updateBusinessCard();
        }
    }

    /**
     * [ IMParamAnalysis ]
     * 使用paas的消息结构的解析卡片
     *
     * @param fetchCardParams 参数信息
     */
    public void parseCardForSearch(String selfAliId,
                                   FetchCardParams fetchCardParams,
                                   @NonNull ParseCardForSearchCallback callback) {

        // Calls the search-parse endpoint with the card's raw params string. It does not use the
        // queue, the caches or the viewers.
        final Task.TaskBuilder<MtopResponseWrapper> builder = Async.on(() -> {
            //paramsStr
            String paramsStr = fetchCardParams.getCard().getParamsStr();

            //调用接口
            return BizBusinessCard.getInstance()
                    .parseCardForSearch(selfAliId, fetchCardParams.getCard().getCardType(),
                            fetchCardParams.getCard().getFromAliId(), fetchCardParams.getCard().getToAliId(),
                            paramsStr, fetchCardParams.getToLanguageCode(), null);
        });

        builder.success(mtopResponseWrapper -> {
            // The callback is invoked in three cases: the first parsed card on an API success with
            // a non-empty list, onSuccess(null) when parsing throws MtopException, and onError
            // with the response's code and message when the API reports failure.
            if (mtopResponseWrapper != null) {
                if (mtopResponseWrapper.isApiSuccess()) {
                    try {
                        DynamicBizCard dynamicBizCards = mtopResponseWrapper.parseResponseDataAsObject(DynamicBizCard.class);
                        if (dynamicBizCards != null && dynamicBizCards.fbCardList != null && dynamicBizCards.fbCardList.size() > 0) {
                            FbBizCard bizCard = dynamicBizCards.fbCardList.get(0);
                            callback.onSuccess(bizCard);
                        }
                    } catch (MtopException e) {
                        e.printStackTrace();
                        callback.onSuccess(null);
                    }
                } else {
                    callback.onError(mtopResponseWrapper.getRetCode(), mtopResponseWrapper.getRetMsg());
                }
            }
        }).fireNetworkAsync();
    }

    /**
     * 请求业务卡片：PaaS业务卡片消息走群文件或fetchCard，其他消息走动态卡片解析接口
     *
     * @param imTarget
     * @param message
     */
    public void requestBusinessCard(ImTarget imTarget, ImMessage message, @Nullable TrackFrom trackFrom, @Nullable ImCallback<FbBizCard> fbBizCardImCallback) {
        // The conversation id comes from the target, but the PaaS branch passes null to fetchCard,
        // so that tracking event carries no "cId". Group-file requests apply only when
        // ImUtils.isTribe is true and the business card type is 12. Other PaaS cards go to
        // fetchCard with deduplication on. Non-PaaS messages are parsed from their content with
        // the message id tracked.
        String selfAliId = imTarget.getSelfAliId();
        String conversationId = imTarget.getCId();
        if (BusinessCardUtil.isPaasBusinessCardMessage(message)) {
            if (ImUtils.isTribe(conversationId) && BusinessCardUtil.getBusinessCardType(message) == 12) {
                fetchGroupFile(selfAliId, message, conversationId, trackFrom);
            } else {
                fetchCard(selfAliId, imTarget.getTargetLoginId(), imTarget.getTargetAliId(), message, trackFrom, fbBizCardImCallback, null, true, null, imTarget.chatToken);
            }
        } else if (message != null && message.getMessageElement() != null) {
            ImTrackInfo trackInfo = new ImTrackInfo(trackFrom);
            trackInfo.msgId = message.getId();
            requestDynamicBizCard(selfAliId, message.getMessageElement().content(),
                    message.getCacheId(), fbBizCardImCallback, trackInfo, null, true, message.getConversationId(), getCardType(message));
            // Each non-PaaS request is also counted as an "ImParseOldCardV817" event with its
            // message and conversation ids.
            ImUtils.monitorUT("ImParseOldCardV817", new TrackMap("msgId", message.getId()).addMap("cId", conversationId).addMap(trackFrom));
        }
    }

    /**
     * 先读数据库缓存，缓存无效时再请求后台
     */
    public void asyncLoadCardFromDBOrServer(final ImTarget imTarget, final ImMessage message, final String cacheId,
                                            @REQUEST_API_TYPE final int apiType, @Nullable final String cardContent, @Nullable String toLanguageCode,
                                            @Nullable final TrackFrom trackFrom, @Nullable final ImCallback<FbBizCard> fbBizCardImCallback) {
        // A duplicate answers onSuccess(null). The id is queued during the database read so a
        // second load for it does not start another read.
        if (mBizCardRequestQueue.contains(cacheId)) {
            /** 防止重复请求 */
            if (fbBizCardImCallback != null){
                fbBizCardImCallback.onSuccess(null);
            }
            return;
        }
        mBizCardRequestQueue.add(cacheId);
        mFbBizCardErrors.remove(cacheId);
        Async.on(() -> BusinessCardUtil.getBizCardFromDB(cacheId)).success((FbBizCard bizCard) -> {
            // The id is dequeued before deciding. Otherwise the fetch methods reached through
            // requestCardWrapper would see their own id still queued and stop.
            mBizCardRequestQueue.remove(cacheId);
            String cardType = getCardType(message);
            // Freshness here also weighs the card type against the per-type valid timestamps,
            // which getFbBizCardCache does not. A valid row goes into memory only, with no
            // database write-back, then viewers and the callback are told.
            if (bizCard != null && BusinessCardUtil.isDynamicAvailable(DynamicCardHelper.getConfigTime(), cardType, DynamicCardHelper.getCardTypeAndValidTimestamp(), bizCard)) {
                /** 存入内存缓存 */
                mFbBizCardCache.put(cacheId, bizCard);
                ArrayList<BusinessCardViewer> businessCardViewers = new ArrayList<>(mBusinessCardViewers);
                for (BusinessCardViewer businessCardViewer : businessCardViewers) {
                    businessCardViewer.updateBusinessCard();
                }
                if (fbBizCardImCallback != null) {
                    fbBizCardImCallback.onSuccess(bizCard);
                }
            } else {
                requestCardWrapper(imTarget, message, cacheId, apiType, cardContent, toLanguageCode, trackFrom, fbBizCardImCallback);
            }
        }).error(throwable -> {
            // A failed database read is treated like a miss and goes straight to the backend.
            mBizCardRequestQueue.remove(cacheId);
            requestCardWrapper(imTarget, message, cacheId, apiType, cardContent, toLanguageCode, trackFrom, fbBizCardImCallback);
        }).fireNetworkAsync();
    }

    /**
     * Source-only marker for apiType parameters that take the REQUEST_API_TYPE_* values below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface REQUEST_API_TYPE {

    }

    /**
     * PaaS-aware dynamic request through requestDynamicBizCard with the target's chat token.
     */
    public static final int REQUEST_API_TYPE_DEF = 0;

    /**
     * Routes through requestBusinessCard.
     */
    public static final int REQUEST_API_TYPE_OLD = 1;

    /**
     * Parses the message content as a URL card under the caller's cacheId.
     */
    public static final int REQUEST_API_TYPE_URL = 2;

    /**
     * Parses the caller's cardContent through the dynamic-card endpoint.
     */
    public static final int REQUEST_API_TYPE_SYS = 3;

    /**
     * Carries no card or id, so a viewer learns what changed only by querying the caches, for
     * example through getFbBizCardCache or hasErrorBizCardCache.
     */
    public interface BusinessCardViewer {
        void updateBusinessCard();
    }
}
