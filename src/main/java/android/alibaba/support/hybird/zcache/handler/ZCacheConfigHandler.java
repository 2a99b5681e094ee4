/*
 * Reads configUrl from a JSON config string and returns whatever the downloader fetches from it.
 * Empty input, text fastjson cannot parse into an object, or a missing or empty configUrl each
 * yield null without any download.
 */
package android.alibaba.support.hybird.zcache.handler;

import android.alibaba.support.hybird.zcache.AscZCacheDownloader;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ZCacheConfigHandler {

    public static final String TAG = "ZCacheConfigHandler";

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

        int version = configJsonObject.getIntValue("version");
        String configUrl = configJsonObject.getString("configUrl");
        String content = null;
        if (TextUtils.isEmpty(configUrl)) {
            return null;
        }

        content = AscZCacheDownloader.download(configUrl);

        return content;
    }

}
