/*
 * Loads images over the network: the timeout setters only store values, and each load builds a
 * request from them, a fixed f-refer header and optional values from the extras map. The request
 * is sent asynchronously through a degradable network channel, and results reach the caller's
 * finish callback through an MtopResponseListener that wraps it with the same map. Timeouts must
 * be set before load to apply; until then they hold Java's default of 0.
 */
package com.alibaba.icbu.alisupplier.coreplugin.utils;

import android.content.Context;
import android.os.Handler;

import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.mtop.MtopHttpLoader;
import com.taobao.phenix.compat.mtop.MtopResponseListener;
import com.taobao.phenix.loader.network.HttpLoader;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * Image processor with network API type.
 */
public class QnMtopHttpLoader extends MtopHttpLoader {
    private final Context mContext;
    private int mConnectTimeout;
    private int mReadTimeout;

    public QnMtopHttpLoader(Context context) {
        super(context);

        mContext = context;
    }

    @Override
    public void connectTimeout(int timeoutMillis) {
        // Stored only; read when the next request is built in load.
        mConnectTimeout = timeoutMillis;
    }

    @Override
    public void readTimeout(int timeoutMillis) {
        mReadTimeout = timeoutMillis;
    }

    @Override
    public Future<?> load(String url, Map<String, String> catchData, final HttpLoader.FinishCallback cb) {
        UnitedLog.dp("Network", url, "%s async download image", "MtopHttpLoader");
        RequestImpl request = new RequestImpl(url);
        // Cookies are off and redirects are followed for every image request.
        request.setCookieEnabled(false);
        request.setFollowRedirects(true);
        request.setConnectTimeout(mConnectTimeout);
        request.setReadTimeout(mReadTimeout);
        // 修改为f-refer="picture"
        request.addHeader("f-refer", "picture");
        if (catchData != null) {
            // The traffic stat is parsed and written back as an integer, so "007" is sent as "7"
            // and a non-numeric value is logged and left out.
            final String stat = catchData.get("x-traffic-stat");
            if (stat != null) {
                try {
                    request.addHeader("x-traffic-stat", String.valueOf(Integer.parseInt(stat)));
                } catch (Throwable e) {
                    UnitedLog.dp("Network", url, "%s get biz code from extras error=%s", "QnMtopHttpLoader", e);
                }
            }
        }

        if (catchData != null) {
            // A non-numeric biz code is logged and leaves the request's biz id unset.
            final String bizCode = catchData.get("bundle_biz_code");
            if (bizCode != null) {
                try {
                    request.setBizId(Integer.parseInt(bizCode));
                } catch (NumberFormatException e) {
                    UnitedLog.dp("Network", url, "%s get biz code from extras error=%s", "MtopHttpLoader", e);
                }
            }
        }

        // No handler is given, and the returned Future lets the caller cancel or wait on the
        // download.
        return new DegradableNetwork(mContext).asyncSend(request, null, (Handler)null, new MtopResponseListener(cb, catchData));
    }
}
