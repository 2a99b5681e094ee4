/*
 * Sends a text or card message into an existing chat, built from ability data, through
 * HermesInterface. Inputs are checked in a fixed order, and each failure returns an error result
 * with its own code. Code 1 is an empty common field, 2 empty text, 3 bad card content, and 4 an
 * unknown msgType. Once the typed param is built, the common sender fields are filled in. The send
 * then starts asynchronously, and execution returns a finished result at once. The real outcome
 * reaches the caller only through the callback, as "onSuccess" with the msgId or "onError".
 */
package com.alibaba.im.common.card.eventChain;

import android.alibaba.hermesbase.base.HermesInterface;
import android.alibaba.hermesbase.callback.SendMsgCallback;
import android.alibaba.hermesbase.pojo.SendBaseParam;
import android.alibaba.hermesbase.pojo.SendCardParam;
import android.alibaba.hermesbase.pojo.SendTextParam;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AKAbilityError;
import com.taobao.android.abilitykit.AKAbilityErrorResult;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import java.util.HashMap;
import java.util.Map;

public class AliImSendMsgAbility extends AKBaseAbility {

    public static final long ALIIMSENDMSG = 8105946421637437353L;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(@Nullable AKBaseAbilityData aKBaseAbilityData,
                                                    @Nullable AKAbilityRuntimeContext aKAbilityRuntimeContext,
                                                    final AKIAbilityCallback aKIAbilityCallback) {
        // Missing framework inputs give a plain finished error with no code, unlike the coded
        // errors below.
        if (aKBaseAbilityData == null || aKAbilityRuntimeContext == null || aKIAbilityCallback == null) {
            return new AKAbilityFinishedErrorResult();
        }

        String selfAliId = aKBaseAbilityData.getString("selfAliId");
        String toAliId = aKBaseAbilityData.getString("toAliId");
        String msgType = aKBaseAbilityData.getString("msgType");
        String fromSource = aKBaseAbilityData.getString("fromSource");
        String fromBizType = aKBaseAbilityData.getString("fromBizType");
        // All five fields are required for both message types, so an empty one fails before
        // msgType is looked at.
        if (TextUtils.isEmpty(selfAliId) || TextUtils.isEmpty(toAliId) || TextUtils.isEmpty(msgType) || TextUtils.isEmpty(fromSource) || TextUtils.isEmpty(fromBizType)) {
            return new AKAbilityErrorResult(new AKAbilityError(1, "params is invalid"), true);
        }

        // Stays null for any msgType other than "text" or "card", which leads to error code 4.
        SendBaseParam sendBaseParam = null;
        if ("text".equals(msgType)) {
            String textContent = aKBaseAbilityData.getString("textContent");
            if (TextUtils.isEmpty(textContent)) {
                return new AKAbilityErrorResult(new AKAbilityError(2, "textContent is invalid"), true);
            }
            SendTextParam textParam = new SendTextParam();
            textParam.content = textContent;
            sendBaseParam = textParam;
        } else if ("card".equals(msgType)) {
            SendCardParam cardParam = new SendCardParam();
            JSONObject cardContent = aKBaseAbilityData.getJSONObject("cardContent");
            // A card needs a cardContent object with a non-empty cardType and a params object,
            // otherwise it gets code 3.
            if (cardContent == null || TextUtils.isEmpty(cardContent.getString("cardType")) || cardContent.getJSONObject("params") == null) {
                return new AKAbilityErrorResult(new AKAbilityError(3, "cardContent is invalid"), true);
            }
            cardParam.cardType = cardContent.getString("cardType");
            JSONObject params = cardContent.getJSONObject("params");
            // Every param value is turned into a string to fit the String map, while nulls stay
            // null. For example {"count":3,"tag":null} becomes {"count":"3","tag":null}, and
            // nested objects become their JSON text.
            Map<String, Object> map = params.toJavaObject(Map.class);
            Map<String, String> map1 = new HashMap<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                map1.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
            cardParam.cardParams = map1;
            sendBaseParam = cardParam;
        }

        if (sendBaseParam == null) {
            return new AKAbilityErrorResult(new AKAbilityError(4, "msgType is invalid"), true);
        }

        sendBaseParam.selfAliId = selfAliId;
        sendBaseParam.targetAliId = toAliId;
        sendBaseParam.fromSourcePage = fromSource;
        sendBaseParam.fromBizType = fromBizType;

        // The exception argument is ignored, so success depends only on a non-empty msgId. A send
        // that returns no id reports "onError" with a null result.
        SendMsgCallback sendMsgCallback = (msgId, e) -> {
            if (TextUtils.isEmpty(msgId)) {
                aKIAbilityCallback.callback("onError", new AKAbilityFinishedResult(null));
            } else {
                JSONObject result = new JSONObject();
                result.put("msgId", msgId);
                aKIAbilityCallback.callback("onSuccess", new AKAbilityFinishedResult(result));
            }
        };

        // sendBaseParam is always one of these two classes here, because only the text and card
        // branches assign it.
        if (sendBaseParam instanceof SendTextParam) {
            HermesInterface.getInstance().asyncSendTextToExistingChat((SendTextParam) sendBaseParam, sendMsgCallback);
        } else if (sendBaseParam instanceof SendCardParam) {
            HermesInterface.getInstance().asyncSendCardToExistingChat((SendCardParam) sendBaseParam, sendMsgCallback);
        }

        // Returned right after the send is started, before the callback has run.
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility<AliImSendMsgAbility> {

        @androidx.annotation.NonNull
        @Override
        public AliImSendMsgAbility build(@Nullable Object o) {
            return new AliImSendMsgAbility();
        }
    }
}
