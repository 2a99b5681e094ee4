/*
 * Handles the app's side of an account switch. configModuleStep resets workbench state by clearing
 * the reset flag, making HomeDataFragment load local data, and posting ResetMainTabEvent on
 * MsgBus; its jumpToMainActivity argument is not used. openMainActivty starts the main activity on
 * the QN_SESSION tab with the "mc_sa" extra set.
 */
package com.alibaba.icbu.app.seller.login;

import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxyController;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.daldafen.workbench.business.home.HomeDataFragment;
import com.taobao.daldafen.desktop.tab.TabType;
import com.taobao.daldafen.module.login.api.callback.SwitchAccountCallback;

public class QnSwitchAccountCallback implements SwitchAccountCallback {
    @Override
    public void configModuleStep(boolean jumpToMainActivity) {
        // The returned flag is discarded; only the clearing side of the call is used.
        DynamicModuleProxyController.getAndClearResetWorkBenchFlag();

        HomeDataFragment.needLoadLocalData = true;
        // 发送事件，通知重置主页tab
        ResetMainTabEvent resetMainTabEvent = new ResetMainTabEvent();
        MsgBus.postMsg(resetMainTabEvent);
    }

    @Override
    public void openMainActivty(Context context) {
        // The context passed in is used both to build and to start the intent.
        Intent intent = MainActivity.getMainActivityIntent(context, TabType.QN_SESSION, false);
        intent.putExtra("mc_sa", true);
        context.startActivity(intent);
    }
}
