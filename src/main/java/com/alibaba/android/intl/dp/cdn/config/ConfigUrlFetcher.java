/*
 * Produces the CdnConfig that ConfigFetcher downloads from and chooses its URL. When the cache has
 * no version and a default URL exists, it synthesizes a one-entry config marked DEFAULT_VERSION;
 * otherwise it registers a listener on the named config namespace and parses its custom JSON.
 * getConfigUrl then picks the first entry for a default config, or else the first entry whose
 * lowest_version passes the native version comparison.
 */
package com.alibaba.android.intl.dp.cdn.config;

import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.intl.dp.cache.ICache;
import com.alibaba.android.intl.dp.cdn.CdnConfig;
import com.alibaba.android.intl.dp.jni.DataPhantJNI;
import com.alibaba.android.intl.dp.track.EventTrack;
import com.alibaba.android.intl.dp.utils.DPFlag;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;

public class ConfigUrlFetcher {

    /**
     * The single bean has no lowest_version, which is why getConfigUrl short-circuits on
     * DEFAULT_VERSION.
     */
    private CdnConfig getDefaultCdnConfig(String defaultUrl) {
        List<CdnConfig.ConfigBean> configBeans = new ArrayList<>();
        configBeans.add(new CdnConfig.ConfigBean().setUrl(defaultUrl));
        return new CdnConfig().setConfig(configBeans).setVersion(DEFAULT_VERSION);
    }

    public void fetch(String orangeName, String defaultUrl, ICache cache, @NonNull FetchListener listener) {
        // After the first successful download the cache holds a version, so later runs always go
        // through the config namespace.
        if (TextUtils.isEmpty(cache.getVersion()) && !TextUtils.isEmpty(defaultUrl)) {
            EventTrack.sendLog("使用默认CDN配置");
            listener.onFetch(getDefaultCdnConfig(defaultUrl));
            return;
        }

        OrangePlatform.registerListener(orangeName, (namespace, isFromCache) -> {
            // Updates for other namespaces are ignored.
            if (!TextUtils.equals(orangeName, namespace)) {
                return;
            }
            // The empty default makes a missing config end as onCancel.
            String customConfig = OrangeConfig.getInstance().getCustomConfig(namespace, "");
            LogUtil.i("DataPhantAndroid", "customConfig: " + customConfig);
            if (TextUtils.isEmpty(customConfig)) {
                listener.onCancel();
                return;
            }
            DPFlag.get().markOrangeCDNInfo();
            // getConfig may return null; fetchCDN turns that into a cancel.
            listener.onFetch(getConfig(customConfig));
        });
    }

    public CdnConfig getConfig(String customConfig) {
        CdnConfig cdnConfig = null;
        try {
            // Malformed JSON is caught and yields null rather than an exception.
            cdnConfig = JsonMapper.json2pojo(customConfig, CdnConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("DataPhantAndroid", "cdnConfig: " + (cdnConfig == null ? "N" : "Y"));
        return cdnConfig;
    }

    public String getConfigUrl(CdnConfig cdnConfig) {
        if (cdnConfig == null) {
            return null;
        }

        List<CdnConfig.ConfigBean> configBeans = cdnConfig.getConfig();
        // Null here, versus an empty string when beans exist but none qualify.
        if (configBeans == null || configBeans.size() <= 0) {
            return null;
        }

        if (DEFAULT_VERSION.equals(cdnConfig.getVersion())) {
            // If the first bean is null the loop below runs instead and skips it.
            if (cdnConfig.getConfig().get(0) != null) {
                return cdnConfig.getConfig().get(0).getUrl();
            }
        }

        for (CdnConfig.ConfigBean configBean : configBeans) {
            if (configBean == null) {
                continue;
            }
            String lowestVersion = configBean.getLowest_version();
            if (TextUtils.isEmpty(lowestVersion)) {
                continue;
            }
            // A bean is taken when the comparison of the native SDK version against lowest_version
            // is zero or positive, so list order decides between several qualifying beans; beans
            // with an empty lowest_version are never chosen here.
            long compareResult = DataPhantJNI.compareVersion(DataPhantJNI.version(), lowestVersion);
            if (compareResult < 0) {
                continue;
            }
            String url = configBean.getUrl();
            return url;
        }
        return "";
    }

    /**
     * Marks a synthesized default config; also saved as the cache version after a default
     * download.
     */
    public static final String DEFAULT_VERSION = "-100";

    public interface FetchListener {
        void onFetch(CdnConfig config);

        void onCancel();
    }
}
