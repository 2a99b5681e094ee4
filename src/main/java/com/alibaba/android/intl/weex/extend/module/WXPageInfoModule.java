/*
 * Gives Weex pages screen metrics and lets them adjust the hosting page's title bar. Screen width,
 * height and action bar height live in static fields that native code fills through
 * setSCScreenSize. Every module instance therefore reports the same values, and they read 0 until
 * that call is made. Title, shadow and navigation setters take effect only when the instance's
 * context is a WeexPageActivity and otherwise do nothing; getTabColor reports the accent color
 * from GlobalConfig.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.support.GlobalConfig;
import android.content.Context;

import com.alibaba.aliweex.adapter.IPageInfoModuleAdapter;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;
import com.alibaba.android.intl.weex.util.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

public class WXPageInfoModule extends WXModule implements IPageInfoModuleAdapter {

    /**
     * Shared by all instances; each call to setSCScreenSize overwrites all three together.
     */
    private static int scScreenWidth = 0;
    private static int scScreenHeight = 0;
    private static int sActionBarHeight = 0;

    public static void setSCScreenSize(int screenWidth, int screenHeight, int actionBarHeight) {
        scScreenWidth = screenWidth;
        scScreenHeight = screenHeight;
        sActionBarHeight = actionBarHeight;
    }

    @JSMethod
    public void getScreenInfo(JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        Map<String, Object> dataMap = new HashMap<>();
        // Values are sent as strings, so a width of 1080 arrives in JS as "1080", not a number.
        dataMap.put("width", String.valueOf(scScreenWidth));
        dataMap.put("height", String.valueOf(scScreenHeight));
        dataMap.put("barHeight", String.valueOf(sActionBarHeight));
        if (Logger.isDebug()) {
            Logger.d("getScreenInfo--->>data: ", dataMap.toString());
        }
        if (callback != null) {
            callback.invoke(dataMap);
        }
    }

    @JSMethod
    public Map<String, Object> getScreenInfoSync() {
        Context context = mWXSDKInstance.getContext();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("width", String.valueOf(scScreenWidth));
        dataMap.put("height", String.valueOf(scScreenHeight));
        dataMap.put("barHeight", String.valueOf(sActionBarHeight));
        if (Logger.isDebug()) {
            Logger.d("getScreenInfoSync--->>data: ", dataMap.toString());
        }
        return dataMap;
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void setTitle(String title) {
        Context context = mWXSDKInstance.getContext();
        if (Logger.isDebug()) {
            Logger.d("WXPageInfoModule--->>setTitle: ", title + ", context: " + context);
        }
        // Any other host context, such as a plain Activity, ignores the title silently.
        if (context instanceof WeexPageActivity) {
            ((WeexPageActivity) context).setPageTitle(title);
        }
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void setAppbarShadowDisplay(Boolean display) {
        Context context = mWXSDKInstance.getContext();
        if (Logger.isDebug()) {
            Logger.d("WXPageInfoModule--->>setAppbarShadowDisplay: ", display + ", context: " + context);
        }
        if (context instanceof WeexPageActivity) {
            ((WeexPageActivity) context).setAppbarShadowDisplay(display);
        }
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void getTabColor(JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (Logger.isDebug()) {
            Logger.d("WXPageInfoModule--->>setAppbarShadowDisplay: ", "getTabColor, context: " + context);
        }
        Map<String, Object> dataMap = new HashMap<>();
        // The color value is whatever fetchAccentColor returns for this context, passed through
        // unchanged.
        dataMap.put("tabColor", GlobalConfig.getInstance().fetchAccentColor(context));
        if (Logger.isDebug()) {
            Logger.d("getScreenInfo--->>data: ", dataMap.toString());
        }
        if (callback != null) {
            callback.invoke(dataMap);
        }
    }

    @JSMethod
    public void setNavigationInfo(String params) {
        Context context = mWXSDKInstance.getContext();
        if (Logger.isDebug()) {
            Logger.d("WXPageInfoModule--->>setNavigationInfo: ", "context: " + context + " params: " + params);
        }
        // The params string is forwarded unparsed; WeexPageActivity decides its format.
        if (context instanceof WeexPageActivity) {
            ((WeexPageActivity) context).setNavigationInfo(params);
        }
    }

    @Override
    public void setTitle(Context ctx, String title) {
        setTitle(title);
    }

    @Override
    public void setIcon(Context ctx, String icon) {

    }

}
