/*
 * Wraps the chat card requests: each method sends one request through an ApiChat worker and turns
 * a successful MtopResponseWrapper into a model object, such as a card list, a card url, an
 * account check, a dynamic card, a preview or a gray setting. Two workers are held. The static
 * mApiChat is shared with the static generateCardMessage and replaced by each constructor. The
 * per-instance mUserApiChat serves the calls that take selfAliId. Most methods return null when
 * the response is null or unsuccessful, while the url card parsers and parseOrThrow throw an
 * MtopException instead. Some failures are also sent as monitor events or error logs.
 */
package android.alibaba.im.common.api;

import android.alibaba.im.common.model.card.FetchCardParams;
import android.alibaba.im.common.cache.IBizBusinessCardCache;
import android.alibaba.im.common.model.AvailableAccount;
import android.alibaba.im.common.model.BusinessCardInfoList;
import android.alibaba.im.common.model.BusinessCardUrl;
import android.alibaba.im.common.model.PaasGray;
import android.alibaba.im.common.model.card.DynamicBizCard;
import android.alibaba.im.common.model.card.DynamicBizCardPreview;
import android.alibaba.im.common.model.card.UrlCardResults;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

import java.util.HashMap;
import java.util.Map;

public class BizBusinessCard {
    /**
     * Only the deprecated getInstance(cache) sets this. getInstance() returns a different object
     * held by SingletonHolder, so two instances can exist side by side.
     */
    private static BizBusinessCard sInstance;
    /**
     * Static, so every instance and the static generateCardMessage share it. Each constructor
     * replaces it with a new worker, so the last instance built decides which worker is used.
     */
    private static ApiChat mApiChat = new ApiChat_ApiWorker();

    /** The newer chat requests, which carry the user's info. */
    private final com.alibaba.im.common.api.ApiChat mUserApiChat = new com.alibaba.im.common.api.ApiChat_ApiWorker();

    /**
     * The instance is built on the first call only, so the cache's table is set up once and any
     * cache passed on a later call is ignored. Synchronized so that concurrent first calls build a
     * single instance.
     */
    @Deprecated
    public static synchronized BizBusinessCard getInstance(IBizBusinessCardCache cache) {
        if (sInstance == null) {
            sInstance = new BizBusinessCard(cache);
        }
        return sInstance;
    }

    /**
     * The holder class builds its instance when it is first used, and the class loader makes that
     * thread-safe without a lock. That instance is built with no cache, so no table is set up for
     * it.
     */
    public static BizBusinessCard getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private BizBusinessCard() {
        mApiChat = new ApiChat_ApiWorker();
    }

    private BizBusinessCard(IBizBusinessCardCache cache) {
        mApiChat = new ApiChat_ApiWorker();

        // A null cache is allowed; the table is then left as it is.
        if (cache != null) {
            cache.initTable();
        }
    }

    /**
     * 批量获取业务卡片
     * @param originCardInfoJson 原始卡片信息Json
     * @return
     * @throws MtopException
     */
    public BusinessCardInfoList parseCardMessages(String originCardInfoJson) throws MtopException {
        MtopResponseWrapper response = mApiChat.parseCardMessages(originCardInfoJson);
        // A failure is reported only when a response came back. The monitor event records the
        // input JSON under cardUrl, together with the return code and message. A null response
        // gives null without any event.
        if (response != null && response.isApiSuccess()) {
            return response.parseResponseDataAsObject(BusinessCardInfoList.class);
        } else {
            if (response != null) {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("cardUrl", originCardInfoJson);
                paramsMap.put("retCode", response.getRetCode());
                paramsMap.put("retMsg", response.getRetMsg());
                MonitorTrackInterface.getInstance().sendCustomEvent("ParseCardError", new TrackMap(paramsMap));
            }

            return null;
        }
    }

    /**
     *
     * @param scene 场景
     * @param originUrls 原始Url
     * @return
     * @throws MtopException
     */
    public static String generateCardMessage(int scene, String originUrls) throws MtopException {
        // Static, so it uses the shared mApiChat, which is set when the class loads and
        // replaced whenever an instance is constructed.
        MtopResponseWrapper response = mApiChat.generateCardMessage(scene, originUrls);
        // Only the result field of the parsed BusinessCardUrl is returned.
        if (response != null && response.isApiSuccess()) {
            BusinessCardUrl result = response.parseResponseDataAsObject(BusinessCardUrl.class);
            return result.result;
        }
        return null;
    }

    /**
     * 通过loginIds列表获取用户的aliid列表
     * @param allLoginIds XXXX,XXXX格式的loginId 列表
     * @return
     * @throws MtopException
     */
    public AvailableAccount checkAccountAvailable(String allLoginIds) throws MtopException {
        MtopResponseWrapper response = mApiChat.checkAccountsAvailable(allLoginIds);
        // Null when the response is null or unsuccessful.
        if (response != null && response.isApiSuccess()) {
            return response.parseResponseDataAsObject(AvailableAccount.class);
        }

        return null;
    }

    public DynamicBizCard parseDynamicCardMessages(String sceneCode, String dynamicCardUrl, String extendParams) throws MtopException {
        // Every card request in this class that takes this argument passes the same fixed value,
        // 101 as a string.
        MtopResponseWrapper response = mApiChat.parseDynamicCardMessages(sceneCode, dynamicCardUrl, extendParams, String.valueOf(101));
        if (response != null && response.isApiSuccess()) {
            return response.parseResponseDataAsObject(DynamicBizCard.class);
        }

        return null;
    }

    /**
     * Parses dynamic card messages for the user selfAliId, with card texts translated into
     * translateLanguage; null when the response is null or unsuccessful.
     */
    public DynamicBizCard parseDynamicCardMessages(String selfAliId, String messages, String scene, String translateLanguage) throws MtopException {
        MtopResponseWrapper response = mUserApiChat.parseDynamicCardMessages(selfAliId, messages, scene, String.valueOf(101), translateLanguage);
        if (response != null && response.isApiSuccess()) {
            return response.parseResponseDataAsObject(DynamicBizCard.class);
        }

        return null;
    }

    public DynamicBizCard fetchCard(String sceneCode, String fromLoginId, String toLoginId, String fromAliId, String toAliId, String extendParams, String trackFrom) throws MtopException {
        if (ImLog.debug()) {
            ImLog.dMsg("BizFetchCard", "cardType=" + sceneCode + ";fromLoginId=" + fromLoginId +  ";toLoginId=" + toLoginId + ";fromAliId=" + fromAliId + ";toAliId=" + toAliId + ";trackFrom=" + trackFrom);
        }

        // Null ids and trackFrom become empty strings before the request, but sceneCode and
        // extendParams go through as given. The debug log above runs first, so it still shows the
        // original nulls.
        fromLoginId = fromLoginId == null ? "" : fromLoginId;
        toLoginId = toLoginId == null ? "" : toLoginId;
        fromAliId = fromAliId == null ? "" : fromAliId;
        toAliId = toAliId == null ? "" : toAliId;
        trackFrom = trackFrom == null ? "" : trackFrom;
        MtopResponseWrapper response = mApiChat.fetchDynamicCard(sceneCode, fromLoginId, toLoginId, fromAliId, toAliId, extendParams, String.valueOf(101), trackFrom);
        if (response != null && response.isApiSuccess()) {
            return response.parseResponseDataAsObject(DynamicBizCard.class);
        }

        return null;
    }

    /**
     * Fetches the card the params name: the card type is the scene, the card's parameters go as
     * its extend params, and the track source goes as trackFrom. Null when the params name no card.
     */
    public DynamicBizCard fetchCard(String selfAliId, FetchCardParams params) throws MtopException {
        FetchCardParams.Card card = params != null ? params.getCard() : null;
        if (card == null) {
            return null;
        }
        // The TrackFrom object's fromAll() is preferred. The plain trackFrom field is used only
        // when that object is null.
        String trackFrom = params.getTrackFrom() != null ? params.getTrackFrom().fromAll() : params.trackFrom;
        return fetchCard(card.getCardType(), card.getFromLoginId(), card.getToLoginId(), card.getFromAliId(), card.getToAliId(),
                card.getParamsStr(), trackFrom);
    }

    public UrlCardResults parseUrlCardMessage(String scene, String origionUrl) throws MtopException {
        MtopResponseWrapper response = mApiChat.parseUrlCardMessages(scene, origionUrl, String.valueOf(101));
        // Unlike most methods here, an unsuccessful response throws with the response code and
        // message. Only a null response yields null.
        if (response != null) {
            if (response.isApiSuccess()) {
                return response.parseResponseDataAsObject(UrlCardResults.class);
            } else {
                throw new MtopException(response.getResponseCode(), response.getRetMsg());
            }
        }

        return null;
    }

    /**
     * Parses url card messages sent to targetAliId for the user selfAliId. As with the older form,
     * an unsuccessful response throws and only a null response yields null.
     */
    public UrlCardResults parseUrlCardMessage(String selfAliId, String messages, String targetAliId) throws MtopException {
        MtopResponseWrapper response = mUserApiChat.parseUrlCardMessages(selfAliId, messages, targetAliId, String.valueOf(101));
        if (response != null) {
            if (response.isApiSuccess()) {
                return response.parseResponseDataAsObject(UrlCardResults.class);
            } else {
                throw new MtopException(response.getResponseCode(), response.getRetMsg());
            }
        }

        return null;
    }

    /**
     * Parses a card for the search results of the user selfAliId; the raw response is returned
     * for the caller to read. An unsuccessful response is logged with its source.
     */
    public MtopResponseWrapper parseCardForSearch(String selfAliId, String cardType, String fromAliId, String toAliId,
                                                  String paramsStr, String translateLanguage,
                                                  android.alibaba.track.base.model.TrackFrom trackFrom) throws MtopException {
        // Null ids become empty strings. On failure this method does not throw; it only logs and
        // hands the response back, so callers must check isApiSuccess themselves.
        MtopResponseWrapper response = mUserApiChat.parseCardForSearch(selfAliId, cardType,
                fromAliId == null ? "" : fromAliId, toAliId == null ? "" : toAliId, paramsStr,
                String.valueOf(101), translateLanguage);
        // A null response is neither logged nor replaced; it is returned as it is.
        if (response != null && !response.isApiSuccess()) {
            ImLog.eMsg("BizBusinessCard", "parseCardForSearch failed: " + response.getRetCode() + ":" + response.getRetMsg()
                    + (trackFrom != null ? ", from=" + trackFrom.fromAll() : ""));
        }
        return response;
    }

    /**
     * parseCardForSearch for the card the params name; null when they name no card.
     */
    public MtopResponseWrapper fetchCardForSearch(String selfAliId, FetchCardParams params) throws MtopException {
        FetchCardParams.Card card = params != null ? params.getCard() : null;
        if (card == null) {
            return null;
        }
        // The target language comes from the params' language code. The TrackFrom object is used
        // only in the failure log.
        return parseCardForSearch(selfAliId, card.getCardType(), card.getFromAliId(), card.getToAliId(),
                card.getParamsStr(), params.getToLanguageCode(), params.getTrackFrom());
    }

    public DynamicBizCardPreview previewDynamicCardMessages(int cardType, String dynamicCardUrl) throws MtopException {
        // Times the request and sends exactly one monitor event per call, whatever the outcome.
        long onStart = SystemClock.elapsedRealtime();
        boolean success = true;
        MtopException exception = null;
        DynamicBizCardPreview cardPreview = null;
        TrackMap metaInfo = new TrackMap("cardType", String.valueOf(cardType));
        metaInfo.addMap("queryStringMap", dynamicCardUrl);
        metaInfo.addMap("imChannel", ImChannelHelper.getInstance().getChannelName());

        try {
            MtopResponseWrapper response = mApiChat.previewDynamicCardMessages(cardType, dynamicCardUrl, String.valueOf(101));
            // A null or unsuccessful response leaves cardPreview null but still counts as success
            // for the event. Only a thrown MtopException marks the call as failed.
            if (response != null && response.isApiSuccess()) {
                cardPreview = response.parseResponseDataAsObject(DynamicBizCardPreview.class);
            }

            // The time is the elapsed milliseconds since onStart. For example, readings of 1500
            // and then 1820 give 320.
            metaInfo.addMap("time", String.valueOf(SystemClock.elapsedRealtime() - onStart));
        } catch (MtopException e) {
            success = false;
            exception = e;

            metaInfo.addMap("time", String.valueOf(SystemClock.elapsedRealtime() - onStart));
            metaInfo.addMap("errorCode", e.getErrorCode());
            metaInfo.addMap("errorMsg", e.getErrorMsg());
        }

        // The event is sent before the held exception is rethrown, so failed calls are tracked and
        // callers still see the error.
        String eventName = success ? "mtop_previewDynamicCardMessage_Success" : "mtop_previewDynamicCardMessage_Fail";
        MonitorTrackInterface.getInstance().sendCustomEvent(eventName, metaInfo);

        if (exception != null) {
            throw exception;
        }

        return cardPreview;
    }

    public PaasGray getPaasGray(String scene) throws Exception {

        MtopResponseWrapper response = mApiChat.getPaasGray(scene);
        // Null when the response is null or unsuccessful.
        if (response != null && response.isApiSuccess()) {
            return response.parseResponseDataAsObject(PaasGray.class);
        }

        return null;
    }

    /**
     * Fetches the dynamic card of a scene (a one-to-one or a group chat) for the user selfAliId;
     * null when the answer holds no card. A failed request throws.
     */
    public android.alibaba.im.common.model.card.DynamicBizCard fetchSceneCard(String selfAliId,
            android.alibaba.im.common.model.card.CardScene scene,
            android.alibaba.im.common.model.card.SceneCardParam cardParam,
            android.alibaba.im.common.model.card.SceneCardUserParam userParam,
            android.alibaba.im.common.model.card.SceneCardExtParam extParam,
            android.alibaba.track.base.model.TrackFrom trackFrom) throws MtopException {
        // Scene numbers of the request: 1 one-to-one chat, 2 group chat (3 is the AI card scene).
        int cardScene = scene == android.alibaba.im.common.model.card.CardScene.Tribe ? 2 : 1;
        // Each param object is sent as its JSON string. parseOrThrow turns any failure into an
        // MtopException tagged with this api name.
        MtopResponseWrapper response = mUserApiChat.fetchSceneCard(selfAliId, cardScene,
                com.alibaba.intl.android.network.util.JsonMapper.getJsonString(cardParam),
                com.alibaba.intl.android.network.util.JsonMapper.getJsonString(userParam),
                com.alibaba.intl.android.network.util.JsonMapper.getJsonString(extParam));
        return parseOrThrow(response, android.alibaba.im.common.model.card.DynamicBizCard.class, "fetchSceneCard", trackFrom);
    }

    /**
     * Fetches the details of a file shared in the group chat cid for the user selfAliId; null
     * when the answer holds none. A failed request throws.
     */
    public com.alibaba.im.common.model.cloud.CloudFileDetail fetchGroupFile(String selfAliId,
            com.alibaba.im.common.model.cloud.FileNode node, String cid,
            android.alibaba.track.base.model.TrackFrom trackFrom) throws MtopException {
        MtopResponseWrapper response = mUserApiChat.fetchGroupFile(selfAliId,
                com.alibaba.intl.android.network.util.JsonMapper.getJsonString(node), cid);
        com.alibaba.im.common.model.cloud.BaseCloudFileDetail detail =
                parseOrThrow(response, com.alibaba.im.common.model.cloud.BaseCloudFileDetail.class, "fetchGroupFile", trackFrom);
        // The detail comes wrapped in BaseCloudFileDetail, and only its result field is returned.
        return detail != null ? detail.result : null;
    }

    private static <T> T parseOrThrow(MtopResponseWrapper response, Class<T> clazz, String api,
                                      android.alibaba.track.base.model.TrackFrom trackFrom) throws MtopException {
        // A null response throws with code -1 and a message that names the api, for example
        // "fetchGroupFile:MtopResponseWrapper_null".
        if (response == null) {
            throw new MtopException(-1, api + ":MtopResponseWrapper_null");
        }
        if (!response.isApiSuccess()) {
            // A null retCode becomes an empty string, so the message reads ":retMsg" rather than
            // "null:retMsg". The same retCode:retMsg text appears in both the log and the
            // exception.
            String retCode = response.getRetCode() == null ? "" : response.getRetCode();
            ImLog.eMsg("BizBusinessCard", api + " failed: " + retCode + ":" + response.getRetMsg()
                    + (trackFrom != null ? ", from=" + trackFrom.fromAll() : ""));
            throw new MtopException(response.getResponseCode(), retCode + ":" + response.getRetMsg());
        }
        return response.parseResponseDataAsObject(clazz);
    }

    /**
     * The chat requests that carry the user's info (card generation and previews, account
     * checks).
     */
    public com.alibaba.im.common.api.ApiChat getApiChat() {
        // Returns the per-instance worker, not the static mApiChat, so callers reach the requests
        // that take selfAliId.
        return mUserApiChat;
    }

    /**
     * The instance is created when this holder is first loaded, which happens on the first
     * getInstance() call.
     */
    private static class SingletonHolder {
        private static final BizBusinessCard INSTANCE = new BizBusinessCard();
    }
}
