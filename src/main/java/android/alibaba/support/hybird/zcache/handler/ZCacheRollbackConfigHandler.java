/*
 * Fetches the rollback config named by rollbackConfigUrl, skipping the download when a cached copy
 * is recent enough. The wanted version is version.config from the input, defaulting to -1 without
 * a version object. Unparsable input or an empty URL gives null; otherwise the cached or freshly
 * downloaded object is returned as a JSON string.
 */
package android.alibaba.support.hybird.zcache.handler;

import android.alibaba.support.hybird.zcache.AscZCacheDownloader;
import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ZCacheRollbackConfigHandler {

    public static final String TAG = "ZCacheRollbackConfigHandler";


    public static String handler(String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        JSONObject configJsonObject = null;
        try {
            configJsonObject = JSON.parseObject(config);
        } catch (Exception e) {}
        if (configJsonObject == null) {
            return null;
        }

        String configUrl = configJsonObject.getString("rollbackConfigUrl");
        int configVersion = -1;
        if (configJsonObject.getJSONObject("version") != null) {
            configVersion = configJsonObject.getJSONObject("version").getIntValue("config");
        }

        String content = null;
        if (TextUtils.isEmpty(configUrl)) {
            return null;
        }

        JSONObject cache = AscZCacheDownloader.getCache(configUrl);
        boolean needDownload = true;

        if (cache != null) {
            // Example: wanted 3 with cache version 2 downloads again, while cache version 3 is
            // reused. The -1 default reuses any cached copy, since a missing cache version reads
            // as 0.
            if (cache.getIntValue("version") >= configVersion) {
                needDownload = false;
            }
        }

        if (needDownload) {
            content = AscZCacheDownloader.download(configUrl);
            if (!TextUtils.isEmpty(content)) {
                try {
                    AscZCacheDownloader.setCache(content, configUrl);
                    // On an empty download or a parse error, the earlier cache value, possibly
                    // null, is what gets returned.
                    cache = JSON.parseObject(content);
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                }
            }
        }

        return toString(cache);
    }

    private static JSONObject wrapObject(JSONObject customer) {
        JSONObject json = new JSONObject();
        json.put("rollbackConfig", customer);
        return json;
    }

    private static String toString(JSONObject json) {
        if (json != null) {
            return json.toJSONString();
        } else {
            return null;
        }
    }
}
