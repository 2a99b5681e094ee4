package android.alibaba.support.hybird.zcache;

import android.alibaba.support.util.LogUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * use Orange for gray
 */
public class AscZCacheConfigControl {

    private static final String NAME_SPACE = "zcache_gray";

    public static final String TAG = "AscZCacheConfigControl";

    private static AscZCacheConfigControl mInstance;

    private AscZCacheConfigListener mZCacheConfigListener;

    private String mZCacheConfig = null;

    private AscZCacheConfigControl() {}

    /**
     * clear config
     */
    private void clearConfig() {
        // Every access to mZCacheConfig locks the class monitor, so readers on other threads see
        // the latest value.
        synchronized (AscZCacheConfigControl.class) {
            mZCacheConfig = null;
        }
    }

    public static AscZCacheConfigControl getInstance() {
        if(mInstance == null) {
            synchronized (AscZCacheConfigControl.class) {
                if(mInstance == null) {
                    mInstance = new AscZCacheConfigControl();
                }
            }
        }
        return mInstance;
    }

    /**
     * handle Orange config
     * @param config Orange custom config for zcache_gray
     * @param flag from listen update or startup
     */
    private void handleConfig(String config, String flag) {
        LogUtil.i(TAG, "handler ZCacheConfig " + flag);
        // An empty config clears the stored value, and the listener is not notified in that case.
        if (TextUtils.isEmpty(config)) {
            LogUtil.i(TAG, "ZCacheConfig is Null");
            clearConfig();
            return;
        }
        try {
            LogUtil.i(TAG, "update ZCacheConfig from orange: " + config);
            updateConfig(config);
            if (mZCacheConfigListener != null) {
                // The listener receives the newly stored value and is only called for non-empty
                // configs.
                mZCacheConfigListener.onZCacheConfigUpdate(mZCacheConfig);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }

    }

    /**
     * init orange config
     */
    private void initConfig() {
        // The current value is read and applied after the listener is registered, under the same
        // lock as updates, so an older startup value cannot overwrite a newer update.
        OConfigListener configListener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String configName, Map<String, String> map) {
                // Only updates for the zcache_gray namespace are handled. The value is read again
                // from Orange rather than taken from the map.
                if (TextUtils.equals(NAME_SPACE, configName)) {
                    applyCurrentConfig("onConfigUpdate");
                }
            }
        };
        String[] configGroups = new String[]{
                NAME_SPACE
        };
        OrangeConfig.getInstance().registerListener(configGroups, configListener, false);
        applyCurrentConfig("onStartUp");
    }

    /**
     * Reads the current value from Orange and applies it under the same lock, so a value read
     * earlier cannot be applied after one read later.
     */
    private void applyCurrentConfig(String flag) {
        synchronized (AscZCacheConfigControl.class) {
            handleConfig(OrangeConfig.getInstance().getCustomConfig(NAME_SPACE, ""), flag);
        }
    }

    /**
     * update config
     * @param config new config
     */
    private void updateConfig(String config) {
        synchronized (AscZCacheConfigControl.class) {
            mZCacheConfig = config;
        }
    }

    /**
     * @return ZCache Config
     */
    public String getConfig() {
        synchronized (AscZCacheConfigControl.class) {
            return mZCacheConfig;
        }
    }

    /**
     * Runs on the default async queue, so getConfig() returns null until initConfig has finished.
     */
    public void init() {
        Async.on(() -> {
            initConfig();
            return null;
        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * config update listener
     */
    public void setZCacheConfigListener(AscZCacheConfigListener ascZCacheConfigListener) {
        this.mZCacheConfigListener = ascZCacheConfigListener;
    }
}
