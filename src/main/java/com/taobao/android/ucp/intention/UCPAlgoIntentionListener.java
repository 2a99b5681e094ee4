/*
 * Turns a JSON object keyed by intention name into intention events for the decision engine. Each
 * non-empty entry is sent along with the data last cached for that name, then becomes the cached
 * value. The cache is static and concurrent, so it is shared across all callers in the process.
 */
package com.taobao.android.ucp.intention;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.decision.BHRDecisionEngine;
import com.taobao.android.behavir.event.BHRIntentionEvent;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class UCPAlgoIntentionListener {
    //缓存每个意图上一次收到的数据
    private static final JSONObject cacheMap = new JSONObject(new ConcurrentHashMap());

    public static void acceptData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Malformed text is not caught here, so a parse exception reaches the caller.
        JSONObject object = JSON.parseObject(data);
        if (object == null || object.isEmpty()) {
            return;
        }

        Iterator<String> it = object.keySet().iterator();
        while (it.hasNext()) {
            String intentionName = it.next();
            JSONObject inData = object.getJSONObject(intentionName);
            if (inData == null || inData.isEmpty()) {
                // An empty or non-object entry is skipped; later intentions are still
                // dispatched.
                continue;
            }
            JSONObject oldData = cacheMap.getJSONObject(intentionName);
            // The first event for a name carries null as its old data, since nothing is cached
            // yet.
            BHRIntentionEvent event = BHRIntentionEvent.eventWithIntentionName(intentionName, inData, oldData);
            BHRDecisionEngine.getInstance().dispatchInternalEvent(event);
            // Cached only after dispatch, so the event sees the previous value rather than the one
            // just received.
            cacheMap.put(intentionName, inData);
        }
    }
}
