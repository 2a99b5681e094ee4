package com.daldafen.mc;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.api.mc.IMCService;
import com.alibaba.icbu.alisupplier.api.mine.ISettingAction;
import com.alibaba.icbu.alisupplier.api.mine.ISettingService;
import com.alibaba.icbu.alisupplier.api.mine.SettingModule;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.system.service.ISysMCService;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.mc.bussiness.category.controller.CategoryFolderController;
import com.daldafen.mc.utils.MCService;
import com.taobao.android.task.Coordinator;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class BundleMC extends AbsBundle {

    private BundleMC() {
    }

    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    public static class Holder {
        static BundleMC instance = new BundleMC();
    }

    public static BundleMC getInstance() {
        return Holder.instance;
    }

    @Override
    public String getName() {
        return "mc";
    }

    @Override
    public void onAppCreate() {
        // Only the main process adds the settings entry at app start, and it does so through
        // Coordinator with a delay argument of 50.
        if(AppContext.getInstance().isMainProcess()) {
            Coordinator.execute(new Runnable() {
                @Override
                public void run() {
                    registerSetting();
                }
            }, 50);
        }
    }

    @Override
    public void onLoginSuccess(Account account) {
        super.onLoginSuccess(account);
        registerSettings(account);
    }

    @Override
    public void onSwitchAccount(Account account) {
        super.onSwitchAccount(account);
        registerSettings(account);
    }

    @Override
    public void onSwitchLanguage(Account account, String locale){
        super.onSwitchLanguage(account, locale);
        CategoryFolderController categoryFolderController = new CategoryFolderController();
        categoryFolderController.bindFolderId(account.getLongNick(), "4");
        categoryFolderController.refreshCategoriesSession(true);
        // When no hint service is registered, the categories are still refreshed but no refresh
        // event is posted.
        IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);
        if(hintService != null) {
            hintService.post(hintService.buildCategoryRefreshEvent(account.getLongNick()), true);
        }
    }


    @Override
    public void registerServices() {
        ServiceManager.getInstance().register(IMCService.class, MCService.class);
        ServiceManager.getInstance().register(ISysMCService.class, MCService.class);
    }

    @Override
    public void lazyInit(int priority, Object webbundleContext) {
    }

    /**
     * The entry is added unless the account's survive status is exactly 1. A null account or null
     * status still adds it.
     */
    private void registerSettings(Account account) {
        boolean flag = false;
        if (account != null && account.getSurviveStatus() != null) {
            flag = account.getSurviveStatus() == 1;
        }
        if (!flag) {
            registerSetting();
        }
    }

    private void registerSetting() {
        ISettingService settingService = ServiceManager.getInstance().getService(ISettingService.class);
        // With no setting service available nothing is registered, and this call has no other
        // effect.
        if (settingService == null) {
            return;
        }
        ISettingAction action = new ISettingAction() {
            @Override
            public void onAction(Context context, @NonNull SettingModule module) {
                QnTrackUtil.ctrlClick("Page_My", "a312c.7883815", "button-Mymessage");
                Bundle bundle = new Bundle();
                // The user id is read when the entry is clicked, so it follows the account in the
                // foreground at that moment.
                long userid = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
                bundle.putLong("key_user_id", userid);
                UIPageRouter.startActivity(context, "message_settings", bundle);
            }

        };
        Context context = AppContext.getInstance().getContext();
        // The icon glyph is read from resources through the application context.
        SettingModule settingModule = new SettingModule.Builder().setPath("mine.message").setIndex(19).setIconFont(context.getString(R.string.ic_systemprompt_fill)).setNameRes(R.string.qn_setting_session).setAction(action).build();
        settingService.register(settingModule);
    }
}
