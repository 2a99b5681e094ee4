/*
 * Formats a millisecond timestamp for JS in several locale styles through TimeUtil. Each method
 * reads "time" from the JSON argument as a string and returns a JSON string whose only key is
 * "locale_time".
 */
package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.support.util.TimeUtil;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import org.json.JSONException;
import org.json.JSONObject;

public class WXI18nModule extends WXModule {

    @JSMethod
    public String formatDate(String objStr) {
        JSONObject objResult = new JSONObject();
        try {
            // optString turns a numeric "time" into its text form, so {"time":1000} parses; a
            // missing key yields "", Long.valueOf throws, and the method returns "{}".
            JSONObject object = new JSONObject(objStr);
            long long_time = Long.valueOf(object.optString("time"));
            objResult.put("locale_time", TimeUtil.formatDate(long_time));
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        }
        return objResult.toString();
    }

    @JSMethod
    public String formatDateTime(String objStr) {
        JSONObject objResult = new JSONObject();
        try {
            JSONObject object = new JSONObject(objStr);
            long long_time = Long.valueOf(object.optString("time"));
            objResult.put("locale_time", TimeUtil.formatDateTime(long_time));
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        }
        return objResult.toString();
    }

    @JSMethod
    public String formatTime(String objStr) {
        JSONObject objResult = new JSONObject();
        try {
            JSONObject object = new JSONObject(objStr);
            long long_time = Long.valueOf(object.optString("time"));
            objResult.put("locale_time", TimeUtil.formatTime(long_time));
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        }
        return objResult.toString();
    }

    @JSMethod
    public String convertTimeFormat(String objStr) {
        JSONObject objResult = new JSONObject();
        try {
            JSONObject object = new JSONObject(objStr);
            long time = Long.valueOf(object.optString("time"));
            // The context-aware list format is used only when an instance and its context exist;
            // otherwise it falls back to the plain date format.
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                objResult.put("locale_time", TimeUtil.convertSystemListFormat(time, mWXSDKInstance.getContext()));
            } else {
                objResult.put("locale_time", TimeUtil.formatDate(time));
            }
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        }
        return objResult.toString();
    }
}
