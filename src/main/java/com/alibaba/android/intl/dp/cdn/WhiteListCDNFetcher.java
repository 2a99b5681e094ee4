/*
 * Downloads the whitelist JSON, hands it to the native layer through DataPhantJNI.resetWhiteList,
 * and saves it in a Cache together with its version. The normal fetch goes through ConfigFetcher,
 * which first resolves a CDN URL and skips the download when the cached version already matches.
 * loadNetDataIgnoreCache skips that check by calling sendRequestAsync directly. Both paths share
 * one listener factory: every outcome marks the whitelist flag in DPFlag and then invokes the
 * optional FetchCallback.
 */
package com.alibaba.android.intl.dp.cdn;

import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.intl.dp.bean.DataPhantConfig;
import com.alibaba.android.intl.dp.cache.Cache;
import com.alibaba.android.intl.dp.cdn.config.ConfigFetcher;
import com.alibaba.android.intl.dp.cdn.config.IConfigFetcher;
import com.alibaba.android.intl.dp.jni.DataPhantJNI;
import com.alibaba.android.intl.dp.track.EventTrack;
import com.alibaba.android.intl.dp.utils.DPFlag;
import com.alibaba.android.intl.dp.utils.FetchCallback;

public class WhiteListCDNFetcher implements ICDNFetcher {

    /**
     * Joined with the app id to form the default download URL, used only when ConfigUrlFetcher has
     * no cached version yet.
     */
    final static String DEFAULT_WHITE_LIST_URL_PREFIX = "https://static.example/@xconfig/dataphant/app/whitelist/";

    /**
     * Run only from onResponse, after a download has been attempted, never on cancel or error.
     */
    private final Runnable onResponse;
    public IConfigFetcher whiteListFetcher = new ConfigFetcher();

    /**
     * The first key stores the body and the second stores its version; ConfigFetcher compares the
     * stored version against the remote one.
     */
    Cache cache = new Cache("dp_sdk_whitelist_config_info", "dp_sdk_whitelist_config_version");

    public WhiteListCDNFetcher(Runnable runnable) {
        this.onResponse = runnable;
    }

    private void notifyInitialized() {
        if (onResponse != null) {
            onResponse.run();
        }
    }

    @Override
    public void fetch(DataPhantConfig config) {
        String getWhiteListFetchUrl;
        if (!TextUtils.isEmpty(config.getAppId())) {
            getWhiteListFetchUrl = DEFAULT_WHITE_LIST_URL_PREFIX + config.getAppId();
        } else {
            // An empty default URL makes ConfigUrlFetcher skip the synthesized default config and
            // wait for the remote config namespace instead.
            getWhiteListFetchUrl = "";
        }

        // No callback here, so the listener reports only through DPFlag and the runnable.
        whiteListFetcher.fetch(config.getWhiteListConfigName(), getWhiteListResponseListener(null), getWhiteListFetchUrl, cache);

    }

    @Override
    public void initCache() {
        // Pushes the last saved body into the native layer so a whitelist is available before any
        // network result arrives.
        String jsonCache = cache.getCache();
        LogUtil.i("DataPhantAndroid", "whiteList info: " + jsonCache);
        DataPhantJNI.resetWhiteList(jsonCache);
    }

    @Override
    public void loadNetDataIgnoreCache(DataPhantConfig config, FetchCallback callback) {
        String getWhiteListFetchUrl;
        if (!TextUtils.isEmpty(config.getAppId())) {
            getWhiteListFetchUrl = DEFAULT_WHITE_LIST_URL_PREFIX + config.getAppId();
        } else {
            getWhiteListFetchUrl = "";
        }
        EventTrack.sendLog("ingnoreCache 开始拉取Url: " + getWhiteListFetchUrl);
        // The timestamp becomes the saved cache version, so a later fetch will usually see it
        // differ from the remote version and download again.
        String version = String.valueOf(System.currentTimeMillis());
        whiteListFetcher.sendRequestAsync(getWhiteListResponseListener(callback), getWhiteListFetchUrl, version);
    }

    @NonNull
    private ConfigFetcher.CDNResponse getWhiteListResponseListener(FetchCallback callback) {
        return new ConfigFetcher.CDNResponse() {
            @Override
            public void onCancel() {
                // Cancel covers a cache hit, a missing config or an invalid URL; the flag is still
                // marked so waiters are released.
                DPFlag.get().markWhiteListResponse();
                if (callback != null) {
                    callback.call();
                }
            }

            @Override
            public void onError() {
                DPFlag.get().markWhiteListResponse();
                if (callback != null) {
                    callback.call();
                }
            }

            @Override
            public void onResponse(String version, String body) {
                try {
                    // Marked first so the flag is set even if the native reset below throws.
                    DPFlag.get().markWhiteListResponse();

                    EventTrack.sendLog("拉取白名单数据成功:" + !TextUtils.isEmpty(body));
                    // Native reset runs before saving, so if it throws the body is not cached; the
                    // catch swallows it and the runnable and callback still run.
                    DataPhantJNI.resetWhiteList(body);
                    cache.saveCache(body, version);

                    EventTrack.sendLog("net resetWhiteList");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                notifyInitialized();
                if (callback != null) {
                    callback.call();
                }
            }
        };
    }

    @Override
    public Cache getCache() {
        return cache;
    }
}
