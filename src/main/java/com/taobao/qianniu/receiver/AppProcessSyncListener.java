/*
 * Reacts to sync events sent between the app's processes, each named by a string key, and runs the
 * action that matches the key: reloading debug settings, posting account-switch or kick-off events
 * on the message bus, toggling the web proxy flag, setting up QAP logging, or switching language.
 * A key that matches no branch is ignored. The onSwitchAccount, switchRainbow and qapLog branches
 * read extras from the supplied Intent, so they need it to be non-null.
 */
package com.taobao.qianniu.receiver;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.CleanUIEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.SwitchAccountEvent;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.ProcessSyncListener;
import com.alibaba.icbu.alisupplier.coreplugin.controller.QAPController;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.ProcessSyncController;

public class AppProcessSyncListener implements ProcessSyncListener{

    static {
        ReportUtil.by(1842591984);
        ReportUtil.by(629179480);
    }

    public AppProcessSyncListener(){

    }

    /**
     * The keys are compared one after another, so only the first matching branch runs for each
     * call.
     */
    @Override
    public void onEvent(String key, Intent paranms) {
        if(StringUtils.equals(key, "debugMode")){
            DebugController.init();
            // DebugController.init runs first, so the logged string shows the settings that were
            // just reloaded in this process.
            LogUtil.v("ProcessSyncReceiver", "cur debug info :"+DebugController.getPrintStr()+" process: "+ ProcessUtils.getCurProcessName(AppContext.getInstance().getContext()));
        }else if(StringUtils.equals(key, "onSwitchAccount")){
            SwitchAccountEvent event = new SwitchAccountEvent();
            // A missing "from" extra becomes 0.
            event.from = paranms.getIntExtra("from", 0);
            MsgBus.postMsg(event);
            // After the bus post, the process role decides what else runs. In the plugin process,
            // handleSwitchAccount runs. In the main process, switchAccountForProcessSync runs only
            // when the "main_process" extra is false or absent, so a broadcast with
            // main_process=true is not applied twice there. Any other process does nothing beyond
            // the bus post.
            if(AppContext.getInstance().isPluginProcess())
                ProcessSyncController.getInstance().handleSwitchAccount();//只有插件进程执行, 主进程不执行
            else if(AppContext.getInstance().isMainProcess() && !paranms.getBooleanExtra("main_process", false)){
                ProcessSyncController.getInstance().switchAccountForProcessSync();
            }
        }else if(StringUtils.equals(key, "onKickOffAccount")){
            MsgBus.postMsg(new CleanUIEvent());
        }else if(StringUtils.equals(key, "switchRainbow")){
            // A missing "switch" extra turns the proxy off.
            boolean switchFlag = paranms.getBooleanExtra("switch", false);
            WebUtils.setRainbowProxy(switchFlag);
        }else if(StringUtils.equals(key, "qapLog")){
            String qapLog = paranms.getStringExtra("value");
            QAPController.initQAPLog(qapLog);
        }else if(StringUtils.equals(key, "switchLang")){
            ProcessSyncController.getInstance().switchLangForProcessSync();
        }

    }
}
