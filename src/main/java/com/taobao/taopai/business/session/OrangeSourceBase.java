package com.taobao.taopai.business.session;

import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.api.function.Function;

/**
 * Reads session configuration keys from the remote switches of the "taopai" namespace.
 */
public class OrangeSourceBase implements Function<String, String> {
    private static final String NAMESPACE = "taopai";

    @Override
    public String apply(String key) {
        return OrangeConfig.getInstance().getConfig(NAMESPACE, key, null);
    }
}
