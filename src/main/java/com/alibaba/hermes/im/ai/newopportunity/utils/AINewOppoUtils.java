/*
 * Static helpers for the AI new-opportunity feature: message checks, Orange config reads, AI
 * request parameters, response parsing, topic lists and locale checks. Numeric settings come from
 * the "ai_new_business_config" namespace through getAINewOppoOrangeParamConfigNum. Some settings
 * are cached in static fields on first use, so config changes made later in the process are not
 * seen.
 */
package com.alibaba.hermes.im.ai.newopportunity.utils;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ai.base.pojo.AiRLabParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.ai.AIUtils;
import com.alibaba.hermes.im.ai.newopportunity.model.AINewOppoGenerateModel;
import com.alibaba.hermes.im.ai.newopportunity.model.AINewOppoInquiryModel;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AINewOppoUtils {
    private static final String TAG = "AINewOppoUtils";

    public static int TRANSFER_PROTOCOL_NO_STREAM = 1;
    public static String QUESTION = "";
    public static final String SERVICE_NEW_OPPORTUNITY = "new_business_opportunity";
    /**
     * Null means not loaded yet. Once set, these caches are never refreshed.
     */
    private static Integer sCallRequestWindowFeatureBelowAPI_8;
    private static Integer sInputMinTextLength;
    private static List<String> sOrangeTopicList;

    private static boolean isMessageLengthValid(ImMessage imMessage) {
        // The threshold defaults to 65 characters and is read once.
        if (sInputMinTextLength == null) {
            sInputMinTextLength = getAINewOppoOrangeParamConfigNum("input_min_text_length", 65);
        }
        // "Valid" means strictly shorter than the threshold. With 65, a 64-character text passes
        // and a 65-character text fails.
        return imMessage.getMessageElement().content().length() < sInputMinTextLength;
    }

    public static boolean isValidTextMessage(ImMessage imMessage) {
        // The short-circuit order ensures the message and its element are non-null, and the type
        // is text, before the content length is read.
        return imMessage != null
                && imMessage.getMessageElement() != null
                && imMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT
                && isMessageLengthValid(imMessage);
    }

    /**
     * Returns true for a null list. Returns false at the first message sent by selfAliId that is
     * neither local nor a system or auto-reception message.
     */
    public static boolean checkIfNoRealMsgSentBySelf(String selfAliId, ArrayList<ChattingMultiItem<ImMessage>> dataArray) {
        if (dataArray == null) {
            return true;
        }
        for (int i = 0; i < dataArray.size(); i++) {
            ImMessage imMessage = dataArray.get(i).getData();
            boolean sentToMyself = ImUtils.messageSentByMySelf(imMessage, selfAliId);
            if (sentToMyself && !imMessage.isLocalMsg() && !HermesBizUtil.isSysMsgOrAutoReception(imMessage)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isProductCardMessage(ImMessage imMessage) {
        return BusinessCardUtil.getBusinessCardType(imMessage) == 3;
    }

    public static boolean enableCallRequestWindowFeature() {
        // O_MR1 is Android 8.1 (API 27), so newer devices always return true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            return true;
        }
        if (sCallRequestWindowFeatureBelowAPI_8 == null) {
            sCallRequestWindowFeatureBelowAPI_8 = getAINewOppoOrangeParamConfigNum("enable_crash_fix_on_API_8_1", 1);
        }
        // On 8.1 and below, the default config value 1 gives false. Any other configured number
        // enables the call.
        return sCallRequestWindowFeatureBelowAPI_8 != 1;
    }

    public static int getAINewOppoOrangeParamConfigNum(String key, int defaultValue) {
        // Passing the default as the fallback string means a missing key parses back to the
        // default. A non-numeric value such as "abc" hits the catch and also returns the default.
        String ret = OrangeConfig.getInstance().getConfig("ai_new_business_config", key, String.valueOf(defaultValue));
        try {
            defaultValue = Integer.parseInt(ret);
        } catch (NumberFormatException ignore) {
        }
        return defaultValue;
    }

    public static AiRLabParams buildAiRLabParams(@NonNull AINewOppoInquiryModel inquiryModel) {
        String question = QUESTION;
        // The request id is derived from the user's id, the scene constant and QUESTION, and the
        // request uses the non-streaming protocol.
        String requestId = AIUtils.getRequestId(inquiryModel.selfAliId, SERVICE_NEW_OPPORTUNITY, question);
        return new AiRLabParams.Builder().withScene(SERVICE_NEW_OPPORTUNITY)
                .withContext(inquiryModel.context)
                .withRequestId(requestId)
                .withTransferProtocol(TRANSFER_PROTOCOL_NO_STREAM)
                .withSelfAliId(inquiryModel.selfAliId)
                .build();
    }

    /**
     * Uses fastjson getString, so any missing key leaves that model field null.
     */
    public static AINewOppoGenerateModel parseJsonToModel(JSONObject jsonObj) {
        AINewOppoGenerateModel model = new AINewOppoGenerateModel();

        // Mapping JSON fields to model
        model.requestId = jsonObj.getString("requestId");
        model.contentId = jsonObj.getString("contentId");
        model.content = jsonObj.getString("content");
        model.riskResult = jsonObj.getString("riskResult");

        return model;
    }

    public static List<String> getOrangeTopicList() {
        // The list is cached only after a successful, non-empty parse. An empty or unparsable
        // config returns the defaults and is read again on the next call.
        if (sOrangeTopicList != null) {
            return sOrangeTopicList;
        }
        String topicStr = OrangeConfig.getInstance().getConfig("getAINewBusinessTopic", "topics", "");
        if (TextUtils.isEmpty(topicStr)) {
            return buildDefaultTopicList();
        }
        List<String> topicList = null;
        try {
            topicList = JSON.parseArray(topicStr, String.class);
        } catch (Exception e) {
            ImLog.e(TAG, "getTopicsFromOrange parse error=" + e.getMessage());
        }
        if (topicList == null || topicList.isEmpty()) {
            return buildDefaultTopicList();
        }
        sOrangeTopicList = topicList;
        return topicList;
    }

    @NonNull
    private static List<String> buildDefaultTopicList() {
        List<String> tmpList = new ArrayList<>();
        tmpList.add("Shipping cost to my location?");
        tmpList.add("Best price for this product?");
        tmpList.add("Shipping time to my country?");
        tmpList.add("Possible to get a sample first?");
        tmpList.add("Offer customization services?");
        tmpList.add("Updated catalog available?");
        tmpList.add("MOQ for this product?");
        tmpList.add("Add my logo to the product?");
        tmpList.add("Certification details?");
        tmpList.add("Warranty period for your product?");
        tmpList.add("Payment terms?");
        tmpList.add("Return policy?");
        tmpList.add("Detailed specifications of your product?");
        tmpList.add("Best-selling products for upcoming season?");
        tmpList.add("Discounts for bulk purchases?");
        return tmpList;
    }
    /**
     * Compares only the language code, so any English locale (en_US, en_GB) counts. A null locale
     * gives false.
     */
    public static boolean isLocaleEn() {
        Locale current = LanguageInterface.getInstance().getAppLanguageSetting().getLocale();
        if (current != null) {
            return "en".equalsIgnoreCase(current.getLanguage());
        }
        return false;
    }

}
