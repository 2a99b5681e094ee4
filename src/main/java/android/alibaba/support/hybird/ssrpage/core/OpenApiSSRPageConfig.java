/*
 * Wraps a page index configuration string supplied by a caller, together with an optional scene
 * name. It is not a singleton: each newInstance call creates a separate object whose loadConfig
 * returns the given string unchanged.
 */
package android.alibaba.support.hybird.ssrpage.core;

import android.alibaba.support.hybird.ssrpage.base.BaseSSRPageIndexConfig;
import android.alibaba.support.hybird.ssrpage.base.BaseSSRPageListConfig;
import android.alibaba.support.hybird.ssrpage.base.SSRPageIndexType;
import android.text.TextUtils;

import java.util.List;

public class OpenApiSSRPageConfig extends BaseSSRPageListConfig {

    public static final String TAG = "OpenApiSSRPageConfig";

    private String mApiSSRPageConfigStr;
    private String mScene;

    private OpenApiSSRPageConfig(String apiSSRPageConfigStr, String scene) {
        mApiSSRPageConfigStr = apiSSRPageConfigStr;
        mScene = scene;
    }

    public static OpenApiSSRPageConfig newInstance(String apiSSRPageConfigStr, String scene) {
        return new OpenApiSSRPageConfig(apiSSRPageConfigStr, scene);
    }

    @Override
    public String loadConfig() {
        return mApiSSRPageConfigStr;
    }

    @Override
    public void onChanged(List<BaseSSRPageIndexConfig> configList) {
        // Null or empty lists are dropped. Otherwise the list goes to SSRPageIndexManager.update
        // with the flag true and the scene as its label.
        if(configList == null || configList.isEmpty()){
            return;
        }
        SSRPageIndexManager.getInstance().update(configList, getSSRPageIndexType(), true, mScene);
    }

    @Override
    public SSRPageIndexType getSSRPageIndexType() {
        return SSRPageIndexType.api;
    }

    @Override
    public String getPageListConfigType() {
        // Example: scene "home" yields "open-api-home", while a null or empty scene yields
        // "open-api".
        return !TextUtils.isEmpty(mScene) ?
                "open-api-" + mScene : "open-api";
    }
}
