/*
 * Bridges the messaging SDK's metric callbacks to the monitor provider from ConfigManager.
 * Extension maps are flattened to JSON strings and Double measures are converted to strings on the
 * way. Failure reports for one specific conversation point also raise a tracking event and set a
 * cached flag keyed by the account id parsed from the extensions.
 */
package com.alibaba.openatm.openim.monitor;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.base.DPSUtListener;
import com.alibaba.openatm.openim.ConfigManager;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 指标上报
 */

public class DefaultDPSUtListener implements DPSUtListener {

    /**
     * 计数上报
     */
    @Override
    public void onCountReport(String module, String point, double value, HashMap<String, String> extensions) {
        // The extensions become one JSON string, passed in the performance-stage slot of
        // commitCount.
        ConfigManager.getInstance().getMonitorProvider().commitCount(module, point, MapUtils.getJson(extensions), value);
    }

    /**
     * 统计注册，每个统计指标都需要注册
     */
    @Override
    public void onStatRegister(String module, String point, ArrayList<String> dimensionSet, ArrayList<String> measureSet) {
        ConfigManager.getInstance().getMonitorProvider().register(module, point, dimensionSet, measureSet);
    }

    /**
     * 统计上报，包含维度和指标
     */
    @Override
    public void onStatReport(String module, String point, HashMap<String, String> dimensions, HashMap<String, Double> measures) {
        // Measures arrive as Doubles, but the provider takes string values, so they are converted
        // before committing.
        ConfigManager.getInstance().getMonitorProvider().commitStat(module, point, dimensions, MapUtils.convertToStringMap(measures));
    }

    /**
     * 成功上报
     */
    @Override
    public void onSuccessReport(String module, String point, HashMap<String, String> extensions) {
        ConfigManager.getInstance().getMonitorProvider().commitSuccess(module, point, MapUtils.getJson(extensions));
    }


    /**
     * 失败上报
     */
    @Override
    public void onFailReport(String module, String point, int errorcode, String errorMsg, HashMap<String, String> extensions) {
        ConfigManager.getInstance().getMonitorProvider().commitFail(module, point, MapUtils.getJson(extensions), String.valueOf(errorcode), errorMsg);
        // The generic fail alarm above is always committed; only this exact module and point pair
        // adds the tracking event and the cached flag.
        if ("impaas_conv".equals(module) && "impaas_toolong2".equals(point)) {
            ImUtils.monitorUT("impaas_toolong2", new TrackMap().addMap("errorCode", errorcode).addMap("errorMsg", errorMsg));
            final String fmyAliId = getAliIdByExtensions(extensions);
            // Without an account id there is no per-account key, so only the flag is skipped; the
            // alarm and tracking event have already been sent.
            if (TextUtils.isEmpty(fmyAliId)) {
                return;
            }
            // The key is the fixed prefix followed by the account id, so each account gets its own
            // cached boolean.
            AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "SP_KEY_LIST_NEWEST_FAILED1" + fmyAliId, true);
        }
    }

    @VisibleForTesting
    public String getAliIdByExtensions(HashMap<String, String> extensions) {
        if (extensions != null) {
            String uid = extensions.get("uid");
            if (TextUtils.isEmpty(uid)) {
                return "";
            }
            // Only a uid with exactly one separator yields an id: "abc@xyz" returns "abc", while
            // "abc", "a@b@c" and "abc@" (split drops the trailing empty part) all return the empty
            // string.
            String[] split = uid.split("@");
            if (split.length == 2) {
                return split[0];
            }
        }
        return "";
    }
}
