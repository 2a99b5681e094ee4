/*
 * Sets up Weex for the feedback pages. init first sets custom options, including the given app
 * key, then starts the SDK engine, and only then registers the two modules. onlyInitModule
 * registers just the modules when the engine has already been started elsewhere. One instance is
 * created lazily by the holder class.
 */
package com.alibaba.feedback.weex;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.global.weex.plugin.GlobalWeexPlugin;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

public class WeexEngine {
    private static final String KEY_MTOP_APPKEY = "MTOPKEY";

    public static WeexEngine getInstance() {
        return EngineHolder.INSTANCE;
    }

    public void init(String appKey){
        WXSDKEngine.addCustomOptions(KEY_MTOP_APPKEY, appKey);
        WXEnvironment.addCustomOptions("hasAtlas","false");
        WXEnvironment.addCustomOptions("debugMode","false");
        AliWXSDKEngine.initSDKEngine();
        registerModule("ascFeedback", WXFeedbackModule.class);
        registerModule("globalPlugin", GlobalWeexPlugin.class);
    }

    public void onlyInitModule() {
        registerModule("ascFeedback", WXFeedbackModule.class);
        registerModule("globalPlugin", GlobalWeexPlugin.class);
    }


    /**
     * A failed registration is ignored, so that module is simply unavailable to pages.
     */
    private static void registerModule(String name, Class<? extends WXModule> module) {
        try {
            WXSDKEngine.registerModule(name, module);
        } catch (WXException e) {
        }
    }

    private static class EngineHolder {
        static final WeexEngine INSTANCE = new WeexEngine();
    }

}
