/*
 * Groups delegate builders for three HTTP transports, each pairing a support test on a request
 * with a factory that wraps the request in its delegate. The accs builder takes only gateway URLs
 * while the accs switch is on and the strategy center reports the service, IPs and servers
 * available. The spdy builder needs spdy enabled, API level 16 or newer and a domain
 * NetHttpsConfigUtil.isAliDomain accepts, and the default builder accepts every request. The
 * default and spdy builders take an optional extra builder that applies shared settings at
 * creation.
 */
package com.alibaba.icbu.app.configuration.network.httpdelegate;

import android.alibaba.support.accs.strategy.ConnStrategyCenter;
import android.alibaba.support.accs.network.AwcnDelegate;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.Log;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.httpdelegate.AliHttpDelegate;
import com.alibaba.intl.android.network.http2.httpdelegate.impl.DefaultHttpDelegate;
import com.alibaba.intl.android.network.http2.httpdelegate.impl.SpdyDelegate;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Http请求代理参数配置中心
 */
public class CfgHttpDelegateBuilder {
    /**
     * Holder of nested builders only; the private constructor blocks instances.
     */
    private CfgHttpDelegateBuilder() {
    }

    public static class AwcnDelegateBuilder extends AliHttpDelegate.Builder<AwcnDelegate> {
        private static final String TAG = AwcnDelegateBuilder.class.getSimpleName();

        public static AwcnDelegateBuilder create() {
            AwcnDelegateBuilder builder = new AwcnDelegateBuilder();
            return builder;
        }

        @Override
        public boolean isSupport(Request request) {
            // Checks run in order and stop at the first failure, so the strategy center is queried
            // only after the switch and URL prefix pass; the prefix accepts the gateway host over
            // http or https.
            boolean supported = NetHttpsConfigUtil.isEnableAccs();

            String url = request.getUrl();
            if (supported) {
                supported = url.startsWith("https://gateway.alibaba.com") || url.startsWith("http://gateway.alibaba.com");
            }

            if (supported) {
                supported = ConnStrategyCenter.getInstance().isAccsServiceAvailable();
            }

            if (supported) {
                supported = ConnStrategyCenter.getInstance().hasAvailableStrategyIps();
            }

            if (supported) {
                supported = ConnStrategyCenter.getInstance().hasAvailableStragyServer();
            }

            if (!supported) {
                // A rejected request is logged as a warning that names the request.
                Log.w(TAG, "[Accs]Request is not supported, skipped. request: [" + request + "]");
            }

            return supported;
        }

        @Override
        public AwcnDelegate newInstance(Request request) {
            return new AwcnDelegate(request);
        }
    }

    public static class DefaultHttpDelegateBuilder extends AliHttpDelegate.Builder<DefaultHttpDelegate> {

        private static final String TAG = DefaultHttpDelegateBuilder.class.getSimpleName();

        private DefaultHttpDelegateBuilder() {
        }

        /**
         * The private constructor makes this the only way to get one; with a null extra builder
         * the result carries no extra settings such as the shared socket factory.
         */
        public static DefaultHttpDelegateBuilder create(@Nullable CfgExtraHttpDelegateBuilder extraHttpDelegateBuilder) {
            DefaultHttpDelegateBuilder builder = new DefaultHttpDelegateBuilder();
            if (extraHttpDelegateBuilder != null) {
                extraHttpDelegateBuilder.apply(builder);
            }
            return builder;
        }

        @Override
        public boolean isSupport(Request request) {
            // Accepts every request, so it can serve as the fallback for requests the other
            // builders reject.
            return true;
        }

        @Override
        public DefaultHttpDelegate newInstance(Request request) {
            return new DefaultHttpDelegate(request);
        }
    }

    public static class SpdyDelegateBuilder extends AliHttpDelegate.Builder<SpdyDelegate> {

        private static final String TAG = SpdyDelegateBuilder.class.getSimpleName();

        private SpdyDelegateBuilder() {
        }

        public static SpdyDelegateBuilder create(@Nullable CfgExtraHttpDelegateBuilder extraHttpDelegateBuilder) {
            SpdyDelegateBuilder builder = new SpdyDelegateBuilder();
            if (extraHttpDelegateBuilder != null) {
                extraHttpDelegateBuilder.apply(builder);
            }
            return builder;
        }

        @Override
        public boolean isSupport(Request request) {
            boolean supported = false;
            try {
                URL url = new URL(request.getUrl());
                // All three conditions must hold; SDK_INT above 15 means API level 16 or newer.
                supported = NetHttpsConfigUtil.isEnableSpdy() && Build.VERSION.SDK_INT > 15
                        && NetHttpsConfigUtil.isAliDomain(url);

                if (!supported) {
                    Log.w(TAG, "[Spdy]Request is not supported, skipped. request: [" + request + "]");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return supported;
        }

        @Override
        public SpdyDelegate newInstance(Request request) {
            return new SpdyDelegate(request);
        }
    }
}
