/*
 * Exposes workbench operations through IWorkBenchService by handing each call to another
 * component. Plugin visibility and plugin filtering go straight to the
 * PlatformPluginSettingController singleton. The two refresh methods first resolve the Account for
 * the user id through the AccountManager singleton, then pass it to a widget manager or to this
 * instance's workbench controller.
 */
package com.daldafen.workbench.service;

import com.alibaba.icbu.alisupplier.api.workbentch.IWorkBenchService;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.daldafen.workbench.business.widget.controller.WidgetManager;
import com.daldafen.workbench.controller.MyWorkbenchController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.List;

/**
 * 主要对外提供一些接口
 *
 */

public class WorkbentchServiceImpl implements IWorkBenchService {
     /**
      * One controller per service instance, reused by every refreshVisibleDomains call.
      */
     MyWorkbenchController mMyWorkbenchController=new MyWorkbenchController();

    static {
        ReportUtil.by(1682648580);
        ReportUtil.by(-1645465878);
    }

    @Override
    public void submitModifyPluginVisible(long userId, int pluginId, boolean visible) {
        PlatformPluginSettingController.getInstance().submitModifyPluginVisible(userId,pluginId,visible);
    }

    @Override
    public void filterPlugins(long userId, List pluginInfos, boolean isDetail) {
        PlatformPluginSettingController.getInstance().filterPlugins(userId,pluginInfos,isDetail);
    }

    //刷新tab页面内容
    @Override
    public void refreshCustomHome(long userId, boolean init) {
        AccountManager accountManager = AccountManager.getInstance();
        Account account = accountManager.getAccount(userId);
        if (account!=null){
            // A new manager is built on each call, so nothing carries over between refreshes; a
            // user id with no account skips the refresh without any signal.
            WidgetManager widgetManager=new WidgetManager();
            widgetManager.refreshCustomHome(account,init);
        }
    }


    @Override
    public void refreshVisibleDomains(long userId) {
        AccountManager accountManager = AccountManager.getInstance();
        Account account = accountManager.getAccount(userId);
        // Unlike refreshCustomHome there is no null check here, so a user id with no account
        // reaches the controller as a null account.
        mMyWorkbenchController.refreshVisibleDomains(account);
    }
}
