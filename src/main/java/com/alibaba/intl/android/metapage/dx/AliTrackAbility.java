/*
 * Sends a tracking event described by ability data through BusinessTrackInterface. eventType picks
 * a click, exposure, response or custom event, matched ignoring case; spmb builds the
 * UTPageTrackInfo, spmc and spmd go along as given, and args supplies extra parameters. Only
 * string-valued args are kept, and every event gets mp_page_type=MetaPage. Any exception,
 * including a missing args object, is logged and swallowed, and the ability always returns null
 * without calling back.
 */
package com.alibaba.intl.android.metapage.dx;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

import java.util.HashMap;
import java.util.Map;

public class AliTrackAbility extends AKBaseAbility {

    public static final long ALITRACK = 1163833132680969523L;

    @Override
    public AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData data, AKAbilityRuntimeContext context, AKIAbilityCallback callback) {
        if (data == null || context == null || context.getContext() == null) {
            return null;
        }

        try {
            String eventType = data.getString("eventType");

            if (TextUtils.isEmpty(eventType)) {
                return null;
            }

            String spmb = data.getString("spmb");
            String spmc = data.getString("spmc");
            String spmd = data.getString("spmd");

            // A missing args key gives a null object here, which throws and lands in the catch
            // below, so no event is sent.
            JSONObject paramJSON = data.getJSONObject("args");
            Map<String, Object> paramObjectMap = paramJSON.getInnerMap();
            HashMap<String, String> param = new HashMap<>();

            // Non-string values are dropped, e.g. {"a":"x","n":2} yields only a=x.
            for (Map.Entry<String, Object> entry : paramObjectMap.entrySet()) {
                if (entry.getValue() instanceof String) {
                    param.put(entry.getKey(), (String) entry.getValue());
                }
            }

            // isPageView may be null when absent; only click events receive it.
            Boolean autoExpo = data.getBoolean("isPageView");

            UTPageTrackInfo registeredPageTrackInfo = new UTPageTrackInfo(spmb);
            // Put after the copy so it replaces any args entry with the same key.
            param.put("mp_page_type", "MetaPage");

            // An unrecognised eventType sends nothing.
            if ("click".equalsIgnoreCase(eventType)) {
                // 埋点click
                BusinessTrackInterface.getInstance().onClickEvent(registeredPageTrackInfo, spmc, spmd, param, autoExpo);
            } else if ("exp".equalsIgnoreCase(eventType)) {
                // 埋点expo
                BusinessTrackInterface.getInstance().onExpoUTCustomEvent(registeredPageTrackInfo, spmc, spmd, "500", param);
            } else if ("response".equalsIgnoreCase(eventType)) {
                // 埋点response
                BusinessTrackInterface.getInstance().onResponseEvent(registeredPageTrackInfo, spmc, spmd, param);
            } else if ("custom".equalsIgnoreCase(eventType)) {
                // 埋点custom
                TrackMap trackMap = new TrackMap();
                trackMap.putAll(param);
                // Custom events take spmb and spmc directly instead of a page info object, and do
                // not use spmd.
                BusinessTrackInterface.getInstance().onCustomEvent(spmb, spmc, trackMap);
            }
        } catch (Throwable e) {
            LogUtil.e(getClass(), e.getMessage(), e);
        }
        return null;
    }

    public static class Builder implements AKIBuilderAbility {

        @Override
        public AliTrackAbility build(Object o) {
            return new AliTrackAbility();
        }
    }
}
