/*
 * Singleton presenter that loads card data for chat messages and keeps it available to the chat
 * UI. Each request path follows the same steps. It marks the cacheId as in flight, fetches or
 * parses the card through BizBusinessCard on a network async thread, and stores a usable result
 * both in a 128-entry LRU cache and in the database. It then calls notifyBusinessCardUpdated or
 * notifyFbBizCardUpdated, which clears the in-flight mark, records failures and tells every
 * registered BusinessCardViewer to redraw. Viewers then read cards back through getCardInfo or
 * getFbBizCardCache, which check expiry. The conversation fields (scene, target and self ids) must
 * be set before the requests that read them.
 */
package android.alibaba.im.common.presenter;

import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.cache.IBizBusinessCardCache;
import android.alibaba.im.common.card.DynamicCardHelper;
import com.alibaba.im.common.dx.DXALIChatRichTextViewWidgetNode;
import android.alibaba.im.common.model.BusinessCardInfoList;
import android.alibaba.im.common.model.card.BusinessCardInfo;
import android.alibaba.im.common.model.card.DynamicBizCard;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FetchCardParams;
import android.alibaba.im.common.model.card.UrlCardResult;
import android.alibaba.im.common.model.card.UrlCardResults;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Success;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.alibaba.android.intl.product.base.interfaces.ProductInterface;
import com.alibaba.android.intl.product.base.pojo.BulkProductInfo;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.freeblock.FreeBlock;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance per process, so its caches, in-flight list and conversation fields are shared by
 * every caller, and a setter called for one chat affects every request issued after it.
 */
public class PresenterBusinessCard {

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and JVM
     * class initialisation guarantees it is built only once.
     */
    private static class SingletonHolder {
        private static final PresenterBusinessCard INSTANCE = new PresenterBusinessCard();
    }

    private PresenterBusinessCard(){}

    public static PresenterBusinessCard getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Fetches product info in the currency from getCurrencyCode. Empty ids return without calling
     * the callback, and no error handler is attached, so on failure the callback is never called
     * either.
     */
    public void requestProduct(String productIds, final ImCallback<BulkProductInfo> callback) {
        if (TextUtils.isEmpty(productIds)) {
            return;
        }

        Async.on(() -> {
            return ProductInterface.getInstance().getProductInfo(productIds, getCurrencyCode());
        }).success(new Success<BulkProductInfo>() {
            @Override
            public void result(BulkProductInfo result) {
                callback.onSuccess(result);
            }
        }).fireNetworkAsync();
    }

    /**
     * Notified without arguments; an implementation must re-read the caches itself to see what
     * changed.
     */
    public interface BusinessCardViewer{
        void updateBusinessCard();
    }

    /**
     * Passed to BizBusinessCard.getInstance by the parse paths; it stays null until
     * setBizBusinessCardCacheImpl is called, and the fetchCard path never uses it.
     */
    private IBizBusinessCardCache iBizBusinessCardCache;
    /**
     * One engine per Context, kept until removeFreeBlockEngine is called for that same Context.
     */
    private final Map<Context, FreeBlockEngine> mEngineMap = new HashMap<>();
    /**
     * Old-style cards keyed by cacheId; the same key also names the database row written by
     * saveBusinessCardInfo.
     */
    private final LruCache<String, BusinessCardInfo> mBusinessCardCache = new LruCache<>(128);
    /**
     * Dynamic cards keyed by cacheId; they share the database key space with mBusinessCardCache,
     * so only one card form is stored per id.
     */
    private final LruCache<String, FbBizCard> mFbBizCardCache = new LruCache<>(128);
    private final LruCache<String, FreeBlockView> mFbBizCardViewCache = new LruCache<>(128);
    /**
     * Ids whose last request ended without a usable card. An id stays here until a new request for
     * it starts or clearFbBizCardCache runs.
     */
    private final List<String> mFbBizCardErrors = new ArrayList<>(); // cacheId
    /**
     * Ids with a request in flight: added before the async work starts and removed in the notify
     * methods. While an id is here, a second request for it is answered with null at once.
     */
    private final List<String> mBizCardRequestQueue = new ArrayList<>(); // cacheId
    private String mScene;
    /**
     * Used as the contact for URL and dynamic parsing, and as the other party when fetchCard
     * builds params from a message.
     */
    private String mTargetLoginId;
    private String mTargetAliId;
    /**
     * Filled lazily from MemberInterface by getSelfLoginId and getSelfAliId when empty.
     */
    private String mSelfLoginId;
    private String mSelfAliId;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private String mMarkRefreshCardCacheId;

    /**
     * The notify methods iterate over a copy of this list, so a viewer may add or remove viewers
     * from inside updateBusinessCard.
     */
    private final ArrayList<BusinessCardViewer> mBusinessCardViewers = new ArrayList<>();
    public void addBusinessCardViewer(BusinessCardViewer viewer){
        mBusinessCardViewers.add(viewer);
    }
    public void removeBusinessCardViewer(BusinessCardViewer viewer){
        mBusinessCardViewers.remove(viewer);
    }

    /**
     * Synchronized so that concurrent callers for one Context get a single engine. On first use it
     * registers the shared event handler and the rich-text widget builder under a fixed id. Later
     * calls return the same engine.
     */
    public synchronized FreeBlockEngine getFreeBlockEngine(Context context){
        FreeBlockEngine engine = mEngineMap.get(context);
        if (engine == null) {
            String moduleName = DynamicCardHelper.getFbModuleNameByPage(context);
            engine = FreeBlock.getViewEngineWithModule(context, moduleName);
            engine.registerEventHandler(new DynamicCardHelper.CardViewCommonEventHandler());
            engine.dxRegisterWidget(702031149660175919L,
                    new DXALIChatRichTextViewWidgetNode.Builder());
            if (ImLog.debug()) {
                ImLog.d("BizCard", "getFreeBlockEngine. Context=" + context.getClass().getSimpleName() + ",Engine=" + engine);
            }
            mEngineMap.put(context, engine);
        }
        return engine;
    }

    /**
     * Unregisters the handler and clears the engine before dropping it from the map; does nothing
     * if no engine was created for this Context.
     */
    public synchronized void removeFreeBlockEngine(Context context){
        FreeBlockEngine engine = mEngineMap.get(context);
        if (engine != null) {
            engine.unregisterEventHandler();
            engine.clear();
            mEngineMap.remove(context);
            if (ImLog.debug()) {
                ImLog.d("BizCard", "removeFreeBlockEngine. Context=" + context.getClass().getSimpleName() + ",Engine=" + engine);
            }
        }
    }

    /**
     * Two-level lookup. A memory hit is returned only while unexpired; an expired entry is evicted
     * and the lookup falls through to the database. A database hit goes into memory only if still
     * valid. An expired database row is left in place and null is returned.
     */
    public BusinessCardInfo getCardInfo(String cacheId){
        if (TextUtils.isEmpty(cacheId)) return null;
        BusinessCardInfo cardInfo = mBusinessCardCache.get(cacheId);
        if (cardInfo != null) {
            if (isAvailable(cardInfo)) {
                return cardInfo;
            } else {
                mBusinessCardCache.remove(cacheId);
            }
        }

        // Reads the database on the caller's thread.
        cardInfo = BusinessCardUtil.getBizCardFromDB(cacheId, BusinessCardInfo.class);
        if (cardInfo == null) return null;
        if (isAvailable(cardInfo)) {
            mBusinessCardCache.put(cacheId, cardInfo);
            return cardInfo;
        }
        return null;
    }

    /**
     * Uses the same memory-then-database pattern as getCardInfo, but validity comes from
     * isDynamicAvailable. Cards stamped before DynamicCardHelper.getConfigTime(), or missing
     * template, data or layout, are treated as absent.
     */
    public FbBizCard getFbBizCardCache(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) return null;
        FbBizCard fbBizCard = mFbBizCardCache.get(cacheId);
        if (fbBizCard != null) {
            if (isDynamicAvailable(DynamicCardHelper.getConfigTime(), fbBizCard)) {
                return fbBizCard;
            } else {
                mFbBizCardCache.remove(cacheId);
            }
        }

        fbBizCard = BusinessCardUtil.getBizCardFromDB(cacheId, FbBizCard.class);
        if (fbBizCard ==  null) return null;
        if (isDynamicAvailable(DynamicCardHelper.getConfigTime(), fbBizCard)) {
            mFbBizCardCache.put(cacheId, fbBizCard);
            return fbBizCard;
        }
        return null;
    }

    /**
     * Forgets every trace of the id (view, both card caches, error mark and database row), then
     * asks viewers to redraw. The in-flight mark is left untouched.
     */
    public void clearFbBizCardCache(String cacheId){
        mFbBizCardViewCache.remove(cacheId);
        mFbBizCardCache.remove(cacheId);
        mFbBizCardErrors.remove(cacheId);
        mBusinessCardCache.remove(cacheId);
        BusinessCardUtil.deleteBizCardDB(cacheId);
        for (BusinessCardViewer listener : new ArrayList<>(mBusinessCardViewers)){
            listener.updateBusinessCard();
        }
    }

    public FreeBlockView getFbBizCardViewCache(String cacheId) {
        return mFbBizCardViewCache.get(cacheId);
    }

    /**
     * Views share the 128-entry LRU limit, so older views can be evicted at any time and callers
     * must tolerate a null from getFbBizCardViewCache.
     */
    public void addFbBizCardViewCache(String cacheId, FreeBlockView view) {
        mFbBizCardViewCache.put(cacheId, view);
    }

    public void clearFbBizCardViewCache() {
        mFbBizCardViewCache.evictAll();
    }

    /**
     * True after a failed request until the next request for that id starts or the id is cleared.
     */
    public boolean hasErrorBizCardCache(String cacheId) {
        return mFbBizCardErrors.contains(cacheId);
    }

    /**
     * PaaS card messages go through fetchCard with useOldCard true, so their result is stored as
     * BusinessCardInfo. Other messages have their content parsed.
     */
    public void requestBusinessCard(final ImMessage message, String trackFrom) {
        if (BusinessCardUtil.isPaasBusinessCardMessage(message)) {
            fetchCard(message, trackFrom, true);
            return;
        }

        if (message == null || message.getMessageElement() == null) {
            return;
        }
        requestBusinessCard(message.getMessageElement().content(), message.getCacheId(), null);
    }

    /**
     * Same routing as requestBusinessCard, but the PaaS path keeps the result as an FbBizCard
     * because useOldCard is false.
     */
    public void requestDynamicBizCard(final ImMessage message, String trackFrom) {
        if (BusinessCardUtil.isPaasBusinessCardMessage(message)) {
            fetchCard(message, trackFrom,false);
            return;
        }

        if (message == null || message.getMessageElement() == null) return;
        requestDynamicBizCard(message.getMessageElement().content(), message.getCacheId(), null);
    }

    /**
     * The callback only ever gets onSuccess. It receives null for empty input, for an id already
     * in flight and for any failure, so callers must treat null as "no card".
     */
    public void requestBusinessCard(final String cardMessage, final String cacheId, final ImCallback<BusinessCardInfo> callback) {
        if (TextUtils.isEmpty(cardMessage) || TextUtils.isEmpty(cacheId)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        // Deduplicates concurrent requests for one message; the later caller gets null rather than
        // waiting for the first result.
        if (mBizCardRequestQueue.contains(cacheId)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        mBizCardRequestQueue.add(cacheId);
        // Clears an earlier failure so viewers that redraw during loading do not show the stale
        // error state.
        mFbBizCardErrors.remove(cacheId);

        Async.on(() -> {
            BusinessCardInfo businessCardInfo = null;
            BusinessCardInfoList cardInfoList = BizBusinessCard.getInstance(iBizBusinessCardCache).parseCardMessages(cardMessage);
            if (cardInfoList != null && cardInfoList.result != null &&
                    cardInfoList.result.size() > 0) {
                businessCardInfo = cardInfoList.result.get(0);
                // An expiry of 0 would make checkExpiryTime treat the card as never expiring. It
                // becomes 1440 minutes, so a card saved at T stays valid until T + 86,400,000 ms.
                if (businessCardInfo!=null&&businessCardInfo.expiryPeriodInMinutes == 0) {
                    businessCardInfo.expiryPeriodInMinutes = 24 * 60; // 1 day
                }
                // Saved on the background thread before the success callback runs, so viewers
                // redrawing in notifyBusinessCardUpdated already find it in the cache.
                saveBusinessCardInfo(businessCardInfo, cacheId);
            }
            return businessCardInfo;
        }).success(new Success<BusinessCardInfo>() {
            @Override
            public void result(BusinessCardInfo result) {
                // A null result here also marks the id as failed inside notifyBusinessCardUpdated.
                notifyBusinessCardUpdated(result, cacheId);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                notifyBusinessCardUpdated(null, cacheId);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }).fireNetworkAsync();
    }

    /**
     * No callback is taken; the result reaches the UI only through the caches and the viewer
     * notification.
     */
    public void requestUrlCard(final String message, final String cacheId) {
        if (mBizCardRequestQueue.contains(cacheId)) {
            return;
        }
        mBizCardRequestQueue.add(cacheId);
        mFbBizCardErrors.remove(cacheId);

        final TrackMap trackMap = new TrackMap("message", message);
        trackMap.addMap("contactLoginId", mTargetLoginId);
        trackMap.addMap("scene",mScene);

        // elapsedRealtime is monotonic, so the reported duration is unaffected by wall-clock
        // changes.
        final long begin = SystemClock.elapsedRealtime();

        Async.on(() -> {
            FbBizCard fbBizCard = null;
            UrlCardResults urlCardResults = BizBusinessCard.getInstance(iBizBusinessCardCache)
                    .parseUrlCardMessage(message, mTargetLoginId);
            if (urlCardResults != null && urlCardResults.result != null
                    && urlCardResults.result.size() > 0) {
                UrlCardResult urlCardResult = urlCardResults.result.get(0);
                // Only the first result is used, and only when its success flag is set and it
                // carries card data.
                if (urlCardResult != null && urlCardResult.chatCardInfoDTO != null
                        && urlCardResult.success) {
                    fbBizCard = urlCardResult.chatCardInfoDTO;
                    saveFbBizCard(fbBizCard, cacheId);
                }
            }
            return fbBizCard;
        }).success(new Success<FbBizCard>() {
            @Override
            public void result(FbBizCard result) {
                notifyFbBizCardUpdated(result, cacheId);

                long end = SystemClock.elapsedRealtime();
                trackMap.addMap("time", (end - begin));

                // A result with data counts as success for tracking even if it lacks a template,
                // although notifyFbBizCardUpdated has already marked such an id as failed.
                if (result != null && result.data != null) {
                    String orderId = result.data.getString("order_id");
                    if (orderId != null) {
                        trackMap.addMap("cardID", orderId);
                    }
                    MonitorTrackInterface.getInstance().sendCustomEvent("mtop_parseURLMessages_Success", trackMap);
                } else {
                    MonitorTrackInterface.getInstance().sendCustomEvent("mtop_parseURLMessages_Fail", trackMap);
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                notifyFbBizCardUpdated(null, cacheId);

                long end = SystemClock.elapsedRealtime();
                trackMap.addMap("time", (end - begin));
                // Server error code and message are recorded only for MtopException; other
                // exceptions are tracked as failures without detail.
                if (e instanceof MtopException) {
                    MtopException me = (MtopException) e;
                    trackMap.addMap("errorCode", me.getErrorCode())
                            .addMap("errorMsg", me.getErrorMsg());
                }
                MonitorTrackInterface.getInstance().sendCustomEvent("mtop_parseURLMessages_Fail", trackMap);
            }
        }).fireNetworkAsync();
    }

    /**
     * Builds FetchCardParams from the message's local extras and the conversation ids. If isSelf
     * is true, from is self and to is the target; otherwise the two are swapped. Example: a
     * message received from the target yields from = target ids and to = own ids.
     */
    private void fetchCard(ImMessage message, String trackFrom, boolean useOldCard) {
        if (message == null || message.getMessageElement() == null) return;

        String selfLoginId = getSelfLoginId();
        String otherLoginId = mTargetLoginId;
        String selfAliId = getSelfAliId();
        String otherAliId = mTargetAliId;

        Map<String, String> extensionMap = message.getMessageElement().getLocalExtra();
        boolean isSelf = ImUtils.messageSentByMySelf(message, selfLoginId, selfAliId);

        // With no extras map, cardType and paramsStr become empty strings.
        String cardType = extensionMap == null ? "" : extensionMap.get("cardType");
        String fromLoginId = isSelf ? selfLoginId : otherLoginId;
        String toLoginId = isSelf ? otherLoginId : selfLoginId;
        String fromAliId = isSelf ? selfAliId : otherAliId;
        String toAliId = isSelf ? otherAliId : selfAliId;
        String paramsStr = extensionMap == null ? "" : extensionMap.get("params");
        FetchCardParams params = new FetchCardParams();
        params.trackFrom = trackFrom;
        params.setCacheId(message.getCacheId());
        params.card = new FetchCardParams.Card();
        params.card.cardType = cardType;
        params.card.fromLoginId = fromLoginId;
        params.card.toLoginId = toLoginId;
        params.card.fromAliId = fromAliId;
        params.card.toAliId = toAliId;
        params.card.paramsStr = paramsStr;

        fetchCard(params, useOldCard, null);
    }

    /**
     * Shared path for PaaS card fetches. useOldCard chooses whether the result is stored as
     * BusinessCardInfo or FbBizCard. The callback follows the same null-on-failure contract as
     * requestBusinessCard.
     */
    private void fetchCard(FetchCardParams params, boolean useOldCard,  final ImCallback callback) {
        if (params == null || params.card == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        final String cacheId = params.getCacheId();
        if (mBizCardRequestQueue.contains(cacheId)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        mBizCardRequestQueue.add(cacheId);
        mFbBizCardErrors.remove(cacheId);

        final long beginTime = SystemClock.elapsedRealtime();
        Async.on(() -> {
            // A prebuilt paramsStr takes priority. Otherwise the params object is serialised to
            // JSON.
            String params_str = "";
            if (!TextUtils.isEmpty(params.card.paramsStr)) {
                params_str = params.card.paramsStr;
            } else {
                params_str = JsonMapper.getJsonString(params.card.params);
            }
            // Called without the cache implementation, unlike the parse paths.
            DynamicBizCard dynamicBizCard = BizBusinessCard.getInstance().fetchCard(
                    params.card.cardType,
                    params.card.fromLoginId,
                    params.card.toLoginId,
                    params.card.fromAliId,
                    params.card.toAliId,
                    params_str,
                    params.trackFrom);
            if (dynamicBizCard != null
                    && dynamicBizCard.fbCardList != null
                    && dynamicBizCard.fbCardList.size() > 0) {
                FbBizCard fbBizCard = dynamicBizCard.fbCardList.get(0);
                // For templates whose name contains "_dx_", templateBin is moved into templateUrl
                // and templateBin is cleared. The cached card therefore carries the value in
                // templateUrl.
                if (fbBizCard != null && fbBizCard.template != null
                        && fbBizCard.template.templateName.contains("_dx_")) {
                    fbBizCard.template.templateUrl = fbBizCard.template.templateBin;
                    fbBizCard.template.templateBin = null;
                }
                // With useOldCard and data present, the card is converted and saved as
                // BusinessCardInfo. Otherwise it goes to saveFbBizCard, which discards it if data
                // or template is missing.
                if (fbBizCard != null && fbBizCard.data != null && useOldCard) {
                    BusinessCardInfo businessCardInfo = BusinessCardUtil.convertBusinessCardInfo(fbBizCard);
                    saveBusinessCardInfo(businessCardInfo, cacheId);
                } else {
                    saveFbBizCard(fbBizCard, cacheId);
                }
                return fbBizCard;
            }
            return null;
        }).success(new Success<FbBizCard>() {
            @Override
            public void result(FbBizCard result) {
                // Notified as an FbBizCard even on the useOldCard path, so the error mark depends
                // on this card having data and template.
                notifyFbBizCardUpdated(result, cacheId);
                if (callback != null) {
                    callback.onSuccess(result);
                }
                trackFetchCardResult(params, beginTime, result != null);
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                notifyFbBizCardUpdated(null, cacheId);
                if (callback != null) {
                    callback.onSuccess(null);
                }
                trackFetchCardResult(params, beginTime, false);
            }
        }).fireNetworkAsync();
    }

    /**
     * Uses mTargetLoginId as it stands at call time as the contact.
     */
    public void requestDynamicBizCard(final String message, final String cacheId, final ImCallback<FbBizCard> callback) {
        requestDynamicBizCard(message, cacheId, mTargetLoginId, callback);
    }

    /**
     * Parses a dynamic card message for the given contact, using the scene in mScene. The callback
     * follows the same null-on-failure contract as requestBusinessCard.
     */
    public void requestDynamicBizCard(final String message, final String cacheId, final String contactLoginId, final ImCallback<FbBizCard> callback) {
        if (mBizCardRequestQueue.contains(cacheId)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        mBizCardRequestQueue.add(cacheId);
        mFbBizCardErrors.remove(cacheId);

        final long begin = SystemClock.elapsedRealtime();
        final TrackMap trackMap = new TrackMap("message", message);
        trackMap.put("contactLoginId", contactLoginId);
        trackMap.put("scene", mScene);
        Async.on(() -> {
            // Reads the cached card on the background thread only to send its md5; an empty string
            // is sent when nothing valid is cached.
            FbBizCard oldFbBizCard = getFbBizCardCache(cacheId);
            Map<String, String> msgMap = new HashMap<>();
            msgMap.put("message", message);
            msgMap.put("md5", oldFbBizCard != null ? oldFbBizCard.md5 : "");
            // The payload is a JSON array of one object holding message and md5.
            List<Map<String, String>> messages = new ArrayList<>(1);
            messages.add(msgMap);

            String messageJson = JsonMapper.getJsonString(messages);

            FbBizCard fbBizCard = null;
            DynamicBizCard dynamicBizCard = BizBusinessCard.getInstance(iBizBusinessCardCache)
                    .parseDynamicCardMessages(messageJson, mScene, contactLoginId);
            if (dynamicBizCard != null && dynamicBizCard.fbCardList != null
                    && dynamicBizCard.fbCardList.size() > 0) {
                fbBizCard = dynamicBizCard.fbCardList.get(0);
                if (fbBizCard != null && fbBizCard.template != null
                        && fbBizCard.template.templateName.contains("_dx_")) {
                    fbBizCard.template.templateUrl = fbBizCard.template.templateBin;
                    fbBizCard.template.templateBin = null;
                }
                // Whatever comes back is passed to saveFbBizCard; incomplete cards are not stored.
                saveFbBizCard(fbBizCard, cacheId);
            }

            return fbBizCard;
        }).success(new Success<FbBizCard>() {
            @Override
            public void result(FbBizCard result) {
                notifyFbBizCardUpdated(result, cacheId);
                if (callback != null) {
                    callback.onSuccess(result);
                }

                long end = SystemClock.elapsedRealtime();
                trackMap.addMap("time", (end - begin));
                if (result != null) {
                    MonitorTrackInterface.getInstance().sendCustomEvent("mtop_parseDynamicCardMessages_Success", trackMap);
                } else {
                    MonitorTrackInterface.getInstance().sendCustomEvent("mtop_parseDynamicCardMessages_Fail", trackMap);
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                notifyFbBizCardUpdated(null, cacheId);
                if (callback != null) {
                    callback.onSuccess(null);
                }

                long end = SystemClock.elapsedRealtime();
                trackMap.addMap("time", (end - begin));
                if (e instanceof MtopException) {
                    MtopException me = (MtopException) e;
                    trackMap.addMap("errorCode", me.getErrorCode())
                            .addMap("errorMsg", me.getErrorMsg());
                }
                MonitorTrackInterface.getInstance().sendCustomEvent("mtop_parseDynamicCardMessages_Fail", trackMap);
            }
        }).fireNetworkAsync();
    }

    /**
     * Dispatches on cardType, which must parse as an int or Integer.parseInt throws. A non-empty
     * cardUrl is parsed as a message; otherwise the card is fetched from params. Null params or
     * card return without calling the callback.
     */
    public void fetchBizCard(FetchCardParams params, ImCallback callback) {
        if (params == null || params.card == null) {
            return;
        }

        if (BusinessCardUtil.useOldBizCard(Integer.parseInt(params.card.cardType))) {
            if (!TextUtils.isEmpty(params.card.cardUrl)) {
                requestBusinessCard(params.card.cardUrl, params.getCacheId(), callback);
            } else {
                fetchCard(params, true, callback);
            }
        } else {
            if (!TextUtils.isEmpty(params.card.cardUrl)) {
                requestDynamicBizCard(params.card.cardUrl, params.getCacheId(), callback);
            } else {
                fetchCard(params, false, callback);
            }
        }
    }

    /**
     * Clears the in-flight mark first, so a viewer reacting to the update can issue a new request
     * for the same id. A null result is recorded as an error before viewers are told.
     */
    private void notifyBusinessCardUpdated(BusinessCardInfo result, String cacheId) {
        mBizCardRequestQueue.remove(cacheId);
        if (result == null) {
            try{
                mFbBizCardErrors.add(cacheId);
            }catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }
        Iterator<BusinessCardViewer> iterator = new ArrayList<>(mBusinessCardViewers).iterator();
        while (iterator.hasNext()){
            BusinessCardViewer listener = iterator.next();
            listener.updateBusinessCard();
        }
    }

    /**
     * A card without data or template counts as a failure too, matching what saveFbBizCard refuses
     * to store.
     */
    private void notifyFbBizCardUpdated(FbBizCard result, String cacheId) {
        mBizCardRequestQueue.remove(cacheId);
        if (result == null || result.data == null || result.template == null) {
            try{
                mFbBizCardErrors.add(cacheId);
            }catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }
        Iterator<BusinessCardViewer> iterator = new ArrayList<>(mBusinessCardViewers).iterator();
        while (iterator.hasNext()){
            BusinessCardViewer listener = iterator.next();
            listener.updateBusinessCard();
        }
    }

    /**
     * mRequestTime is stamped with wall-clock time as the base for checkExpiryTime. A failed
     * database write is only printed, and the memory copy still serves reads.
     */
    private void saveBusinessCardInfo(BusinessCardInfo cardInfo, final String cacheId) {
        if (cardInfo == null) return;
        cardInfo.mRequestTime = System.currentTimeMillis();
        mBusinessCardCache.put(cacheId, cardInfo);
        try {
            BusinessCardUtil.saveBizCardDB(cacheId, JsonMapper.getJsonString(cardInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips cards without data or template. Layout is not required here, but isDynamicAvailable
     * rejects a card without layout when it is read back.
     */
    private void saveFbBizCard(FbBizCard fbBizCard, final String cacheId) {
        if (fbBizCard == null || fbBizCard.data == null || fbBizCard.template == null) return;
        fbBizCard.mRequestTime = System.currentTimeMillis();
        mFbBizCardCache.put(cacheId, fbBizCard);
        try {
            BusinessCardUtil.saveBizCardDB(cacheId, JsonMapper.getJsonString(fbBizCard));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScene(String scene){
        mScene = scene;
    }

    public void setContactLoginId(String loginId) {
        mTargetLoginId = loginId;
    }

    public void setTargetAliId(String aliId) {
        mTargetAliId = aliId;
    }

    /**
     * Sets both ids together. Empty values are refilled from the current account on next use.
     */
    public void setSelfLoginId(String mSelfLoginId, String mSelfAliId) {
        this.mSelfLoginId = mSelfLoginId;
        this.mSelfAliId = mSelfAliId;
    }

    private static boolean isAvailable(BusinessCardInfo cardInfo) {
        return checkExpiryTime(cardInfo.expiryPeriodInMinutes, cardInfo.mRequestTime);
    }

    /**
     * A card is stale if its timestamp is older than the dynamic config time. It also needs
     * template, data and layout, and then its expiry is checked.
     */
    private static boolean isDynamicAvailable(long configTime, FbBizCard fbBizCard) {
        if (fbBizCard.timestamp < configTime) {
            return false;
        }

        if (fbBizCard.template == null || fbBizCard.data == null || fbBizCard.layout == null) {
            return false;
        }

        return checkExpiryTime(fbBizCard.expiryPeriodInMinutes, fbBizCard.mRequestTime);
    }

    /**
     * A non-positive period means the card never expires. Example: period 30 and request time T
     * give expiry T + 30*60*1000 = T + 1,800,000 ms; the 60L keeps the product in long arithmetic.
     */
    private static boolean checkExpiryTime(int expiryPeriodInMinutes, long mRequestTime) {
        long expiryTime = Long.MAX_VALUE;

        if (expiryPeriodInMinutes > 0) {
            expiryTime = mRequestTime + expiryPeriodInMinutes*60L*1000;
        }

        return System.currentTimeMillis() < expiryTime;
    }

    public void setBizBusinessCardCacheImpl(IBizBusinessCardCache cacheImpl) {
        iBizBusinessCardCache = cacheImpl;
    }

    /**
     * Falls back to "USD" when no currency has been selected.
     */
    public static String getCurrencyCode() {
        String currencyCode = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), "_current_select_currency");
        if (TextUtils.isEmpty(currencyCode)) {
            currencyCode = "USD";
        }
        return currencyCode;
    }

    public void markCurrentRefreshDynamicBizCard(String id) {
        mMarkRefreshCardCacheId = id;
    }

    public String getCurrentRefreshDynamicBizCardMessageId(){
        return mMarkRefreshCardCacheId;
    }

    /**
     * Fetched from the current account only while the field is empty, then kept.
     */
    private String getSelfLoginId() {
        if (TextUtils.isEmpty(mSelfLoginId)) {
            mSelfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        }
        return mSelfLoginId;
    }

    private String getSelfAliId() {
        if (TextUtils.isEmpty(mSelfAliId)) {
            mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        return mSelfAliId;
    }

    /**
     * Reports duration as a string with card type, source, scene, message id and channel. Each ali
     * id is added as "Null" when null, as itself when at most 9 characters, and omitted when
     * longer. The to login id is reported as contactLoginId.
     */
    private void trackFetchCardResult(FetchCardParams params, long beginTime, boolean result) {
        TrackMap trackMap = new TrackMap("time", String.valueOf(SystemClock.elapsedRealtime() - beginTime));
        trackMap.addMap("cardType", params.card.cardType)
                .addMap("trackFrom", params.trackFrom)
                .addMap("scene", mScene)
                .addMap("messageId", params.messageId)
                .addMap("imChannel", ImChannelHelper.getInstance().getChannelName());

        if (params.card.fromAliId == null || params.card.fromAliId.length() <= 9) {
            trackMap.addMap("fromAliId", params.card.fromAliId == null ? "Null" : params.card.fromAliId);
        }

        if (params.card.toAliId == null || params.card.toAliId.length() <= 9) {
            trackMap.addMap("toAliId", params.card.toAliId == null ?"Null" : params.card.toAliId);
        }

        trackMap.addMap("contactLoginId", params.card.toLoginId == null ? "Null" : params.card.toLoginId);
        if (result) {
            MonitorTrackInterface.getInstance().sendCustomEvent("mtop_fetchCardMessage_Success", trackMap);
        } else {
            MonitorTrackInterface.getInstance().sendCustomEvent("mtop_fetchCardMessage_Fail", trackMap);
        }
    }
}
