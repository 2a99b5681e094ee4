/*
 * Callbacks for per-user wormhole config loads, changes and deletions, plus a test for which
 * config keys a listener owns.
 */
package com.alibaba.icbu.alisupplier.config.resource.wormhole;

import com.alibaba.fastjson.JSONArray;

public interface WormHoleConfigListener {

    void onConfigLoaded(long userId);

    void onConfigChange(long userId);

    void onConfigDelete(long userId, JSONArray deleteConfig);

    boolean isMyConfig(String config_key);
}
