/*
 * Describes the translation requests used by conversations: translating text, translating IM
 * messages, switching translation on or off for sent and received messages, and choosing the
 * target language for each direction. Each method carries an MtopRequestAnno naming a POST API at
 * version 1.0 with default parameters disabled, and binds its arguments to request keys through
 * _HTTP_PARAM. The two translation calls have needLogin = false; the four settings calls require
 * login.
 */
package android.alibaba.hermes.im.sdk.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * 会话翻译
 */
public interface TranslationApi {

    /**
     * Named int values 0 and 1, of the same type as the configStatus argument that both
     * switch-config methods send as config_status.
     */
    public final static int CONFIG_CLOSE = 0;
    public final static int CONFIG_OPEN = 1;

    /**
     * 获取系统翻译文本
     *
     * @param sourceLanguage 源语种，e.g = zh
     * @param targetLanguage 目标语种，e.g = en
     * @param sourceText     需要翻译的文本
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.translation.translate", apiVersion = "1.0", method = "POST", needLogin = false, enableDefaultParams = false)
    public MtopResponseWrapper getTranslate(@_HTTP_PARAM("sourceLanguage") String sourceLanguage,
                                            @_HTTP_PARAM("targetLanguage") String targetLanguage,
                                            @_HTTP_PARAM("sourceText") String sourceText,
                                            @_HTTP_PARAM("format") String format,
                                            @_HTTP_PARAM("context") String context,
                                            @_HTTP_PARAM("bizLine") String bizLine) throws MtopException;

    /**
     * The server key is the snake_case config_status, not the camelCase Java name, so the
     * _HTTP_PARAM string is what must stay fixed.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.translate.setSendMsgTranslateSwitchConfig", apiVersion = "1.0", method = "POST", needLogin = true, enableDefaultParams = false)
    public MtopResponseWrapper setSendMsgTranslateSwitchConfig(@_HTTP_PARAM("config_status") int configStatus) throws MtopException;

    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.translate.setReceiveMsgTranslateSwitchConfig", apiVersion = "1.0", method = "POST", needLogin = true, enableDefaultParams = false)
    public MtopResponseWrapper setReceiveMsgTranslateSwitchConfig(@_HTTP_PARAM("config_status") int configStatus) throws MtopException;

    /**
     * The send-side target language is set per contact, passed as contact_login_id, while the
     * receive-side setter below takes only a language.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.translate.setSendMsgLanguageTranslateTarget", apiVersion = "1.0", method = "POST", needLogin = true, enableDefaultParams = false)
    public MtopResponseWrapper setSendMsgLanguageTranslateTarget(@_HTTP_PARAM("contact_login_id") String receiverLoginId,
                                                                 @_HTTP_PARAM("language") String language) throws MtopException;

    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.translate.setReceiveMsgLanguageTranslateTarget", apiVersion = "1.0", method = "POST", needLogin = true, enableDefaultParams = false)
    public MtopResponseWrapper setReceiveMsgLanguageTranslateTarget(@_HTTP_PARAM("language") String language) throws MtopException;

    /**
     * Like getTranslate, this call has needLogin = false, so it is not tied to a signed-in user.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.common.translateImMessage", apiVersion = "1.0", method = "POST", needLogin = false, enableDefaultParams = false)
    public MtopResponseWrapper getTranslateMessageNew(@_HTTP_PARAM("sourceTexts") String sourceTexts,
                                                      @_HTTP_PARAM("targetLanguage") String targetLanguage,
                                                      @_HTTP_PARAM("scene") String scene,
                                                      @_HTTP_PARAM("messageId") String messageId) throws MtopException;
}
