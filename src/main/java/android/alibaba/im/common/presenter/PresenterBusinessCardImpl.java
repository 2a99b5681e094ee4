/*
 * Fetches, caches and hands out chat business cards keyed by message id, through one instance that
 * is created lazily. Each request calls BizBusinessCard on a network worker. It stores a usable
 * result in an in-memory LruCache and in the local database through BusinessCardUtil, then tells
 * every registered BusinessCardViewer to refresh. Viewers then read the card back through
 * getCardInfo or getFbBizCardCache, which check expiry and evict stale entries from both layers.
 * mBizCardRequestQueue holds the ids in flight, so a second request for the same id is dropped.
 * The workers read mScene, mContactLoginId and iBizBusinessCardCache when they run, so the setters
 * must be called before a request is fired.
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
import android.alibaba.im.common.model.card.UrlCardResult;
import android.alibaba.im.common.model.card.UrlCardResults;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Success;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import android.text.TextUtils;

import com.alibaba.android.intl.product.base.interfaces.ProductInterface;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.freeblock.FreeBlock;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresenterBusinessCardImpl implements PresenterBusinessCard {

    private final LruCache<String, BusinessCardInfo> mBusinessCardCache; // key: messageId
    private final LruCache<String, FbBizCard> mFbBizCardCache; // key: messageId
    private final LruCache<String, FreeBlockView> mFbBizCardViewCache; // key: messageId
    /**
     * Message ids whose last URL or dynamic card request ended with no usable card. A new request
     * for the same id removes its mark.
     */
    private List<String> mFbBizCardErrors;
    /**
     * Ids with a request running. Each id is added before the worker starts and removed in the
     * success or error path.
     */
    private List<String> mBizCardRequestQueue;

    private FreeBlockEngine mFreeBlockEngine;
    /**
     * Only stored by markCurrentRefreshDynamicBizCard and returned by its getter; this class does
     * nothing else with it.
     */
    private String mMarkRefreshCardMessageId;   // 标记主动触发刷新的卡片

    /**
     * Viewers are always notified from a copy of this list, so a viewer may add or remove itself
     * inside updateBusinessCard.
     */
    private ArrayList<BusinessCardViewer> mBusinessCardViewers;

    private String mScene;

    private String mContactLoginId;

    private IBizBusinessCardCache iBizBusinessCardCache;

    private static PresenterBusinessCardImpl sInstance;

    static {
        ReportUtil.by(1372214725);
        ReportUtil.by(1870006789);
    }

    /**
     * No locking here: the instance is created on the first call and reused after that.
     */
    public static PresenterBusinessCardImpl getInstance() {
        if (sInstance == null) {
            sInstance = new PresenterBusinessCardImpl();
        }
        return sInstance;
    }

    private PresenterBusinessCardImpl() {
        // Each cache keeps at most 128 message ids and drops the least recently used entry beyond
        // that.
        mBusinessCardCache = new LruCache<>(128);
        mFbBizCardCache = new LruCache<>(128);
        mFbBizCardViewCache = new LruCache<>(128);
        mFbBizCardErrors = new ArrayList<>();
        mBizCardRequestQueue = new ArrayList();
        mBusinessCardViewers = new ArrayList();
    }

    /**
     * An empty id returns without calling the callback. On success the product loaded for the
     * current currency code goes to onGetProductInfo, and no error handler is attached.
     */
    public void requestProduct(String productId, BusinessCardCallback callback) {
        if(TextUtils.isEmpty(productId)) {
            return ;
        }
        Async.on(() -> ProductInterface.getInstance().getProductInfo(productId, getCurrencyCode()))
                .success(callback::onGetProductInfo)
                .fireNetworkAsync();
    }

    public void addBusinessCardViewer(BusinessCardViewer viewer) {
        mBusinessCardViewers.add(viewer);
    }

    public void removeBusinessCardViewer(BusinessCardViewer viewer) {
        mBusinessCardViewers.remove(viewer);
    }

    /**
     * The engine is built once and reused until removeFreeBlockEngine, so only the context from
     * the first call is used. On creation it registers the common card event handler and the
     * rich-text widget builder.
     */
    public FreeBlockEngine getFreeBlockEngine(Context context) {
        if (mFreeBlockEngine == null) {
            mFreeBlockEngine = FreeBlock.getViewEngineWithModule(context, "HermesFbModule");
            mFreeBlockEngine.registerEventHandler(new DynamicCardHelper.CardViewCommonEventHandler());
            mFreeBlockEngine.dxRegisterWidget(702031149660175919L, new DXALIChatRichTextViewWidgetNode.Builder());
        }
        return mFreeBlockEngine;
    }

    /**
     * Drops the engine after unregistering and clearing it, so the next getFreeBlockEngine call
     * builds a new one.
     */
    public void removeFreeBlockEngine() {
        if (mFreeBlockEngine != null) {
            mFreeBlockEngine.unregisterEventHandler();
            mFreeBlockEngine.clear();
            mFreeBlockEngine = null;
        }
    }

    /**
     * Looks in memory first, then in the database. A stale entry is removed from whichever layer
     * returned it, and a valid database hit is copied into memory. Returns null for an empty id, a
     * miss or an expired card.
     */
    public BusinessCardInfo getCardInfo(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        BusinessCardInfo businessCardCache = mBusinessCardCache.get(messageId);
        if (businessCardCache != null) {
            if (isAvailable(businessCardCache)) {
                return businessCardCache;
            } else {
                mBusinessCardCache.remove(messageId);
            }
        }

        // 如果LruCache中没有，去本地数据库取
        BusinessCardInfo cacheFromDB = BusinessCardUtil.getBizCardFromDB(messageId, BusinessCardInfo.class);
        if (cacheFromDB == null) {
            return null;
        }
        if (isAvailable(cacheFromDB)) {
            mBusinessCardCache.put(messageId, cacheFromDB);
            return cacheFromDB;
        } else {
            BusinessCardUtil.deleteBizCardDB(messageId);
        }
        return null;
    }

    public FbBizCard getFbBizCardCache(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        FbBizCard recyleCardCache = mFbBizCardCache.get(messageId);      // 优先考虑LruCache里面的缓存
        if (recyleCardCache != null) {
            // isDynamicAvailable also rejects cards stamped before the current dynamic config
            // time, so raising that time makes older cached cards invalid.
            if (isDynamicAvailable(DynamicCardHelper.getConfigTime(), recyleCardCache)) {
                return recyleCardCache;
            } else {
                mFbBizCardCache.remove(messageId);
            }
        }

        // 如果LruCache中没有，去本地数据库取
        FbBizCard cacheFromDB = BusinessCardUtil.getBizCardFromDB(messageId, FbBizCard.class);
        if (cacheFromDB != null) {
            if (isDynamicAvailable(DynamicCardHelper.getConfigTime(), cacheFromDB)) {
                mFbBizCardCache.put(messageId, cacheFromDB);
                return cacheFromDB;
            } else {
                BusinessCardUtil.deleteBizCardDB(messageId);
            }
        }
        return null;
    }

    /**
     * Removes the view, the model and the database row for this id, then asks every viewer to
     * refresh, so the next read finds nothing cached.
     */
    public void clearFbBizCardCache(String messageId) {
        mFbBizCardViewCache.remove(messageId);
        mFbBizCardCache.remove(messageId);
        BusinessCardUtil.deleteBizCardDB(messageId);
        for (BusinessCardViewer viewer : new ArrayList<>(mBusinessCardViewers)) {
            viewer.updateBusinessCard();
        }
    }

    public FreeBlockView getFbBizCardViewCache (String messageId) {
        return mFbBizCardViewCache.get(messageId);
    }

    public void addFbBizCardViewCache (String messageId, FreeBlockView view) {
        mFbBizCardViewCache.put(messageId, view);
    }

    public void clearFbBizCardViewCache() {
        mFbBizCardViewCache.evictAll();
    }

    /**
     * True from a failed URL or dynamic fetch for this id until the next such request starts.
     */
    public boolean hasErrorBizCardCache(String messageId) {
        return mFbBizCardErrors.contains(messageId);
    }

    /**
     * Both arguments must be non-empty. If the id already has a request running, this call does
     * nothing.
     */
    public void requestBusinessCard(String currentMessage, String messageId) {
        if(TextUtils.isEmpty(currentMessage) || TextUtils.isEmpty(messageId)) {
            return ;
        }

        if (mBizCardRequestQueue.contains(messageId)) {
            return;
        }

        mBizCardRequestQueue.add(messageId);

        PresenterBusinessCardImpl impl = PresenterBusinessCardImpl.this;
        Async.on(() -> {
            BusinessCardInfo result = null;
            BusinessCardInfoList businessCardInfo = BizBusinessCard.getInstance(iBizBusinessCardCache).parseCardMessages(currentMessage);
            if (businessCardInfo != null && businessCardInfo.result != null && businessCardInfo.result.size() > 0) {
                result = businessCardInfo.result.get(0);
                // checkExpiryTime treats 0 as never expiring, so a card sent with 0 is given 24 *
                // 60 = 1440 minutes, one day. It is saved on the worker before the success
                // callback, so viewers read the stored card.
                if (result != null && result.expiryPeriodInMinutes == 0) {
                    result.expiryPeriodInMinutes = 24 * 60;
                }
                impl.saveBusinessCardInfo(result, messageId);
            }
            return result;
        }).success(new Success<BusinessCardInfo>() {
                    @Override
                    public void result(BusinessCardInfo result) {
                        PresenterBusinessCardImpl.this.mBizCardRequestQueue.remove(messageId);
                        // A null result only releases the id. Viewers are not notified and no
                        // error is recorded for plain business cards.
                        if (result != null) { // 请求结果不为空才刷新
                            notifyBusinessCardUpdated();
                        }
                    }
                })
                .error(new Error() {
                    @Override
                    public void error(Exception e) {
                        PresenterBusinessCardImpl.this.mBizCardRequestQueue.remove(messageId);
                    }
                })
                .fireNetworkAsync();
    }


    /**
     * 请求URL卡片
     * @param currentMessage
     * @param messageId
     */
    public void requestUrlCard(String currentMessage, String messageId) {
        if (mBizCardRequestQueue.contains(messageId)) {
            return;
        }
        mBizCardRequestQueue.add(messageId);
        // Clearing the error mark makes hasErrorBizCardCache false while the new request runs.
        mFbBizCardErrors.remove(messageId);

        long startTime = SystemClock.elapsedRealtime();
        PresenterBusinessCardImpl impl = PresenterBusinessCardImpl.this;
        Async.on(() -> {
            FbBizCard result = null;
            UrlCardResults businessCardInfo =
                    BizBusinessCard.getInstance(iBizBusinessCardCache).parseUrlCardMessage(currentMessage, mContactLoginId);
            if (businessCardInfo != null && businessCardInfo.result != null && businessCardInfo.result.size() > 0) {
                UrlCardResult urlCardResult = businessCardInfo.result.get(0);
                if (urlCardResult != null) {
                    boolean success = urlCardResult.success;
                    // Only a result with its success flag set and a card DTO present is saved.
                    // Otherwise null is returned, and notifyFbBizCardUpdated then marks the id as
                    // an error.
                    if (urlCardResult.chatCardInfoDTO != null && success) {
                        result = urlCardResult.chatCardInfoDTO;
                        impl.saveFbBizCard(result, messageId);
                    }
                }
            }
            return result;
        }).success(new Success<FbBizCard>() {
                    @Override
                    public void result(@Nullable FbBizCard result) {
                        // Notifying first also releases the id from the request queue.
                        notifyFbBizCardUpdated(result, messageId);

                        // Time is measured since the request was fired. The Success event is sent
                        // only when the card has data, and the Complete event is always sent with
                        // the success flag.
                        long spendTime = SystemClock.elapsedRealtime() - startTime;
                        TrackMap trackMap = new TrackMap("message", currentMessage);
                        trackMap.addMap("time", spendTime);
                        boolean success = false;
                        if (result != null && result.data != null) {
                            success = true;
                            String orderId = result.data.getString("order_id");
                            if (orderId != null) {
                                trackMap.addMap("cardID", orderId);
                            }
                            BusinessTrackInterface.getInstance().onCustomEvent("mtop_parseURLMessages_Success", trackMap);
                        }
                        trackMap.addMap("success", success);
                        BusinessTrackInterface.getInstance().onCustomEvent("mtop_parseURLMessages_Complete", trackMap);
                    }
                })
                .error(new Error() {
                    @Override
                    public void error(Exception e) {
                        notifyFbBizCardUpdated(null, messageId);
                        long spendTime = SystemClock.elapsedRealtime() - startTime;
                        TrackMap trackMap = new TrackMap("message", currentMessage);
                        trackMap.addMap("time", spendTime);
                        trackMap.addMap("success", "false");
                        // Only an MtopException adds its error code and message to the event.
                        if (e instanceof MtopException) {
                            MtopException mtopException = (MtopException) e;
                            trackMap.addMap("errorCode", mtopException.getErrorCode());
                            trackMap.addMap("errorMsg", mtopException.getErrorMsg());
                        }
                        BusinessTrackInterface.getInstance().onCustomEvent("mtop_parseURLMessages_Complete", trackMap);
                    }
                })
                .fireNetworkAsync();
    }

    /**
     * 请求动态卡片
     *
     * @param currentMessage
     * @param messageId
     */
    @Override
    public void requestDynamicBizCard(String currentMessage, String messageId) {
        // Same request as the three-argument form, with no callback.
        requestDynamicBizCard(currentMessage, messageId, null);
    }

    @Override
    public void requestDynamicBizCard (String currentMessage, String messageId, DynamicCardCallback callback) {

        // When the id is already in flight, the callback gets null right away so the caller is not
        // left waiting. Viewers are not notified.
        if(mBizCardRequestQueue.contains(messageId)) {
            if (callback != null) {
                callback.onGetDynamicCard(null);
            }
            return ;
        }

        mBizCardRequestQueue.add(messageId);
        mFbBizCardErrors.remove(messageId);

        // Built outside the worker so the tracking code in both callbacks can log the same request
        // maps.
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>(1);

        long startTime = SystemClock.elapsedRealtime();

        PresenterBusinessCardImpl impl = PresenterBusinessCardImpl.this;
        Async.on(() -> {
            // Sends the md5 of a still-valid cached card, or an empty string when there is none.
            // The read also evicts a stale card.
            FbBizCard fbBizCard = getFbBizCardCache(messageId);
            //requestMessage
            Map<String, String> map = new HashMap<>();
            map.put("message", currentMessage);
            map.put("md5", fbBizCard != null ? fbBizCard.md5 : "");
            mapList.add(map);
            // The request body is a one-element JSON array, for example
            // [{"message":"...","md5":""}].
            String requestMessage = JsonMapper.getJsonString(mapList);
            DynamicBizCard businessCardInfo = BizBusinessCard.getInstance(iBizBusinessCardCache).parseDynamicCardMessages(requestMessage, mScene, mContactLoginId);
            FbBizCard bizCard = null;
            if (businessCardInfo != null && businessCardInfo.fbCardList != null && businessCardInfo.fbCardList.size() > 0) {
                bizCard = businessCardInfo.fbCardList.get(0);
                if (bizCard != null && bizCard.template != null && bizCard.template.templateName.contains("_dx_")) { // 模版名字包含_dx_表示是dx模版，templateBin 移到 templateUrl
                    bizCard.template.templateUrl = bizCard.template.templateBin;
                    bizCard.template.templateBin = null;
                }
                // saveFbBizCard skips a card without data or template, but that card is still
                // returned to the callbacks.
                impl.saveFbBizCard(bizCard, messageId);
            }
            return bizCard;
        }).success(new Success<FbBizCard>() {
                    @Override
                    public void result(FbBizCard result) {
                        // Notifying before the callback means the queue entry and any error mark
                        // are already updated when the caller runs.
                        notifyFbBizCardUpdated(result, messageId);

                        if (callback != null) {
                            callback.onGetDynamicCard(result);
                        }

                        long spendTime = SystemClock.elapsedRealtime() - startTime;
                        TrackMap trackMap = new TrackMap();
                        trackMap.addMap("message", TextUtils.join(",", mapList));
                        trackMap.addMap("time", spendTime);
                        if (result != null) {
                            BusinessTrackInterface.getInstance().onCustomEvent("mtop_parseDynamicCardMessages_Success", trackMap);
                        } else {
                            BusinessTrackInterface.getInstance().onCustomEvent("mtop_parseDynamicCardMessages_Fail", trackMap);
                        }
                    }
                })
                .error(new Error() {
                    @Override
                    public void error(Exception e) {
                        notifyFbBizCardUpdated(null, messageId);

                        if (callback != null) {
                            callback.onGetDynamicCard(null);
                        }
                        long spendTime = SystemClock.elapsedRealtime() - startTime;
                        TrackMap trackMap = new TrackMap();
                        trackMap.addMap("message", TextUtils.join(",", mapList));
                        trackMap.addMap("time", spendTime);
                        BusinessTrackInterface.getInstance().onCustomEvent("mtop_parseDynamicCardMessages_Fail", trackMap);
                    }
                })
                .fireNetworkAsync();
    }

    private void notifyBusinessCardUpdated() {
        ArrayList<BusinessCardViewer> backup = new ArrayList<>();
        backup.addAll(mBusinessCardViewers);

        for (BusinessCardViewer viewer : backup) {
            viewer.updateBusinessCard();
        }
    }

    /**
     * Releases the id. It records the id as an error when the card, its data or its template is
     * null, then refreshes every viewer on success and on failure alike.
     */
    private void notifyFbBizCardUpdated(@Nullable FbBizCard value, String messageId) {
        mBizCardRequestQueue.remove(messageId);
        if (value == null || value.data == null || value.template == null) {
            try {
                mFbBizCardErrors.add(messageId);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        // Viewer更新卡片
        ArrayList<BusinessCardViewer> backup = new ArrayList<>();
        backup.addAll(mBusinessCardViewers);

        for (BusinessCardViewer viewer : backup) {
            viewer.updateBusinessCard();
        }
    }

    private void saveBusinessCardInfo(BusinessCardInfo card, String messageId) {
        if (card != null) {
            // Stamps the wall-clock time that checkExpiryTime counts from. A failed database write
            // is only printed, and the memory copy stays.
            card.mRequestTime = System.currentTimeMillis();
            mBusinessCardCache.put(messageId, card);
            // save to db
            try {
                BusinessCardUtil.saveBizCardDB(messageId, JsonMapper.getJsonString(card));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveFbBizCard(FbBizCard card, String messageId) {
        // Only complete cards are stored, which matches the data and template checks in
        // isDynamicAvailable.
        if (card != null && card.data != null && card.template != null) {
            card.mRequestTime = System.currentTimeMillis();
            mFbBizCardCache.put(messageId, card);
            // save to db
            try {
                BusinessCardUtil.saveBizCardDB(messageId, JsonMapper.getJsonString(card));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setScene(String scene) {
        mScene = scene;
    }

    public void setContactLoginId(String id) {
        mContactLoginId = id;
    }

    private boolean isAvailable(BusinessCardInfo result) {
        return checkExpiryTime(result.expiryPeriodInMinutes, result.mRequestTime);
    }

    private boolean isDynamicAvailable(long dynCardConfigTime, FbBizCard result) {
        // The checks run in order: stamped before the config time, then missing template, data or
        // layout, then expired.
        if (result.timestamp < dynCardConfigTime) {
            return false;
        }

        if (result.template == null ||
                result.data == null ||
                result.layout == null) {
            return false;
        }

        return checkExpiryTime(result.expiryPeriodInMinutes, result.mRequestTime);
    }

    /**
     * For example, 30 minutes requested at 1,000,000 ms expire at 1,000,000 + 30 * 60 * 1000 =
     * 2,800,000, and the card is valid while now is below that. Zero or a negative value never
     * expires. The 60L keeps the product in long arithmetic.
     */
    private boolean checkExpiryTime(int expiryPeriodInMinutes, long mRequestTime) {
        long expireTime;
        if (expiryPeriodInMinutes > 0) {
            expireTime = mRequestTime + expiryPeriodInMinutes * 60L * 1000;
        } else {
            expireTime = Long.MAX_VALUE;
        }
        return System.currentTimeMillis() < expireTime;
    }

    public void setBizBusinessCardCacheImpl(IBizBusinessCardCache cache) {
        this.iBizBusinessCardCache = cache;
    }

    public static String getCurrencyCode() {
        String currencyCode = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), "_current_select_currency");
        // Falls back to USD when no currency has been chosen or the stored value is empty.
        return TextUtils.isEmpty(currencyCode) ? "USD" : currencyCode;
    }

    public void markCurrentRefreshDynamicBizCard(String messageId) {
        mMarkRefreshCardMessageId = messageId;
    }

    @Nullable
    public String getCurrentRefreshDynamicBizCardMessageId() {
        return mMarkRefreshCardMessageId;
    }
}
