/*
 * Provides helpers for dynamic chat cards: click tracking, ad exposure reporting, adding URL
 * parameters and building card fetch parameters. p4pExposeInfoRecord pulls the "eurl" from a
 * card's p4pRequestInfo, and p4pExpose sends it on the network queue through productEnterP4P.
 * productEnterP4P records a start event, then a success or failure event with the HTTP status or
 * error. The two supplementUrl methods append a chat token or an encrypted target login id, but
 * only to URLs that start with a remotely configured prefix. traceClick gathers action, trace and
 * message data into one click event, and buildCardParamsWithMessage assembles FetchCardParams from
 * the message and the chat presenter.
 */
package com.alibaba.hermes.im.model.impl.dynamic.utils;

import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.P4PUrlBuilder;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.network.HttpClient;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http.io.ConnectUrl;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicCardTraceUtil {

    /**
     * A convenience overload that passes a null card URL to the four-argument version.
     */
    public static FetchCardParams buildCardParamsWithMessage(ImMessage message, PresenterChat presenterChat, String sceneKey) {
        return buildCardParamsWithMessage(message, presenterChat, null, sceneKey);
    }

    /**
     * Runs on the network queue. If P4PUrlBuilder throws, the raw eurl is sent unchanged rather
     * than dropping the exposure. The lambda returns null because only the side effect matters.
     */
    public static void p4pExpose(String eurl, String messageId) {
        Async.on(() -> {
            String p4pUrl = eurl;
            try {
                p4pUrl = P4PUrlBuilder.buildP4PUrl(p4pUrl);
            } catch (Exception ignored) {
            }
            productEnterP4P(p4pUrl, messageId);
            return null;
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Walks wrapper, then bizCard, then data, then "p4pRequestInfo", and stops silently at the
     * first missing level. An empty info object or an empty "eurl" also sends nothing.
     */
    public static void p4pExposeInfoRecord(FbCardWrapper cardWrapper, String messageId) {
        if (cardWrapper != null) {
            FbBizCard fbBizCard = cardWrapper.bizCard;
            if (fbBizCard != null) {
                JSONObject jsonObject = fbBizCard.data;
                if (jsonObject != null) {
                    JSONObject p4pInfo = jsonObject.getJSONObject("p4pRequestInfo");
                    if (p4pInfo != null && !p4pInfo.isEmpty()) {
                        String eurl = p4pInfo.getString("eurl");
                        if (TextUtils.isEmpty(eurl)) return;
                        p4pExpose(eurl, messageId);
                    }
                }
            }
        }
    }


    /**
     * Performs a blocking HTTP GET, so callers run it off the main thread, as p4pExpose does. One
     * map is reused for all events: the start event carries url and messageId. The outcome event
     * then adds "code" for any non-null response, whatever its status, or "errorMsg" for a null
     * response or an exception.
     */
    public static void productEnterP4P(@NonNull String eurl, String messageId) {

        Map<String, String> map = new HashMap<>();
        try {
            map.put("url", eurl);
            map.put("messageId", messageId);
            MonitorTrackInterface.getInstance().sendCustomEvent("ChatP4pSendEurl", new TrackMap(map));
            Response httpResponse = HttpClient.get(ConnectUrl.build(eurl),
                    "default");
            if (httpResponse != null) {
                map.put("code", String.valueOf(httpResponse.getStatusCode()));
                MonitorTrackInterface.getInstance().sendCustomEvent("ChatP4pSendEurlSuccess", new TrackMap(map));
            } else {
                map.put("errorMsg", "response is null");
                MonitorTrackInterface.getInstance().sendCustomEvent("ChatP4pSendEurlFailed", new TrackMap(map));
            }
        } catch (Exception e) {
            //兜底错误信息
            map.put("errorMsg", e.getMessage());
            MonitorTrackInterface.getInstance().sendCustomEvent("ChatP4pSendEurlFailed", new TrackMap(map));
        }
    }

    /**
     * 给 url 补充上 chatToken
     * url 含 chatToken 时，不修改，否则 url 以白名单中的前缀开头时，在 url 尾部拼接上 chatToken
     */
    @Nullable
    public static String supplementUrlWithChatToken(String url, String chatToken) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (TextUtils.isEmpty(chatToken)) {
            return url;
        }

        // A URL that already contains the text "chatToken=" anywhere is returned as is, so the
        // token is not added twice.
        if (url.contains("chatToken=")) {
            return url;
        }

        // The allowed prefixes come from ImAbUtils, and an empty list turns supplementing off
        // entirely.
        List<String> cardActionUrlList = ImAbUtils.getSupplyChatTokenCardActionUrlList();
        if (cardActionUrlList.isEmpty()) {
            return url;
        }

        final String originUrl = url;
        boolean contained = cardActionUrlList.stream()
                .anyMatch(item -> originUrl.startsWith(item));
        if (!contained) {
            return url;
        }

        Uri uri = Uri.parse(url);
        if (uri != null) {
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("chatToken", chatToken);
            url = uriBuilder.build().toString();
        }
        return url;
    }

    /**
     * 给 url 补充上 encryptTargetLoginId
     * url 含 encryptTargetLoginId 时，不修改，否则 url 以白名单中的前缀开头时，在 url 尾部拼接上 encryptTargetLoginId
     */
    @Nullable
    public static String supplementUrlWithEncryptTargetLoginId(String url, String encryptTargetLoginId) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (TextUtils.isEmpty(encryptTargetLoginId)) {
            return url;
        }

        if (url.contains("encryptTargetLoginId=")) {
            return url;
        }

        // Applies the same empty, already-present, prefix and append steps as
        // supplementUrlWithChatToken. Here the prefix list comes from ImBizAbUtils and the
        // parameter name is encryptTargetLoginId.
        List<String> cardActionUrlList = ImBizAbUtils.getSupplyEncryptTargetLoginIdCardActionUrlList();
        if (cardActionUrlList.isEmpty()) {
            return url;
        }

        final String originUrl = url;
        boolean contained = cardActionUrlList.stream()
                .anyMatch(item -> originUrl.startsWith(item));
        if (!contained) {
            return url;
        }

        Uri uri = Uri.parse(url);
        if (uri != null) {
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("encryptTargetLoginId", encryptTargetLoginId);
            url = uriBuilder.build().toString();
        }
        return url;
    }

    /**
     * Builds a single "dynamicCardClick" event. It starts from the event's extraInfo and adds the
     * message content as url, the card type, the message id and an optional actionName. Every
     * traceInfo entry is then added as a string, with null values written as "". isUrlCard=false,
     * scene and entranceSource are added last.
     */
    public static void traceClick(FbEventData freebockEvent, ImMessage bizMessage, PageTrackInfo pageTrackInfo, String dynamicCardScene) {
        if (bizMessage == null) {
            return;
        }

        JSONObject traceData = null;
        String actionId = null;
        Object[] data = freebockEvent.data;
        // Action data is optional. Without a JSON object in data[0], the event is still sent, just
        // without actionName and trace fields.
        if (data != null && data.length > 0 && data[0] instanceof JSONObject) {
            JSONObject jsonAction = (JSONObject) data[0];
            actionId = jsonAction.getString("actionName");
            traceData = jsonAction.getJSONObject("traceInfo");
        }

        String url = bizMessage.getMessageElement().content();

        String type = BusinessCardUtil.getBizCardType(bizMessage);

        TrackMap trackMap = new TrackMap(freebockEvent.extraInfo);
        trackMap.addMap("url", url);
        trackMap.addMap("type", type);
        trackMap.addMap("messageId", bizMessage.getId());
        if (!TextUtils.isEmpty(actionId)) {
            trackMap.addMap("actionName", actionId);
        }
        if (traceData != null) {
            for (Map.Entry<String, Object> entry : traceData.entrySet()) {
                final Object originValue = entry.getValue();
                final String value = originValue == null ? "" : originValue.toString();
                trackMap.addMap(entry.getKey(), value);
            }
        }
        trackMap.addMap("isUrlCard", false);
        trackMap.addMap("scene", dynamicCardScene);
        final IcbuMessageExtraInfo icbuMessageExtraInfo = HermesAtmUtils.getExtraInfo(bizMessage);
        // Missing extra info gives an empty entranceSource rather than leaving the field out.
        final String entranceSource = icbuMessageExtraInfo == null ? "" : icbuMessageExtraInfo.getBasicMessageInfo().getEntranceSource();
        trackMap.addMap("entranceSource", entranceSource);

        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "dynamicCardClick", trackMap);

        //转顾卡片 点击计数
        if (TextUtils.equals(type, "2004") || TextUtils.equals(type, "2005")) {
            // Card types "2004" and "2005" also log a separate click event carrying only the
            // message id and the type.
            BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "2020MC_AIQuestionCard_Click",
                    new TrackMap("messageId", bizMessage.getId()).addMap("messageType", type)
            );
        }

    }

    /**
     * Reports a card whose type was not initialised. A log line is written only in debug builds,
     * while the monitor event with msgId and cardUrl is sent in every build.
     */
    public static void trackDynamicCardType(String msgId, String cardUrl) {
        if (ImLog.debug()) {
            ImLog.eMsg("DynamicCardTypeNotInit", "cardType error. cardUrl=" + cardUrl);
        }
        ImUtils.monitorUT("DynamicCardTypeNotInitV48", new TrackMap("msgId", msgId).addMap("cardUrl", cardUrl));
    }

    public static FetchCardParams buildCardParamsWithMessage(ImMessage message, PresenterChat presenterChat, String url, String sceneKey) {
        // The shared cache id is read from the message's local extras and passed through as
        // sharedCacheId.
        String sharedCacheId = message.getMessageElement().getLocalExtra().get("cardSharedCacheId");
        // The self id, target id and chat token all come from the presenter, and sceneKey becomes
        // the TrackFrom of the request.
        FetchCardParams fetchCardParams = FetchCardParams.builder()
                .message(message)
                .selfAliId(presenterChat.getSelfAliId())
                .targetAliId(presenterChat.getImTarget().getTargetAliId())
                .cardUrl(url)
                .chatToken(presenterChat.getChatToken())
                .sharedCacheId(sharedCacheId)
                .build(new TrackFrom(sceneKey));
        return fetchCardParams;
    }
}
