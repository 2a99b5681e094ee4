package anet.channel.strategy.httpdns;

import android.content.Context;

import anet.channel.entity.ENV;

/**
 * Holds the settings of the HTTP DNS service (app key, environment) and the listener of its
 * answers. The service itself is a remote back-end that this build does not reach, so no request
 * leaves the device and no answer arrives; the strategy tables keep what they have.
 */
public final class HttpDnsManager {

    private static final HttpDnsManager INSTANCE = new HttpDnsManager();

    private volatile String mAppKey;
    private volatile ENV mEnv = ENV.ONLINE;
    private volatile Context mContext;
    private volatile HttpDnsListener mListener;

    private HttpDnsManager() {
    }

    public static HttpDnsManager getInstance() {
        return INSTANCE;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setEnv(ENV env) {
        if (env != null) {
            mEnv = env;
        }
    }

    public void init(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    public void setListener(HttpDnsListener listener) {
        mListener = listener;
    }
}
