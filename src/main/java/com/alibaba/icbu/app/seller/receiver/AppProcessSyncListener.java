/*
 * Reacts to cross-process sync actions by name. Debug mode is reloaded, account switches and
 * kick-offs become event-bus messages, and account and language switches are forwarded to
 * ProcessSyncController. Unknown actions are ignored.
 */
package com.alibaba.icbu.app.seller.receiver;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.CleanUIEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.SwitchAccountEvent;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.ProcessSyncListener;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.controller.ProcessSyncController;

public class AppProcessSyncListener implements ProcessSyncListener {
    @Override
    public void onEvent(String action, Intent arg) {
        if (StringUtils.equals(action, "debugMode")) {
            //自动同步debug模式
            DebugController.init();
            LogUtil.v(
                    "ProcessSyncReceiver",
                    "cur debug info :" + DebugController.getPrintStr() + " process: "
                            + ProcessUtils.getCurProcessName(AppContext.getInstance().getContext()));
        } else if (StringUtils.equals(action, "onSwitchAccount")) {
            {
                //next, post the switch account event
                SwitchAccountEvent switchAccountEvent = new SwitchAccountEvent();
                // arg must be non-null for this action, and a missing "from" extra defaults to 0.
                switchAccountEvent.from = arg.getIntExtra("from", 0);
                MsgBus.postMsg(switchAccountEvent);
                // The event is posted first in whichever process receives this. Then a plugin
                // process calls handleSwitchAccount, and the main process calls
                // switchAccountForProcessSync only when the main_process extra is absent or false.
                // Any other process does nothing more.
                if (AppContext.getInstance().isPluginProcess()) {
                    ProcessSyncController.getInstance().handleSwitchAccount();
                } else if (AppContext.getInstance().isMainProcess()) {
                    if (!arg.getBooleanExtra("main_process", false)) {
                        ProcessSyncController.getInstance().switchAccountForProcessSync();
                    }
                }
            }
        } else if (StringUtils.equals(action, "onKickOffAccount")) {
            // A kick-off only clears UI through CleanUIEvent; no controller call is made here.
            MsgBus.postMsg(new CleanUIEvent());
        } else if (StringUtils.equals(action, "switchLang")) {
            ProcessSyncController.getInstance().switchLangForProcessSync();
        }
    }
}
