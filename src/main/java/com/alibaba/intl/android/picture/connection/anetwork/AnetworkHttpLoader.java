/*
 * Image loader for the picture library that sends each request asynchronously through anetwork's
 * DegradableNetwork. Timeouts given to connectTimeout and readTimeout are stored and applied only
 * to later load calls. load builds one request per URL and passes along an optional trace id. It
 * hands the result to an AnetworkResponseListener, which reports to the callback and writes the
 * EXTRA_ statistics keys back into the same extras map.
 */
package com.alibaba.intl.android.picture.connection.anetwork;

import android.content.Context;

import anetwork.channel.Request;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.loader.network.HttpLoader;

import java.util.Map;
import java.util.concurrent.Future;

public class AnetworkHttpLoader implements HttpLoader {
    public static final String ANETWORK_PREFIX = "AnetworkLoader";
    /**
     * These keys name the entries that AnetworkResponseListener writes into the load extras map.
     */
    public static final String EXTRA_CONNECT_TYPE = "network_extra_connect_type";
    public static final String EXTRA_CDN_DATA_SPEED = "network_extra_data_speed";
    public static final String EXTRA_FIRST_DATA = "network_extra_first_data";
    public static final String EXTRA_SEND_BEFORE = "network_extra_send_before";
    public static final String EXTRA_SERVER_RT = "network_extra_server_rt";
    public static final String EXTRA_RESPONSE_TIME = "network_extra_response_time";
    public static final String EXTRA_HIT_CDN_CACHE = "network_extra_hit_cdn_cache";

    private final Context mContext;
    /**
     * Both timeouts are zero until set, and they are passed to each request unchanged.
     */
    private int mConnectTimeout;
    private int mReadTimeout;

    public AnetworkHttpLoader(Context context) {
        mContext = context;
    }

    @Override
    public void connectTimeout(int timeout) {
        this.mConnectTimeout = timeout;
    }

    @Override
    public void readTimeout(int timeout) {
        this.mReadTimeout = timeout;
    }

    @Override
    public Future<?> load(String url, Map<String, String> extras, FinishCallback callback) {
        UnitedLog.dp("Network", url, "%s async download image", ANETWORK_PREFIX);

        Request request = new RequestImpl(url);
        // Cookies are off and redirects are followed, so a redirected image URL still gives its
        // final response.
        request.setCookieEnabled(false);
        request.setFollowRedirects(true);
        request.setConnectTimeout(mConnectTimeout);
        request.setReadTimeout(mReadTimeout);
        request.addHeader("f-refer", "picture");
        request.addHeader("User-Agent", ScrawlerManager.getImageUserAgent());

        // The extras may be null. Only the f-traceId entry is forwarded, as an extension property
        // rather than as a header.
        if (extras != null) {
            String traceId = extras.get("f-traceId");
            if (traceId != null) {
                request.setExtProperty("f-traceId", traceId);
            }
        }

        // Each load creates a new DegradableNetwork and returns the Future from asyncSend.
        DegradableNetwork network = new DegradableNetwork(mContext);
        return network.asyncSend(request, null, null, new AnetworkResponseListener(callback, extras));
    }
}
