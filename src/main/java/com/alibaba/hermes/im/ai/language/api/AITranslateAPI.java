/*
 * Declares the three login-required POST calls behind per-contact translation language. One stores
 * the language for a contact, one lists all supported languages, and one reads the language
 * currently stored for a contact. contactAliId and language go out as named HTTP parameters and
 * userInfo fills the user-info slot. getSupportLanguages sends no user info and no parameters.
 */
package com.alibaba.hermes.im.ai.language.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopUserInfoAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * BizAITranslate calls these through an AITranslateAPI_ApiWorker instance and unwraps each
 * response.
 */
public interface AITranslateAPI {

    /**
     * 更新目标人的语言设置
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ai.reception.translate.language.setting",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true)
    public MtopResponseWrapper updateLanguageSetting(@MtopUserInfoAnno String userInfo,
                                                     @_HTTP_PARAM("contactAliId") String contactAliId,
                                                     @_HTTP_PARAM("language") String language) throws MtopException;

    /**
     * 查询翻译支持的语言列表
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ai.reception.all.translate.language.query",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true)
    public MtopResponseWrapper getSupportLanguages() throws MtopException;

    /**
     * 查询目标人的语言设置
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ai.reception.translate.language.query",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true)
    public MtopResponseWrapper getCurrentLanguageCode(@MtopUserInfoAnno String userInfo,
                                                      @_HTTP_PARAM("contactAliId") String contactAliId) throws MtopException;

}
