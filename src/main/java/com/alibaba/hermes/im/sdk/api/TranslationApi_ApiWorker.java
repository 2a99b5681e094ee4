/*
 * Sends one Mtop request per TranslationApi method and returns the reply as a MtopResponseWrapper,
 * or throws MtopException. Each method builds a new request with an API name, version and HTTP
 * verb, and adds its arguments as request parameters. It then turns off default parameters and
 * hands the request to the inherited executeMtopRequest. No state is shared, so the methods can be
 * called in any order. Ten methods attach the caller's access token as user info, and eight also
 * mark the request as needing login.
 */
package com.alibaba.hermes.im.sdk.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class TranslationApi_ApiWorker extends BaseApiWorker implements TranslationApi {

    @Override
    public MtopResponseWrapper batchTranslate(String accessToken, String srcContents, String targetLang, String scene, String targetAliId, long bucketId) throws MtopException {
        // Uses POST and attaches the token, but unlike the settings methods it never calls
        // setNeedLogin, so the login flag stays at whatever the wrapper holds by default.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.batchTranslate", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(accessToken);
        // Parameter keys go out exactly as written. srcContents is a single string here, so any
        // batching of texts must already be encoded by the caller.
        mtopRequestWrapper.addRequestParameters("srcContents", srcContents);
        mtopRequestWrapper.addRequestParameters("targetLang", targetLang);
        mtopRequestWrapper.addRequestParameters("scene", scene);
        mtopRequestWrapper.addRequestParameters("targetAliId", targetAliId);
        // bucketId is a primitive long, so the caller must always pass a value. The same key
        // appears in getTranslateMessageNew, translateByDamo and translateForMessageSend.
        mtopRequestWrapper.addRequestParameters("bucketId", bucketId);
        // Every method sets this flag just before executing, so the request carries only the
        // parameters added above. Setting it after executeMtopRequest would not affect the request
        // already sent.
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper fetchLanguageTranslateConfigList(String accessToken, long timeStamp) throws MtopException {
        // This is the only version 2.0 call and one of two GET calls. The key time_stamp is
        // snake_case, unlike the camelCase keys elsewhere, and must be kept as written.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.translate.fetchLanguageTranslateConfigList", "2.0", "GET");
        mtopRequestWrapper.setUserInfo(accessToken);
        mtopRequestWrapper.addRequestParameters("time_stamp", timeStamp);
        // Marks the request as requiring a logged-in user. The same call appears in the other
        // settings, experiment and system-message methods.
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getTranslateMessageNew(String sourceTexts, String targetLanguage, String scene, String messageId, long bucketId) throws MtopException {
        // No access token is attached and login is not requested. The request carries only the
        // texts, target language, scene, message id and bucket id.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.common.translateImMessage", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("sourceTexts", sourceTexts);
        mtopRequestWrapper.addRequestParameters("targetLanguage", targetLanguage);
        mtopRequestWrapper.addRequestParameters("scene", scene);
        mtopRequestWrapper.addRequestParameters("messageId", messageId);
        mtopRequestWrapper.addRequestParameters("bucketId", bucketId);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper hitExperimentCountry(String accessToken) throws MtopException {
        // Sends nothing but the token. Whatever the server decides comes back entirely in the
        // response.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.translate.buyer.hitExperimentCountry", "1.0", "GET");
        mtopRequestWrapper.setUserInfo(accessToken);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper sendSystemMsg(String accessToken, String targetAliId, String chatToken) throws MtopException {
        // Calls the translate.new.buyer API. sendSystemMsgForOldBuyer calls the translate.buyer
        // API with the same two parameters plus messageScene, so callers choose the endpoint by
        // which method they call.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.translate.new.buyer.sendSystemMsg", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(accessToken);
        mtopRequestWrapper.addRequestParameters("targetAliId", targetAliId);
        mtopRequestWrapper.addRequestParameters("chatToken", chatToken);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper sendSystemMsgForOldBuyer(String accessToken, String targetAliId, String chatToken, String messageScene) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.translate.buyer.sendSystemMsg", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(accessToken);
        mtopRequestWrapper.addRequestParameters("targetAliId", targetAliId);
        mtopRequestWrapper.addRequestParameters("chatToken", chatToken);
        // This extra messageScene parameter is the only request difference from sendSystemMsg
        // besides the API name.
        mtopRequestWrapper.addRequestParameters("messageScene", messageScene);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper setReceiveMsgLanguageTranslateTarget(String accessToken, String language) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.translate.setReceiveMsgLanguageTranslateTarget", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(accessToken);
        // The language string is passed through unchecked. Any validation of language codes
        // happens in the caller or on the server.
        mtopRequestWrapper.addRequestParameters("language", language);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper setReceiveMsgTranslateSwitchConfig(String accessToken, int configStatus) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.translate.setReceiveMsgTranslateSwitchConfig", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(accessToken);
        // configStatus is sent under config_status as a raw int with no range check.
        // setSendMsgTranslateSwitchConfig uses the same key and shape for the sending side.
        mtopRequestWrapper.addRequestParameters("config_status", configStatus);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper setSendMsgLanguageTranslateTarget(String accessToken, String contactAliId, String originLang, String targetLang) throws MtopException {
        // Calls the setSendMsgLanguageTranslatePair API at version 1.1, the only 1.1 call here. It
        // sends the contact id together with both the origin and target language, so one call sets
        // the whole pair.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.translate.setSendMsgLanguageTranslatePair", "1.1", "POST");
        mtopRequestWrapper.setUserInfo(accessToken);
        mtopRequestWrapper.addRequestParameters("contactAliId", contactAliId);
        mtopRequestWrapper.addRequestParameters("originLang", originLang);
        mtopRequestWrapper.addRequestParameters("targetLang", targetLang);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper setSendMsgTranslateSwitchConfig(String accessToken, int configStatus) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.translate.setSendMsgTranslateSwitchConfig", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(accessToken);
        // Mirrors setReceiveMsgTranslateSwitchConfig, differing only in the API name it calls.
        mtopRequestWrapper.addRequestParameters("config_status", configStatus);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper translateByDamo(String sourceLanguage, String targetLanguage, String sourceText, String format, String context, String bizLine, long bucketId) throws MtopException {
        // Attaches no token and requests no login. Every argument, including format, context and
        // bizLine, is sent as its own parameter.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.translation.translate", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("sourceLanguage", sourceLanguage);
        mtopRequestWrapper.addRequestParameters("targetLanguage", targetLanguage);
        mtopRequestWrapper.addRequestParameters("sourceText", sourceText);
        mtopRequestWrapper.addRequestParameters("format", format);
        mtopRequestWrapper.addRequestParameters("context", context);
        mtopRequestWrapper.addRequestParameters("bizLine", bizLine);
        mtopRequestWrapper.addRequestParameters("bucketId", bucketId);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper translateDetect(String text, String bizLine) throws MtopException {
        // Only the text and bizLine are sent. The detection result is read by the caller from the
        // returned wrapper.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.translation.detect", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("text", text);
        mtopRequestWrapper.addRequestParameters("bizLine", bizLine);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper translateForMessageSend(String accessToken, String sourceLanguage, String targetLanguage, String sourceText, String format, String context, String bizLine, String requestAckTimestamp, String targetAliId, long bucketId) throws MtopException {
        // Carries the largest parameter set: the same fields as translateByDamo plus the token,
        // requestAckTimestamp and targetAliId. requestAckTimestamp is passed as a String, not a
        // number.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.translate.translateForMessageSend", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(accessToken);
        mtopRequestWrapper.addRequestParameters("sourceLanguage", sourceLanguage);
        mtopRequestWrapper.addRequestParameters("targetLanguage", targetLanguage);
        mtopRequestWrapper.addRequestParameters("sourceText", sourceText);
        mtopRequestWrapper.addRequestParameters("format", format);
        mtopRequestWrapper.addRequestParameters("context", context);
        mtopRequestWrapper.addRequestParameters("bizLine", bizLine);
        mtopRequestWrapper.addRequestParameters("requestAckTimestamp", requestAckTimestamp);
        mtopRequestWrapper.addRequestParameters("targetAliId", targetAliId);
        mtopRequestWrapper.addRequestParameters("bucketId", bucketId);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }
}
