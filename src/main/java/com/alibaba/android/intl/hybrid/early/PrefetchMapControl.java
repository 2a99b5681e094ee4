/*
 * Keeps a prefetch map read from the "prefetch_map" namespace of OrangeConfig, plus the set of API
 * names taken from it. init() runs initConfig on a background queue; both the first read and later
 * updates go through handleConfig, which either clears the state or parses the JSON and passes it
 * to updateConfig. updateConfig builds the name set first and then replaces map and set together
 * under the class lock. Readers take the same lock, so they see both old values or both new ones.
 * Until a config has been applied, lookups return null or false.
 */
package com.alibaba.android.intl.hybrid.early;

import android.alibaba.support.util.LogUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PrefetchMapControl {
    private static final String MOCK_PREFETCH = "{\"air.alibaba.com/app/alimsc/private-marketing_v1/pages/feeds-list_v1/index.html\":{\"data\":{\"apiName\":\"mtop.icbu.buyer.gateway\",\"params\":{\"imageAreaScaleType\":\"16x9\",\"type\":\"1\",\"pageSize\":12,\"modelId\":\"944\",\"poolId\":\"phc_902053229\",\"endpoint\":\"app\",\"pageNo\":1,\"lastIndex\":null,\"feedsIds\":\"$feedsIds$\",\"path\":\"^https?:?\\/\\/[^/\\?#]+\\.*alibaba\\.com[?#/].*alimsc\\/([^/?#].*)\\/pages([?#/].*)?$\"},\"isAuth\":0,\"apiVersion\":\"1.0\"}}}";

    public static final String TAG = "PrefetchMapControl";
    private static final String NAME_SPACE = "prefetch_map";
    /**
     * Keyed by the page key that WebViewEarlyManager derives from a URL; each value may hold a
     * "data" object describing the request.
     */
    private JSONObject mPrefetchMap = null;
    /**
     * Holds every "data.apiName" found in mPrefetchMap. It is null whenever the map is null.
     */
    private Set<String> mPrefetchApiWhiteList = null;
    private static PrefetchMapControl mInstance = null;

    private PrefetchMapControl() {

    }

    /**
     * After this runs, getPrefetchConfig returns null for any key and isInPrefetchApiWhiteList
     * returns false.
     */
    private void clearConfig() {
        synchronized (PrefetchMapControl.class) {
            this.mPrefetchMap = null;
            this.mPrefetchApiWhiteList = null;
        }
    }

    public static PrefetchMapControl getInstance() {
        if (mInstance == null) {
            synchronized (PrefetchMapControl.class) {
                if (mInstance == null) {
                    mInstance = new PrefetchMapControl();
                }
            }
        }
        return mInstance;
    }

    /**
     * An empty value clears both fields. A parse failure is only logged, so the previously applied
     * map and set stay in use.
     */
    private void handleConfig(String configvalue) {
        if (TextUtils.isEmpty(configvalue)) {
            LogUtil.i(TAG, "Prefetch Map is Null");
            clearConfig();
            return;
        }

        try {
            LogUtil.i(TAG, "update prefetch map from orange: " + configvalue);
            JSONObject jsonObject = JSON.parseObject(configvalue);
            updateConfig(jsonObject);
        }catch (Exception ex){
            LogUtil.e(TAG, ex.toString());
        }
    }

    /**
     * Registers for later changes, then reads and applies the current value.
     */
    private void initConfig() {
        OConfigListener orangeConfigListener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                // The listener is registered for one namespace only, but the name is still checked
                // before the current value is re-read.
                if (TextUtils.equals(NAME_SPACE, s)) {
                    synchronized (PrefetchMapControl.class) {
                        String configValue = OrangeConfig.getInstance().getCustomConfig(s, "");
                        handleConfig(configValue);
                    }
                }
            }
        };

        // Registering before the first read means an update that lands during that read still
        // triggers handleConfig.
        OrangeConfig.getInstance().registerListener(new String[] {
                NAME_SPACE
        }, orangeConfigListener, false);

        synchronized (PrefetchMapControl.class) {
            String curValue = OrangeConfig.getInstance().getCustomConfig(NAME_SPACE, "");
            handleConfig(curValue);
        }
    }

    private void updateConfig(JSONObject val) {
        synchronized (PrefetchMapControl.class) {
            Set<String> whiteList = new HashSet<>();

            // An entry whose value is null throws on containsKey; handleConfig catches that, so
            // the whole update is dropped and the old state is kept.
            for (String key : val.keySet())
            {
                JSONObject jsonObject = val.getJSONObject(key);
                if (jsonObject.containsKey("data")) {
                    JSONObject prefetchDataConfig = jsonObject.getJSONObject("data");
                    if (prefetchDataConfig.containsKey("apiName")) {
                        String apiName = prefetchDataConfig.getString("apiName");
                        whiteList.add(apiName);
                    }
                }
            }
            // The whole map is stored, including entries without an apiName. Those entries can be
            // looked up, but their requests fail the name check.
            this.mPrefetchMap = val;
            this.mPrefetchApiWhiteList = whiteList;
        }
    }

    public JSONObject getPrefetchConfig(String key) {
        synchronized (PrefetchMapControl.class) {
            // Returns null for an empty key, before any config is applied, or when the key is
            // absent.
            if (TextUtils.isEmpty(key) || mPrefetchMap == null || !mPrefetchMap.containsKey(key)) {
                return null;
            }

            return mPrefetchMap.getJSONObject(key);
        }
    }

    public void init() {
        // The config read and listener registration happen off the calling thread, so lookups made
        // right after init() may still see no config.
        Async.on(() -> {
            initConfig();
            return null;
        }).fire(Queues.obtainDefaultQueue());
    }

    public boolean isInPrefetchApiWhiteList(String apiName) {
        synchronized (PrefetchMapControl.class) {
            if (TextUtils.isEmpty(apiName)) {
                return false;
            }

            // An empty set, such as one from a map with no apiName entries, rejects every name.
            if (mPrefetchApiWhiteList == null || mPrefetchApiWhiteList.isEmpty()) {
                return false;
            }

            return mPrefetchApiWhiteList.contains(apiName);
        }
    }
}
