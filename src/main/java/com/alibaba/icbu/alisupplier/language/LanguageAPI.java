/*
 * Fetches the server's list of app-supported languages through a synchronous MTOP call made for
 * the current account, sending the app version code as a parameter. The response data is parsed
 * with fastjson into ApiData and LanguageListBean, and each entry's locale string becomes a
 * Locale. Entries whose locale fails to parse are skipped and logged in debug builds. The result
 * is a LanguageCode list, or null when the request fails, the list is empty or no entry parses.
 */
package com.alibaba.icbu.alisupplier.language;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageAPI {
    private static final String TAG = "LanguageAPI";
    /**
     * Request template; a parsed copy of it gets a "param" object holding versionCode before it is
     * sent.
     */
    public static final String API_GET_SUPPORT_LANGUAGE_LIST = "{\"api\":\"mtop.alibaba.intl.common.getAppSupportedLanguages\",\"post\":\"1\",\"v\":\"1.0\"}";

    public static List<LanguageCode> getSupportLanguageList() {
        JSONObject request = null;
        try {
            JSONObject param = new JSONObject();
            param.put("versionCode", CoreApiImpl.getInstance().getAppContextImpl().getAppVersionCode());

            request = new JSONObject(API_GET_SUPPORT_LANGUAGE_LIST);
            request.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The two true flags are passed through to MtopWrapper unchanged; the call blocks until
        // the response arrives, so it must not run on the UI thread.
        MtopResponse resp = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl()
                .getCurrentAccount(), request, true, true);
        // Callers only need a null check, because an empty result is always turned into null.
        if (resp != null && resp.isApiSuccess() && (resp.getDataJsonObject() != null)) {
            ApiData apiData = JSON.parseObject(resp.getDataJsonObject().toString(), ApiData.class);
            if ((apiData.languageList == null) || (apiData.languageList.isEmpty())) {
                return null;
            }

            List<LanguageCode> languageCodeList = new LinkedList<>();
            for (LanguageListBean languageListBean : apiData.languageList) {
                // A string LanguageCode cannot map to a Locale drops just that entry, so e.g.
                // three entries with one bad locale give a list of two.
                Locale locale = LanguageCode.localeFromLocaleStr(languageListBean.language);
                if (locale == null) {
                    if (CoreApiImpl.getInstance().getAppContextImpl().isDebug()) {
                        Log.e(TAG, "getSupportLanguageList, get locale failed: " + languageListBean.language + " " + languageListBean.displayName);
                    }
                    continue;
                }
                languageCodeList.add(new LanguageCode(languageListBean.displayName, locale));
            }

            if (!languageCodeList.isEmpty()) {
                return languageCodeList;
            }
        }
        return null;
    }

    /**
     * Private no-argument constructors; fastjson fills the public fields through the JSONField
     * names, which match the response keys.
     */
    public static class ApiData {
        @JSONField(name = "languageList")
        public List<LanguageListBean> languageList;

        private ApiData() {}
    }

    public static class LanguageListBean {
        @JSONField(name = "language")
        public String language;

        @JSONField(name = "displayName")
        public String displayName;

        private LanguageListBean() {}
    }
}
