/*
 * Reports the app's current language to bridge callers and lets native code announce a language
 * change to them. getLocaleSync maps LanguageHelper's default language to its QAP code.
 * sendLocaleChangeEvent wraps a locale into a global-event broadcast sent through
 * LocalBroadcastManager, so only receivers in the same process see it.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.util.LanguageHelper;

public class QAPInternationalization extends ApiPlugin {
    /**
     * Event key carried in the broadcast, which lets receivers tell a locale change from other
     * global events.
     */
    public static final String LOCALE_CHANGE_KEY = "LocaleChange";

    /**
     * Always reports QAP_SUCCESS; the params argument is not read.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public Object getLocaleSync(String params) {
        BridgeResult result = new BridgeResult();
        result.setErrorCode("QAP_SUCCESS");
        JSONObject jsonObj = new JSONObject();
        String currentLangCode = LanguageHelper.getInstance().getDefaultLang();
        jsonObj.put("locale", LanguageHelper.getInstance().getQAPLanguageCode(currentLangCode));
        result.setData(jsonObj);
        return result.getResult();
    }

    public static void sendLocaleChangeEvent(Context context, String locale) {
        JSONObject value = new JSONObject();
        value.put("locale", locale);
        sendGlobalEventBroadcast(context, LOCALE_CHANGE_KEY, value);
    }

    /**
     * The payload is the given object nested under "info" and serialised to a JSON string, e.g.
     * {"info":{"locale":"en"}}. The key and the value travel as separate intent extras under one
     * action.
     */
    private static void sendGlobalEventBroadcast(Context context, String key, JSONObject object) {
        Intent intent = new Intent("com.taobao.daldafen.qap.broadcast.action_global");
        intent.putExtra("com.taobao.daldafen.qap.broadcast.key", key);
        JSONObject tmp = new JSONObject();
        tmp.put("info", object);
        intent.putExtra("com.taobao.daldafen.qap.broadcast.value", tmp.toJSONString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
