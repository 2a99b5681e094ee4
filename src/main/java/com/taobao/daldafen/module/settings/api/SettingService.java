/*
 * Implements ISettingService by delegating to the SettingModuleManager singleton. recover rebuilds
 * the built-in entries through SettingsInitializer, which looks this service up again and calls
 * register.
 */
package com.taobao.daldafen.module.settings.api;

import com.alibaba.icbu.alisupplier.api.mine.ISettingService;
import com.alibaba.icbu.alisupplier.api.mine.SettingModule;

public class SettingService implements ISettingService {
    @Override
    public void recover() {
        // Clearing first also empties the filter, so built-in paths hidden by unRegister become
        // visible again. Entries from other registrants are dropped too.
        SettingModuleManager.getInstance().clear();
        SettingsInitializer.getInstance().registerSettings();
    }

    @Override
    public void clear() {
        SettingModuleManager.getInstance().clear();
    }

    @Override
    public void refresh() {
        SettingModuleManager.getInstance().refresh();
    }

    @Override
    public void register(SettingModule item) {
        SettingModuleManager.getInstance().registerSettingItem(item);
    }

    @Override
    public void unRegister(String path) {
        SettingModuleManager.getInstance().unRegisterItem(path);
    }
}
