/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter.module): the "userTrack" module of
 * Weex pages. With no analytics service here, each hit goes to the log.
 */
package com.alibaba.aliweex.adapter.module;

import android.util.Log;

import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXUserTrackModule extends WXModule {
    private static final String TAG = "WXUserTrackModule";

    public void enter(String pageName, String url, Map<String, String> properties) {
        Log.d(TAG, "enter " + pageName + " " + url + " " + properties);
    }

    public void customAdvance(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> properties) {
        Log.d(TAG, "custom " + pageName + " " + eventId + " " + arg1 + " " + arg2 + " " + arg3 + " " + properties);
    }

    public void click(String pageName, String controlName, Map<String, String> properties) {
        Log.d(TAG, "click " + pageName + " " + controlName + " " + properties);
    }

    public void expose(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> properties) {
        Log.d(TAG, "expose " + pageName + " " + eventId + " " + arg1 + " " + arg2 + " " + arg3 + " " + properties);
    }

    public void custom(String pageName, String arg, Map<String, String> properties) {
        Log.d(TAG, "custom " + pageName + " " + arg + " " + properties);
    }

    public void updateNextProp(Map<String, String> properties) {
        Log.d(TAG, "next page properties " + properties);
    }

    public void pageAppear() {
        Log.d(TAG, "page appear");
    }

    public void pageDisAppear() {
        Log.d(TAG, "page disappear");
    }

    public void updateNextPageUtparam(String utparam) {
        Log.d(TAG, "next page utparam " + utparam);
    }

    public void updatePageUtparam(String utparam) {
        Log.d(TAG, "page utparam " + utparam);
    }

    public void skipPage() {
        Log.d(TAG, "skip page");
    }

    public void setExposureView(String ref, String blockId, Map<String, String> data) {
        Log.d(TAG, "exposure view " + ref + " " + blockId + " " + data);
    }

    public void refreshPageExposure() {
        Log.d(TAG, "refresh page exposure");
    }

    public void refreshBlockExposureData(String blockName) {
        Log.d(TAG, "refresh block exposure " + blockName);
    }

    public void refreshExposureViewWithBlock(String blockId, String ref) {
        Log.d(TAG, "refresh exposure view " + blockId + " " + ref);
    }
}
