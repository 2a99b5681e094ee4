package com.alibaba.android.intl.dp;

import com.alibaba.android.intl.dp.bean.DataPhantConfig;
import com.alibaba.android.intl.dp.bean.Response;
import com.alibaba.android.intl.dp.listner.DPInitListener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain stand-in for the remote A/B experiment service: no experiment configuration is fetched
 * from a back-end, so a lookup of any key answers "not found", and the (empty) data counts as
 * ready from the start.
 */
public final class DataPhant {

    private static final DataPhant INSTANCE = new DataPhant();

    private final Map<String, DPInitListener> mInitListeners = new ConcurrentHashMap<>();

    private DataPhant() {
    }

    public static DataPhant get() {
        return INSTANCE;
    }

    private volatile DataPhantConfig mConfig;

    /**
     * Keeps the settings; with no back-end to fetch from, nothing else starts.
     */
    public void init(DataPhantConfig config) {
        mConfig = config;
    }

    public Response ab(String key) {
        return ab(key, null);
    }

    /**
     * No experiment configuration reaches this process, so every key answers "not found" and the
     * callers fall back to their default behaviour.
     */
    public Response ab(String key, Map<String, String> customCondition) {
        return Response.notFound(key);
    }

    /**
     * The data is ready at once, so the listener is told straight away; the id unregisters it.
     */
    public String registerInitListener(DPInitListener listener) {
        String id = UUID.randomUUID().toString();
        mInitListeners.put(id, listener);
        listener.onLocalInitialized();
        listener.onInitialized();
        return id;
    }

    public void unregisterInitListener(String id) {
        if (id != null) {
            mInitListeners.remove(id);
        }
    }
}
