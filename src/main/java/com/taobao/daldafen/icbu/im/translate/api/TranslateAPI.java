/*
 * Builds and sends the MTOP requests behind message translation: switching send and receive
 * translation on or off, choosing the receive target language and a contact's language pair,
 * asking whether a pair is supported, translating one received message, and fetching the language
 * config and gray-scale flag. Every request starts from one of the static JSON templates below.
 * Each template is copied into a new JSONObject whose empty "param" field is replaced by the
 * call's own parameter object. The setters, the support check and the translate call go out
 * asynchronously through MtopWrapper and report to the caller's listener. The config and
 * gray-scale fetches are synchronous, decode their answer through parseResponse, and the config
 * fetch keeps a per-user timestamp in PriviVel between calls.
 */
package com.taobao.daldafen.icbu.im.translate.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.icbu.im.translate.pojo.LanguageTranslateConfig;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslationGrayScale;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslateAPI {

    /**
     * Scene value sent with a receive translation; genReceiveTransalte picks SCENE_SINGLE when
     * singleTranslation is true and SCENE_AUTO otherwise.
     */
    private static final String SCENE_SINGLE = "singleReceiveTranslation";

    private static final String SCENE_AUTO = "autoReceiveTranslation";

    /**
     * Returns null for a missing response or one whose API call failed; otherwise it turns the
     * response's data object back into a JSON string and lets fastjson map it onto tClass.
     */
    public <T> T parseResponse(MtopResponse response, Class<T> tClass) {
        if (response == null) {
            return null;
        }
        if (!response.isApiSuccess()) {
            return null;
        }
        String data = response.getDataJsonObject().toString();
        T result = JSON.parseObject(data, tClass);
        return result;
    }

    // 启用或关闭消息翻译开关
    public void setSendMsgTranslateSwitchConfig(Account account,
                                                boolean configStatus,
                                                IRemoteBaseListener listener) {
        // With no account nothing is sent and the listener is never called.
        if (account == null) {
            return;
        }
        JSONObject mtopParams = null;
        try {
            JSONObject value = new JSONObject();
            // Sent as a number, 1 for on and 0 for off.
            value.put("config_status", configStatus ? CONFIG_OPEN : CONFIG_CLOSE);
            // Copying the template gives each call its own object; the template's empty "param"
            // placeholder is then overwritten with the value object.
            mtopParams = new JSONObject(sendTransalte);
            mtopParams.put("param", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MtopWrapper.asyncRequestMtop(account,
                mtopParams,
                true,
                listener,
                true);
    }

    /**
     * Wire values for the switch state, used by both switch setters.
     */
    public static final int CONFIG_CLOSE = 0;
    public static final int CONFIG_OPEN = 1;

    //关闭或者打开翻译开关
    public void setReceiveMsgTranslateSwitchConfig(Account account,
                                                   boolean configStatus,
                                                   IRemoteBaseListener listener) {
        if (account == null) {
            return;
        }
        JSONObject mtopParams = null;
        try {
            JSONObject value = new JSONObject();
            // Unlike the send switch, the state goes out as a string, so true sends "1" rather
            // than 1.
            value.put("config_status", (configStatus ? CONFIG_OPEN : CONFIG_CLOSE) + "");
            mtopParams = new JSONObject(setReceiveMsgTranslateSwitchConfig);
            mtopParams.put("param", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MtopWrapper.asyncRequestMtop(account,
                mtopParams,
                true,
                listener,
                true);
    }

    //设置接收消息目标语言
    public void setReceiveMsgLanguageTranslateTarget(Account account,
                                                     String receiveLang,
                                                     IRemoteBaseListener listener) {
        if (account == null) {
            return;
        }
        JSONObject mtopParams = null;
        try {
            JSONObject value = new JSONObject();
            value.put("receive_lang", receiveLang);
            mtopParams = new JSONObject(setReceiveMsgLanguageTranslateTarget);
            mtopParams.put("param", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MtopWrapper.asyncRequestMtop(account,
                mtopParams,
                true,
                listener,
                true);
    }

    //设置给联系人发送的消息的翻译语言对
    public void setSendMsgLanguageTranslatePair(Account account, String contactLoginId, String originLang, String targetLang,
                                                IRemoteBaseListener listener) {
        // Returns without a request when the account is missing or the contact id or target
        // language is empty; the listener is not told.
        if (account == null || TextUtils.isEmpty(contactLoginId) || TextUtils.isEmpty(contactLoginId) || TextUtils.isEmpty(targetLang)) {
            return;
        }
        JSONObject mtopParams = null;
        try {
            JSONObject value = new JSONObject();
            value.put("contact_login_id", contactLoginId);
            value.put("origin_lang", originLang);
            value.put("target_lang", targetLang);
            mtopParams = new JSONObject(sendTarget);
            mtopParams.put("param", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MtopWrapper.asyncRequestMtop(account,
                mtopParams,
                true,
                listener,
                true);
    }

    /**
     * Request templates: each names the API and version and carries an empty "param" that callers
     * replace; the query templates (support check, config list, gray scale) set post to "0", while
     * the setters and the translate call set it to "1".
     */
    final static String sendTarget = "{\"api\":\"mtop.alibaba.icbu.translate.setSendMsgLanguageTranslatePair\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    final static String setReceiveMsgLanguageTranslateTarget = "{\"api\":\"mtop.alibaba.icbu.translate.setSellerReceiveLanguageTarget\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    final static String setReceiveMsgTranslateSwitchConfig = "{\"api\":\"mtop.alibaba.icbu.translate.setReceiveMsgTranslateSwitchConfig\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    final static String isTranslateSupport = "{\"api\":\"mtop.alibaba.icbu.translate.isLanguageTranslateSupport\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";
    final static String sendTransalte = "{\"api\":\"mtop.alibaba.icbu.translate.setSendMsgTranslateSwitchConfig\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    final static String receiveTranslateParam = "{\"api\":\"mtop.alibaba.intl.common.translateImMessage\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"1\",\"v\":\"1.0\"}";
    final static String configList = "{\"api\":\"mtop.alibaba.icbu.translate.fetchLanguageTranslateConfigList\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    /**
     * Preference key, stored under the user id, holding the time stamp returned by the last config
     * fetch.
     */
    private final String KEY_TIMESTAMP = "key_timestamp";

    final static String grayScale = "{\"api\":\"mtop.alibaba.intl.ganges.isInGrayScale\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";


    /**
     * 获取语言翻译相关配置数据
     */
    public LanguageTranslateConfig.LanguageTranslateConfigModel syncfetchLanguageTranslateConfigList(Account account) {
        if (account == null) {
            return null;
        }
        JSONObject mtopParams = null;
        try {
            // The -1 default means no stamp has been stored for this user yet.
            Long lastTimeStamp = PriviVel.account(String.valueOf(account.getUserId())).getLong(KEY_TIMESTAMP, -1L);

            mtopParams = new JSONObject(configList);
            // A stamp is sent only if one was stored; on the first fetch "param" keeps the
            // template's empty value.
            if (lastTimeStamp != -1) {
                JSONObject param = new JSONObject();
                param.put("time_stamp", lastTimeStamp);
                mtopParams.put("param", param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Synchronous: returns only once the response has arrived.
        MtopResponse response = MtopWrapper.syncRequestMtop(account,
                mtopParams,
                true,
                true);

        LanguageTranslateConfig config = parseResponse(response, LanguageTranslateConfig.class);
        if (config != null) {
            // The new stamp is saved only when present; a value that is not a valid long makes
            // Long.valueOf throw, which is swallowed and leaves the old stamp in place.
            String timeStamp = config.getModel().getNewTimeStamp();
            if (!StringUtils.isEmpty(timeStamp)) {
                try {
                    PriviVel.account(String.valueOf(account.getUserId())).putLong(KEY_TIMESTAMP, Long.valueOf(timeStamp));
                } catch (Exception e) {
                }
            }
            // The model is returned even when no stamp was saved; null comes back only when
            // parseResponse gave nothing.
            return config.model;
        } else {
            return null;
        }
    }

    /**
     * Queries the gray-scale API for the fixed function name "realtimetranslation"; returns null
     * when building the request throws or the response failed.
     */
    public TranslationGrayScale syncIsInGrayScale(Account account) {
        try {
            JSONObject param = new JSONObject();
            param.put("functionName", "realtimetranslation");

            JSONObject mtopParams = new JSONObject(grayScale);
            mtopParams.put("param", param);
            MtopResponse response = MtopWrapper.syncRequestMtop(account,
                    mtopParams,
                    true,
                    true);
            TranslationGrayScale module = parseResponse(response, TranslationGrayScale.class);
            return module;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for empty text, which makes receiveTranslate send nothing.
     */
    private JSONObject genReceiveTransalte(String targetLanguage, String sourceText, boolean singleTranslation, long messageId) {
        if (TextUtils.isEmpty(sourceText)) {
            return null;
        }
        JSONObject param = new JSONObject();
        String scene = singleTranslation ? SCENE_SINGLE : SCENE_AUTO;
        JSONObject mtopParams = null;
        try {
            param.put("targetLanguage", targetLanguage);
            // sourceTexts is a JSON array encoded as a string inside param, e.g. the text hi
            // becomes the string ["hi"].
            param.put("sourceTexts", JSON.toJSONString(new String[]{sourceText}));
            param.put("scene", scene);
            param.put("messageId", messageId);


            mtopParams = new JSONObject(receiveTranslateParam);
            mtopParams.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mtopParams;
    }

    public void receiveTranslate(String targetLanguage, String sourceText, boolean singleTranslation, long messageId, IRemoteBaseListener listener) {
        // Uses the current account from CoreApiImpl, not a passed-in one; if there is none, or the
        // text was empty, no request is made and the listener is not called.
        IAccount iAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        JSONObject mtopParams = genReceiveTransalte(targetLanguage, sourceText, singleTranslation, messageId);
        if (iAccount != null && mtopParams != null) {
            MtopWrapper.asyncRequestMtop(iAccount,
                    mtopParams,
                    true,
                    listener,
                    true);
        }
    }

    //查询语言对是否支持翻译
    public void isTranslateSupport(Account account, String originLang, String targetLang, String type,
                                   IRemoteBaseListener listener) {
        // type is passed through unchanged; a JSONException is only logged, and then no request is
        // sent.
        try {
            JSONObject param = new JSONObject();
            param.put("origin_lang", originLang);
            param.put("target_lang", targetLang);
            param.put("type", type);

            JSONObject mtopParams = new JSONObject(isTranslateSupport);
            mtopParams.put("param", param);
            MtopWrapper.asyncRequestMtop(account,
                    mtopParams,
                    true,
                    listener,
                    true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
