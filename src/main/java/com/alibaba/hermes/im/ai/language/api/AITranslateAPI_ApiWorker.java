/*
 * Sends three POST requests, each version 1.0, to the AI reception translation service. One stores
 * the chat language for a contact, one lists every supported language, and one reads the language
 * currently set for a contact. Every request requires login and carries only the parameters it
 * adds, because default parameters are switched off. Each method returns the raw response wrapper
 * and leaves parsing to the caller.
 */
package com.alibaba.hermes.im.ai.language.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Hand-written implementation of AITranslateAPI. Each method builds the request that its
 * interface annotation describes and runs it through BaseApiWorker.
 */
public class AITranslateAPI_ApiWorker extends BaseApiWorker implements AITranslateAPI {
    @Override
    public MtopResponseWrapper updateLanguageSetting(String userInfo, String contactAliId, String language) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.reception.translate.language.setting", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(userInfo);
        mtopRequestWrapper.addRequestParameters("contactAliId", contactAliId);
        mtopRequestWrapper.addRequestParameters("language", language);
        mtopRequestWrapper.setNeedLogin(true);
        // With default parameters off, only contactAliId and language are sent besides the user
        // info.
        mtopRequestWrapper.appendDefaultParams = false;

        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getSupportLanguages() throws MtopException {
        // No user info and no contact are sent, so the result depends only on the logged-in
        // account.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.reception.all.translate.language.query", "1.0", "POST");
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;

        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getCurrentLanguageCode(String userInfo, String contactAliId) throws MtopException {
        // This matches updateLanguageSetting without the language parameter, and it hits the query
        // service instead of the setting service.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.reception.translate.language.query", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(userInfo);
        mtopRequestWrapper.addRequestParameters("contactAliId", contactAliId);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;

        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }
}
