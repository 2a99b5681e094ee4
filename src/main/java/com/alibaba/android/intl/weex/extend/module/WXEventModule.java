/*
 * Handles page navigation and app info requests from Weex JS. openURL drops empty input, lets
 * HybridFacade intercept first, then normalises the scheme. It then opens the URL in the hybrid
 * web view or, when no HybridInterface instance exists, in a new WeexPageActivity. getAppConfig
 * collects device id, platform, version code and API level into one map for the callback. The
 * adapter overload routes native callers into the same openURL path.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.util.DeviceUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;
import com.alibaba.android.intl.weex.util.Logger;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

public class WXEventModule extends WXModule implements IEventModuleAdapter {

    /**
     * Field initialisers run before a constructor body in Java, so mSchemas already exists when
     * these entries go in.
     */
    public WXEventModule() {
        mSchemas.put("http", true);
        mSchemas.put("https", true);
        mSchemas.put("file", true);
    }

    /**
     * Lower-case schemes that are passed through unchanged; any other scheme, or none, gets an
     * "http:" prefix.
     */
    private final HashMap<String, Boolean> mSchemas = new HashMap<>();

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void openURL(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        if (Logger.isDebug()) {
            Logger.d("WeexEventModule--->>openUrl: ", raw);
        }
        Context context = mWXSDKInstance.getContext();
        if (HybridFacade.getInstance().doInterceptor(context, raw)) {
            return;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(raw);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (uri != null) {
            String scheme = uri.getScheme();
            String innerScheme = scheme != null ? scheme.toLowerCase() : scheme;
            StringBuilder rawStringBuilder = new StringBuilder();
            boolean containsScheme = mSchemas.containsKey(innerScheme);
            if (containsScheme){
                rawStringBuilder.append(raw);
            } else {
                rawStringBuilder.append("http:").append(raw);
            }
            raw = rawStringBuilder.toString();

            HybridInterface hybrid = HybridInterface.getInstance();
            if (hybrid == null) {
                Uri uri1 = Uri.parse(raw);
                Intent intent = new Intent(context, WeexPageActivity.class);
                intent.setData(uri1);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                hybrid.navToCommonWebView(context, raw, null);
            }
        }
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void getAppConfig(JSCallback callback) {
        Map<String, Object> appConfigMap = new HashMap<>();
        Context context = mWXSDKInstance.getContext();
        String deviceId = DeviceUtil.getDeviceId(context);
        appConfigMap.put("deviceId", deviceId != null ? deviceId : "");
        appConfigMap.put("platform", "android");
        // If the package lookup fails, versionCode is simply absent from the map rather than
        // defaulted.
        try {
            appConfigMap.put("versionCode", context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 16384).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appConfigMap.put("systemApiLevel", Build.VERSION.SDK_INT);
        if (callback != null) {
            callback.invoke(appConfigMap);
        }
    }

    @Override
    public void openURL(Context context, String url) {
        openURL(url);
    }

}
