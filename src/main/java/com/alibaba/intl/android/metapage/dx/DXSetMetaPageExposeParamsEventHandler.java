/*
 * Handles a DinamicX event that stores exposure settings on the item that owns the template. The
 * first argument is a string and the optional second a JSON object of parameters; both go into a
 * new ExposureInfo set on the item info of the MetaPageDXUserContext.
 */
package com.alibaba.intl.android.metapage.dx;

import android.alibaba.support.util.LogUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.metapage.runtime.MetaPageDXUserContext;
import com.alibaba.intl.android.metapage.vo.ExposureInfo;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.HashMap;

public class DXSetMetaPageExposeParamsEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_SETMETAPAGEEXPOSEPARAMS = -6253033126818674113L;
    @Override
    public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {
        LogUtil.d(getClass(), "handleEvent");
        // The exposure info lives on the user context, so the event can only be handled when that
        // context is a MetaPageDXUserContext.
        if (dxRuntimeContext == null || !(dxRuntimeContext.getUserContext() instanceof MetaPageDXUserContext)) {
            LogUtil.e(getClass(), "Context params error");
            return;
        }
        if (objects == null || objects.length <= 0 || !(objects[0] instanceof String)) {
            LogUtil.e(getClass(), "args params error");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // A second argument that isn't a JSONObject is ignored and the parameter map stays empty.
        if (objects.length > 1) {
            Object paramsObj = objects[1];
            if (paramsObj instanceof JSONObject) {
                JSONObject temParams = (JSONObject) paramsObj;
                for (String key : temParams.keySet()) {
                    // fastjson's getString gives each value as text, so a number 3 is stored as
                    // "3".
                    params.put(key, temParams.getString(key));
                }
            }
        }
        // Each call builds a new ExposureInfo that takes the place of the item's previous one.
        ExposureInfo exposureInfo = new ExposureInfo((String) objects[0], params);
        ((MetaPageDXUserContext)dxRuntimeContext.getUserContext()).getItemInfo().setExposureInfo(exposureInfo);
    }

    /**
     * Adds nothing to the base class step before the event is bound.
     */
    @Override
    public void prepareBindEventWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(objects, dxRuntimeContext);
    }
}
