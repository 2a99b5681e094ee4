/*
 * Registers the built-in "mine" setting entries once the app has loaded, and again when
 * SettingService.recover calls registerSettings. All four entries share one SettingActions
 * instance as their action. If no ISettingService is available from ServiceManager, nothing is
 * registered.
 */
package com.taobao.daldafen.module.settings.api;

import android.content.Context;

import com.alibaba.icbu.alisupplier.api.mine.ISettingService;
import com.alibaba.icbu.alisupplier.api.mine.SettingModule;
import com.alibaba.icbu.alisupplier.bizbase.base.initial.Initializer;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.settings.bussiness.manager.SettingActions;

public class SettingsInitializer implements Initializer {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SettingsInitializer instance;

    public static SettingsInitializer getInstance() {
        if (instance == null) {
            instance = new SettingsInitializer();
        }
        return instance;
    }

    private SettingsInitializer() {
    }

    @Override
    public void onAppLoading() {
    }

    @Override
    public void onAppLoaded() {
        registerSettings();
        LogUtil.d("moduleSettings", "onAppLoaded");
    }

    public void registerSettings() {
        ISettingService service = ServiceManager.getInstance().getService(ISettingService.class);
        if (service != null) {

            // Used only to resolve the icon-font strings.
            Context context = AppContext.getInstance().getContext();
            SettingActions actions = new SettingActions();

            // Index 17 is 16 | 1, so the account entry matches any mask containing bit 16 or bit
            // 1. The other entries all carry bit 32, with 33 adding bit 1 and 34 adding bit 2.
            SettingModule item = new SettingModule.Builder().setPath("mine.account").setIndex(17)
                    .setIconFont(context.getString(R.string.ic_warning_fill)).setNameRes(R.string.label_account_security).setAction(
                    actions).build();
            service.register(item);

            item = new SettingModule.Builder().setPath("mine.assist").setIndex(32)
                    .setIconFont(context.getString(R.string.ic_barrage_fill)).setNameRes(R.string.settings_assist).setDescription(
                    R.string.qn_help_shark_tip).setAction(actions).build();
            service.register(item);

            item = new SettingModule.Builder().setPath("mine.feedback").setIndex(33)
                    .setIconFont(context.getString(R.string.ic_brush_fill)).setNameRes(R.string.qn_help).setAction(actions).build();
            service.register(item);

            item = new SettingModule.Builder().setPath("mine.about").setIndex(34)
                    .setIconFont(context.getString(R.string.ic_prompt_fill)).setNameRes(R.string.qn_to_know).setAction(actions).build();
            service.register(item);
        }
    }

}
