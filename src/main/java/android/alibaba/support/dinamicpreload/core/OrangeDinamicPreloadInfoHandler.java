/*
 * Tracks the config version of the app_dinamicx_template_info namespace and forwards template
 * preload lists to DinamicPreloadTemplateIndexManager, with a flag saying whether that version
 * changed. loadConfig restores the last version from shared preferences and registers an
 * OrangeConfig listener. Each update compares the pushed configVersion with the stored one,
 * persists a new version, and passes the namespace config to the inherited handleConfig. onChanged
 * reads and clears the mVersionChanged flag that the listener sets.
 */
package android.alibaba.support.dinamicpreload.core;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.dinamicpreload.pojo.PreloadInfo;
import android.alibaba.support.dinamicpreload.pojo.PreloadInfoType;
import android.alibaba.support.dinamicpreload.util.DinamicPreloadLogUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.List;
import java.util.Map;

/**
 * 获取模板预加载信息孤岛，处理预加载管控逻辑
 */

public class OrangeDinamicPreloadInfoHandler extends BaseDinamicPreloadInfoHandler {
    public final static String TAG = "OrangePreloadInfo";
    private static final String SP_FILE = "OrangeDinamicPreloadInfoHandler";
    private static final String SP_KEY = SP_FILE + "_VERSION";
    private static final String NAME_SPACE = "app_dinamicx_template_info";
    private static OrangeDinamicPreloadInfoHandler mInstance;
    /**
     * Last known configVersion: filled from the cache by loadConfig and replaced by the listener
     * when a different version arrives.
     */
    private String mVersion = "";
    /**
     * Written by the listener on each update and consumed by onChanged.
     */
    private boolean mVersionChanged = false;

    public static OrangeDinamicPreloadInfoHandler getInstance() {
        if (mInstance == null) {
            synchronized (OrangeDinamicPreloadInfoHandler.class) {
                if (mInstance == null) {
                    mInstance = new OrangeDinamicPreloadInfoHandler();
                }
            }
        }
        return mInstance;
    }

    @Override
    public String loadConfig() {
        try {
            // A failure here only prints the stack trace and leaves mVersion as initialised, so
            // the first non-empty version received counts as changed.
            mVersion = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext().getApplicationContext(), SP_FILE, SP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OConfigListener l = new OConfigListener() {
            @Override
            public void onConfigUpdate(String ns, Map<String, String> map) {
                if (!TextUtils.equals(NAME_SPACE, ns)) {
                    return;
                }
                // The version comparison, persisting and handleConfig run on the default async
                // queue, not inside the listener callback.
                Async.on(() -> {

                    String configVersion = null;
                    String fromCache = null;
                    if (map != null) {
                        configVersion = map.get("configVersion");
                        fromCache = map.get("fromCache");
                    }
                    if (!TextUtils.isEmpty(configVersion)) {
                        DinamicPreloadLogUtil.d(TAG, "configVersion is " + configVersion);
                        if (!configVersion.equals(mVersion)) {
                            DinamicPreloadLogUtil.d(TAG, "orange version changed");
                            mVersionChanged = true;
                            mVersion = configVersion;
                            try {
                                AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext().getApplicationContext(), SP_FILE, SP_KEY, configVersion);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            DinamicPreloadLogUtil.d(TAG, "orange version no changed");
                            mVersionChanged = false;
                        }
                    } else {
                        // A missing version counts as changed, so onChanged passes the full list,
                        // while mVersion and the stored value stay as they were.
                        DinamicPreloadLogUtil.d(TAG, "orange version is empty");
                        mVersionChanged = true;
                    }
                    // fromCache only affects which log line is written.
                    if ("true".equals(fromCache)) {
                        DinamicPreloadLogUtil.d(TAG, "from cache");
                    } else {
                        DinamicPreloadLogUtil.d(TAG, "from network");
                    }
                    handleConfig(OrangeConfig.getInstance().getCustomConfig(ns, "default"));

                    return null;
                }).fire(Queues.obtainDefaultQueue());
            }
        };
        // loadConfig returns default immediately; the config itself arrives later through the
        // listener.
        OrangeConfig.getInstance().registerListener(new String[]{NAME_SPACE}, l, false);
        return "default";
    }

    @Override
    public void onChanged(List<PreloadInfo> list) {
        // A changed version clears the flag and passes the list with true. Otherwise null and
        // false are passed, so an unchanged version delivers no list. Both calls use orange as the
        // source.
        if (mVersionChanged) {
            mVersionChanged = false;
            DinamicPreloadTemplateIndexManager.getInstance().update(list, getPreloadInfoType(), true, "orange");
        } else {
            DinamicPreloadTemplateIndexManager.getInstance().update(null, getPreloadInfoType(), false, "orange");
        }
    }

    @Override
    public String getPageListConfigType() {
        return "orange-server";
    }

    @Override
    public PreloadInfoType getPreloadInfoType() {
        return PreloadInfoType.orange;
    }


}
