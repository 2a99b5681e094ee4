/*
 * Turns a list of texts into one JSON string and sends it, with a language code, through the API
 * worker. The response body is read back as a TranslateResult. One shared instance, created on
 * first use, holds the worker.
 */
package com.alibaba.intl.android.i18n.language.sdk.biz;

import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.i18n.language.sdk.api.ApiLanguage;
import com.alibaba.intl.android.i18n.language.sdk.api.ApiLanguage_ApiWorker;
import com.alibaba.intl.android.i18n.sdk.TranslateResult;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;

/**
 * Biz 层(逻辑) 内部不做线程操作。
 * 实体（POJO）类型数据用于上层，而不是JSONObject 类型
 */
public class BizLanguage {
    private static BizLanguage sSingltone = null;

    private ApiLanguage mApiLanguage = new ApiLanguage_ApiWorker();

    /**
     * The method is synchronized, so two threads calling it first cannot each create their own
     * instance.
     */
    public synchronized static BizLanguage getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizLanguage();
        }
        return sSingltone;
    }

    public TranslateResult getTranslateMessage(ArrayList<String> needTranslateMessages,
            String languageCode) throws Exception {
        TranslateResult translateResult = null;
        // Null or empty input returns null without making a request. A null response also gives
        // null, so callers cannot tell the two cases apart.
        if (needTranslateMessages == null || needTranslateMessages.isEmpty()) {
            return null;
        }
        String jsonStrings = JsonMapper.getJsonString(needTranslateMessages);

        OceanServerResponse<TranslateResult> result = mApiLanguage.getTranslateMessage(jsonStrings,
                languageCode);

        if (result != null) {
            translateResult = result.getBody(TranslateResult.class);
        }
        return translateResult;

    }

}
