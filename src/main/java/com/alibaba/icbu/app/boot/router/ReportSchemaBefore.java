/*
 * Reports every route URL to monitoring under "asc_route_url" and then always lets the request
 * continue down the chain. A null or empty schema is reported as the text "null".
 */
package com.alibaba.icbu.app.boot.router;

import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.text.TextUtils;

import com.alibaba.openatm.util.ImUtils;

public class ReportSchemaBefore implements Before {
    @Override
    public void before(InvokeHandler invokeHandler, ActionContext actionContext) {
        String schema = actionContext.getSchema();
        if(TextUtils.isEmpty(schema)){
            schema = "null";
        }
        ImUtils.monitorUT("asc_route_url", new TrackMap("url", schema));

        invokeHandler.invokeNext(actionContext);
    }
}
