/*
 * Base listener with a no-op onConfigUpdate, plus helpers that decide whether a config needs
 * refreshing. They compare the config's "version" field with the version stored in PriviVel under
 * ResourceUtils.getVersionKey(bizType). Any difference, newer or older, means a refresh is needed.
 */
package com.alibaba.icbu.alisupplier.config.remote.observer;

import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import org.json.JSONObject;

public class AbsConfigListener implements ConfigUpdateListener {
    @Override
    public void onConfigUpdate(long userId) {

    }

    public boolean needRefreshConfig(String bizType, JSONObject config) {
        // -1 selects the global store instead of an account store.
        return needRefreshConfig(bizType, config, -1);
    }

    /**
     * For userId 42 and bizType "img", the stored value is read from PriviVel.account("42") under
     * "sp_key_version_img". A null config never needs a refresh.
     */
    public boolean needRefreshConfig(String bizType, JSONObject config, long userId) {
        if (config == null) {
            return false;
        }
        boolean needRefresh;
        // The stored version, defaulting to "".
        String storedVersion = userId == -1 ? PriviVel.global().getString(ResourceUtils.getVersionKey(bizType), "") :
                PriviVel.account(String.valueOf(userId)).getString(ResourceUtils.getVersionKey(bizType), "");
        // A missing version reads as "", which equals the "" default of a never-stored version, so
        // when neither side has one no refresh is needed.
        String version = config.optString("version");
        if (StringUtils.equals(storedVersion, version)) {
            needRefresh = false;
        } else {
            needRefresh = true;
        }

        return needRefresh;
    }

    /**
     * Same test, but the caller picks the store with a flag and passes the account id as a string.
     */
    public boolean needRefreshConfig4PriviVel(boolean global, String bizType, JSONObject config, String accountId) {
        if (config == null) {
            return false;
        }
        boolean needRefresh;
        String version = global ? PriviVel.global().getString(ResourceUtils.getVersionKey(bizType), "") :
                PriviVel.account(accountId).getString(ResourceUtils.getVersionKey(bizType), "");
        String newVersion = config.optString("version");
        if (StringUtils.equals(version, newVersion)) {
            needRefresh = false;
        } else {
            needRefresh = true;
        }

        return needRefresh;
    }
}
