/*
 * Acts on account switches. It refreshes dynamic module configuration and skin data when needed,
 * then opens the message tab of the main screen or a category folder. configModuleStep checks
 * readiness flags on the DynamicModuleProxyController singleton, clears its reset flag and ends by
 * posting ResetMainTabEvent.
 */
package com.taobao.daldafen.login;

import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxyController;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.daldafen.mc.bussiness.category.CategoryFolderActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.desktop.tab.TabType;
import com.taobao.daldafen.desktop.ui.MainActivity;
import com.taobao.daldafen.module.login.api.callback.SwitchAccountCallback;

public class QnSwitchAccountCallback implements SwitchAccountCallback {
    static {
        ReportUtil.by(168594862);
        ReportUtil.by(-1853925723);
    }

    @Override
    public void configModuleStep(boolean isSyncUI) {
        // A UI sync forces a fresh module list even when the config is ready. The domain_chg flag
        // comes from the foreground user's preferences and defaults to false.
        if(isSyncUI || !DynamicModuleProxyController.getInstance().isModuleConfigReady()) {
            // 拉取模块
            String userId = String.valueOf(AccountManager.getInstance().getForeAccountUserId());
            boolean domainChanged = PriviVel.account(userId).getBoolean("domain_chg", false);
            DynamicModuleProxyController.getInstance().doRequestModuleList(AccountManager.getInstance().getForeAccount(), domainChanged);
        }
        if(!DynamicModuleProxyController.getInstance().isModuleSkinReady()) {
            // 拉取模块皮肤包
            DynamicModuleProxyController.getInstance().requestModuleSkinData();
        }
        // 清除重置工作台标记
        DynamicModuleProxyController.getAndClearResetWorkBenchFlag();
        // Posted on every call, after whichever requests were issued and after the reset flag is
        // cleared.
        MsgBus.postMsg(new ResetMainTabEvent());
    }

    @Override
    public void openMainActivty(Context context) {
        Intent intent = MainActivity.getMainActivityIntent(context, TabType.MESSAGE, false);
        // The MESSAGE-tab Intent carries the extra mc_sa set to true when it is launched from the
        // given context.
        intent.putExtra("mc_sa", true);
        context.startActivity(intent);
    }

    @Override
    public void openMCCategoryFolderActivity(Context context, String contId, String title, boolean showUnreadNum) {
        // If the id or the title is null the request is dropped and no activity starts.
        if (contId != null && title != null) {
            CategoryFolderActivity.start(context, contId, title, showUnreadNum);
        }
    }
}
