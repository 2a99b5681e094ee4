/*
 * Receives performance and custom tracking calls from script pages and forwards them to a single
 * static WeexAnalyticsPresenter. Four calls each record one named timestamp. The two custom calls
 * turn their JSON params into a Map and record its values. Every call does nothing while presenter
 * is null, and none of them ever answers its callback.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.util.WeexAnalyticsPresenter;

import java.util.Map;

public class QAPWeexTrackApi extends ApiPlugin {

    /**
     * Shared by all instances and assigned from outside this class. While it is null, each method
     * returns without doing anything.
     */
    public static WeexAnalyticsPresenter presenter;
    /**
     * 发送js run begin time
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void recordJSBeginRun(String params, CallbackContext callback) {
        // Tracking calls never call success or fail, so a script caller gets no reply from any of
        // them.
        if (presenter != null) {
            presenter.recordPerformanceTime("jsRuntimeBeginTimeStamp");
        }
    }

    /**
     * 记录骨架屏时间
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void recordPlaceholder(String params, CallbackContext callback) {
        if (presenter != null) {
            presenter.recordPerformanceTime("skeltonTimeStamp");
        }
    }

    /**
     * 记录首屏时间
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void recordFirstScreen(String params, CallbackContext callback) {
        if (presenter != null) {
            presenter.recordPerformanceTime("firstScreenTimeStamp");
        }
    }

    /**
     * 记录网络请求时间
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void firstRequestTimeStamp(String params, CallbackContext callback) {
        if (presenter != null) {
            presenter.recordPerformanceTime("firstRequestTimeStamp");
        }
    }

    /**
     * 自定义埋点
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void recordCustomizeLog(String params, CallbackContext callback) {
        if (presenter != null) {
            // Null or empty params are ignored. Malformed JSON is printed by the catch and dropped
            // without reaching the presenter.
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jo = JSONObject.parseObject(params);
                    if (jo != null) {
                        // Round-trips the object through its JSON text to give the presenter a
                        // plain Map with the same keys and values.
                        Map map = JSONObject.parseObject(jo.toJSONString(), Map.class);
                        presenter.recordPerformanceValue(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 自定义时间埋点纬度
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void recordCustomizeParmas(String params, CallbackContext callback) {
        if (presenter != null) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jo = JSONObject.parseObject(params);
                    if (jo != null) {
                        // This is the same conversion as recordCustomizeLog. Both calls pass their
                        // map to recordPerformanceValue, so the two differ only in name.
                        Map map = JSONObject.parseObject(jo.toJSONString(), Map.class);
                        presenter.recordPerformanceValue(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
