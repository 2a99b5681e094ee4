/*
 * Carries out each translation request by hand: every method builds a new MtopRequestWrapper for a
 * fixed API name, version 1.0 and POST, adds its arguments under fixed keys, turns off default
 * parameters, and returns the result of the inherited executeMtopRequest. The names, keys and
 * login flags match the annotations declared on TranslationApi in this package. No state is shared
 * between methods, and each MtopException passes straight to the caller.
 */
package android.alibaba.hermes.im.sdk.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class TranslationApi_ApiWorker extends BaseApiWorker implements TranslationApi {

    @Override
    public MtopResponseWrapper setSendMsgTranslateSwitchConfig(int configStatus) throws MtopException {
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(
                "mtop.alibaba.icbu.translate.setSendMsgTranslateSwitchConfig",
                "1.0",
                "POST");

        // The int status is sent as given, with no check against CONFIG_CLOSE or CONFIG_OPEN, so
        // any other value reaches the server unchanged.
        requestWrapper.addRequestParameters("config_status", configStatus);
        requestWrapper.setNeedLogin(true);
        requestWrapper.appendDefaultParams = false;

        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper setReceiveMsgTranslateSwitchConfig(int configStatus) throws MtopException {
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(
                "mtop.alibaba.icbu.translate.setReceiveMsgTranslateSwitchConfig",
                "1.0",
                "POST");

        requestWrapper.addRequestParameters("config_status", configStatus);
        requestWrapper.setNeedLogin(true);
        requestWrapper.appendDefaultParams = false;

        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper setSendMsgLanguageTranslateTarget(String receiverLoginId, String language) throws MtopException {
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(
                "mtop.alibaba.icbu.translate.setSendMsgLanguageTranslateTarget",
                "1.0",
                "POST");

        // The Java argument receiverLoginId goes out under the key contact_login_id; renaming the
        // argument changes nothing in the request, but changing the key string would.
        requestWrapper.addRequestParameters("contact_login_id", receiverLoginId);
        requestWrapper.addRequestParameters("language", language);
        requestWrapper.setNeedLogin(true);
        requestWrapper.appendDefaultParams = false;

        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper setReceiveMsgLanguageTranslateTarget(String language) throws MtopException {
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(
                "mtop.alibaba.icbu.translate.setReceiveMsgLanguageTranslateTarget",
                "1.0",
                "POST");

        // Only the language is sent: unlike the send-side setter, no contact id is attached.
        requestWrapper.addRequestParameters("language", language);
        requestWrapper.setNeedLogin(true);
        requestWrapper.appendDefaultParams = false;

        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getTranslateMessageNew(String sourceTexts,
                                                      String targetLanguage,
                                                      String scene,
                                                      String messageId) throws MtopException {
        // The scene and messageId are sent next to the texts and target language; this worker does
        // not read or check any of them.
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(
                "mtop.alibaba.intl.common.translateImMessage",
                "1.0",
                "POST");

        requestWrapper.addRequestParameters("sourceTexts", sourceTexts);
        requestWrapper.addRequestParameters("targetLanguage", targetLanguage);
        requestWrapper.addRequestParameters("scene", scene);
        requestWrapper.addRequestParameters("messageId", messageId);
        // No setNeedLogin call here, in line with needLogin = false on the interface; getTranslate
        // below is the same, while the four settings methods above all require login.
        requestWrapper.appendDefaultParams = false;

        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getTranslate(String sourceLanguage, String targetLanguage, String sourceText, String format, String context, String bizLine) throws MtopException {
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(
                "mtop.alibaba.translation.translate",
                "1.0",
                "POST");

        // All six values, including format, context and bizLine, are added unconditionally, even
        // when empty or null; how a null value is handled is left to addRequestParameters.
        requestWrapper.addRequestParameters("sourceLanguage", sourceLanguage);
        requestWrapper.addRequestParameters("targetLanguage", targetLanguage);
        requestWrapper.addRequestParameters("sourceText", sourceText);
        requestWrapper.addRequestParameters("format", format);
        requestWrapper.addRequestParameters("context", context);
        requestWrapper.addRequestParameters("bizLine", bizLine);
        requestWrapper.appendDefaultParams = false;

        return executeMtopRequest(requestWrapper, MtopResponseWrapper.class);
    }
}
