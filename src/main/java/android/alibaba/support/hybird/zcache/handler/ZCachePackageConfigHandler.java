/*
 * Fetches the package config named by packageConfigUrl, reusing a cached copy when it is new
 * enough. The wanted version is version.package from the input, or -1 when there is no version
 * object, and a cached copy whose version is at least that is returned without a download.
 * Otherwise the content is downloaded, cached and parsed. The result is returned as a JSON string,
 * or null when nothing usable exists.
 */
package android.alibaba.support.hybird.zcache.handler;

import android.alibaba.support.hybird.zcache.AscZCacheDownloader;
import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ZCachePackageConfigHandler {

    public static final String TAG = "ZCachePackageConfigHandler";

    public ZCachePackageConfigHandler(){
    }

    public static String handler(String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        JSONObject configJsonObject = null;
        try {
            configJsonObject = JSON.parseObject(config);
        } catch (Exception e) {
        }
        if (configJsonObject == null) {
            return null;
        }

        String configUrl = configJsonObject.getString("packageConfigUrl");
        int packageVersion = -1;
        if (configJsonObject.getJSONObject("version") != null) {
            packageVersion = configJsonObject.getJSONObject("version").getIntValue("package");
        }

        String content = null;
        if (TextUtils.isEmpty(configUrl)) {
            return null;
        }

        JSONObject cache = AscZCacheDownloader.getCache(configUrl);
        boolean needDownload = true;

        if (cache != null) {
            // Example: wanted 5 with cache version 4 downloads; cache version 5 or 6 skips it.
            // With -1 any cached copy is reused, since a missing cache version reads as 0.
            if (cache.getIntValue("version") >= packageVersion) {
                needDownload = false;
            }
        }

        if (needDownload) {
            content = AscZCacheDownloader.download(configUrl);
            if (!TextUtils.isEmpty(content)) {
                try {
                    AscZCacheDownloader.setCache(content, configUrl);
                    // If the download is empty or parsing throws, cache keeps its earlier value,
                    // so a stale copy or null is returned.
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
        json.put("packageConfig", customer);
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
