/*
 * Answers the container method "getLocaleInfo" through the callback overload, returning the app's
 * default language and the code the language service maps it to; the synchronous overload returns
 * null and handles nothing.
 */
package com.taobao.daldafen.launcher.container.modules;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class LocalInfoModulePlugin extends BaseModulePlugin {

    @Override
    public Result onMethodCall(Context activity, String methodName, JSONObject params) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context activity, String methodName, JSONObject params, ResultCallback resultCallback) {
        // Returning true tells the container this plugin took the call; any other name returns
        // false so another plugin can handle it.
        if (methodName.equals("getLocaleInfo")) {
            getLocaleInfo(resultCallback);
            return true;
        }
        return false;
    }

    public void getLocaleInfo(ResultCallback callback) {
        String lan = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
        String mcmsLang = CoreApiImpl.getInstance().getLanguageImpl().getQAPLanguageCode(lan);
        
        JSONObject object = new JSONObject();
        object.put("language", lan);
        object.put("languageMcms", mcmsLang);
        callback.sendResult(Result.setResultSuccess(object));
    }
}
