/*
 * Chooses and runs a poster for one package source: each post call builds a fresh poster for the
 * given source type and user, then hands it the string, JSON object or bundle. Type codes 0 to 3
 * map to sdcard, protocol, rainbow and config-center posters, all sharing this guide's
 * ConfigManager and HybridAppResConfigManager. Any other code makes post return false without
 * building anything.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.ConfigManager;

import org.json.JSONObject;

class PostPluginResourcePckGuide {
    private ConfigManager configManager;
    private HybridAppResConfigManager hybridAppResConfigManager;

    /**
     * Source codes callers pass to post; they must stay in step with the switch in create.
     */
    public static final int TYPE_SDCARD = 0;
    public static final int TYPE_PROTOCOL = 1;
    public static final int TYPE_RAINBOW = 2;
    public static final int TYPE_CONFIG_CENTER = 3;

    public PostPluginResourcePckGuide(ConfigManager configManager,
            HybridAppResConfigManager hybridAppResConfigManager) {
        this.configManager = configManager;
        this.hybridAppResConfigManager = hybridAppResConfigManager;
    }

    public boolean post(long userId, int type, String string) {
        AbsPostPluginResourcePackage absPostPluginResourcePck = create(userId, type);
        return absPostPluginResourcePck != null && absPostPluginResourcePck.post(string);
    }

    public boolean post(long userId, int type, JSONObject jsonObject) {
        AbsPostPluginResourcePackage absPostPluginResourcePck = create(userId, type);
        return absPostPluginResourcePck != null && absPostPluginResourcePck.post(jsonObject);
    }

    public boolean post(long userId, int type, Bundle bundle) {
        AbsPostPluginResourcePackage absPostPluginResourcePck = create(userId, type);
        return absPostPluginResourcePck != null && absPostPluginResourcePck.post(bundle);
    }

    /**
     * A new poster per call, so nothing carries over between posts, and each poster's user id is
     * fixed at creation.
     */
    private AbsPostPluginResourcePackage create(long userId, int type) {
        switch (type) {
            case TYPE_SDCARD:
                return new PostPluginResourcePackageSdcard(userId, configManager, hybridAppResConfigManager);
            case TYPE_PROTOCOL:
                return new PostPluginResourcePackageProtocol(userId, configManager, hybridAppResConfigManager);
            case TYPE_RAINBOW:
                return new PostPluginResourcePackageRainBow(userId, configManager, hybridAppResConfigManager);
            case TYPE_CONFIG_CENTER:
                return new PostPluginResourcePackageConfigCenter(userId, configManager, hybridAppResConfigManager);
            default:
                break;
        }
        return null;
    }
}
