/*
 * Resolves a dynamic card for a chat message from Flutter arguments and returns the card data or
 * an error through the callback. fetchDynamicCard reads the card map and ids from the arguments,
 * fills in a missing target ali id, and builds FetchCardParams. It continues only when the built
 * card exists and its type is all digits. It then looks up a cached card on a background task, and
 * on a miss in a non-tribe conversation fetches it through PresenterBusinessCard. Any other card
 * is rejected as "paramsError".
 */
package com.alibaba.im.tango.module;

import android.alibaba.track.base.model.TrackFrom;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.Map;
import java.util.Optional;

public class DTDynamicCardModule extends DTBaseModule {

    private static final String TAG = "DynamicCardModule";

    public void fetchDynamicCard(final Map<String, Object> arguments, final DTModuleCallback callback) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "fetchDynamicCard");
        }
        // Without a callback no result could be delivered, so no work is done at all.
        if (callback == null) {
            return;
        }
        String aliId = getSelfAliId();
        // Direct casts: a non-String value here throws ClassCastException to the caller instead of
        // replying through the callback.
        String conversationId = (String) arguments.get("conversationId");
        String contactAliId = (String) arguments.get("contactAliId");

        Object cardRaw = arguments.get("card");
        // A null or non-Map card ends the call with "No Card Map" before any field is read.
        if (!(cardRaw instanceof Map)) {
            callback.invoke(JsCallbackUtils.buildCallbackError("", "No Card Map"));
            return;
        }
        Map cardMap = (Map) arguments.get("card");

        // Each card field goes through String.valueOf, so a numeric 123 becomes "123" while an
        // absent key stays null.
        String toAliId = Optional.ofNullable(cardMap).map(map -> map.get("toAliId")).map(String::valueOf).orElse(null);
        String fromAliId = Optional.ofNullable(cardMap).map(map -> map.get("fromAliId")).map(String::valueOf).orElse(null);
        String toLoginId = Optional.ofNullable(cardMap).map(map -> map.get("toLoginId")).map(String::valueOf).orElse(null);
        String fromLoginId = Optional.ofNullable(cardMap).map(map -> map.get("fromLoginId")).map(String::valueOf).orElse(null);
        String cardType = Optional.ofNullable(cardMap).map(map -> map.get("cardType")).map(String::valueOf).orElse(null);
        String cardUrl = Optional.ofNullable(cardMap).map(map -> map.get("cardUrl")).map(String::valueOf).orElse(null);

        // A missing target is inferred from the sender. If fromAliId equals contactAliId, the
        // contact sent the card, so the target is this account. Otherwise the contact is the
        // target.
        if (TextUtils.isEmpty(toAliId)) {
            toAliId = TextUtils.equals(fromAliId, contactAliId) ? aliId : contactAliId;
        }

        // String.valueOf turns a missing argument into the text "null" rather than a null
        // reference.
        String msgId = String.valueOf(arguments.get("messageId"));
        String clientId = String.valueOf(arguments.get("clientId"));
        String fixSelfLongId = getSelfLoginId();
        String fixFromLongId = String.valueOf(arguments.get("contactLoginId"));

        FetchCardParams.RequiredCard requiredCard = FetchCardParams.builder()
                .message(msgId, clientId)
                .conversationId(conversationId)
                .loginIdPair(fixSelfLongId, fixFromLongId)
                .loginIdFromAndTo(fromLoginId, toLoginId)
                .aliIdFromAndTo(fromAliId, toAliId)
                .selfAliId(getSelfAliId())
                .targetAliId(contactAliId)
                .cardType(cardType)
                .cardUrl(cardUrl)
                .indeedCard(true);
        FetchCardParams.RequiredCard paramsCard;

        // Card params are serialized to JSON. A serialization failure is rethrown unchecked to the
        // caller, so the callback is not invoked in that case.
        try {
            paramsCard = requiredCard.paramsStr(JsonMapper.getJsonString(cardMap.get("params")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        FetchCardParams fetchCardParams = paramsCard.build(new TrackFrom("TangoParseDynamicCard"));

        final String convId = conversationId;
        if (fetchCardParams.getCard() != null && ImUtils.isDigitsOnly(fetchCardParams.getCard().getCardType())) {
            final PresenterBusinessCard presenter = PresenterBusinessCard.getInstance();
            FetchCardParams finalFetchCardParams = fetchCardParams;
            // The cache is read by cacheId on a background task. A hit is returned directly, with
            // no network fetch.
            Async.on(() -> presenter.getFbBizCardCache(finalFetchCardParams.getCacheId()))
                    .success(entity -> {
                        if (null != entity) {
                            callback.invoke(JsCallbackUtils.buildCallbackData(entity));
                        } else if (ImUtils.isTribe(convId)) {
                            callback.invoke(JsCallbackUtils.buildCallbackError("", "TribeCardNotSupport"));
                        } else {
                            ImCallback cb = new ImCallback<Object>() {
                                @Override
                                public void onSuccess(@Nullable Object obj) {
                                    if (ImLog.debug()) {
                                        ImLog.dConv(TAG, "fetchDynamicCard onSuccess obj=" + obj);
                                    }

                                    if (obj != null) {
                                        callback.invoke(JsCallbackUtils.buildCallbackData(obj));
                                    } else {
                                        callback.invoke(JsCallbackUtils.buildCallbackError("", "no dynamic card data"));
                                    }
                                }

                                @Override
                                public void onError(Throwable error, String errorMsg) {
                                    if (ImLog.debug()) {
                                        ImLog.eConv(TAG, "fetchDynamicCard onError errorMsg=" + errorMsg);
                                    }
                                    // Remote errors are passed to Flutter with an empty code and
                                    // the presenter's message.
                                    callback.invoke(JsCallbackUtils.buildCallbackError("", errorMsg));
                                }

                                @Override
                                public void onProgress(int progress) {
                                    ImCallback.super.onProgress(progress);
                                }

                                @Override
                                public void onComplete() {
                                    ImCallback.super.onComplete();
                                }
                            };

                            // The scene is set on the presenter just before fetchBizCard runs with
                            // the finished params.
                            presenter.setScene("chat");
                            presenter.fetchBizCard(aliId, contactAliId, finalFetchCardParams, cb);
                        }
                    }).fireDbAsync();
        } else {
            callback.invoke(JsCallbackUtils.buildCallbackError("", "paramsError"));
        }

    }
}
