/*
 * Caches a dynamic card config in static fields and answers layout-mode, preview-size and URL-card
 * lookups from it. When nothing is loaded, each lookup starts an asynchronous read of the JSON
 * cached in shared preferences and returns a default or null at once. updateRemoteConfig applies a
 * new config in memory right away and saves it in the background. mConfigVersion lets a newer
 * update win over a slower cache read that started before it.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import com.alibaba.intl.android.network.util.JsonMapper;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard.DynamicBizCardConfig;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard.DynamicBizCardLayout;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard.DynamicBizCardSize;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard.UrlCardConfig;
import com.alibaba.icbu.alisupplier.config.AppContext;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DynamicCardHelper {

    public static final String MODE_DEFAULT = "default";
    public static final String MODE_MIDDLE = "middle";

    public static final String MODULE_DEFAULT = "HermesFbModule";
    public static final String MODULE_PREVIEW = "HermesFbModulePreview";

    /**
     * Layouts from the latest config; null until parseRemoteConfig runs with a non-null config,
     * and read by both lookup methods.
     */
    private static List<DynamicBizCardLayout> mLayouts;
    /**
     * Raw URL card entries, each a URL-encoded string with at least four parts separated by "&&".
     */
    private static List<String> mUrlCards;
    /**
     * Parsed form of mUrlCards, built lazily by getUrlCardConfigs and reset to null by every
     * parseRemoteConfig call, so new entries are parsed again.
     */
    private static List<UrlCardConfig> mUrlCardConfigs;

    private static long mConfigTime;
    /**
     * Bumped by each updateRemoteConfig; readRemoteConfig compares against it to drop a cache read
     * that started before a newer update.
     */
    private static volatile int mConfigVersion;

    /**
     * 默认宽高
     */
    public static DynamicBizCardSize defaultPreviewSize() {
        DynamicBizCardSize defaultSize = new DynamicBizCardSize();
        defaultSize.width = 200;
        defaultSize.height = 120;
        defaultSize.widthType = "fix";
        defaultSize.heightType = "max";
        return defaultSize;
    }

    /**
     * 默认宽高
     */
    public static DynamicBizCardSize defaultPreviewFillSize() {
        DynamicBizCardSize defaultSize = new DynamicBizCardSize();
        defaultSize.width = 240;
        defaultSize.height = 125;
        defaultSize.widthType = "fill";
        defaultSize.heightType = "max";
        return defaultSize;
    }

    /**
     * 根据cardType返回对应的layoutMode，不存在则返回默认
     */
    public static String getLayoutMode(int cardType) {
        // With no config yet, this starts an asynchronous cache load and still answers the default
        // at once, so callers before the load finishes never see the cached config.
        if (mLayouts == null || mLayouts.isEmpty()) {
            readRemoteConfig();
            return MODE_DEFAULT;
        }

        // The first layout listing cardType wins; e.g. layouts [{types [1,2], mode middle}] give
        // middle for 2 and default for 5.
        for (DynamicBizCardLayout layout : mLayouts) {
            if (layout.types == null || layout.types.length <= 0) {
                continue;
            }
            for (int type : layout.types) {
                if (cardType == type) {
                    return layout.layoutMode;
                }
            }
        }

        return MODE_DEFAULT;
    }

    /**
     * 根据cardType返回对应的预览 size
     */
    public static DynamicBizCardSize getPreviewSize(int cardType) {
        if (mLayouts == null || mLayouts.isEmpty()) {
            readRemoteConfig();
            return defaultPreviewSize();
        }

        for (DynamicBizCardLayout layout : mLayouts) {
            // Layouts for which hasSize() is false are skipped, so a later layout that has a size
            // can still match the same type.
            if (layout.types == null || layout.types.length <= 0 || !layout.hasSize()) {
                continue;
            }
            for (int type : layout.types) {
                if (cardType == type) {
                    return layout.layout;
                }
            }
        }

        return defaultPreviewSize();
    }

    /**
     * 获取URL卡片化配置
     */
    public static List<UrlCardConfig> getUrlCardConfigs() {
        if (mUrlCards == null || mUrlCards.isEmpty()) {
            readRemoteConfig();
            return null;
        }

        // The built list is reused only when non-empty, so if every entry was dropped the list is
        // rebuilt on each call.
        if (mUrlCardConfigs != null && mUrlCardConfigs.size() > 0) {
            return mUrlCardConfigs;
        }

        mUrlCardConfigs = new ArrayList<>();
        try {
            UrlCardConfig urlCardConfig;
            for (String cardStr : mUrlCards) {
                if (TextUtils.isEmpty(cardStr)) {
                    continue;
                }

                // Example: a decoded entry "p&&s&&true&&big" gives pattern p, scheme s, isCard
                // true and size big; parts past the fourth are ignored, and entries with fewer
                // than four are dropped.
                String[] params = URLDecoder.decode(cardStr, "UTF-8").split("&&");
                if (params.length < 4) {
                    continue;
                }

                urlCardConfig = new UrlCardConfig();
                urlCardConfig.pattern = params[0];
                urlCardConfig.scheme = params[1];
                urlCardConfig.isCard = params[2];
                urlCardConfig.size = params[3];


                mUrlCardConfigs.add(urlCardConfig);
            }
        } catch (Exception e) {
            // An exception ends the loop but keeps the configs added before it, and that partial
            // list is returned and cached.
            e.printStackTrace();
        }

        return mUrlCardConfigs;
    }

    private static final String _SP_NAME = "_sp_dynamic_biz_card";
    private static final String _SP_CONFIG_KEY = "_key_biz_card_config";

    private static void parseRemoteConfig(DynamicBizCardConfig config) {
        mUrlCardConfigs = null;
        // A null config clears every field, which sends the getters back to their defaults and
        // makes them trigger another cache read.
        if (config == null) {
            mConfigTime = 0;
            mLayouts = null;
            mUrlCards = null;
            return;
        }

        mConfigTime = config.cleanCacheBeforeTimestamp;
        mLayouts = config.previewLayouts;
        mUrlCards = config.urlCard;
    }

    private static void readRemoteConfig() {
        // The version is captured before the background read; if updateRemoteConfig runs meanwhile
        // the numbers differ and the older cached value is discarded instead of overwriting the
        // newer one.
        final int version = mConfigVersion;
        Async.on(() -> {
            String cachedConfig = AppCacheSharedPreferences.getCacheString(AppContext.getInstance().getContext(), _SP_NAME, _SP_CONFIG_KEY);
            if (!TextUtils.isEmpty(cachedConfig)) {
                return JsonMapper.json2pojo(cachedConfig, DynamicBizCardConfig.class);
            }
            return null;
        }).success(config -> {
            if (version == mConfigVersion) {
                parseRemoteConfig(config);
            }
        }).fireAsync();
    }

    private static void saveRemoteConfig(DynamicBizCardConfig config) {
        Async.on(() -> {
            String _json = JsonMapper.getJsonString(config);
            AppCacheSharedPreferences.putCacheString(AppContext.getInstance().getContext(), _SP_NAME, _SP_CONFIG_KEY, _json);
            return null;
        }).fireAsync();
    }

    public static void updateRemoteConfig(DynamicBizCardConfig config) {
        // Incrementing first makes any cache read already in flight be ignored; the config then
        // takes effect in memory at once and is persisted as JSON in the background for later
        // readRemoteConfig calls.
        mConfigVersion++;
        parseRemoteConfig(config);
        saveRemoteConfig(config);
    }

    public static long getConfigTime() {
        return mConfigTime;
    }
}
