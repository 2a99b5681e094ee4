/*
 * Stand-in for the image library's network loader (com.taobao.phenix.compat.mtop): it downloads
 * through the program's own network layer (anetwork DegradableNetwork).
 */
package com.taobao.phenix.compat.mtop;

import android.content.Context;

import com.taobao.phenix.loader.network.HttpLoader;

import java.util.Map;
import java.util.concurrent.Future;

import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

public class MtopHttpLoader implements HttpLoader {
    private final Context mContext;
    private int mConnectTimeout;
    private int mReadTimeout;

    public MtopHttpLoader(Context context) {
        this.mContext = context;
    }

    @Override
    public void connectTimeout(int timeoutMillis) {
        mConnectTimeout = timeoutMillis;
    }

    @Override
    public void readTimeout(int timeoutMillis) {
        mReadTimeout = timeoutMillis;
    }

    @Override
    public Future<?> load(String url, Map<String, String> extras, FinishCallback callback) {
        RequestImpl request = new RequestImpl(url);
        request.setFollowRedirects(true);
        request.setConnectTimeout(mConnectTimeout);
        request.setReadTimeout(mReadTimeout);
        return new DegradableNetwork(mContext).asyncSend(request, null, null, new MtopResponseListener(callback, extras));
    }
}
