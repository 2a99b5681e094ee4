/*
 * Builds card requests for chat and turns their responses into dynamic-card data and views.
 * fetchSendContentByCard assembles a query string from a CardParam and asks the chat API, in the
 * background, for the message content to send. previewDynamicCard fills in country and showType,
 * then either goes through previewDynamicCardMessages, which times and reports the request, or,
 * for tribe conversations, fetches a scene card instead. The public asyncPreloadDynamicCard reads
 * ids from a PresenterChat into PreLoadParams, and the private overload fetches the card and
 * renders a FreeBlockView. The resulting card and view are stored in two caches under one
 * generated key, which is handed back to the caller.
 */
package com.alibaba.hermes.im.chat.msg.utils;

import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardDefaultChatItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.StringUtil;
import android.alibaba.im.common.api.BizBusinessCard;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import android.alibaba.im.common.model.BusinessCardUrl;
import android.alibaba.im.common.model.card.CardParam;
import android.alibaba.im.common.model.card.CardScene;
import android.alibaba.im.common.model.card.DynamicBizCard;
import android.alibaba.im.common.model.card.DynamicBizCardPreview;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.card.FetchCardParams;
import android.alibaba.im.common.model.card.SceneCardExtParam;
import android.alibaba.im.common.model.card.SceneCardParam;
import android.alibaba.im.common.model.card.SceneCardUserParam;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.exception.FreeBlockException;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.callback.ImResult;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessCardBizUtil {

    /**
     * Changes the caller's map in place and adds each key only when it is absent, so values the
     * caller already set are kept. An empty selected country code adds no country entry, while
     * showType always defaults to preview.
     */
    private static void addPreviewCommonParams(Map<String, String> params) {
        if (!params.containsKey("country")) {
            final String country = LanguageInterface.getInstance().getSelectedCountryCode(
                SourcingBase.getInstance().getApplicationContext());
            if (!TextUtils.isEmpty(country)) {
                params.put("country", country);
            }
        }
        if (!params.containsKey("showType")) {
            params.put("showType", "preview");
        }
    }
    /**
     * 异步预加载动态卡片View，加入到缓存，并返回缓存key
     *
     * @param cardUrl
     * @param chat
     * @param cacheKeyPrefix
     * @param callback       返回预加载后存入缓存的key值
     */

    @SuppressWarnings("ConstantConditions")
    public static void asyncPreloadDynamicCard(String cardUrl, PresenterChat chat, boolean isSelf,
                                               ImResult<String> callback,
                                               @NonNull String cacheKeyPrefix) {
        // A missing url, prefix, chat, fragment or activity ends early with a null key, so the
        // callback is still answered exactly once.
        if (TextUtils.isEmpty(cardUrl) || TextUtils.isEmpty(cacheKeyPrefix) ||
            chat == null || chat.getFragment() == null || chat.getFragment().getActivity() == null) {
            if (callback != null) {
                callback.onResult(null, null);
            }
            return;
        }
        FragmentActivity activity = chat.getFragment().getActivity();
        // Without a FreeBlock engine nothing can be rendered, so this path also reports a null
        // key.
        FreeBlockEngine engine = PresenterBusinessCard.getInstance().getFreeBlockEngine(activity);
        if (engine == null) {
            if (callback != null) {
                callback.onResult(null, null);
            }
            return;
        }

        String selfAliId = chat.getSelfAliId();
        String targetAliId = chat.getTargetAliId();
        // isSelf picks the direction: true means from self to target, false means from target to
        // self. selfAliId and targetAliId stay the same either way.
        String from = isSelf ? chat.getSelfAliId() : chat.getTargetAliId();
        String to = isSelf ? chat.getTargetAliId() : chat.getSelfAliId();
        String conversationId = chat.getConversationId();
        String chatToken = chat.getChatToken();

        // The rendered card is limited to this width, because createFreeBlockView caps the layout
        // width at it.
        int maxWidth = DynamicCardDefaultChatItem.getMaxSendWidth(activity, false, 0);
        PreLoadParams params = new PreLoadParams(cardUrl, selfAliId, targetAliId, conversationId, from, to,
            chatToken, maxWidth, engine);
        // If PreLoadParams.isValid fails, for example an empty selfAliId, the private overload
        // reports nulls at once and this callback passes on a null key.
        asyncPreloadDynamicCard(activity, params, new PreLoadDynamicCardCallback() {
            @Override
            public void onPreloadResult(FreeBlockView view, FbCardWrapper cardWrapper, Exception error) {
                String bizcardKey = null;
                // A key is made only when both the card and its rendered view exist. The error
                // argument is never read, so every failure reaches the callback as a null key with
                // a null second argument.
                if (cardWrapper != null && cardWrapper.bizCard != null && view != null) {
                    FbBizCard bizCard = cardWrapper.bizCard;
                    // The key is the prefix plus the current time in milliseconds; for example,
                    // prefix reply_ at 1000 gives reply_1000. That one key stores the card in the
                    // memory cache and the view in the presenter's view cache, so a later lookup
                    // can fetch both.
                    bizcardKey = cacheKeyPrefix + System.currentTimeMillis();
                    DynamicCardManager.getInstance().getDynamicCardCache().saveFbBizCardToMemory(bizCard, bizcardKey);
                    PresenterBusinessCard.getInstance().addFbBizCardViewCache(bizcardKey, view);
                }
                if (callback != null) {
                    callback.onResult(bizcardKey, null);
                }
            }
        });
    }


    /**
     * 构建预览卡片的queryString
     *
     * @param queryStringMap
     * @param from
     * @param to
     * @return
     */
    @NonNull
    private static String buildPreviewQueryString(Map<String, String> queryStringMap, String from,
                                                  String to) {
        // from and to always come first, and each map entry follows as &key=value in the map's
        // iteration order. For example, from x, to y and a map holding showType=preview give
        // from=x&to=y&showType=preview.
        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder.append("from=");
        queryStringBuilder.append(from);
        queryStringBuilder.append("&to=");
        queryStringBuilder.append(to);
        for (String key : queryStringMap.keySet()) {
            queryStringBuilder.append("&");
            queryStringBuilder.append(key);
            queryStringBuilder.append("=");
            queryStringBuilder.append(queryStringMap.get(key));
        }
        return queryStringBuilder.toString();
    }

    /**
     * 生成当前消息的freeblock viewGroup
     */
    private static FreeBlockView createFreeBlockView(FreeBlockEngine engine, FbCardWrapper cardWrapper,
                                                     float pxScale, int maxWidth) {
        // 准备好动态Card的View
        int width;
        // Height always uses the DinamicX default spec; only the width depends on the card layout.
        int height = DXScreenTool.getDefaultHeightSpec();
        // A fill layout takes exactly maxWidth, passed as an EXACTLY measure spec.
        if (cardWrapper.bizCard.layout.fill()) {
            width = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(maxWidth, DXWidgetNode.DXMeasureSpec.EXACTLY);
        } else if (cardWrapper.bizCard.layout.fixWidth()) {
            // A fixed width is scaled by density and capped. With density 3.0, width 200 gives 600
            // when maxWidth is 800, while width 300 gives 900, which is cut to 800.
            width = Math.min((int) (pxScale * cardWrapper.bizCard.layout.width), maxWidth);
        } else {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // A one-slot array lets the anonymous callback hand back the view, because a captured
        // local variable cannot be reassigned.
        FreeBlockView[] cacheKey = new FreeBlockView[1];

        PresenterBusinessCard.getInstance().loadCard(engine, cardWrapper, width, height,
            new FreeBlockCallback() {
                @Override
                public void onFailed(String bizId, FreeBlockException e) {

                }

                @Override
                public void onSuccess(String bizId, FreeBlockView freeBlockView) {
                    cacheKey[0] = freeBlockView;
                }
            }
        );
        // Holds a view only if loadCard called onSuccess before it returned. After onFailed, or if
        // onSuccess has not run yet, this returns null.
        return cacheKey[0];
    }


    /**
     * @param cardParam
     * @param from      发送人
     * @param to        接收人
     * @param onSuccess
     * @param onFailed
     */
    @SuppressWarnings("ConstantConditions")
    public static void fetchSendContentByCard(String conversationId,
                                              CardParam cardParam, String from, String to,
                                              @NonNull final AFunc1<String> onSuccess,
                                              @NonNull final AFunc1<Exception> onFailed) {
        // The query always starts with from and to. The mType checks below add the fields each
        // type needs, and a type with no matching branch sends only from, to and the optional tag
        // and country parts.
        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder.append("from=" + from);
        queryStringBuilder.append("&");
        queryStringBuilder.append("to=" + to);
        // Type 3 sends mProductId as id.
        if (cardParam.mType == 3) {
            queryStringBuilder.append("&");
            queryStringBuilder.append("id=");
            queryStringBuilder.append(cardParam.mProductId);
        }

        // Type 2 sends mCompanyId as id, plus aliMemberId.
        if (cardParam.mType == 2) {
            queryStringBuilder.append("&");
            queryStringBuilder.append("id=");
            queryStringBuilder.append(cardParam.mCompanyId);
            queryStringBuilder.append("&");
            queryStringBuilder.append("aliMemberId=");
            queryStringBuilder.append(cardParam.mAliMemberId);
        }

        // Type 6 sends the two encrypted ids under their own keys, with no id field.
        if (cardParam.mType == 6) {
            queryStringBuilder.append("&");
            queryStringBuilder.append("encryTradeId=");
            queryStringBuilder.append(cardParam.mEncryTradeId);
            queryStringBuilder.append("&");
            queryStringBuilder.append("encryFeedbackId=");
            queryStringBuilder.append(cardParam.mEncryFeedbackId);
        }

        if (cardParam.mType == 8) {
            queryStringBuilder.append("&");
            queryStringBuilder.append("id=");
            queryStringBuilder.append(cardParam.mQuoteId);
        }
        // Type 9 sends mOrderId as id together with onCreation; type 11 below sends the same id
        // without onCreation.
        if (cardParam.mType == 9) {
            queryStringBuilder.append("&");
            queryStringBuilder.append("id=");
            queryStringBuilder.append(cardParam.mOrderId);
            queryStringBuilder.append("&");
            queryStringBuilder.append("onCreation=");
            queryStringBuilder.append(cardParam.onCreation);
            // orderEncryId is sent only when it is non-empty and not the text null in any letter
            // case, so a value that was turned into the string null is left out.
            if (!TextUtils.isEmpty(cardParam.mOrderEncryId)
                && !"null".equalsIgnoreCase(cardParam.mOrderEncryId)) {
                queryStringBuilder.append("&");
                queryStringBuilder.append("orderEncryId=");
                queryStringBuilder.append(cardParam.mOrderEncryId);
            }
        }

        if (cardParam.mType == 11) {
            queryStringBuilder.append("&");
            queryStringBuilder.append("id=");
            queryStringBuilder.append(cardParam.mOrderId);
            if (!TextUtils.isEmpty(cardParam.mOrderEncryId)
                && !"null".equalsIgnoreCase(cardParam.mOrderEncryId)) {
                queryStringBuilder.append("&");
                queryStringBuilder.append("orderEncryId=");
                queryStringBuilder.append(cardParam.mOrderEncryId);
            }
        }

        // Type 12 sends only the file name; types 13 and 14 may also send the original size.
        if (cardParam.mType == 12) {
            queryStringBuilder.append("&file=");
            queryStringBuilder.append(cardParam.getFileName());
        }
        if (cardParam.mType == 13 || cardParam.mType == 14) {
            queryStringBuilder.append("&file=");
            queryStringBuilder.append(cardParam.getFileName());
            // orgSize is added only when both sides are positive. For example, width 640 and
            // height 480 append &orgSize=640x480, and a zero or negative side leaves it out.
            if (cardParam.getWidth() > 0 && cardParam.getHeight() > 0) {
                queryStringBuilder.append("&orgSize=");
                queryStringBuilder.append(cardParam.getWidth());
                queryStringBuilder.append("x");
                queryStringBuilder.append(cardParam.getHeight());
            }
        }

        // Only whether mKnockMsgId is set matters: its value is never appended, only a fixed tag
        // and knock=1.
        if (!TextUtils.isEmpty(cardParam.mKnockMsgId)) {
            queryStringBuilder.append("&");
            queryStringBuilder.append("tag=");
            queryStringBuilder.append("knock_messsageTag_flashquote");
            queryStringBuilder.append("&");
            queryStringBuilder.append("knock=1");
        }

        String countryCodeCountry = LanguageInterface.getInstance().getSelectedCountryCode(
            SourcingBase.getInstance().getApplicationContext());
        if (!TextUtils.isEmpty(countryCodeCountry)) {
            queryStringBuilder.append("&country=").append(countryCodeCountry);
        }


        // The query is built on the calling thread, and the request runs in the background.
        // onSuccess receives the content, which is null when the API returns no wrapper, and
        // onFailed receives any thrown exception, such as the MtopException from
        // generateCardMessage.
        Async.on(() -> generateCardMessage(conversationId, cardParam.mType, queryStringBuilder.toString())).
            success(onSuccess::call).error(onFailed::call).fireNetworkAsync();
    }

    /**
     * Returns null when the API gives no wrapper. A failed API call throws an MtopException whose
     * message joins the return code (blank if null) and the message with a colon; for example,
     * code E1 and message busy give E1:busy. Otherwise the result field of the parsed
     * BusinessCardUrl is returned.
     */
    private static String generateCardMessage(String conversationId, int cardType, String action) throws MtopException {
        String content = null;
        MtopResponseWrapper wrapper = BizBusinessCard.getInstance().getApiChat().generateCardMessage(conversationId, cardType, action);
        if (wrapper != null) {
            if (!wrapper.isApiSuccess()) {
                String errCode = wrapper.getRetCode();
                String errMsg = wrapper.getRetMsg();
                String errCode2 = errCode == null ? "" : errCode;
                throw new MtopException(wrapper.getResponseCode(), errCode2 + ":" + errMsg);
            } else {
                BusinessCardUrl cardUrl = wrapper.parseResponseDataAsObject(BusinessCardUrl.class);
                content = cardUrl.result;
            }
        }
        return content;
    }

    /**
     * 预览新的动态卡片
     *
     * @param cardParam
     * @return
     */
    @WorkerThread
    @Nullable
    public static DynamicBizCardPreview previewDynamicCard(String from, String conversationId, int cardType,
                                                            Map<String, String> cardParam, @Nullable TrackFrom trackFrom, @Deprecated String to) {
        // A null map returns null at once; any other map is changed in place by the next call.
        if (cardParam == null) {
            return null;
        }

        // Country and showType go into the map first, so the query string built below already
        // holds them. As a result, previewDynamicCardMessages finds both keys and does not append
        // either one again.
        addPreviewCommonParams(cardParam);

        if (!ImUtils.isTribe(conversationId)) {
            // The converted login id is used only for from inside the query string;
            // previewDynamicCardMessages still receives the original from.
            String alimeFrom = ImIdHelper.getInstance().loginIdBySelfAliId(from);
            String queryString = buildPreviewQueryString(cardParam, alimeFrom, to);
            try {
                return previewDynamicCardMessages(from, cardType, queryString, trackFrom);
            } catch (MtopException e) {
                e.printStackTrace();
                return null;
            }

        } else {
            // Tribe conversations build no query string. The whole map goes as paramsMap of a
            // scene-card request, together with the sender, the conversation id and the app
            // version code.
            SceneCardParam sceneCardParam = new SceneCardParam();
            sceneCardParam.cardType = cardType;
            sceneCardParam.paramsMap = cardParam;

            SceneCardUserParam sceneCardUserParam = new SceneCardUserParam();
            sceneCardUserParam.fromUid = from;
            sceneCardUserParam.cid = conversationId;

            SceneCardExtParam sceneCardExtParam = new SceneCardExtParam();
            sceneCardExtParam.versionCode = SourcingBase.getInstance().getRuntimeContext().getVersionCode();
            try {
                DynamicBizCard bizCard = BizBusinessCard.getInstance().fetchSceneCard(from, CardScene.Tribe, sceneCardParam,
                        sceneCardUserParam, sceneCardExtParam, trackFrom);
                // Only the first card of a non-empty list is wrapped as the preview's
                // parsedMessage. An empty result or any exception ends in null.
                if (bizCard != null && bizCard.fbCardList != null && bizCard.fbCardList.size() > 0) {
                    FbBizCard fbBizCard = bizCard.fbCardList.get(0);
                    DynamicBizCardPreview dynamicBizCardPreview = new DynamicBizCardPreview();
                    dynamicBizCardPreview.parsedMessage = fbBizCard;
                    return dynamicBizCardPreview;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 预览动态卡片
     *
     * @param from      发送人
     * @param cardType  卡片类型
     * @param actionUrl 卡片数据
     * @param trackFrom 埋点信息
     * @return
     */
    @WorkerThread
    public static DynamicBizCardPreview previewDynamicCardMessages(String from, int cardType, String actionUrl,
                                                                   @Nullable TrackFrom trackFrom) throws MtopException {
        // The time elapsed from this point is recorded under time on both success and failure.
        long start = SystemClock.elapsedRealtime();
        String countryCodeCountry = null;
        // An empty actionUrl gets neither addition and is sent unchanged.
        if (!TextUtils.isEmpty(actionUrl)) {
            // For example, from=a&to=b with selected country US becomes from=a&to=b&country=US,
            // and the showType step then appends &showType=preview.
            if (!actionUrl.contains("country=")) {
                // add global country support
                countryCodeCountry = LanguageInterface.getInstance().getSelectedCountryCode(
                    SourcingBase.getInstance().getApplicationContext());
                if (!TextUtils.isEmpty(countryCodeCountry)) {
                    actionUrl += "&country=" + countryCodeCountry;
                }
            }
            if (!actionUrl.contains("showType=")) {
                actionUrl += "&showType=preview";
            }
        }

        // The track map starts with the final query, the card type and the trackFrom fields; time
        // is added below, and on failure so are the error code and message.
        TrackMap trackMap = new TrackMap("queryStringMap", actionUrl)
            .addMap("cardType", cardType)
            .addMap(trackFrom);
        DynamicBizCardPreview dynamicBizCardPreview = null;
        boolean success = false;
        MtopException mtopException = null;
        try {
            MtopResponseWrapper wrapper = BizBusinessCard.getInstance().getApiChat().previewDynamicCardMessages(from, cardType,
            actionUrl, FreeBlockCardView.DINAMIC_SDK_VER);

            long end = SystemClock.elapsedRealtime();
            trackMap.addMap("time", (end - start));


            // handle business logic
            if (wrapper != null) {
                // A failed API result is thrown inside the try as an MtopException with
                // code;message text, so it takes the catch path below and is reported as a
                // failure.
                if (!wrapper.isApiSuccess()) {
                    String errCode = wrapper.getRetCode();
                    String errMsg = wrapper.getRetMsg();
                    throw new MtopException(errCode, errCode + ";" + errMsg);
                } else {
                    dynamicBizCardPreview = wrapper.parseResponseDataAsObject(DynamicBizCardPreview.class);
                }
            }
            // A null wrapper still counts as success and leaves the preview null.
            success = true;
        } catch (MtopException te) {
            long end = SystemClock.elapsedRealtime();
            success = false;
            trackMap.addMap("time", (end - start));
            trackMap.addMap("errorCode", te.getErrorCode());
            trackMap.addMap("errorMsg", te.getErrorMsg());
            mtopException = te;
        }
        // The monitor event is sent before rethrowing, so failures are reported even though the
        // caller also gets the exception.
        ImUtils.monitorUT(success ? "mtop_previewDynamicCardMessage_Success" : "mtop_previewDynamicCardMessage_Fail", trackMap);
        // mtopException is set only in the catch block, so only a caught failure is rethrown here.
        if(!success && mtopException != null)
        {
            throw mtopException;
        }
        return dynamicBizCardPreview;
    }

    /**
     * Carries everything the private preload needs into the background task: ids for both
     * directions, conversation data, the width limit and the rendering engine.
     */
    public static class PreLoadParams {
        public String cardUrl;
        public String fromAliId;
        public String toAliId;
        public String targetAliId;
        public String selfAliId;
        public String conversationId;
        public String chatToken;
        public int maxWidth;
        public FreeBlockEngine engine;

        public PreLoadParams(String cardUrl, String selfAliId,
                             String targetAliId, String conversationId,
                             String fromAliId, String toAliId, String chatToken,
                             int maxWidth, FreeBlockEngine engine) {
            this.cardUrl = cardUrl;
            this.selfAliId = selfAliId;
            this.fromAliId = fromAliId;
            this.toAliId = toAliId;
            this.targetAliId = targetAliId;
            this.conversationId = conversationId;
            this.chatToken = chatToken;
            this.maxWidth = maxWidth;
            this.engine = engine;
        }

        /**
         * Only selfAliId, fromAliId, toAliId and engine are checked; cardUrl, targetAliId,
         * conversationId and chatToken may be empty here.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(selfAliId) && !TextUtils.isEmpty(fromAliId) &&
                !TextUtils.isEmpty(toAliId) && engine != null;
        }

    }

    /**
     * Receives one of three result shapes from the private preload. It gets a view (possibly null)
     * with its card wrapper and no error, or three nulls for invalid input or no card, or two
     * nulls with the exception that ended the fetch.
     */
    public interface PreLoadDynamicCardCallback {
        /**
         * 预加载结果的回调
         *
         * @param view
         * @param cardWrapper
         */
        void onPreloadResult(FreeBlockView view, FbCardWrapper cardWrapper, Exception error);
    }

    /**
     * Fetches the card described by params.cardUrl in the background, renders the first card
     * returned and reports through callback. The activity also supplies the screen density used
     * for sizing.
     */
    private static void asyncPreloadDynamicCard(Activity activity, @NonNull final PreLoadParams params,
                                                final PreLoadDynamicCardCallback callback) {
        // An invalid input reports three nulls to the callback and returns.
        if (activity == null || params == null || !params.isValid()) {
            if (callback != null) {
                callback.onPreloadResult(null, null, null);
            }
            return;
        }
        Async.on(activity, () -> {
            // The card url is read as a query. The value under type becomes cardType and is
            // removed from a copy, and the remaining entries are sent as a JSON string, so type
            // never appears in paramsStr.
            Map paramsMap = StringUtil.convertQueryToJsonMap(params.cardUrl);
            String cardType = (String) paramsMap.get("type");
            Map pMap = new HashMap(paramsMap);
            pMap.remove("type");
            String paramsJson = JsonMapper.getJsonString(pMap);
            // The request starts with no message and carries the preload's ids, conversation,
            // token and the track source preFetchReplyBizCard.
            FetchCardParams actualParams = FetchCardParams.builder()
                .message(null, "")
                .conversationId(params.conversationId)
                .aliIdFromAndTo(params.fromAliId, params.toAliId)
                .selfAliId(params.selfAliId)
                .targetAliId(params.targetAliId)
                .chatToken(params.chatToken)
                .cardType(cardType)
                      .paramsStr(paramsJson)
                      .build(new TrackFrom("preFetchReplyBizCard"));
                return BizBusinessCard.getInstance().fetchCard(params.selfAliId, actualParams);
        }).success(bizCard -> {
            // A null card or an empty list ends with three nulls rather than an error.
            List<FbBizCard> fbCardList = bizCard != null ? bizCard.fbCardList : null;
            if (fbCardList != null && fbCardList.size() > 0) {
                // Only the first card is rendered, with its layout width scaled by device density
                // and capped at maxWidth.
                FbCardWrapper fbCardWrapper = BusinessCardUtil.convertFbCardWrapper(bizCard.fbCardList.get(0));
                FreeBlockView freeBlockView = createFreeBlockView(params.engine, fbCardWrapper,
                    ScreenSizeUtil.getDeivceDensity(activity), params.maxWidth);
                if (callback != null) {
                    callback.onPreloadResult(freeBlockView, fbCardWrapper, null);
                }
            } else if (callback != null) {
                callback.onPreloadResult(null, null, null);
            }
        }).error(exception -> {
            // A fetch error goes to the callback with no view and no card.
            if (callback != null) {
                callback.onPreloadResult(null, null, exception);
            }
        }).fireNetworkAsync();
    }
}
