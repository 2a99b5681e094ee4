/*
 * Bridges the pop layer's monitor interface onto AppMonitor alarms, counters and stats, business
 * event tracking, and TLog logging, all under the module "Poplayer". Argument maps are serialized
 * to JSON for alarms and counters. Stat measures and dimensions are registered lazily on the first
 * stat call. track turns a config item plus extra arguments into a page response event.
 */
package com.alibaba.icbu.app.seller.poplayer.adapter;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.poplayer.tracker.IPopLayerMonitor;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PopLayerMonitor extends IPopLayerMonitor {

    private static final String MODULE = "Poplayer";
    private static final String PAGE = "page_poplayer";

    /**
     * Set once registerAppMonitor has run. It is checked only in stat, so alarms and counters
     * never trigger registration.
     */
    private boolean mRegistered = false;

    private void registerAppMonitor() {
        MeasureSet measureSet = MeasureSet.create().addMeasure("webviewLoadTime");
        // One "uuid" dimension set is shared by all three registered measures.
        DimensionSet dimensionSet = DimensionSet.create().addDimension("uuid");

        AppMonitor.register(MODULE, "webviewLoad", measureSet, dimensionSet);
        AppMonitor.register(MODULE, "imageLoad", MeasureSet.create().addMeasure("imageLoadTime"),
                dimensionSet);
        AppMonitor.register(MODULE, "imageLoadFail", MeasureSet.create().addMeasure("imageLoadTime"),
                dimensionSet);

        mRegistered = true;
    }

    /**
     * A null map serializes as an empty JSON object, so commitFail and commitSuccess always
     * receive an args string.
     */
    private String transArgs(Map<String, String> args) {

        if (args == null) {
            args = new HashMap<>();
        }
        return JSON.toJSONString(args);
    }

    @Override
    public void alarmFail(String eventId, String errorCode, String errorMsg,
                          Map<String, String> arg) {
        AppMonitor.Alarm.commitFail(MODULE, eventId, transArgs(arg), errorCode, errorMsg);
    }

    @Override
    public void alarmSuccess(String eventId, Map<String, String> arg) {
        AppMonitor.Alarm.commitSuccess(MODULE, eventId, transArgs(arg));
    }

    @Override
    public void count(String eventId, Map<String, String> arg, double value) {
        // Every counter is also logged locally before it is sent.
        PopLayerLog.LogiTagTrack("Monitor", "pageLifeCycle", "", "[Count][point]" + eventId + "-[arg]" + arg);
        QnTrackUtil.counterTrack(MODULE, eventId, transArgs(arg), value);
    }

    @Override
    public void d(String s, String s1) {
        TLog.logd(MODULE, s, s1);
    }

    @Override
    public void e(String s, String s1, Throwable throwable) {
        // The throwable's message is appended straight after s1 with no separator; the stack trace
        // is not logged.
        if (throwable != null) {
            TLog.loge(MODULE, s, s1 + throwable.getMessage());
        } else {
            TLog.loge(MODULE, s, s1);
        }
    }

    @Override
    public void i(String s, String s1) {
        TLog.logi(MODULE, s, s1);
    }

    @Override
    public void stat(String eventId, Map<String, String> dimMap, Map<String, Double> mesMap) {
        PopLayerLog.LogiTagTrack("Monitor", "pageLifeCycle", "", "[Stat][point]" + eventId + "-[arg]" + dimMap);
        // Registration happens on the first stat call, before any commit, so stats never go out
        // against unregistered measures.
        if (!mRegistered) {
            registerAppMonitor();
        }

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setMap(dimMap);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        // A null measure map gives an empty measure set, and the commit still goes out with
        // dimensions only.
        if (mesMap == null) {
            mesMap = new HashMap<>();

        }
        Set<String> keys = mesMap.keySet();
        for (String key : keys) {
            // Empty or null keys are skipped rather than set as measure names.
            if (!TextUtils.isEmpty(key)) {
                measureValueSet.setValue(key, mesMap.get(key).doubleValue());
            }
        }

        AppMonitor.Stat.commit(MODULE, eventId, dimensionValueSet, measureValueSet);
    }

    @Override
    public void track(String action, String type, BaseConfigItem baseConfigItem,
                      Map<String, String> extraArguments, boolean postLogNow) {
        PopLayerLog.LogiTagTrack("Monitor", "pageLifeCycle", "", "[Stat][pageName]" + type + "-[baseConfigItem]" + baseConfigItem);
        // The call is still logged above, but nothing is tracked without a config item.
        if (baseConfigItem == null) {
            return;
        }

        Map<String, String> args = new HashMap<>();
        if (extraArguments != null) {
            args.putAll(extraArguments);
        }
        // "page" carries the type argument. It overwrites any "page" key passed in extraArguments,
        // and "uuid" and "type" below override those keys the same way.
        if (type != null) {
            args.put("page", type);
        }

        // The item's type serves both as the event name passed to onResponseEvent and, when
        // non-null, as the "type" argument.
        String offline = baseConfigItem.type;
        args.put("uuid", baseConfigItem.uuid);
        if (baseConfigItem.type != null) {
            args.put("type", baseConfigItem.type);
        }
        BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo(PAGE), offline, action, new TrackMap(args));
    }

    @Override
    public void w(String s, String s1, Throwable throwable) {
        if (throwable != null) {
            TLog.logw(MODULE, s, s1 + throwable.getMessage());
        } else {
            TLog.logw(MODULE, s, s1);
        }
    }
}
