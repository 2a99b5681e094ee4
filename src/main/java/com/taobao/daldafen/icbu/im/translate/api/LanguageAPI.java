/*
 * Sends translation-related mtop requests for the current account. Each request is a fixed JSON
 * template whose empty param is replaced by a filled param object. Asynchronous calls report to an
 * IRemoteBaseListener. Synchronous calls hand the response to parseResponse, which maps the data
 * JSON onto a POJO class.
 */
package com.taobao.daldafen.icbu.im.translate.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslateData;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslationSupportLanguage;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageAPI {

    /**
     * Sent as bizLine in both the translate and the detect params.
     */
    public static final String BIZ = "sc";
    /**
     * Used as the source language whenever the caller passes an empty or null from.
     */
    public static final String LANG_CODE_AUTO = "auto";
    /**
     * Each template carries api, v and flags. The param value is an empty string that callers
     * overwrite with a JSONObject. The translate template has post "1", while support and detect
     * have "0".
     */
    final static String supportTranslate = "{\"api\":\"mtop.alibaba.icbu.translate.getLanguageTranslateSupport\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    final static String detectParam = "{\"api\":\"mtop.alibaba.translation.detect\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    final static String translateParam = "{\"api\":\"mtop.alibaba.translation.translate\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";


    /**
     * Returns null for a null response or one that is not an API success. Otherwise the data JSON
     * is turned back into text and parsed by fastjson into clazz.
     */
    public static <T> T parseResponse(MtopResponse response, Class<T> clazz) {
        if (response == null) {
            return null;
        }
        if (response.isApiSuccess()) {
            String result = response.getDataJsonObject().toString();
            return JSON.parseObject(result, clazz);
        }
        return null;
    }

    /**
     * 异步翻译文本
     *
     * @param from               源语言
     * @param to                 目标语言
     * @param text               待翻译文字
     * @param businessListener IRemoteBaseListener
     */
    public void translate(String from, String to, String text, IRemoteBaseListener businessListener) {
        IAccount icbuAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        JSONObject user = genTransalte(from, to, text);
        // With no current account, or if building the request failed, nothing is sent and the
        // listener is never called.
        if (icbuAccount != null && user != null) {
            MtopWrapper.asyncRequestMtop(icbuAccount, user, true, businessListener, true);
        }
    }

    public TranslateData syncTranslate(String from, String to, String text) {
        MtopResponse response = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount(), genTransalte(from, to, text), true, true);
        // Null comes back from parseResponse when the response is missing or not an API success.
        return parseResponse(response, TranslateData.class);
    }

    private JSONObject genTransalte(String from, String to, String text) {
        // For example, from "" becomes "auto" while to is sent as given, so the target has no
        // default.
        if (TextUtils.isEmpty(from)) {
            from = LANG_CODE_AUTO;
        }
        JSONObject object = null;
        try {
            JSONObject param = new JSONObject();
            param.put("sourceText", text);
            param.put("sourceLanguage", from);
            param.put("targetLanguage", to);
            param.put("bizLine", BIZ);
            // The template is parsed fresh on each call, so putting param changes only this copy
            // and never the shared constant string.
            object = new JSONObject(translateParam);
            object.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 语言检测
     *
     * @param text     待识别语言文字
     * @param listener IRemoteBaseListener
     */
    public void asyncDetect(String text, IRemoteBaseListener listener) {

        JSONObject object = null;
        try {
            JSONObject param = new JSONObject();
            // Detection sends the text under "text", not "sourceText" as translation does, and has
            // no language fields.
            param.put("text", text);
            param.put("bizLine", BIZ);
            object = new JSONObject(detectParam);
            object.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MtopWrapper.asyncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount(), object, true, listener, true);
    }

    /**
     * 同步获取支持翻译模型
     */
    public TranslationSupportLanguage.TranslationSupportLanguageModel syncGetLanguageTranslateSupport() {
        TranslationSupportLanguage.TranslationSupportLanguageModel result = null;
        JSONObject object = null;
        try {
            object = new JSONObject(supportTranslate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the model field of the parsed response is returned, and it stays null when the
        // request fails or returns no body.
        TranslationSupportLanguage translationSupportLanguage = parseResponse(MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount(), object, true, true), TranslationSupportLanguage.class);
        if (translationSupportLanguage != null) {
            result = translationSupportLanguage.model;
        }
        return result;
    }
}
