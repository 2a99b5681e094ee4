/*
 * Passes a tapped settings entry to the action object that the entry itself carries, through one
 * shared handler instance that holds no other state.
 */
package com.taobao.daldafen.module.settings.bussiness.manager;

import android.content.Context;

import com.alibaba.icbu.alisupplier.api.mine.ISettingAction;
import com.alibaba.icbu.alisupplier.api.mine.SettingModule;

public class SettingActionHandler {
    private SettingActionHandler() {

    }

    public static SettingActionHandler getInstance() {
        // The nested holder creates the instance when Inner is first initialised, so the handler
        // is built on first access.
        return Inner.instance;
    }

    public void registerMineModule() {
    }

    public void handleAction(Context context, SettingModule item) {
        // A null item, or an item with no action attached, is ignored without error.
        if (item != null) {
            ISettingAction settingAction = item.getSettingAction();
            if (settingAction != null) {
                settingAction.onAction(context, item);
            }
        }
    }

    /**
     * 单例类：延迟加载方式
     */
    public static class Inner {
        static SettingActionHandler instance = new SettingActionHandler();
    }
}
