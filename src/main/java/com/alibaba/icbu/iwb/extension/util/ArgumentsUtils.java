package com.alibaba.icbu.iwb.extension.util;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Moves page arguments between JSON objects, bundles and url query parameters.
 */
public final class ArgumentsUtils {

    private ArgumentsUtils() {
    }

    /**
     * The uri with every entry of the object added as a query parameter; values are written as
     * text.
     */
    public static Uri appendFromJSON(Uri uri, JSONObject params) {
        if (uri == null || params == null || params.isEmpty()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    /**
     * A bundle holding the entries of the object: strings, numbers and booleans keep their type,
     * anything else is stored as its JSON text.
     */
    public static Bundle jsonObjectToBundle(JSONObject object) {
        Bundle bundle = new Bundle();
        if (object == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else {
                bundle.putString(key, com.alibaba.fastjson.JSON.toJSONString(value));
            }
        }
        return bundle;
    }

    /**
     * A JSON object holding the entries of the bundle; nested bundles become nested objects.
     */
    public static JSONObject fromBundle(Bundle bundle) {
        JSONObject object = new JSONObject();
        if (bundle == null) {
            return object;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                object.put(key, fromBundle((Bundle) value));
            } else {
                object.put(key, value);
            }
        }
        return object;
    }
}
