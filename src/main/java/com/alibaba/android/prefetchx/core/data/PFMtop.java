package com.alibaba.android.prefetchx.core.data;

import com.alibaba.android.prefetchx.core.data.adapter.PFDataCallback;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Prefetches the gateway data a Weex page will ask for while the page loads. No prefetch rules are
 * registered in this build, so every page url is handed back as it came.
 */
public class PFMtop {
    private static final PFMtop INSTANCE = new PFMtop();

    /**
     * Where prefetched results are kept by key.
     */
    public interface Storage {
        void save(String key, String value);
    }

    /**
     * Keeps results in memory for the life of the process.
     */
    static class MemoryStorage implements Storage {
        private final Map<String, String> mData = new ConcurrentHashMap<>();

        @Override
        public void save(String key, String value) {
            if (key != null && value != null) {
                mData.put(key, value);
            }
        }
    }

    /** The app's hooks around each prefetch request; null when the app set none. */
    public PFDataCallback dataCallback;
    /** Storage shared with Weex pages; there is none in this build. */
    public Storage weexStorage;
    public Storage memoryStorage = new MemoryStorage();

    public static PFMtop getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the prefetches that match the url and returns the url the page should render.
     */
    public String prefetch(WXSDKInstance instance, String url) {
        return url;
    }
}
