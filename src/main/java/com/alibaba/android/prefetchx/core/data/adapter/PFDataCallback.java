package com.alibaba.android.prefetchx.core.data.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weaver.prefetch.PrefetchDataCallback;

import java.util.Map;

/**
 * Hooks an app gives the gateway-data prefetch: it may rewrite the page url and the prefetch
 * config, send the request itself (beforeMtopSend returns true when it did) and change what is
 * saved.
 */
public interface PFDataCallback {

    Uri beforeProcessUrl(Context context, Uri intent, Map<String, Object> extraParams);

    String getMtopConfigByUrl(Context context, Uri intent, Map<String, Object> extraParams);

    String afterMtopConfigAssembled(Context context, Uri intent, String config, Map<String, Object> extraParams);

    boolean beforeMtopSend(Context context, JSONObject wholeMtop, PrefetchDataCallback pfCallback, Map<String, Object> extraParams);

    void afterMtopSend(Context context, JSONObject wholeMtop, Map<String, Object> extraParams);

    String onMtopReturn(boolean success, String data, Map<String, Object> extraParams);

    Pair<String, String> beforeMtopSave(String key, String value, Map<String, Object> extraParams);

    void afterMtopSave(String key, String value, Map<String, Object> extraParams);
}
