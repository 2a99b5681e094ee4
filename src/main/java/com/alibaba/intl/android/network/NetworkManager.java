package com.alibaba.intl.android.network;

import android.content.Context;

import com.alibaba.intl.android.network.extras.DefaultParamsUtil;
import com.alibaba.intl.android.network.extras.RequestExtrasBuilder;
import com.alibaba.intl.android.network.extras.RequestExtrasManager;
import com.alibaba.intl.android.network.extras.RequestExtrasProvider;
import com.alibaba.intl.android.network.http.ssl.DefaultSSLBuilder;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;

/**
 * Set-up of the request layer: the application context, the settings (NetworkConfig), the
 * default request parameters from a RequestExtrasProvider, the builder of dynamic parameters and
 * the SSL builder of the channels.
 */
public class NetworkManager {

    private static volatile Context sContext;
    private static volatile NetworkConfig sNetworkConfig = new NetworkConfig();

    private NetworkManager() {
    }

    /**
     * Keeps the context and the settings (a null config keeps the current one) and reads the
     * provider's values into the default parameters.
     */
    public static void initialize(Context context, RequestExtrasProvider provider, NetworkConfig config) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app == null ? context : app;
        }
        if (config != null) {
            sNetworkConfig = config;
        }
        if (provider != null) {
            DefaultParamsUtil.init(sContext, provider);
        }
    }

    public static void setDynamicRequestParamterBuilder(RequestExtrasBuilder builder) {
        RequestExtrasManager.setDynamicRequestExtrasBuilder(builder);
    }

    public static NetworkConfig getNetworkConfig() {
        return sNetworkConfig;
    }

    /** The SSL builder of the channels. */
    public static SSLBuilder getSSLBuilder() {
        return DefaultSSLBuilder.getInstance();
    }
}
