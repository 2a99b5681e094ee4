/*
 * Answers container method calls from script pages with locale data: the asynchronous onMethodCall
 * handles getLocaleInfo by reading the default language and its QAP code from the core API and
 * passing both back through the callback, while the synchronous overload answers nothing.
 */
package com.daldafen.launcher.container.modules;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class LocalInfoModulePlugin extends BaseModulePlugin {

    static {
        ReportUtil.by(503263451);
    }

    @Override
    public boolean onMethodCall(Context activity, String method, JSONObject param, ResultCallback callback) {
        // Returning true marks the call as handled; any other method name returns false and the
        // callback is never invoked.
        if (method.equals("getLocaleInfo")) {
            sendLocaleInfo(callback);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Result onMethodCall(Context context, String method, JSONObject param) {
        return null;
    }

    public void sendLocaleInfo(ResultCallback callback) {
        String language = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
        String languageCode = CoreApiImpl.getInstance().getLanguageImpl().getQAPLanguageCode(language);

        JSONObject result = new JSONObject();
        result.put("language", language);
        result.put("languageMcms", languageCode);

        callback.sendResult(Result.setResultSuccess(result));
    }
}
