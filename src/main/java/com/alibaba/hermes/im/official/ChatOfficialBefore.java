/*
 * Acts as a route interceptor: it first passes the action down the handler chain and only
 * afterwards reports which schema was routed. A non-empty schema is reported under one of three
 * monitor names, chosen by substrings it contains. An empty schema instead reports every argument
 * of the action.
 */
package com.alibaba.hermes.im.official;

import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.alibaba.openatm.util.ImUtils;

import java.util.Set;

/**
 * 路由拦截：先继续执行路由，再对官方账号的Schema打点
 */
public class ChatOfficialBefore implements Before {

    @Override
    public void before(InvokeHandler handler, ActionContext context) {
        handler.invokeNext(context);

        trackOfficialSchema(context);
    }

    private void trackIntentArgsWhenSchemaEmpty(ActionContext context) {
        TrackMap trackMap = new TrackMap();
        if (context != null && context.getArgs() != null) {
            BaseBundle bundle = context.getArgs();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                // Each value is flattened with String.valueOf, so a null argument is recorded as
                // the text "null".
                trackMap.addMap(key, String.valueOf(bundle.get(key)));
            }
        }
        ImUtils.monitorUT("ChatOfficialBeforeSchemaEmptyMonitor", trackMap);
    }

    private void trackOfficialSchema(ActionContext context) {
        // A null context is given a non-empty placeholder schema. It is therefore reported through
        // the final else branch as ChatOfficialBeforeMonitor, not through the argument dump.
        String schema = context != null ? context.getSchema() : "InvalidActionContext";
        if (TextUtils.isEmpty(schema)) {
            trackIntentArgsWhenSchemaEmpty(context);
        } else {
            TrackMap trackMap = new TrackMap("schema", schema);
            if (schema.contains("atmChatEva") || schema.contains("2217942420940")) {
                ImUtils.monitorUT("ChatEvaBeforeMonitor", trackMap);
            } else if (schema.contains("chatPlatform") || schema.contains("2219451352191")) {
                ImUtils.monitorUT("ChatPlatformBeforeMonitor", trackMap);
            } else {
                ImUtils.monitorUT("ChatOfficialBeforeMonitor", trackMap);
            }
        }
    }
}
