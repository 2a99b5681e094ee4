/*
 * Turns a remote CDN description into a downloaded body and reports it through CDNResponse. fetch
 * asks ConfigUrlFetcher for a CdnConfig, fetchCDN compares its version with the cache and picks a
 * URL, and sendRequestAsync moves the blocking HttpNetwork call onto the network queue. Each
 * attempt ends in onResponse, onError or onCancel, and those callbacks run on whichever thread
 * reached them: the network queue for downloads, the caller's or the config listener's thread for
 * cancels. All instances share one static Application context.
 */
package com.alibaba.android.intl.dp.cdn.config;

import android.alibaba.support.util.LogUtil;
import android.app.Application;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.alibaba.android.intl.dp.cache.ICache;
import com.alibaba.android.intl.dp.cdn.CdnConfig;
import com.alibaba.android.intl.dp.track.EventTrack;
import com.alibaba.android.sourcingbase.SourcingBase;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class ConfigFetcher implements IConfigFetcher {

    /**
     * Resolved once when the class loads, so SourcingBase must already hold the application
     * context by then.
     */
    private final static Application mContext = SourcingBase.getInstance().getApplicationContext();
    private final ConfigUrlFetcher configUrlFetcher;

    public ConfigFetcher() {
        configUrlFetcher = new ConfigUrlFetcher();
    }

    @Override
    public void fetch(String orangeName, @NonNull CDNResponse responseListener,
                      String defaultUrl, ICache cache) {
        EventTrack.sendLog("开始拉取Url: " + defaultUrl);

        // onFetch may arrive synchronously with the default config or later from the config
        // namespace listener.
        configUrlFetcher.fetch(orangeName, defaultUrl, cache, new ConfigUrlFetcher.FetchListener() {
            @Override
            public void onFetch(CdnConfig config) {
                fetchCDN(cache, config, responseListener);
            }

            @Override
            public void onCancel() {
                notifyResponseCancel(responseListener);
            }
        });
    }

    /**
     * 拉取cdn数据
     *
     * @param cdnConfig
     * @param response
     */
    public void fetchCDN(ICache cache, CdnConfig cdnConfig, CDNResponse response) {
        // A null config comes from a JSON parse failure in ConfigUrlFetcher.getConfig and is
        // treated as a cancel.
        if (cdnConfig == null) {
            notifyResponseCancel(response);
            return;
        }

        // Example: cache version "12" and remote version "12" give a cancel with no download; "11"
        // against "12" continues.
        if (TextUtils.equals(cache.getVersion(), cdnConfig.getVersion())) {
            EventTrack.sendLog("命中缓存");
            notifyResponseCancel(response);
            return;
        }

        EventTrack.sendLog("缓存未命中 orange");
        String configUrl = configUrlFetcher.getConfigUrl(cdnConfig);
        LogUtil.i("DataPhantAndroid", "configUrl: " + configUrl);

        // getConfigUrl returns null for no beans and an empty string when no bean qualifies; both
        // end here as a cancel.
        if (TextUtils.isEmpty(configUrl)) {
            EventTrack.sendLog("invalid cdn url");
            notifyResponseCancel(response);
            return;
        }

        // The remote version travels with the request so onResponse can save it beside the body.
        sendRequestAsync(response, configUrl, cdnConfig.getVersion());
    }

    public void sendRequest(String version, String configUrl, CDNResponse response) {
        long startTime = SystemClock.elapsedRealtime();
        EventTrack.sendLog("拉取网络数据:" + configUrl);
        HttpNetwork httpNetwork = new HttpNetwork(mContext);
        // syncSend blocks, which is why callers go through sendRequestAsync.
        Response resp = httpNetwork.syncSend(
                new RequestImpl(configUrl), null);
        LogUtil.i("DataPhantAndroid", "updateExpConfigWith: " + resp.getStatusCode());
        // Only status 200 with a body counts; for example 304, or 200 with null bytes, goes to
        // onError.
        if (isSuccess(resp)) {
            String body = new String(resp.getBytedata(), StandardCharsets.UTF_8);
            LogUtil.i("DataPhantAndroid", "updateExpConfigWith body: " + body);
            if (response != null) {
                // Called on the network queue thread, so listeners must not assume the main
                // thread.
                response.onResponse(version, body);
            }
            LogUtil.i("DataPhantAndroid", "updateExpConfigWith: " + body);
        } else {
            if (response != null) {
                response.onError();
                String errorInfo = "code: " + resp.getStatusCode() + " desc:" + resp.getDesc() + " error:" + resp.getError();
                EventTrack.sendLog("fail download cdn file error " + errorInfo);
            }
        }
        // Logged for both success and failure, measured with the monotonic clock.
        EventTrack.sendLog("CDN拉取耗时", String.valueOf(SystemClock.elapsedRealtime() - startTime));
    }

    @Override
    public void sendRequestAsync(CDNResponse response, String configUrl, String version) {
        // The lambda returns null only to satisfy the callable form Async.on takes.
        Async.on(() -> {
            sendRequest(version, configUrl, response);
            return null;
        }).fire(Queues.obtainNetworkQueue());
    }

    private boolean isSuccess(Response response) {
        return response.getStatusCode() == HttpURLConnection.HTTP_OK && response.getBytedata() != null;
    }

    private void notifyResponseCancel(CDNResponse response) {
        if (response != null) {
            response.onCancel();
        }
    }

    public interface CDNResponse {
        void onResponse(String version, String data);

        void onError();

        void onCancel();
    }

}
