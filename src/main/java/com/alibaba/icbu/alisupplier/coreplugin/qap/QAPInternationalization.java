/*
 * Connects the app's language setting to QAP pages. getLocaleSync answers a bridge call with the
 * current locale mapped to a QAP language code. sendLocaleChangeEvent pushes a locale change to
 * listeners as a global event through LocalBroadcastManager, which delivers only to receivers
 * registered in the same process.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

public class QAPInternationalization extends ApiPlugin {
    public static final String LOCALE_CHANGE_KEY = "LocaleChange";

    /**
     * Runs off the UI thread and ignores its data argument. It always reports QAP_SUCCESS, with
     * the mapped code under "locale".
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object getLocaleSync(String data) {
        BridgeResult baseResult = new BridgeResult();
        baseResult.setErrorCode("QAP_SUCCESS");
        JSONObject obj = new JSONObject();
        String lang = LanguageHelper.getInstance().getDefaultLang();
        String qapLangStr = LanguageHelper.getInstance().getQAPLanguageCode(lang);
        obj.put("locale", qapLangStr);
        baseResult.setData(obj);
        return baseResult.getResult();
    }

    public static void sendLocaleChangeEvent(Context context, String locale) {
        JSONObject object = new JSONObject();
        object.put("locale", locale);
        sendGlobalEventBroadcast(context, LOCALE_CHANGE_KEY, object);
    }

    /**
     * The payload is wrapped under "info" and sent as a JSON string extra next to the event key.
     * For example, locale "en" produces the key "LocaleChange" and the value
     * {"info":{"locale":"en"}}.
     */
    private static void sendGlobalEventBroadcast(Context context, String key, JSONObject data) {
        Intent intent = new Intent("com.taobao.daldafen.qap.broadcast.action_global");

        intent.putExtra("com.taobao.daldafen.qap.broadcast.key", key);
        JSONObject obj = new JSONObject();
        obj.put("info", data);
        intent.putExtra("com.taobao.daldafen.qap.broadcast.value", obj.toJSONString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
