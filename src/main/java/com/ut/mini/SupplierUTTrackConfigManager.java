/*
 * Reads the ut_replace_rules remote config, parses it into replace rules and passes them to a
 * callback. The callback gets the value once right away and again on each update of that
 * namespace.
 */
package com.ut.mini;

import android.text.TextUtils;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class SupplierUTTrackConfigManager {

    public interface onUTReplaceConfigCallback {
        void onConfigUpdate(UTReplaceRulesConfig replaceConfig);
    }

    private static final String ORANGE_NAME_SPACE = "ut_replace_rules";

    public static void registerRedirectConfig(onUTReplaceConfigCallback cb) {
        String config = OrangeConfig.getInstance().getCustomConfig(ORANGE_NAME_SPACE, "");
        // Rereads the namespace rather than using the configs argument. With a null callback,
        // updates do nothing.
        OConfigListener listener = (namespace, configs) -> {
            if (TextUtils.equals(ORANGE_NAME_SPACE, namespace) && cb != null) {
                String config1 = OrangeConfig.getInstance().getCustomConfig(namespace, "");
                cb.onConfigUpdate(UTReplaceRulesConfig.parseUTLowerConfig(config1));
            }
        };
        OrangeConfig.getInstance().registerListener(new String[]{ORANGE_NAME_SPACE}, listener, false);
        if (cb != null) {
            cb.onConfigUpdate(UTReplaceRulesConfig.parseUTLowerConfig(config));
        }
    }
}
