package com.alibaba.intl.android.configuration.network;

import android.alibaba.support.util.LogUtil;
import android.app.Application;

import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.channel.AbsRequestChannel;
import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.core.ResponseHandler;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;

/**
 * Sets up the application's request layer: the Ocean gateway SDK and the request channels, which
 * are tried in the order given (plain HTTP is always the last fallback).
 */
public class NetworkConfiguration {

    private static final String TAG = "NetworkConfiguration";

    private static ResponseHandler sNetworkMonitor;

    private NetworkConfiguration() {
    }

    /**
     * @param initStandAlone true when the network and security layers are set up elsewhere, so
     *                       the Ocean SDK leaves them alone
     * @param channels       the request channels to use before plain HTTP, in order
     */
    public static void executeNetworkConfig(Application application, OceanContext oceanContext,
                                            boolean initStandAlone, AbsRequestChannel... channels) {
        OceanSdk.configStandaloneInit(initStandAlone, initStandAlone);
        OceanSdk.initialize(oceanContext);
        if (channels != null) {
            ChannelPool pool = ChannelPool.getInstance();
            for (AbsRequestChannel channel : channels) {
                pool.addRequestChannel(channel);
            }
        }
    }

    /**
     * @return the SSL builder the request channels use
     */
    public static SSLBuilder getSSLBuilderConfig() {
        return NetworkManager.getSSLBuilder();
    }

    /**
     * Logs every failed response (status 400 and up) with its URL; once per process.
     */
    public static synchronized void initNetworkMonitor() {
        if (sNetworkMonitor != null) {
            return;
        }
        sNetworkMonitor = new ResponseHandler() {
            @Override
            public boolean intercept(Request request, Response response) {
                if (response != null && response.getStatusCode() >= 400) {
                    LogUtil.w(TAG, "request failed: " + response.getStatusCode() + " "
                            + (request == null ? "" : request.getUrl()));
                }
                return false;
            }

            @Override
            public Response handle(Request request, Response response) {
                return response;
            }
        };
        InterceptorCenter.getInstance().registerResponseHandler(sNetworkMonitor);
    }
}
