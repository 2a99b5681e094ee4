/*
 * Acts as a route interceptor that lets the chain continue and then records a monitoring event.
 * With a schema it logs the schema; with an empty or null schema it logs every argument of the
 * action instead.
 */
package com.alibaba.hermes.im.official;

import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.alibaba.openatm.util.ImUtils;

public class ChatPlatformBefore implements Before {


    private void trackIntentArgsWhenSchemaEmpty(ActionContext context) {
        BaseBundle bundle = context.getArgs();
        if (bundle != null) {
            TrackMap map = new TrackMap();
            // Each argument value is turned into text with String.valueOf, so null values are
            // logged as "null".
            for (String key : bundle.keySet()) {
                map.addMap(key, String.valueOf(bundle.get(key)));
            }
            ImUtils.monitorUT("ChatPlatformBeforeSchemaEmptyMonitor", map);
        }
    }

    @Override
    public void before(InvokeHandler handler, ActionContext context) {
        String schema = context.getSchema();
        if (TextUtils.isEmpty(schema)) {
            // invokeNext runs before the monitoring call in both branches, so navigation proceeds
            // before the event is reported.
            handler.invokeNext(context);
            trackIntentArgsWhenSchemaEmpty(context);
        } else {
            handler.invokeNext(context);
            ImUtils.monitorUT("ChatPlatformBeforeMonitor", new TrackMap("schema", schema));
        }
    }
}
