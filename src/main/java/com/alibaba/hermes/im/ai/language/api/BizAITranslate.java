/*
 * Singleton that unwraps the translation-language API responses for callers. The two getters
 * return parsed data only on an API-successful response. Otherwise they throw
 * IllegalArgumentException, whether the response was null or failed. The setter reports success as
 * a boolean and lets MtopException from the call propagate.
 */
package com.alibaba.hermes.im.ai.language.api;

import com.alibaba.hermes.im.ai.language.model.AITranslationSupportLanguage;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;

public class BizAITranslate {
    private AITranslateAPI mAITranslateAPI = new AITranslateAPI_ApiWorker();

    public String getCurrentLanguageCode(String userInfo, String contactAliId)throws Exception{
        MtopResponseWrapper mtopResponseWrapper = mAITranslateAPI.getCurrentLanguageCode(userInfo, contactAliId);
        if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
            // The contact's language code is the data field of the response JSON, taken as a
            // string.
            return JsonMapper.json2pojo(mtopResponseWrapper.parseResponseDataAsObject(String.class), String.class, "data");
        } else {
            throw new IllegalArgumentException("responseWrapper is null");
        }
    }

    public ArrayList<String> getLanguageTranslateSupport()throws Exception{
        MtopResponseWrapper mtopResponseWrapper = mAITranslateAPI.getSupportLanguages();
        if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
            AITranslationSupportLanguage aiTranslationSupportLanguage = mtopResponseWrapper.parseResponseDataAsObject(AITranslationSupportLanguage.class);
            // The response is parsed straight into AITranslationSupportLanguage, and its data list
            // is handed back as is.
            return aiTranslationSupportLanguage.data;
        } else {
            throw new IllegalArgumentException("responseWrapper is null");
        }
    }

    public boolean setLanguageSetting(String userInfo, String contactAliId, String languageCode)throws MtopException {
        MtopResponseWrapper mtopResponseWrapper = mAITranslateAPI.updateLanguageSetting(userInfo, contactAliId, languageCode);
        // A null response counts as failure, so false covers both "no response" and "call failed".
        return mtopResponseWrapper != null ? mtopResponseWrapper.isApiSuccess() : false;
    }

    private BizAITranslate() {
    }

    public static class BizAITranslateHolder {
        private static final BizAITranslate INSTANCE = new BizAITranslate();

        private BizAITranslateHolder() {
        }
    }

    public static BizAITranslate getInstance() {
        return BizAITranslate.BizAITranslateHolder.INSTANCE;
    }
}
