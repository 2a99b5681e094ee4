/*
 * Holds a network switch, the AMDC v7 flag, driven by remote Orange config and cached in
 * SharedPreferences across launches. In the main process, init first seeds the static fields from
 * the cache, then registers a listener on the networkConfigs namespace. When an update's
 * configVersion differs from the cached one, the listener re-reads the whole namespace, recomputes
 * the flag and writes it back to the cache. Other processes skip all of this and keep the default
 * true. getAmdcV7Enable just returns the current static value.
 */
package com.alibaba.icbu.app.seller.mtop;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.LogUtil;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * 千牛运行时动态配置
 */
public class ApplicationRuntimeConfig {
    private static final String TAG = "ApplicationRuntimeConfig";

    private static final String ORANGE_NAME_SPACE = "networkConfigs";
    private static final String SP_FILE_NAME = "networkRuntimeConfig";
    private static final String SP_KEY_CONFIG_VERSION = "networkConfigsVersion";

    private static final String SP_KEY_AMDC_V7_ENABLE = "networkAmdcV7Enable";
    /**
     * Starts as true, so callers before init, or in non-main processes, see the flag enabled.
     */
    private static boolean sAmdcV7Enable = true;
    /**
     * Last seen configVersion; the listener compares incoming versions against it to decide
     * whether the namespace changed.
     */
    private static String sOrangeConfigVersion = "";

    public static void init(Application application, RuntimeContext runtimeContext) {
        initConfig(application, runtimeContext);
    }

    private static void initConfig(Application application, RuntimeContext runtimeContext) {
        if (!runtimeContext.isMainProcess()) {
            return;
        }

        // 先从SP中读取上次缓存的配置
        sOrangeConfigVersion = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance()
                .getApplicationContext().getApplicationContext(),
            SP_FILE_NAME, SP_KEY_CONFIG_VERSION);
        // The cache is read before the listener is registered, so the first callback compares
        // against the persisted version rather than the empty default.
        sAmdcV7Enable = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance()
            .getApplicationContext(), SP_FILE_NAME, SP_KEY_AMDC_V7_ENABLE, true);

        final OConfigListener configListener = new OConfigListener() {
            @Override
            public void onConfigUpdate(final String namespace, final Map<String, String> map) {
                if (TextUtils.equals(ORANGE_NAME_SPACE, namespace)) {
                    String newVersion = (map != null ? map.get("configVersion") : null);
                    boolean configChanged = false;
                    // A missing or empty configVersion always counts as a change. It clears the
                    // in-memory version, is not written to the cache, and triggers a re-read.
                    if (TextUtils.isEmpty(newVersion)) {
                        sOrangeConfigVersion = newVersion;
                        configChanged = true;
                    } else if (!newVersion.equals(sOrangeConfigVersion)) {
                        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance()
                                .getApplicationContext().getApplicationContext(),
                            SP_FILE_NAME, SP_KEY_CONFIG_VERSION, newVersion);
                        sOrangeConfigVersion = newVersion;
                        configChanged = true;
                    }

                    if (configChanged) {
                        if (isDebug()) {
                            LogUtil.d(TAG, "networkConfigs changed");
                        }

                        // The whole namespace is fetched again through OrangeConfig rather than
                        // using the callback map, and handleOrangeConfig reads the flag from it.
                        handleOrangeConfig(OrangeConfig.getInstance().getConfigs(namespace));
                    }
                }
            }
        };

        OrangeConfig.getInstance().registerListener(new String[] {ORANGE_NAME_SPACE}, configListener, true);
    }

    private static void handleOrangeConfig(Map<String, String> configs) {
        if (configs != null) {
            String onOff = configs.get(SP_KEY_AMDC_V7_ENABLE);
            if (!TextUtils.isEmpty(onOff)) {
                // Only the exact string "1" enables the flag. For example "0", "true" or "yes" all
                // yield false, while an absent or empty value falls back to true.
                sAmdcV7Enable = "1".equals(onOff);
            } else {
                // 默认值
                sAmdcV7Enable = true;
            }

            // The result is cached even when it is the default, so the next launch starts from the
            // value applied last.
            AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                SP_FILE_NAME, SP_KEY_AMDC_V7_ENABLE, sAmdcV7Enable);
        }
    }

    public static boolean getAmdcV7Enable() {
        return sAmdcV7Enable;
    }

    private static boolean isDebug() {
        return SourcingBase.getInstance().getRuntimeContext().isDebugOrHook();
    }
}
