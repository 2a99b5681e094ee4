/*
 * Registers two JavaScript services with the Weex engine, reading their code every time from the
 * app's bundled assets built-in/global-service.js and built-in/module-service.js rather than from
 * any cached copy. reload registers the global service first and then the module service, and the
 * module step reports whether its registration succeeded through a tracking event.
 */
package com.alibaba.icbu.iwb.extension.js;

import android.content.Context;

import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IWBJSServiceManager {

    private static final String S_TAG = "JSServiceManager";


    public static void reload(Context context, boolean force) {
        loadGlobalService(context, force);
        loadModuleService(context, force);
    }

    public static File getRootDir(Context context) {
        return new File(FileUtils.getAppCacheDir(), "qapjs");
    }
    /**
     * load globalService.js
     */
    private static void loadGlobalService(Context context, boolean force) {
        // 读取JS代码
        String globalServiceCode = WXFileUtils.loadAsset("built-in/global-service.js", context);
        // Whatever is registered under this name is dropped first, so the freshly read asset code
        // replaces it on each reload.
        WXSDKEngine.unRegisterService("qap_global_service");
        WXSDKEngine.registerService("qap_global_service", globalServiceCode, new HashMap<String, String>());
    }

    /**
     * 注册系统自带的moduleService
     */
    private static void loadModuleService(Context context, boolean force) {
        WXSDKEngine.unRegisterService("qap_module_service");
        String moduleServiceCode = WXFileUtils.loadAsset("built-in/module-service.js", context);
        boolean success = WXSDKEngine.registerService("qap_module_service", moduleServiceCode, new HashMap<String, String>());

        // The registration result goes into a custom tracking event as the string "true" or
        // "false".
        Map<String, String> map = new HashMap<String, String>();
        map.put("businessName", "registerService");
        map.put("success", String.valueOf(success));
        QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, map);
    }

}
