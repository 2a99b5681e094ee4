/*
 * Route interceptor that never blocks: every call is passed on to the next handler first, and a
 * monitoring event is sent afterwards. A non-empty schema is reported as a single field, while an
 * empty or null schema instead reports every argument in the context under a separate event name.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.alibaba.openatm.util.ImUtils;

import java.util.Iterator;

public class ChatEvaBefore implements Before {

    private void trackIntentArgsWhenSchemaEmpty(final ActionContext context) {
        BaseBundle extras = context.getArgs();
        if (extras != null) {
            TrackMap trackMap = new TrackMap();
            Iterator<String> iterator = extras.keySet().iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                // String.valueOf turns a null value into "null", so every key is kept in the
                // event.
                String value = String.valueOf(extras.get(key));
                trackMap.addMap(key, value);
            }
            ImUtils.monitorUT("ChatEvaBeforeSchemaEmptyMonitor", trackMap);
        }
    }

    @Override
    public void before(InvokeHandler handler, ActionContext context) {
        String schema = context.getSchema();
        if (TextUtils.isEmpty(schema)) {
            handler.invokeNext(context);
            trackIntentArgsWhenSchemaEmpty(context);
            return;
        }
        handler.invokeNext(context);
        ImUtils.monitorUT("ChatEvaBeforeMonitor", new TrackMap("schema", schema));
    }
}
