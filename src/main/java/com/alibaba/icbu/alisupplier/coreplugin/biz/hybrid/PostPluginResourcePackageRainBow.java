/*
 * Posts rainbow-pushed config through the base class's conversion unchanged, adding only its own
 * log tag.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid;

import com.alibaba.icbu.alisupplier.config.ConfigManager;

class PostPluginResourcePackageRainBow extends AbsPostPluginResourcePackage{
    public PostPluginResourcePackageRainBow(long userId, ConfigManager configManager,
            HybridAppResConfigManager hybridAppResConfigManager) {
        super(userId, configManager, hybridAppResConfigManager);
    }

    @Override
    protected String getTAG() {
        return "OptPostPckFromRainBow";
    }
}
