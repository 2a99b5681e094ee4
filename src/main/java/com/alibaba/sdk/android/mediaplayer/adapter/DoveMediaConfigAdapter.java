package com.alibaba.sdk.android.mediaplayer.adapter;

import com.alibaba.intl.android.orange.OrangePlatform;
import com.taobao.adapter.ConfigAdapter;

import java.util.Map;

/**
 * Gives the media library its switches from the app's remote configuration: a key of a group, or
 * the default when the group or key is not configured.
 */
public class DoveMediaConfigAdapter extends ConfigAdapter {

    @Override
    public String getConfig(String group, String key, String defaultValue) {
        Map<String, String> configs = OrangePlatform.getConfigs(group);
        if (configs == null) {
            return defaultValue;
        }
        String value = configs.get(key);
        return value != null ? value : defaultValue;
    }
}
